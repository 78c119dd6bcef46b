/*
 * Builds the three layered animations for a shunzi play and returns them in the order xin, zhuzi,
 * zi. The xin and zhuzi layers are frame sequences loaded by drawable name. zi is a single still
 * image that starts hidden and is made visible by a Timer task 0.5 after it is created. Because
 * that timer starts inside the factory, the delay counts from the call to $(), not from when the
 * caller first shows the list.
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

public class AnimShunzi {
    /**
     * Private, so the class is used only through its static methods.
     */
    private AnimShunzi() {

    }

    private static UIAnimation createXinAnimation() {
        List<UIView.Res> list = new ArrayList<>();
        for (int i = 1; i <= 15; i++) {
            // Loads frames ani_shunzi_xin1 to ani_shunzi_xin15 in order; a missing name gives id 0
            // from getIdentifier.
            int id = Game.res.getIdentifier("ani_shunzi_xin" + i, "drawable", Game.app.getPackageName());
            list.add(UIView.Res.$(id));
        }
        Animation<UIView.Res> ani = new Animation<>(0.1f, list);
        // Unlike the other two layers, this one is centred on the full screen width rather than on
        // UserManager.CENTER, with both axes at (screen size - scaled size) / 2.
        UIAnimation uiani = new UIAnimation((ConfigUtil.screenWidth - ConfigUtil.getWidth(97)) / 2, (ConfigUtil.screenHeight
                - ConfigUtil.getHeight(90)) / 2, ConfigUtil.getWidth(97), ConfigUtil.getHeight(90), ani);
        return uiani;
    }

    private static UIAnimation createZhuziAnimation() {
        List<UIView.Res> list = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            // Ten frames, ani_shunzi_zhu1 to ani_shunzi_zhu10, in order.
            int id = Game.res.getIdentifier("ani_shunzi_zhu" + i, "drawable", Game.app.getPackageName());
            list.add(UIView.Res.$(id));
        }
        Animation<UIView.Res> ani = new Animation<>(0.1f, list);
        UIAnimation uiani = new UIAnimation(0, (ConfigUtil.screenHeight - ConfigUtil.getHeight(157)) / 2,
                ConfigUtil.getWidth(87), ConfigUtil.getHeight(157), ani);
        uiani.setX(UserManager.CENTER - uiani.getWidth() / 2.0f);
        return uiani;
    }

    private static UIAnimation createZiAnimation() {
        // Has only one frame, so this layer is a still image.
        Animation<UIView.Res> ani = new Animation<>(0.5f, new UIView.Res[]{UIView.Res.$(R.drawable.ani_shunzi_zi)});
        final UIAnimation uiani = new UIAnimation(0, (ConfigUtil.screenHeight - ConfigUtil.getHeight(55)) / 2,
                ConfigUtil.getWidth(95), ConfigUtil.getHeight(55), ani);
        uiani.setX(UserManager.CENTER - uiani.getWidth() / 2.0f);
        // Hidden at creation, so a caller that shows the list right away sees zi appear after the
        // other two layers have started.
        uiani.setVisible(false);
        // uiani is final so that this anonymous task can capture it.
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
        UIAnimation xin = createXinAnimation();
        UIAnimation zhuzi = createZhuziAnimation();
        UIAnimation zi = createZiAnimation();
        list.add(xin);
        list.add(zhuzi);
        list.add(zi);
        return list;
    }
}
