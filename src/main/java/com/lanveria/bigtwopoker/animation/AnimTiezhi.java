/*
 * Builds the tiezhi play effect from two layers. The first is the xin frame sequence shared with
 * AnimTonghuashun. The second is a zi caption placed at ConfigUtil.getY(400), centred on
 * UserManager.CENTER and given a MoveBy action.
 */
package com.lanveria.bigtwopoker.animation;

import com.lanveria.bigtwopoker.engine.Animation;
import com.lanveria.bigtwopoker.engine.UIAnimation;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.engine.action.MoveBy;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

import java.util.ArrayList;
import java.util.List;

public class AnimTiezhi {
    private AnimTiezhi() {

    }

    static UIAnimation zi() {
        UIAnimation ani = new UIAnimation(0, ConfigUtil.getY(400), ConfigUtil.getWidth(83), ConfigUtil.getHeight(45),
                new Animation<UIView.Res>(1.5f, new UIView.Res[]{UIView.Res.$(R.drawable.ani_tiezhi_zi)}));
        ani.setX(UserManager.CENTER - ani.getWidth() / 2.0f);
        // The move of 0 by -100 is given 1.5, the same float passed to the single-frame Animation
        // above.
        ani.action(MoveBy.$(0, -100, 1.5f));
        return ani;
    }

    public static List<UIAnimation> $() {
        List<UIAnimation> list = new ArrayList<>();
        // xin() is package-private in AnimTonghuashun, so this call needs both classes to stay in
        // the same package.
        list.add(AnimTonghuashun.xin());
        list.add(zi());
        return list;
    }
}
