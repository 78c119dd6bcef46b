/*
 * Builds the hulu play animation from seventeen drawables, ani_hulu1 to ani_hulu17, looked up by
 * name and run as one frame sequence. It is sized through ConfigUtil, centred vertically on the
 * screen and centred horizontally on UserManager.CENTER.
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

public class AnimHulu {
    /**
     * Private, so the class is used only through its static factory.
     */
    private AnimHulu() {

    }

    public static UIAnimation $() {
        List<UIView.Res> list = new ArrayList<>();
        for (int i = 1; i <= 17; i++) {
            // getIdentifier returns 0 for a name with no drawable, so a missing frame passes 0 to
            // UIView.Res.$ instead of failing here.
            int resid = Game.res.getIdentifier("ani_hulu" + i, "drawable", Game.app.getPackageName());
            list.add(UIView.Res.$(resid));
        }
        Animation<UIView.Res> ani = new Animation<>(0.1f, list);
        // y is (screenHeight - scaled height) / 2; for example, (720 - 186) / 2 = 267 when the
        // height scales 1:1. x is set below once the width is known.
        UIAnimation uiani = new UIAnimation(0, (ConfigUtil.screenHeight - ConfigUtil.getHeight(186)) / 2,
                ConfigUtil.getWidth(175), ConfigUtil.getHeight(186), ani);
        uiani.setX(UserManager.CENTER - uiani.getWidth() / 2.0f);
        return uiani;
    }
}
