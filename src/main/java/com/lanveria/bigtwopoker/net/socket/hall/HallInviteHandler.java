/*
 * Delivers friend game invites from the hall connection to a single static observer, always on the
 * thread that App.post runs on. With no observer set, the invite is answered at once with response
 * code 2. SimpleInviteObserver shows an accept or decline dialog. Accepting checks the player's
 * money against the room level: it either points them to the market, refuses because they hold too
 * much, or fills RoomData and opens a new RoomSocket to the invited room. The activity is held
 * weakly, and the handler gives up when it has gone.
 */
package com.lanveria.bigtwopoker.net.socket.hall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallbackImpl;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketEventImpl;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.SocketHelper;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class HallInviteHandler {
    public static abstract class InviteObserver {
        /**
         * The default does nothing, so a subclass that does not override it leaves the invite
         * unanswered.
         */
        public void onInvite(final int friendId, final int gameType, final int baseChip, final int roomId, final String roomIp, final int roomPort, final String userInfo,
                int level, int seatId) {
        }
    }

    public static final class SimpleInviteObserver extends InviteObserver {
        /**
         * Held weakly so the observer does not keep a finished activity alive; every use reads it
         * through getActivity(), which may return null.
         */
        private WeakReference<Activity> weak_activity;

        public SimpleInviteObserver(Activity activity) {
            if (activity == null) {
                throw new NullPointerException("activity不能为空");
            }
            this.weak_activity = new WeakReference<Activity>(activity);
        }

        @Override
        public void onInvite(final int friendId, final int gameType, final int baseChip, final int roomId, final String roomIp, final int roomPort, String userInfo,
                final int level, final int seatId) {
            JSONObject user = null;
            final Activity act = getActivity();
            try {
                user = new JSONObject(userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Bad JSON, a missing hall, a dead hall socket or a gone activity end the invite here
            // without any answer to the inviter.
            if (user == null || App.getHallActivity() == null || !App.hallSocketAlive() || act == null || act.isFinishing()) { // 初始化失败，放弃
                return;
            }

            final String nickName = user.optString("nickName");
            final Game game = GameLevelHelper.getGameByLevel(level);
            String message = act.getString(R.string.friend_invite_receive_dlg_msg);
            message = String.format(message, nickName);
            View.OnClickListener negative = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (App.hallSocketAlive()) {
                        App.hallSocket.sendResponseInvite(friendId, 2, Me.getInstance().getUserInfo()); // 邀请取消或无返回
                    }
                }
            };
            View.OnClickListener positive = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean cannotJump = false; // 房间带入限制
                    // Only levels 0 and 1 use this rule: the player needs at least 200 times the
                    // base chip, so with baseChip 50 a balance of 9999 is refused and 10000 is
                    // enough.
                    cannotJump = (level == 0 || level == 1) ? baseChip * 200 > Me.getInstance().money : false;
                    int result = GameLevelHelper.fit(game, Me.getInstance().money);
                    // At levels 0 and 1 a fit result of -1 is ignored, so only the 200-times rule
                    // can send those players to the market.
                    if (cannotJump || (result == -1 && !(level == 0 || level == 1))) {
                        showDialog4Market();
                        App.hallSocket.sendResponseInvite(friendId, 1, Me.getInstance().getUserInfo());
                    } else {
                        int flag = GameLevelHelper.fit(game, Me.getInstance().money);
                        // Reached at any level; a fit result of 1 refuses the invite and answers
                        // with code 7.
                        if (flag == 1) { // 太多了，放弃
                            Util.showAlert(act, act.getString(R.string.friend_invite_receive_money_toomany));
                            if (App.hallSocketAlive()) {
                                App.hallSocket.sendResponseInvite(friendId, 7, Me.getInstance().getUserInfo());
                            }
                        } else { // 现金OK，进房间
                            FullScreenLoading.setProgressIncreaser(new FullScreenLoading.FullLoadingProgressIncreaser(3));
                            FullScreenLoading.show(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    SocketHelper.cancelLoginRoom();
                                }
                            });
                            // When the invite arrives outside HallActivity, the current screen is
                            // finished 3000 ms later, after the room connection has started.
                            if (!(act instanceof HallActivity)) {
                                App.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // 大厅消失
                                        act.finish();
                                        Util.overridePendingTransition(act, 0, 0);
                                    }
                                }, 3000);
                            }
                            // RoomData is filled before the connection starts, and the cancel flag
                            // that SocketHelper.cancelLoginRoom may use is cleared for this
                            // attempt.
                            RoomData.cancelLoginRoom = false;
                            RoomData.preferServerSeatId = seatId;
                            RoomData.roomId = roomId;
                            RoomData.roomIp = roomIp;
                            RoomData.roomPort = roomPort;

                            RoomSocket r = new RoomSocket(new RoomSocketCallbackImpl());
                            r.setSocketEvent(new RoomSocketEventImpl());
                            r.setIpPort(roomIp, roomPort);
                            r.connect();
                            // connect() returns before the connection exists, so App.roomSocket is
                            // set while the socket is still connecting.
                            App.roomSocket = r;

                        }
                    }
                }

            };

            AlertHelper.showAlert(act, false, null, message, act.getString(R.string.friend_invite_receive_dlg_positive),
                    positive, act.getString(R.string.friend_invite_receive_dlg_negative), negative);
        }

        final Activity getActivity() {
            return weak_activity == null ? null : weak_activity.get();
        }

        final void showDialog4Market() {
            // With no market class there is no dialog at all; the invite was already answered with
            // code 1 before this call.
            final Class clz = Util.getMarketClass();
            if (clz == null)
             {
                return;
            }
            View.OnClickListener showMarket = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Activity act = getActivity();
                    if (clz != null && act != null) {
                        act.startActivity(new Intent(act, clz));
                        Util.overridePendingTransitionOpen(act);
                    }
                }
            };
            Activity act = getActivity();
            if (act == null) {
                return;
            }
            AlertHelper.showAlert(act, false, null, act.getString(R.string.friend_invite_market_dlg_message),
                    act.getString(R.string.friend_invite_market_dlg_positive), showMarket,
                    act.getString(R.string.cancel), Util.newEmptyViewClickListener());
        }
    }

    /**
     * One observer for the whole app; setting a new one replaces the old, and null restores the
     * automatic code 2 reply.
     */
    private static InviteObserver observer;

    public static void setInviteObserver(InviteObserver observer) {
        HallInviteHandler.observer = observer;
    }

    public static void handleInvite(final int friendId, final int gameType, final int baseChip, final int roomId, final String roomIp, final int roomPort,
            final String userInfo, final int level, final int seatId) {
        // The observer is read when the posted task runs, not when the invite arrives, so a change
        // in between decides who handles it.
        App.post(new Runnable() {
            @Override
            public void run() {
                if (observer != null) {
                    observer.onInvite(friendId, gameType, baseChip, roomId, roomIp, roomPort, userInfo, level, seatId);
                } else {
                    if (App.hallSocketAlive()) {
                        App.hallSocket.sendResponseInvite(friendId, 2, Me.getInstance().getUserInfo());// 邀请取消或无返回
                    }
                }
            }
        });
    }

}
