/*
 * Caches VIP data in three private SharedPreferences files: the experience JSON in the vip_exp
 * file, the privilege description list in VIPPREDES, and the user's own privilege text together
 * with a VIP flag in MYVIPPRE. Every save ends with commit, so the data is written when the method
 * returns. Each getter reads the same file and keys that its save method writes, and clean empties
 * all three files.
 */
package com.lanveria.bigtwopoker.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.php.Me;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipUtil {
    // 缓存经验数据变量
    public static final String EXP = "vip_exp";
    // 缓存特权变量
    public static final String TEQUANDES = "vip_predes";
    // 缓存我的特权变量
    public static final String MYTEQUAND = "vip_mypre";

    /**
     * Key for the VIP flag, which is stored next to MYTEQUAND in the MYVIPPRE file.
     */
    public static final String MYTEQUANDVIP = "isVip";

    /**
     * Stores the whole JSON object as one string under EXP, replacing any earlier value; jsonVip
     * must be non-null.
     */
    public static void saveVipExp(JSONObject jsonVip) {
        SharedPreferences preferences = App.getInstance()
                .getSharedPreferences(EXP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Log.d("", "经验:" + jsonVip.toString());
        editor.putString(EXP, jsonVip.toString());
        editor.commit();
    }

    public static JSONObject getVipExp() {
        JSONObject object = null;
        SharedPreferences pre = App.getInstance().getSharedPreferences(
                EXP, Context.MODE_PRIVATE);
        try {
            // If the stored text cannot be parsed, the exception is printed and null is returned,
            // so callers must handle null.
            object = new JSONObject(pre.getString(EXP, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 保存特权描述
     *
     * @param list
     */
    public static void saveTeQuanDes(List<String> list) {
        // A null or empty list keeps what was saved before. Otherwise all earlier entries are
        // replaced by the new list.
        if (list == null || list.size() <= 0) {
            return;
        }
        SharedPreferences pre = App.getInstance().getSharedPreferences(
                "VIPPREDES", Context.MODE_PRIVATE);
        // clear() goes into the same commit, so index keys from a longer earlier list do not
        // remain beside the new entries.
        SharedPreferences.Editor ed = pre.edit().clear();
        int n = list.size();
        for (int i = 0; i < n; i++) {
            ed.putString(TEQUANDES + String.valueOf(i), list.get(i));
        }
        ed.commit();
    }

    public static List<String> getTeQuanDes() {
        List<String> list = null;
        SharedPreferences pre = App.getInstance().getSharedPreferences(
                "VIPPREDES", Context.MODE_PRIVATE);
        // Rebuilds the list by index from 0 to size-1, assuming the file holds only the indexed
        // keys that saveTeQuanDes writes; an index with no key adds null. An empty file returns
        // null, not an empty list.
        Map<String, String> map = (Map<String, String>) pre.getAll();
        if (map.isEmpty()) {
            return null;
        }

        list = new ArrayList<String>();
        int n = map.size();
        for (int i = 0; i < n; i++) {
            list.add(map.get(TEQUANDES + String.valueOf(i)));
        }
        return list;
    }

    /***
     * 缓存清理
     */
    public static void clean() {
        SharedPreferences pre = App.getInstance().getSharedPreferences(
                "VIPPREDES", Context.MODE_PRIVATE);
        pre.edit().clear().commit();
        SharedPreferences preferences = App.getInstance()
                .getSharedPreferences(EXP, Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
        SharedPreferences prep = App.getInstance().getSharedPreferences(
                "MYVIPPRE", Context.MODE_PRIVATE);
        prep.edit().clear().commit();
    }

    /**
     * Also stores the current VIP flag from Me beside the description, so getMyPreg returns both
     * values as they were saved together.
     */
    public static void saveMyPreg(String desc) {
        SharedPreferences pre = App.getInstance().getSharedPreferences(
                "MYVIPPRE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt(MYTEQUANDVIP, Me.getInstance().vipInfo.isVIP());
        editor.putString(MYTEQUAND, desc);
        editor.commit();
    }

    public static Map<String, Object> getMyPreg() {
        SharedPreferences pre = App.getInstance().getSharedPreferences(
                "MYVIPPRE", Context.MODE_PRIVATE);
        Map<String, Object> map = new HashMap<String, Object>();
        // With nothing saved, the flag defaults to 0 and the description to null.
        map.put(MYTEQUANDVIP, pre.getInt(MYTEQUANDVIP, 0));
        map.put(MYTEQUAND, pre.getString(MYTEQUAND, null));
        return map;
    }
}
