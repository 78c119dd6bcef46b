/*
 * Process-wide mutable state for the current room and hand, kept in static fields shared by the
 * room screen and the network code. Server snapshots for login and reconnect are parked here.
 * GameState's two reset helpers clear the per-hand and per-match fields and restore the room UI
 * through App.getRoomActivity(). MatchData holds the running match scoreboard, and isCanExitGame()
 * decides from the mode flags, their counters and gameState whether leaving is allowed.
 */
package com.lanveria.bigtwopoker.data;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.net.php.Me;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 房间共享数据
 * 
 */
public class RoomData {
    /**
     * 登录房间数据
     */
    public static LoginRoomData loginRoomData;
    /**
     * 重连游戏中数据
     */
    public static ReConnectPlayData reConnectPlayData;
    /**
     * 重连排队数据
     */
    public static ReConnectStopData reConnectStopData;

    public static MatchReconnectData matchReconnectData;

    /**
     * 上家出的牌
     */
    public static byte[] lastCards;
    public static byte[] readyOutCards;

    /**
     * 上局结算基准筹码
     */
    public static int baseChip;
    /**
     * 地主用户id
     */
    public static int landlordUserId;

    // 每日贡献值奖励
    public static boolean hasTask = false;
    // 任务场次
    public static int[] tasks;

    public static boolean hasZDTask = false;
    public static int zdtaskTimes;
    public static int zdtaskType;

    public static int preferServerSeatId = -1;
    /**
     * 认输
     */
    public static boolean serverRetire = false;
    public static boolean isTour = false;
    /**
     * 是否海选赛
     */
    public static boolean isMatch = false;
    /**
     * 是否需要换房间
     */
    public static boolean shouldChangeRoom = false;
    public static boolean cancelLoginRoom = false;
    public static int pokerType = 1;

    public static int roomLevel;
    /**
     * 服务器返回的房间id
     */
    public static int roomId;
    /**
     * 房间端口
     */
    public static int roomPort;
    public static int serverId;
    /**
     * 房间ip
     */
    public static String roomIp;

    /**
     * 自己进入AI托管
     */
    public static boolean selfAI = false;

    /**
     * 是否被服务器托管过
     */
    public static boolean wasAI = false;

    /**
     * 可以提示的次数
     */
    public static int tipCount = 0;

    /**
     * 房间是否运行中
     */
    public static boolean roomRunning = false;

    /**
     * 房间id(牌友)
     */
    public static String privateRoomId = null;

    /**
     * 
     * 出牌有关的：
     * 
     */

    public static final Object lock = new Object();
    /**
     * 
     * 第几次出牌
     */
    public static int currentTurn = 0;
    /**
     * 
     * 上一轮的 turn值
     */
    public static int lastTurn = 0;
    /**
     * 
     * 是否是第一次出牌
     */
    public static boolean isFirst = false;
    /**
     * 
     * 是否需要重新理牌
     */
    public static volatile boolean isGenerCards = false;

    /**
     * I_海选赛：当前人数
     */
    public static int matchCurrentUserNum = 0;

    /**
     * I_海选赛：当前局数
     */
    public static int matchRound = 0;

    /**
     * I_海选赛：底分
     */
    public static int matchBaseValue = 0;
    /**
     * I_海选赛：分桌时的分桌数量
     */
    public static int matchTableCount = 0;

    /**
     * 私人房间是否被踢
     */
    public static boolean isPrivateRoomKicked = false;

    /**
     * I_海选赛：比赛次数
     */
    public static int matchTimes = 0;

    /**
     * I_游戏状态
     */
    public static GameState gameState = GameState.idle;

    public static int currentPlayTime;

    /**
     * Declaration order matters: isCanExitGame uses compareTo against idle, so every constant
     * declared after idle counts as a game in progress.
     */
    public static enum GameState {
        idle, readying, calling, playing;

        /**
         * Clears the per-hand fields, then returns the room UI to its pre-ready layout, showing
         * the ready button and disabling the AI toolbar button. The room from
         * App.getRoomActivity() is used without a null check, so call this only while a room
         * activity is available.
         */
        public static void resetGameState() {
            selfAI = false;
            // Nulling gameOver drops the last settlement, while reviewGameOver keeps whatever it
            // holds.
            gameOver = null;
            hasTask = false;
            hasZDTask = false;
            lastCards = null;
            isNewTurn = false;
            hasTask = false;
            tasks = null;
            hasZDTask = false;
            zdtaskTimes = 1;
            zdtaskType = -1;
            isSwap = false;
            swapCardCount = 0;
            isCanOutCard = false;
            RoomInterface room = App.getRoomActivity();
            room.getTaskManager().hide();
            room.getClockManager().hideClock();
            room.getUserManager().clearAllReady();
            room.getActionManager().hideActionButton();
            room.getActionManager().bt_ready.setVisible(true);
            room.getCardManager().clearAllOutCards();
            room.getCardManager().clearAllMyCards();
            room.getUserManager().hideAllOutno();
			room.getCancelAIManager().onDeAI();
			room.getToolBarManager().bt_ai.setEnabled(false);
			// 隐藏各座位的剩余牌数、小牌、托管和抄的状态
			for (int clientSeatId = 0; clientSeatId < 4; clientSeatId++) {
				User user = room.getUserManager().getUserByClientSeatId(clientSeatId);
				if (user != null && user.ui_leftnumber != null) {
					user.ui_leftnumber.setVisible(false);
				}
				if(user != null){
					user.ui_smallcard.setVisible(false);
					// Each seated user has setUserAI called with false, so no seat still shows the
					// hosted state.
					room.getUserManager().setUserAI(user.userId, false);
                    if (user.ui_chao != null) {
                        user.ui_chao.setVisible(false);
                    }
				}
			}
        }

        /**
         * Zeroes the match counters and empties MatchData. Only if a room screen exists does it
         * also dismiss dialogs, hide the match toolbar items and reset the entry in client seat 3.
         */
        public static void resetMatchGameState() {
            matchBaseValue = 0;
            matchCurrentUserNum = 0;
            matchReconnectData = null;
            matchRound = 0;
            matchTableCount = 0;
            matchTimes = 0;
            MatchData.clearAllUsers();
            RoomInterface room = App.getRoomActivity();
            if (room != null) {
                room.getDialogManager().dismissAll();
                room.getToolBarManager().hideMatchPosition();
                room.getToolBarManager().hideMatchTableCount();
                room.getToolBarManager().hideMatchWaiting();
                User me = room.getUserManager().getUserByClientSeatId(3);
                if (me != null) {
                    // matchScore goes back to 10000 and matchStatus to 4.
                    me.matchScore = 10000;
                    me.matchStatus = 4;
                }
            }
        }
    }

    /**
     * 海选赛用户数据
     */
    public static class MatchData {
        /**
         * None of the methods below lock this list.
         */
        private static List<MatchUser> users = new ArrayList<MatchUser>();

        public static void matchStart(List<MatchUser> allusers) {
            // Replaces the board with the given entries; addAll copies references, so later score
            // updates change the caller's MatchUser objects.
            users.clear();
            users.addAll(allusers);
        }

        /**
         * 累加分数并更新状态，状态为1的用户移出列表
         */
        public static void updateStatus(List<MatchUser> allusers) {
            // Also consumes allusers: each matched entry is removed from it, and entries whose id
            // is not on the board are ignored. Example: the board holds A with score 5 and the
            // update has A with +3 and status 1, so A reaches 8 and is then removed from the
            // board.
            for (int i = 0; i < users.size(); i++) {
                MatchUser user = users.get(i);
                Iterator<MatchUser> it = allusers.iterator();
                while (it.hasNext()) {
                    MatchUser u = it.next();
                    if (u.userid != user.userid) {
                        continue;
                    }
                    user.score += u.score;
                    user.status = u.status;
                    it.remove();
                    if (user.status == 1) {
                        users.remove(user);
                        // The step back offsets the removal, so the loop's i++ lands on the
                        // element that shifted into slot i instead of skipping it.
                        i--;
                    }
                    break;
                }
            }
        }

        public static void clearAllUsers() {
            users.clear();
        }

        /**
         * 按分数排序后我的名次，找不到时为1
         */
        public static int getMyPosition() {
            // Sorts the shared list in place, so its order stays by descending score afterwards;
            // Collections.sort is stable, so tied scores keep their earlier order. Example: scores
            // 50, 30, 10 with me at 30 gives position 2.
            Collections.sort(users);
            int position = 1;
            for (MatchUser user : users) {
                if (user.userid == Me.getInstance().mid) {
                    return position;
                }
                position++;
            }
            return 1;
        }

        public static int total() {
            return users.size();
        }

        public static class MatchUser implements Comparable<MatchUser> {
            public int score;
            public int status;
            public int userid;

            // 分数高的排在前面
            @Override
            public int compareTo(MatchUser another) {
                // Written with comparisons rather than subtraction, so extreme scores cannot
                // overflow.
                return score == another.score ? 0 : score > another.score ? -1 : 1;
            }
        }
    }

    /**
     * 判断当前场景是否可以退出 房间 true 能退出
     * 
     * @return true 能退出
     */
    public static boolean isCanExitGame() {
        // In match or four-room mode a positive counter always refuses exit; a zero counter, or a
        // normal room, refuses only when gameState is past idle. A negative counter leaves the
        // result true whatever the state. Example: isMatch with matchTimes 0 and gameState calling
        // gives false.
        boolean isCanExit = true;
        if (isMatch) {// 海选赛
            if (matchTimes == 0) {
                if (gameState.compareTo(GameState.idle) > 0) {// 状态大于待机
                    isCanExit = false;// 不能退出
                }
            } else if (matchTimes > 0) {
                isCanExit = false;
            }
        } else if (isFourRoom) {
            if (fourTimes == 0) {
                if (gameState.compareTo(GameState.idle) > 0) {
                    isCanExit = false;
                }
            } else if (fourTimes > 0) {
                isCanExit = false;
            }
        } else {
            if (gameState.compareTo(GameState.idle) > 0) {// 状态大于待机
                isCanExit = false;
            }
        }
        return isCanExit;
    }

    /**
     * 
     * 游戏结束消息（结算）
     * 
     */
    public static GameOver gameOver;

    /**
     * 
     * 是否是新的出牌轮
     */
    public static boolean isNewTurn;

    public static boolean isInPlay;
    public static GameOver reviewGameOver;

    public static boolean isFourRoom;
    public static int fourTimes;
    /** 出牌倒计时 */
    public static int outCardTimeOut;
    public static int landlordTimeOut;

    public static int countRounds;

    /**
     * 有没有换牌
     */
    public static boolean isSwap = false;
    public static int swapCardCount = 0;
    
    /** 是否可以出牌 */
    public static boolean isCanOutCard = false;
}
