/*
 * Plain field holder for the server's reply on entering a room.
 */
package com.lanveria.bigtwopoker.data;

import com.lanveria.bigtwopoker.bean.User;

/**
 * Login_room
 * 
 * 登录房间，服务器发来的数据
 * 
 */
public class LoginRoomData {

    public int myMoney;
    public int myServerSeatId;

    public User[] users;
}
