/*
 * Opens and closes the room's popups and dialogs, keeping a weak reference to the last instance of
 * each kind so it can be found again to dismiss without keeping it from garbage collection. Most
 * show methods post their work to the UI thread through App.post or Game.postToUI and store the
 * new dialog's reference there. Dismiss methods read the reference, dismiss the dialog if it still
 * exists, and some clear the field. The daily-task and user-info popups are reused while alive;
 * the other show methods build a new dialog and overwrite the reference without closing the old
 * one.
 */
package com.lanveria.bigtwopoker.manager;

import android.app.Dialog;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.Task;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.GameOver;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.dialog.ChatPopup;
import com.lanveria.bigtwopoker.dialog.DayTaskPopup;
import com.lanveria.bigtwopoker.dialog.FourGameOverDialog;
import com.lanveria.bigtwopoker.dialog.FourSmallSelletDialog;
import com.lanveria.bigtwopoker.dialog.FriendInviteDialog;
import com.lanveria.bigtwopoker.dialog.GameOverDialog;
import com.lanveria.bigtwopoker.dialog.RoomSettingPopup;
import com.lanveria.bigtwopoker.dialog.UserInfoPopup;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.RoomDialyTaskUtil;
import com.lanveria.cdd.sc.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class DialogManager {
    /**
     * Each field is null until its dialog is first shown, and get() returns null once the dialog
     * has been collected, so reads check both.
     */
    private WeakReference<UserInfoPopup> userinfo_weak;
    private WeakReference<GameOverDialog> gameover_weak;
    private WeakReference<Dialog> matchresult_weak;
    private WeakReference<RoomSettingPopup> roomsetting_weak;
    private WeakReference<ChatPopup> chat_weak;
    private WeakReference<GameOverDialog> review_weak;
    private WeakReference<FriendInviteDialog> invite_weak;
    private WeakReference<DayTaskPopup> roomdailytask_weak;

    // 4人
    private WeakReference<FourGameOverDialog> four_gameover_weak;
    private WeakReference<FourSmallSelletDialog> four_sellet_gameover_weak;

    /**
     * Shows the daily-task popup on the UI thread unless the room is four-player, there is no
     * room, or RoomDialyTaskUtil returns null; a popup still alive is reused and refilled with the
     * tasks.
     */
    public void showRoomDialyTask() {
        App.post(new Runnable() {
            @Override
            public void run() {
                if (!RoomData.isFourRoom) {
                    RoomInterface room = App.getRoomActivity();
                    if (room != null) {
                        List<Task> tasks = RoomDialyTaskUtil.getTasks();
                        if (tasks != null) {
                            DayTaskPopup dialog = null;
                            if (roomdailytask_weak != null) {
                                dialog = roomdailytask_weak.get();
                            }
                            if (dialog == null) {
                                dialog = new DayTaskPopup(Game.app);
                            }
                            // Re-wrapped even when reused; the new reference points to the same
                            // popup.
                            roomdailytask_weak = new WeakReference<DayTaskPopup>(dialog);
                            dialog.show(tasks);
                        }
                    }
                }
            }
        });
    }

    /**
     * Checks for a room on the calling thread, then posts. The reference is cleared even if the
     * popup was already collected, so the next show builds a new one.
     */
    public void dismissRoomDialyTask() {
        RoomInterface room = App.getRoomActivity();
        if (room != null) {
            App.post(new Runnable() {

                @Override
                public void run() {
                    if (roomdailytask_weak != null) {
                        DayTaskPopup dialog = roomdailytask_weak.get();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        roomdailytask_weak = null;
                    }
                }
            });
        }
    }

    /**
     * Builds a fresh chat popup on every call; an earlier one still open is not closed here.
     */
    public void showChatdialog() {
        App.post(new Runnable() {
            @Override
            public void run() {
                ChatPopup popup = new ChatPopup(Game.app);
                chat_weak = new WeakReference<ChatPopup>(popup);
                popup.show();
            }
        });
    }

    public void dismissChatDialog() {
        App.post(new Runnable() {

            @Override
            public void run() {
                // The reference is cleared only if the popup still existed; otherwise the field
                // stays set and keeps returning null.
                if (chat_weak != null) {
                    ChatPopup popup = chat_weak.get();
                    if (popup != null) {
                        popup.dismiss();
                        chat_weak = null;
                    }
                }
            }
        });
    }

    /**
     * Runs on the calling thread, unlike most show methods here, and dereferences user, so it must
     * not be null.
     */
    public void showUserInfoPopup(final User user) {
        UserInfoPopup popup = null;
        if (userinfo_weak != null) {
            popup = userinfo_weak.get();
        }
        if (popup == null) {
            popup = new UserInfoPopup(Game.app);
        }
        // Seat 3 gets the layx290 height dimension and every other seat gets layx310, applied with
        // update() before init and show.
        if (user.clientSeatId == 3) {
            popup.setHeight(App.res.getDimensionPixelSize(R.dimen.layx290));
            popup.update();
        } else {
            popup.setHeight(App.res.getDimensionPixelSize(R.dimen.layx310));
            popup.update();
        }
        this.userinfo_weak = new WeakReference<UserInfoPopup>(popup);
        popup.init(user);
        popup.show();

    }

    /**
     * Leaves the reference set, so a later showUserInfoPopup can reuse the dismissed popup.
     */
    public void dismissUserInfoDialog() {
        RoomInterface room = App.getRoomActivity();
        if (room != null) {
            room.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (userinfo_weak != null) {
                        UserInfoPopup popup = userinfo_weak.get();
                        if (popup != null) {
                            popup.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Closes the user-info popup only when it shows the user who left, matched by currentUserId,
     * and only then drops the reference.
     */
    public void onUserLogout(int userId) {
        RoomInterface room = App.getRoomActivity();
        if (room != null) {
            room.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (userinfo_weak != null) {
                        UserInfoPopup popup = userinfo_weak.get();
                        if (popup != null && popup.currentUserId() == userId) {
                            popup.dismiss();
                            userinfo_weak = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * A new dialog is built each time; go and showType are final so the posted runnable can
     * capture them.
     */
    public void showGameOverDialog(final GameOver go, final GameOverDialog.ShowType showType) {
        Game.postToUI(new Runnable() {
            @Override
            public void run() {
                GameOverDialog dlg = new GameOverDialog(Game.app, go, showType);
                gameover_weak = new WeakReference<GameOverDialog>(dlg);
                dlg.show();
            }
        });
    }

    public void dismissGameOverDialog() {
        if (gameover_weak != null) {
            // The weak reference is resolved on the calling thread and held strongly by the
            // runnable, so the dialog stays reachable until the posted dismiss runs; the field is
            // left as is.
            final GameOverDialog dlg = gameover_weak.get();
            if (dlg != null) {
                Game.postToUI(new Runnable() {
                    @Override
                    public void run() {
                        if (dlg != null) {
                            dlg.dismiss();
                        }
                    }
                });
            }
        }
    }

    public void showMatchResultDialog(int status, int position, int award,
                                      String time) {
        RoomInterface room = App.getRoomActivity();
        if (room != null) {
            if (matchresult_weak != null) {
                Dialog dlg = matchresult_weak.get();
            }
        }
    }

    /**
     * Runs on the calling thread and clears the reference whether or not a dialog was found.
     */
    public void dismissMatchResultDialog() {
        if (matchresult_weak != null) {
            Dialog dlg = matchresult_weak.get();
            if (dlg != null) {
                dlg.dismiss();
            }
        }
        matchresult_weak = null;
    }

    /**
     * Builds and shows a new settings popup on the UI thread on every call.
     */
    public void showRoomSettingsPopup() {
        Game.postToUI(new Runnable() {
            @Override
            public void run() {
                RoomSettingPopup popup = new RoomSettingPopup(Game.app);
                roomsetting_weak = new WeakReference<RoomSettingPopup>(popup);
                popup.show();
            }
        });
    }

    public void dismissRoomSettingsPopup() {
        if (roomsetting_weak != null) {
            final RoomSettingPopup popup = roomsetting_weak.get();
            if (popup != null) {
                Game.postToUI(new Runnable() {
                    @Override
                    public void run() {
                        if (popup != null) {
                            popup.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Posts the dismiss the same way dismissGameOverDialog does but, unlike dismissChatDialog,
     * keeps chat_weak set.
     */
    public void dismissChatPopup() {
        if (chat_weak != null) {
            final ChatPopup popup = chat_weak.get();
            if (popup != null) {
                Game.postToUI(new Runnable() {
                    @Override
                    public void run() {
                        if (popup != null) {
                            popup.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Replays the stored RoomData.reviewGameOver in a new GameOverDialog, in matchReview mode in
     * match rooms and review mode otherwise; nothing opens when no result is stored.
     */
    public void showReviewDialog() {
        App.post(new Runnable() {
            @Override
            public void run() {
                if (RoomData.reviewGameOver != null) {
                    GameOverDialog dlg = new GameOverDialog(Game.app,
                            RoomData.reviewGameOver,
                            RoomData.isMatch ? GameOverDialog.ShowType.matchReview : GameOverDialog.ShowType.review);
                    // Clears this instance's cancel and dismiss listeners, so closing the review
                    // runs neither.
                    dlg.setOnCancelListener(null);
                    dlg.setOnDismissListener(null);
                    review_weak = new WeakReference<GameOverDialog>(dlg);
                    dlg.show();
                }
            }
        });
    }

    /**
     * Dismisses directly on the calling thread and keeps review_weak set.
     */
    public void dismissReviewDialog() {
        if (review_weak != null) {
            GameOverDialog dlg = review_weak.get();
            if (dlg != null) {
                dlg.dismiss();
            }
        }
    }

    /**
     * The client seat id is converted to the server's seat id before the dialog is built. The
     * dialog uses the room's context rather than Game.app, and nothing opens without a room.
     */
    public void showInviteDialog(int clientSeatId) {
        final int point = clientSeatId;
        App.post(new Runnable() {
            @Override
            public void run() {
                RoomInterface room = App.getRoomActivity();
                if (room != null) {
                    int serverSeatId = ConfigUtil.getServerSeatIdByClientSeatId(point);
                    FriendInviteDialog dlg = new FriendInviteDialog(room.getContext(), serverSeatId);
                    invite_weak = new WeakReference<FriendInviteDialog>(dlg);
                    dlg.show();
                }
            }
        });
    }

    /**
     * Dismisses on the calling thread; the reference is cleared only when the dialog was still
     * alive.
     */
    public void dismissInviteDialog() {
        if (invite_weak != null) {
            Dialog dlg = invite_weak.get();
            if (dlg != null) {
                dlg.dismiss();
                invite_weak = null;
            }
        }
    }

    /**
     * Four-player result dialog, built new per call, with gameStatus passed straight to its
     * constructor.
     */
    public void showFourGameOverDialog(final GameOver go,
                                       final GameOverDialog.ShowType showType, final int gameStatus) {
        Game.postToUI(new Runnable() {

            @Override
            public void run() {
                FourGameOverDialog dlg = new FourGameOverDialog(Game.app, go,
                        showType, gameStatus);
                DialogManager.this.four_gameover_weak = new WeakReference<FourGameOverDialog>(
                        dlg);
                dlg.show();

            }
        });
    }

    public void dismissFourGameOverDialog() {
        if (four_gameover_weak != null) {
            final FourGameOverDialog dlg = four_gameover_weak.get();
            if (dlg != null) {
                Game.postToUI(new Runnable() {
                    @Override
                    public void run() {
                        if (dlg != null) {
                            dlg.dismiss();
                        }
                    }
                });
            }
            // Cleared at once although the dismiss runs later; the captured dlg keeps the dialog
            // reachable until then.
            four_gameover_weak = null;
        }
        return;
    }

    /**
     * Builds a new four-player settlement dialog on the UI thread per call and overwrites the
     * stored reference.
     */
    public void showFourSelletGameOverDialog(final GameOver go,
                                             final GameOverDialog.ShowType showType) {
        Game.postToUI(new Runnable() {

            @Override
            public void run() {
                FourSmallSelletDialog dlg = new FourSmallSelletDialog(
                        Game.app, go, showType);
                four_sellet_gameover_weak = new WeakReference<FourSmallSelletDialog>(
                        dlg);
                dlg.show();
            }
        });

    }

    public void dismissFourSelletGameOverDialog() {
        if (four_sellet_gameover_weak != null) {
            final FourSmallSelletDialog dlg = four_sellet_gameover_weak.get();
            if (dlg != null) {
                Game.postToUI(new Runnable() {
                    @Override
                    public void run() {
                        if (dlg != null) {
                            dlg.dismiss();
                        }
                    }
                });
            }
            // Same pattern as dismissFourGameOverDialog: the field is cleared now and the dialog
            // closes on the UI thread.
            four_sellet_gameover_weak = null;
        }
    }

    /**
     * Match result, invite and review dialogs close at once on the calling thread. The rest are
     * posted to the UI thread, and user info and daily tasks also need a room, so some dialogs may
     * still be open when this returns.
     */
    public void dismissAll() {
        dismissChatPopup();
        dismissUserInfoDialog();
        dismissGameOverDialog();
        dismissReviewDialog();
        dismissRoomSettingsPopup();
        dismissMatchResultDialog();
        dismissInviteDialog();
        dismissRoomDialyTask();
        // 四人
        dismissFourGameOverDialog();
        dismissFourSelletGameOverDialog();
    }

}
