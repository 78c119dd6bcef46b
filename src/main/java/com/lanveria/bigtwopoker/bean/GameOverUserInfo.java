/*
 * Holds one player's end-of-round result: the score change, totals, experience, leftover and
 * last-played cards, plus display data. toString builds a brace-wrapped summary of the numeric,
 * online and card fields, leaving out VIP, icon, name and match status.
 */
package com.lanveria.bigtwopoker.bean;

import android.graphics.Bitmap;

import java.util.Arrays;

//每局结束玩家信息类
public class GameOverUserInfo {
	public int userId;//玩家ID；
	public int score;//结算产生额积分
	public int allScore;//总积分
	public int exp;//经验
	public int userLevel;//玩家等级
	public byte[] cards;//剩余手牌
	public byte[] lastCards;//最后一手牌
	public int countCard;
	public boolean isOnline;
	public int onlineTime;
	public int isVip;
	public int vipLevel;
	
	public Bitmap icon;// 头像
	public String name;// 名字
	
	public int matchStatus;
	
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("userId:").append(userId).append(",");
		sb.append("score:").append(score).append(",");
		sb.append("allScore:").append(allScore).append(",");
		sb.append("inOnline:").append(isOnline).append(",");
		sb.append("userLevel:").append(userLevel).append(",");
		// Arrays.toString prints "null" for an unset array rather than throwing.
		sb.append("cards:").append(Arrays.toString(cards)).append(",");
		sb.append("lastCards:").append(Arrays.toString(lastCards)).append(",");
		sb.append("onlineTime:").append(onlineTime).append(",");
		sb.append("exp:").append(exp).append(",");
		sb.append("countCard:").append(countCard);
		sb.append("}");
		return sb.toString();
	}
}
