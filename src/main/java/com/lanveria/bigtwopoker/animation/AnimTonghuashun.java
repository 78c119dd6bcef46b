/*
 * Builds the tonghuashun play effect as three layers, returned in the order hua (from
 * AnimTonghua), xin and zi. xin is a fifteen-frame sequence that AnimTiezhi also reuses. zi is a
 * single still caption that starts hidden and becomes visible through a Timer task scheduled 0.5
 * after its creation. All three layers are centred horizontally on UserManager.CENTER.
 */
package com.lanveria.bigtwopoker.animation;

import com.lanveria.bigtwopoker.engine.Animation;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.engine.Timer;
import com.lanveria.bigtwopoker.engine.UIAnimation;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

import java.util.ArrayList;
import java.util.List;

public class AnimTonghuashun {
    /**
     * Private, so the class is used only through its static methods.
     */
    private AnimTonghuashun() {
    }

    /**
     * Package-private so AnimTiezhi can reuse it; each call loads the frames again and returns a
     * new UIAnimation.
     */
    static UIAnimation xin() {
        List<UIView.Res> list = new ArrayList<>();
        for (int i = 1; i <= 15; i++) {
            int id = Game.res.getIdentifier("ani_tonghuashun_xin" + i, "drawable", Game.app.getPackageName());
            list.add(UIView.Res.$(id));
        }
        Animation<UIView.Res> ani = new Animation<>(0.1f, list);
        UIAnimation uiani = new UIAnimation(0, ConfigUtil.getMidY(269), ConfigUtil.getWidth(307),
                ConfigUtil.getHeight(269), ani);
        uiani.setX(UserManager.CENTER - uiani.getWidth() / 2.0f);
        return uiani;
    }

    static UIAnimation zi() {
        final UIAnimation uiani = new UIAnimation(0, ConfigUtil.getMidY(42), ConfigUtil.getWidth(118),
                ConfigUtil.getHeight(42), new Animation<UIView.Res>(1.0f, new UIView.Res[]{UIView.Res.$(R.drawable.ani_tonghuashun_zi)}));
        uiani.setX(UserManager.CENTER - uiani.getWidth() / 2.0f);
        // Hidden until the timer below fires, and that delay counts from this call, so building
        // the list well before showing it shortens the visible wait.
        uiani.setVisible(false);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                uiani.setVisible(true);
            }
        }, 0.5f);
        return uiani;
    }

    public static List<UIAnimation> $() {
        List<UIAnimation> list = new ArrayList<>();
        list.add(AnimTonghua.$());
        list.add(xin());
        list.add(zi());
        return list;
    }
}
