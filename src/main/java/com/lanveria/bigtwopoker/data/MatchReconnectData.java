/*
 * Plain holder of the state used to restore a match table after reconnecting: money, score, seat,
 * cards and players.
 */
package com.lanveria.bigtwopoker.data;

import com.lanveria.bigtwopoker.bean.User;

import java.util.List;

public class MatchReconnectData {

	public int myMoney;
	// 我的当前分数
	public int myScore;
	public int lefttime;

	// 我的服务器端座位号
	public int serverSeatId;
	// 牌列表
	public byte[] mycards;

	// 状态
	public int status;
	public int time;
	public List<User> users;

	// 出牌玩家的座位号
	public int outCardSeatId;
}
