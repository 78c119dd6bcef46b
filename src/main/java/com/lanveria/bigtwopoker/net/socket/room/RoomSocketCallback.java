package com.lanveria.bigtwopoker.net.socket.room;

import com.lanveria.bigtwopoker.bean.ExChangeCardInfo;
import com.lanveria.bigtwopoker.bean.GameOverUserInfo;
import com.lanveria.bigtwopoker.bean.User;

import java.util.List;

/**
 * @describe 说明: 房间服务器socket发过来的消息回调接口
 */
public interface RoomSocketCallback {

    /**
     * 用户登入
     * 
     * @param user
     *            用户数据
     */
    abstract public void userLogin( User user );

    /**
     * 用户退出
     * 
     * @param seatId
     *            用户id
     */
    abstract public void userLogout( int seatId );

    /**
     * 用户聊天内容回调
     * 
     * @param userId
     *            用户id
     * @param info
     *            聊天信息
     */
    abstract public void userChat( int userId, String info );

    /**
     * 表情回调
     * 
     * @param userId
     *            用户id
     * @param faceId
     *            表情id
     */
    abstract public void userSendFace( int userId, int faceId );

    /**
     * 用户准备回调
     * 
     * @param userId
     *            用户id
     */
    abstract public void userReady( int userId );

    /**
     * 游戏开始回调
     * 
     * @param banker
     *            庄
     * @param rops
     *            和庄家隔开的牌数量
     */
    abstract public void startGame( int banker, int rops );

    /**
     * 游戏开始回调
     * 
     * @param userId
     * @param isAuto
     *            true:本轮加入, false:正常开始
     */
    abstract public void startPlay( int userId, boolean isAuto );

    /**
     * 其它玩家消息
     * 
     * @param type
     *            提示类型 0:出牌,1:pass
     * @param userId
     *            行动的玩家id
     * @param handCardCount
     *            手牌数量
     * @param cards
     *            要出的牌
     */
    abstract public void outCard( int type, int userId, int handCardCount, byte[] cards );

    /**
     * The next player's id comes before the current one. Both are plain ints, so swapping them
     * compiles silently.
     */
    abstract public void userPass( boolean isTimeOut, int nextUserId, int currUserId );

    /**
     * The gold amount comes first, then the winner id; users carries the per-player results.
     */
    abstract public void gameOver( int gold, int winnerId, GameOverUserInfo[] users );

    /**
     *  连接房间成功后重
     * 
     * @param tableId
     *            牌桌id
     * @param myId
     *            我的id
     * @param isStart
     *            游戏是否已经开始 true false
     * @param onlineUsers
     *            在线用户
     * @param banker
     *            庄家id
     * @param currUser
     *            当前用户
     * @param lastOutseatId
     *            最后出牌的用户
     * @param lastOutCards
     *            最后出的牌
     * @param bottomPoint
     *            底分
     * @param factor
     *            倍数
     * @param shottime
     *            出牌时间
     * @param myCards
     *            我的手牌
     */
    abstract public void reConnectPlaying( int tableId, int myId, boolean isStart, final User[] onlineUsers,
            int banker, int currUser, byte[] lastOutCards, int bottomPoint, int factor, int shottime,
            byte[] myCards, boolean isAuto, boolean havePeoplePass, final int lastOutseatId, int handcardsNumber);

    /**
     * 连接房间成功后重
     * 
     * @param tableId
     *            牌桌id
     * @param myId
     *            用户id
     * @param isStart
     *            游戏是否已经开始
     * @param msec
     *            桌子状态： 0 等待其他玩家准备 ,1 房间里所有人同意休息
     * @param tableNumber
     *            桌子编号
     * @param onlineUsers
     *            在线用户
     */
    abstract public void reConnectStop( int tableId, int myId, boolean isStart, int msec, int tableNumber,
            final User[] onlineUsers );
    
    abstract public void currentPlayTime(int currtime);
    /**
     * 发送游戏服务器正在维护消息
     */
    abstract public void serverRetire();
    /*
     * 补充游戏币剩余次数
     */
    abstract public void doAddicationGold(int count);
    /**
     * 计时赛
     * 
     * @param userCount
     */
    abstract public void matchStart( final List<Object[]> userCount );

    /**
     * mid, tableId and seatid are separate ints in this order. users is typed here, unlike the
     * Object[] lists elsewhere in this interface.
     */
    abstract public void matchGameStart( int mid, int time, int tableId, int seatid, final List<User> users );

    /**
     * Carries no reason or id, so anything about the kick must come from the implementer's own
     * state.
     */
    abstract public void kickOut();

    /**
     * 箱子任务回调
     * 
     * @param accomplished
     *            任务完成
     * @param taskId
     *            任务ID
     * @param award
     *            奖励
     * @param cards
     *            牌型
     */
    abstract public void taskOver( boolean accomplished, int taskId, int award, byte[] cards );

    /**
     * 眼睛任务开始回调
     * 
     * @param taskId
     *            任务ID
     * @param timeout
     *            任务时间
     */
    abstract public void zdTaskStart( int taskId, int timeout );

    /**
     * 眼睛任务结束回调
     * 
     * @param taskId
     *            任务ID
     */
    abstract public void zdTaskOver( int taskId );

    /**
     * 箱子任务开始回调
     * 
     * @param taskId
     *            任务ID
     */
    abstract public void taskGame( int[] taskId );

    /**
     * 连续房间的游戏数据
     * 
     * @param factor
     *            本局结束时的倍数
     * @param winUid
     *            赢家id
     * @param seatId
     *            游戏的庄家
     */
    abstract public void gameDataInContinueRoom( int factor, int winUid, int seatId );

    /**
     * 游戏结束信息
     */
    abstract public void gameOverInContinueRoom( final int winUid, final int factor,
            final GameOverUserInfo[] gameoverUsers );

    /**
     * 用户结束本桌，开启下一桌
     */
    abstract public void matchCompleteRound();

    /**
     * Fifteen positional parameters, most of them int, so a misordered call still compiles.
     * in_game_flg and autouser arrive as ints, not booleans. userInfos rows are untyped Object[];
     * casts must match how the sender fills them.
     */
    abstract public void matchReconnect( final int mid, final int currentRound, final int currentTableId,
            final String tableName, final int seatid, final int in_game_flg, final int autouser,
            final int tabledifen, final int factor, final int tableusercount, final List<Object[]> userInfos, final int finishCount,
            byte[] cards, final int cardsNum, final int banker );

    /**
     * command is a raw code in the same numbering as RoomCommand.
     */
    abstract public void otherCmdErr( int command );

    abstract public void outCardErr();

    /**
     * userindex is an index, not an id, unlike the userId parameters above.
     */
    abstract public void userAI( int userindex, boolean ai );

    abstract public void dealCards( byte[] cards );

    /**
     * 多桌赛 选过桌后 晋级用户信息通知
     * 
     * @param userinfos
     */
    abstract public void matchUpdatedUserInfo( List<Object[]> userinfos );

    /**
     * 多桌赛 用户离开比赛
     * 
     * @param gsuid
     */
    abstract public void matchNotifyUserStatus( int gsuid, int uid, int status, String msg );
    
   
    abstract public void logoutSuccess();

    abstract public void matchLogoutMatch(int logid);
    
    /**
     * 换牌用
     */
    abstract public void broadcastTableUserCard(ExChangeCardInfo[] infos);
    
    //以牌换牌
    //自己定制牌桌广播以牌换牌
    abstract public void broadcastExchageCardInfo(int cardNumber,int surplusTime);
    /**
     * 换牌时，定制牌桌广播其他玩家的以牌换牌
     */
    abstract public void broadcastOtherUserExChg(int seatId, int cardSum, int changeCardNum);
    
    abstract public void matchSignup(int minUserCount,int gameMode);

    abstract public void matchUserCount(int userCount);

    abstract public void matchTableCount(int tableCount);
    
    /**
     * infos rows are untyped Object[], as in matchStart and matchUpdatedUserInfo; read them in the
     * producer's layout.
     */
    abstract public void matchGameOver(int gsuId,int index,List<Object[]> infos, int factor);
    
    /**
     * Six positional ints; matchSeatId comes before the round and table ids.
     */
    abstract public void matchBroadCastInfo(int matchSeatId,int currRound,int currTableId,int currRank,int gamedifen,int factor);

    /**
     * 多局随机赛开始新比赛
     */
    abstract public void newMatch(int matchId, int gameMode);

    /**
     * VIP踢人结果广播
     * @param seatid
     * @param uid
     * @param result
     * @param logoutsex
     */
    abstract public void VipKickResult(int seatid, int uid, short result,
            int logoutsex);

    /**
     * VIP踢人通知
     */
    abstract public void vipKickUser(int seatid, int uid, int type);

    /**
     * vipCardTime is passed as a String; any parsing is left to the implementer.
     */
    abstract public void ReLoadVipInfo(String vipCardTime);
}
