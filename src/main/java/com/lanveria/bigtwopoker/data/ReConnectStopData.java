/*
 * Plain holder of the players, the seat and the ready flag for this reconnect case.
 */
package com.lanveria.bigtwopoker.data;

import com.lanveria.bigtwopoker.bean.User;

/**
 * reconnect_stop
 * 
 * 重连时，游戏未在进行中的数据
 * 
 */
public class ReConnectStopData {

    public User[] users;

    public boolean isMeReady;
    public int myServerSeatId;
}
