/*
 * Static cache of room preferences backed by the SharedPreferences from Prefs.getRoomSettings().
 * load() fills the fields and times the read, and save() writes them back under the same keys.
 * Callers change the fields directly, and the changes persist only when save() is called.
 */
package com.lanveria.bigtwopoker.data;

import android.content.SharedPreferences;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.TimeCaculator;

/**
 * 房间设置
 * 
 */
public class RoomSettings {
    public static int yx;
    public static int yy;

    /**
     * 是否有新提示
     */
    public static boolean newTip;
    /**
     * 聊天表情
     */
    public static boolean express;
    /**
     * 静音
     */
    public static boolean silence;
    /**
     * 是否震动
     */
    public static boolean vibrate;

    /**
     * 
     * 加载设置
     * 
     */
    public static void load() {

        TimeCaculator cacl = new TimeCaculator();
        cacl.start();

        SharedPreferences sp = Prefs.getRoomSettings();
        // These defaults apply when a key is absent: 50 for yx and yy, true for newTip, express
        // and vibrate, and false for silence.
        yx = sp.getInt("yx", 50);
        yy = sp.getInt("yy", 50);
        newTip = sp.getBoolean("newTip", true);

        express = sp.getBoolean("express", true);

        silence = sp.getBoolean("silence", false);
        vibrate = sp.getBoolean("vibrate", true);
        Log.d(RoomSettings.class, "加载房间设置完成");

        cacl.stop();
        cacl.print("roomSettings.load");

    }

    /**
     * 
     * 保存设置
     * 
     */
    public static void save() {
        SharedPreferences sp = Prefs.getRoomSettings();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("yx", yx);
        editor.putInt("yy", yy);
        editor.putBoolean("newTip", newTip);
        editor.putBoolean("silence", silence);
        editor.putBoolean("vibrate", vibrate);
        editor.putBoolean("express", express);
        // commit() writes synchronously, and its result is only logged; a failed write still
        // leaves the new values in memory.
        boolean b = editor.commit();
        Log.d(RoomSettings.class, "保存房间设置完成：" + b);
    }
}
