/*
 * Holds one room's settings as public fields; compareTo orders rooms by level alone, so sorting
 * puts lower levels first and treats equal levels as ties.
 */
package com.lanveria.bigtwopoker.bean;

public class Game implements Comparable<Game>{
	public int level;
	public int value;
	public int require;
	public int type;
	public int place;
	public int special;
	public int zhadan;
	public int kuaisu;
	public String spaceName;
	public String expend;
	public int onlinenums;
	public int bopen;
	public int reachnextroom;//可进入的下个房间的ID
	public int bNew;
	public int dropLimit = 0;//掉线率
	public int xunhuiMatch;
	public int tiaozhanMatch;
	public int fastupper;//快速入场上限
	public int fastlower;//快速入场下限
	public int uppermost;
	
	@Override
	public int compareTo(Game another) {
		return this.level>another.level ? 1 : (this.level<another.level ? -1 : 0); 
	}
}
