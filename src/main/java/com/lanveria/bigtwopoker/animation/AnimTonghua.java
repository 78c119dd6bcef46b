/*
 * Builds the hua layer of the tonghuashun effect from twelve drawables, ani_tonghuashun_hua1 to
 * ani_tonghuashun_hua12, looked up by name and played as one sequence. It is placed at
 * ConfigUtil.getMidY for a height of 177 and centred horizontally on UserManager.CENTER.
 */
package com.lanveria.bigtwopoker.animation;

import com.lanveria.bigtwopoker.engine.Animation;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.engine.UIAnimation;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class AnimTonghua {

    public static UIAnimation $() {
        List<UIView.Res> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            // A missing frame name makes getIdentifier return 0, which is still added as a frame.
            int id = Game.res.getIdentifier("ani_tonghuashun_hua" + i, "drawable", Game.app.getPackageName());
            list.add(UIView.Res.$(id));
        }
        Animation<UIView.Res> ani = new Animation<>(0.1f, list);
        UIAnimation uiani = new UIAnimation(0, ConfigUtil.getMidY(177), ConfigUtil.getWidth(226), ConfigUtil.getHeight(177), ani);
        uiani.setX(UserManager.CENTER - uiani.getWidth() / 2.0f);
        return uiani;
    }
}
