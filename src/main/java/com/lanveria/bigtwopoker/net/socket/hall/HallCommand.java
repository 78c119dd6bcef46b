/*
 * Holds the integer command codes for hall protocol messages, written in hex to match the hex form
 * SocketBase logs for each sent command. Most client requests fall in 0x01xx, most server replies
 * in 0x02xx, and the server broadcasts named BC, plus the online-count message, in 0x03xx. Friend
 * messages use their own 0x023x codes under the main codes 0x2200 and 0x2210. Several codes have a
 * second variant ending in 2, each with its own value.
 */
package com.lanveria.bigtwopoker.net.socket.hall;

public class HallCommand {
	public static final int CMD_CLIENT_LOGOUT = 0x0102;
	public static final int SERVER_BC_USER_LOGOUT = 0x0302;
	public static final int CMD_CLIENT_CHAT = 0x0103;
	/**
	 * The sync pair differs only by direction: the client sends 0x0002 and the server sends
	 * 0x0001.
	 */
	public static final int CLIENT_CMD_SYNC = 0x0002;
	public static final int SERVER_CMD_SYNC = 0x0001;
	public static final int CLIENT_COMMAND_SIGUP_MATCH = 0x101C;
	public static final int CMD_CLIENT_BC_FRIENDS = 0x0105; //请求广播给好友
	public static final int SERVER_CMD_LOGINSUCCESS = 0x0201;
	public static final int SERVER_CMD_LOGINERR = 0x0202;
	public static final int SERVER_BC_USER_LOGIN = 0x0301;
	public static final int SERVER_CMD_LIST_PRIVATE_ROOM = 0x0208;//房间列表（私人房）
	public static final int CMD_CLIENT_ENTER_PRIVATE_ROOM = 0x010c;//进入私人房间
	public static final int CMD_CLIENT_LIST_PRIVATE_ROOM = 0x010d;//请求私人房间列表
	public static final int CMD_CLIENT_CREATE_ROOM = 0x010b; //创建房间0x010b
	public static final int SERVER_CMD_RES_CREATE_ROOM = 0x0206; //像创建房间请求的返回0x0206
	public static final int CMD_CLIENT_JOIN_GAME = 0x010A;
	public static final int CMD_CLIENT_INVITE_FRIEND = 0x0117; //邀请好友
	public static final int SERVER_CMD_KICK_OUT = 0x0203;//被踢
	
	//朋友
	public static final int  CLIENT_FRIEND_MAIN_CMD = 0x2200;
	public static final int  SERVER_FRIEND_MAIN_CMD = 0x2210;//主命令
	public static final int CLIENT_CHECK_FRIENDS_ONLINE = 0x0235;    //请求好友的状态
	/**
	 * Shares 0x0235 with CLIENT_CHECK_FRIENDS_ONLINE, so the direction of the message tells the
	 * two apart.
	 */
	public static final int SERVER_RESPOND_FRIEND_ONLINE = 0x0235;   //收到好友的状态
	public static final int SERVER_RESPOND_FRIEND_STATE = 0x0234;
	public static final int CLIENT_TRACK_FRIEND_PLAYING = 0x0232;    //追踪好友游戏
	public static final int SERVER_RESPOND_CLIENT_TRACK = 0x0233;    //需要追踪的用户
	public static final int CLIENT_RESPOND_INVITE_PLAYING = 0x0231;  //对好友的回应
	
	/**
	 * Written with three hex digits but equal to 0x0311, which places it in the broadcast range.
	 */
	public static final int SERVER_CLIENT_USERCOUNTARRAY = 0x311;//在线人数
	
	
	public static final int CMD_CLIENT_ENTER_ROOM = 0x0106;//进入房间
	public static final int CMD_CLIENT_LEAVE_ROOM = 0x0107;//离开房间
	public static final int CMD_CLIENT_SET_STATUS = 0x0108;//状态标志
	public static final int CMD_CLIENT_ENTER_PRIVATE_ROOM2 = 0x0115; //进入私人房间
	public static final int CMD_CLIENT_LOGIN2 = 0x0116; //登录 
	public static final int CMD_CLIENT_JOIN_GAME2 = 0x0113; //加入游戏
	public static final int CMD_CLIENT_REQUIRE_IP_PORT = 0x0604;//请求服务器上的某个游戏的IP和端口号
	public static final int SERVER_CMD_JOIN_GAME_FAILED = 0x020A; //加入房间失败
	public static final int SERVER_CMD_RES_ROOM_USER = 0x0204;
	public static final int SERVER_CMD_RES_JOIN_GAME = 0x0205; //加入房间成功
	public static final int SERVER_CMD_RES_JOIN_GAME2 = 0x0210; //加入房间
	public static final int SERVER_CMD_RES_ENTER_PRIVATE_ROOM = 0x0207;//进入私人房间
	public static final int SERVER_CMD_RES_ENTER_PRIVATE_ROOM2 = 0x0212;//进入私人房间
	
}
