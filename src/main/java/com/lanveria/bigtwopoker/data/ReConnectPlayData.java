/*
 * Plain holder of the snapshot sent on reconnecting mid-hand: seating, both sets of cards, the
 * timer, the current player and an isAI flag.
 */
package com.lanveria.bigtwopoker.data;

import com.lanveria.bigtwopoker.bean.User;

/**
 * reconnect_data
 * 
 * 重连时服务器送来的数据
 * 
 */
public class ReConnectPlayData {

    public User[] users;
    /** 剩余时间 */
    public int leftTime;
    public boolean isFirst;
    public int myServerSeatId;
    /** 上家出牌的座位号 */
    public int lastServerSeatId;
    /** 上家出牌 */
    public byte[] lastCards;
    public byte[] myCards;
    public boolean isAI;

    /** 正要出牌的用户id **/
    public int outCardUserId;
}
