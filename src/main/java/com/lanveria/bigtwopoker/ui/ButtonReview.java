/*
 * Bottom-left room button that serves as either a review button or a match task button. Each draw
 * checks whether the match info manager exists and is visible, and shows the task image if so and
 * the review image otherwise. A click makes the same test and opens a RoomTaskPopup or the review
 * dialog. In a four-player room the button stays hidden whatever visibility is requested.
 */
package com.lanveria.bigtwopoker.ui;

import android.graphics.Canvas;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.dialog.RoomTaskPopup;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

public class ButtonReview extends UIButton {
    public ButtonReview() {
        super(0.0F, 0,
                ConfigUtil.getWidth(57), ConfigUtil.getHeight(50),// 57-50
                UIView.Res.$(R.drawable.bt_review));

        // Placed 10 scaled units from the left and bottom edges; getHeight() is read after the
        // super constructor has set the size.
        setPosition(ConfigUtil.getX(10), ConfigUtil.screenHeight
                - getHeight() - ConfigUtil.getHeight(10));

        setClickListener(new ClickListener() {
            @Override
            public void onClick() {
                if (App.getRoomActivity().getMatchInfoManager() != null && App.getRoomActivity().getMatchInfoManager().getVisiable()) {
                    // The popup is built in a posted Runnable, which looks up the room again and
                    // skips the popup if no room is available by then.
                    App.post(new Runnable() {
                        public void run() {
                            RoomInterface room = App.getRoomActivity();
                            if (room != null) {
                                RoomTaskPopup dlg = new RoomTaskPopup(room
                                        .getContext());
                                dlg.show();
                            }
                        }
                    });
                } else {
                    App.getRoomActivity().getDialogManager()
                            .showReviewDialog();
                }


            }
        });
    }

    @Override
    public void setVisible(boolean visible) {
        if (RoomData.isFourRoom) {
            super.setVisible(false);
        } else {
            super.setVisible(visible);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {

            UIView.Res res = UIView.Res.$((App.getRoomActivity().getMatchInfoManager() != null && App.getRoomActivity().getMatchInfoManager().getVisiable()) ? (R.drawable.bt_task_room) : R.drawable.bt_review);
            // setImage runs only when the wanted resource differs from the current one; any
            // exception is swallowed so the frame is still drawn with the current image.
            if (res.resId != this.resNormal.resId) {
                this.setImage(null, res);
            }
        } catch (Exception ignored) {
        }
        super.draw(canvas);
    }
}
