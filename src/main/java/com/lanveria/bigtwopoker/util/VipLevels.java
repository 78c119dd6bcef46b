/*
 * Finds VIP level icons by building a drawable name from the level number at runtime, e.g. level 3
 * gives vip_level_big_icon_3; a level with no such drawable gives id 0.
 */
package com.lanveria.bigtwopoker.util;

import com.lanveria.bigtwopoker.App;

public class VipLevels {

    /**
     * 获取Vip的图标
     */
    public static int getVipResByLevel(int viplevel) {
        return App.res.getIdentifier("vip_level_big_icon_" + viplevel,
                "drawable", App.getInstance().getPackageName());
    }

    public static int getVipTitleIconByLevel(int viplevel) {
        return App.res.getIdentifier("vip_level_little_icon_" + viplevel,
                "drawable", App.getInstance().getPackageName());
    }
}
