/*
 * Holds the integer command codes exchanged with the room server as public static final int
 * constants, so each one is a compile-time constant that can serve directly as a switch case
 * label. The class has no state and no methods: senders write one of these codes into a packet,
 * and receivers compare an incoming code against them. The codes fall into loose hexadecimal bands
 * by leading digit. 0x1xxx is mostly login, chat and room notices, 0x2xxx client game actions,
 * 0x4xxx direct server commands, 0x5xxx match events, 0x6xxx table broadcasts, and 0x7xxx
 * connection checks and timing. Several codes sit outside their band.
 */
package com.lanveria.bigtwopoker.net.socket.room;

public class RoomCommand {

    /**
     * CMD_ECHO (0x1030) is a separate value from the SERVER_DETECT_CONN / CLIENT_ECHO_CONN0 pair
     * further down, so code that matches one does not match the other.
     */
    public static final int CMD_ECHO = 0x1030;

//room server's command

    public        static final int      CLIENT_COMMAND_LOGIN                        = 0x1001;
    public        static final int      CLIENT_COMMAND_LOGOUT                       = 0x1002;
    public        static final int      SERVER_COMMAND_LOGIN_ERR                    = 0x1005;
    public        static final int      SERVER_COMMAND_OTHER_ERR                    = 0x1006;
    public        static final int      SERVER_COMMAND_LOGIN_SUCCESS                = 0x1007;
    public        static final int      SERVER_COMMAND_LOGOUT_SUCCESS               = 0x1008;
    public        static final int      CLIENT_COMMAND_LOGOUT_MATCH                 = 0x1024;
    /**
     * Shares 0x1024 with CLIENT_COMMAND_LOGOUT_MATCH, so the number alone does not say which
     * direction a packet took. A single switch also cannot list both names as case labels, because
     * Java rejects duplicate case values.
     */
    public        static final int      SERVER_COMMAND_LOGOUT_MATCH                 = 0x1024;
    public        static final int      SERVER_COMMAND_USER_RECONNECT_TABLE         = 0x101E;
    public        static final int      SERVER_COMMAND_RECONNECT_SUCCESS            = 0x1009;
    public        static final int      SERVER_COMMAND_CHAT_HISTORY                 = 0x100A;
    public        static final int CLIENT_COMMAND_USER_CHAT         = 0x1003;
    public        static final int SERVER_COMMAND_TABLE_VIPUSER_INFO        = 0x6055;
    /**
     * 0x4007 is also SERVER_COMMAND_BROADCAST_INFO_MATCH, so a switch over received codes can hold
     * only one case for this value.
     */
    public        static final int CLIENT_COMMAND_OFFLINE                    = 0x4007;
    public        static final int      SERVER_BROADCAST_USER_LOGIN                 = 0x100d;
    public        static final int      SERVER_BROADCAST_USER_LOGOUT                = 0x100e;
    public        static final int CLIENT_COMMAND_SEND_FACE          = 0x1004;
    public        static final int SERVER_BROADCAST_SYSMSG           = 0x100b;

    public        static final int      SEND_SERVER_RETIRE                   		= 0x4006;
    public        static final int      SERVER_SEND_USERTIME                  		= 0x700C;
    
    public		static final int 	  SERVER_ADDICATION_GOLD_STATUS 			= 0x1031;
    /**
     * 准备
     */
    public        static final int CLIENT_COMMAND_READY              = 0x2001;
    /**
     * 来自服务器的其他人准备
     */
    public        static final int      SERVER_BROADCAST_USER_READY                 = 0x6001;
    /**
     * 来自服务器的游戏开始
     */
    public        static final int      SERVER_BROADCAST_START_GAME                 = 0x6002;
    public        static final int      SERVER_BROADCAST_START_PLAY                 = 0x6004;
    public        static final int CLIENT_COMMAND_OUTCARD            = 0x2003;
    public        static final int      SERVER_BROADCAST_OUT_CARD                   = 0x6005;
    public        static final int CLIENT_COMMAND_PASS               = 0x2004;
    public        static final int      SERVER_BROADCAST_USER_PASS                  = 0x6006;
    public        static final int CLIENT_COMMAND_HINT               = 0x2005;
    public        static final int      SERVER_COMMAND_HINT                         = 0x4003;
    public        static final int      SERVER_BROADCAST_GAME_OVER                  = 0x6008;
    public        static final int      SERVER_BROADCAST_EXCHANG_CARD_TIME          = 0x6057;
    public        static final int CLIENT_COMMAND_LANDSCORE          = 0x2002;
    public        static final int      SERVER_BROADCAST_LANDSCORE                  = 0x6003;
    public        static final int CLIENT_COMMAND_REQUEST_AI         = 0x2006;
    public        static final int      SERVER_BROADCAST_USER_AI                    = 0x6007;
    public        static final int CLIENT_COMMAND_CALL_LANDLORD      = 0x2007;
    public        static final int      SERVER_BROADCAST_CALL_LANDLORD              = 0x6009;
    public        static final int SERVER_COMMAND_KICK_OUT                               = 0x4004;
    public        static final int SERVER_COMMAND_DEAL_CARD                              = 0x4001;
    public        static final int SERVER_COMMAND_OUT_CARD_ERROR                         = 0x4002;
    /**
     * 0x3002 is a server code inside the 0x3xxx band, which otherwise holds the match client codes
     * MATCH_CLIENT_LOGIN (0x3001) and MATCH_CLIENT_AGAIN (0x300A).
     */
    public        static final int SERVER_COMMAND_PACKETVERERR                           = 0x3002;
    /**
     * 0x802 and CLIENT_CMD_CONNECT_GAMESERVER (0x801) are three-digit hex values, below every
     * other code in this class, which all start at 0x1001.
     */
    public        static final int CLIENT_COMMAND_SEND_GIFE                              = 0x802;
    public        static final int SERVER_COMMAND_BROADCAST_INFO_MATCH                   = 0x4007;
    /**
     * 注册
     */
    public        static final int CLIENT_COMMAND_SIGNUP             = 0x1012;

    public static final int CLIENT_CMD_CONNECT_GAMESERVER = 0x801;

    /** 随机赛 */
    public static final int MATCH_CLIENT_LOGIN = 0x3001;
    public static final int MATCH_CLIENT_AGAIN = 0x300A;
    public static final int MATCH_SERVER_LOGIN_SUCCESS = 0x5001;
    public static final int MATCH_SERVER_SIGNUP_COUNT = 0x5002;
    public static final int MATCH_SERVER_START_MATCH = 0x5003;
    public static final int MATCH_SERVER_START_GAME = 0x5004;
    public static final int MATCH_SERVER_GAME_OVER = 0x5005;
    public static final int MATCH_SERVER_TABLE_COMPLETE_ROUND = 0x5006;
    public static final int MATCH_SERVER_MATCH_COMPLETE_ROUND = 0x5007;
    public static final int MATCH_SERVER_INFORM_POSITION = 0x5008;
    public static final int MATCH_SERVER_MATCH_OVER = 0x5009;
    public static final int MATCH_SERVER_TABLE_LIGHT_RECONNECT = 0x500D;
    /** 手牌数据包,先命令在庄家数据包 */
    public static final int SERVER_BROADCAST_TABLE_USER_CARD = 0x6058;
    public static final int SERVER_BROADCAST_ZD_TASK_OVER = 0x600D;
    public static final int CLIENT_COMMAND_ADD_MONEY = 0x2009;
    public static final int SERVER_BROADCAST_ZD_TASK_GAME = 0x600C;
    public static final int SERVER_COMMAND_FOUR_ROUNDS_DATA = 0x6056;
    public static final int SERVER_CLIENT_COMMAND_EXCHANG_CARD = 0x200C;
    public static final int SERVER_BROADCAST_TASK_OVER = 0x600B;
    public static final int SERVER_BROADCAST_TASK_GAME = 0x600A;
    public static final int SERVER_COMMAND_FOUR_ROUNDS_GAME_OVER = 0x600F;
    /**
     * A client command placed in the 0x60xx broadcast band, in the middle of the VIP server codes
     * 0x6051, 0x6052, 0x6053 and 0x6055, rather than with the other client actions in 0x2xxx.
     */
    public static final int CLIENT_COMMAND_VIPKICKUSER = 0x6054;
    public static final int SERVER_COMMAND_VIPKICKRESULT = 0x6053;
    public static final int SERVER_COMMAND_VIPKICKUSER = 0x6052;
    public static final int SERVER_COMMAND_VIPINFO = 0x6051;
    /** 申请的死亡心跳连接通讯指令 */
    public static final int SERVER_DETECT_CONN = 0x7001;
    public static final int CLIENT_ECHO_CONN0 = 0x7002;
    public static final int SERVER_COMMAND_NOTIFY_USERCOUNT=0x1014;
    /**
     * 0X with a capital X is the same hex literal form as 0x. This value sits apart from the
     * notify codes 0x1014 to 0x1018 around it.
     */
    public static final int SERVER_COMMAND_TABLE_COUNT=0X1025;
    public static final int SERVER_COMMAND_NOTIFY_MATCHSTART=0x1015;
    public static final int SERVER_COMMAND_NOTIFY_UPDATEUSERINFO=0x1016;
    /** 请求开始多桌准备*/
    public static final int SERVER_COMMAND_START_MATCH_GAME=0x101A;
    public static final int SERVER_COMMAND_TABLE_GAME_OVER=0X101B;
    /** 用户状态通知 */
    public static final int SERVER_COMMAND_NOTIFY_USER_STATUS = 0x1017;
    /** 多局随机赛 */
    public static final int SERVER_COMMAND_START_NEW_MATCH = 0x1018;
    
    
    /** 服务器暂停 **/
    public static final int SERVER_BROADCAST_PAUSESERVER = 0x100C; 
}
