/*
 * Holds the current player's profile from the login response as a lock-guarded singleton, and
 * moves it between JSON, a Bundle and request parameter maps. processLoginInfo fills the fields,
 * save writes them as a JSON string under the phpinfo key, and restore feeds such JSON back
 * through processLoginInfo. getUserInfo and getTreeMap build outgoing payloads from the same
 * fields. loadMyIcon turns the big URL into bmp_big on an AsyncRunner, falling back to a default
 * picture chosen by sex when the download yields nothing.
 */
package com.lanveria.bigtwopoker.net.php;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.lanveria.bigtwopoker.AsyncRunner;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.util.BitmapUtil;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

import java.util.Date;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过PHP登录得到的个人信息
 */
public class Me {
    private static Me me = null;
    private final static Object lock_new = new Object();

    public static Me getInstance() {
        synchronized (lock_new) {
            if (me == null) {
                me = new Me();
            }
            return me;
        }
    }

    /**
     * After reset, the next getInstance builds a fresh object, so every field, including mid and
     * the icon task state, starts at its default.
     */
    public static void reset() {
        synchronized (lock_new) {
            me = null;
        }
    }

    public static final int LOGINROLE_GUEST = 1;
    public static final int LOGINROLE_FB = 2;
    public static final int LOGINROLE_QQ = 3;
    public static final int LOGINROLE_SINA = 4;
    public static final int LOGINROLE_RR = 5;

    public int loginRole;   //登陆类型

    public String big;
    public int exp;
    public String hometown;
    public String icon;
    public boolean isopen;
    public int level;
    public int loginType;
    public int losetimes;
    public int matchstatus;
    public int mid;
    /**
     * Starts as an empty string so getTreeMap does not put null before login data arrives.
     */
    public String mtkey = "";
    public String sitemid;
    public String middle;
    public String mnick;
    public int money;
    public String path;
    public int sex;
    public int sid;
    public int svid;
    public int tid;
    public int wintimes;
    public String xml;
    public String systemgz;
    public String tablegz;

    /**
     * 由big生成的icon
     */
    public Bitmap bmp_big;

    public interface OnLoadIconCallback {
        void onIconLoadOK();
    }

    private OnLoadIconCallback onLoadIconCallback;
    /**
     * Non-null only while a download is pending, and it serves as the guard against starting a
     * second one.
     */
    private AsyncRunner loadIconTask;

    public void setOnLoadIconCallback(OnLoadIconCallback listener) {
        this.onLoadIconCallback = listener;
    }

    public void loadMyIcon() {
        loadMyIcon(null);
    }

    /**
     * 获取自己的头像
     */
    public void loadMyIcon(OnLoadIconCallback listener) {
        // While a load is pending, a second call is ignored, including its listener. When a load
        // starts, the argument replaces any callback set through setOnLoadIconCallback, so the
        // no-argument form clears it.
        if (loadIconTask == null) {
            this.onLoadIconCallback = listener;
            loadIconTask = new AsyncRunner() {
                @Override
                public void onFinish() {
                    if (onLoadIconCallback != null) {
                        onLoadIconCallback.onIconLoadOK();
                    }
                    // Clearing the task lets a later call start a fresh download.
                    loadIconTask = null;
                }

                @Override
                public void doInBackground() {
                    bmp_big = BitmapUtil.getBitmapFromURL(big);
                    if (bmp_big == null) {
                        // Any non-zero sex selects the women picture; an unset sex is 0 and so
                        // gives the man picture.
                        bmp_big = BitmapUtil.getBitmap(sex == 0 ? R.drawable.icon_default_man : R.drawable.icon_default_women);
                    }
                }
            };
            loadIconTask.execute();
        }
    }

    public void cancelLoadMyIcon() {
        // The callback is dropped before cancelling, so onFinish finds it null and skips it even
        // if it still runs.
        this.onLoadIconCallback = null;
        if (loadIconTask != null) {
            loadIconTask.cancel();
            loadIconTask = null;
        }
    }

    /**
     * Missing keys fall back to opt defaults: an empty string for text, 0 for numbers and false
     * for isopen. As a result, a partial response overwrites older values instead of keeping them.
     */
    public void processLoginInfo(JSONObject info_object) {
        big = info_object.optString("big");
        exp = info_object.optInt("exp");
        hometown = info_object.optString("hometown");
        icon = info_object.optString("icon");
        isopen = info_object.optBoolean("isopen");
        level = info_object.optInt("level");
        loginType = info_object.optInt("loginType");
        losetimes = info_object.optInt("losetimes");
        wintimes = info_object.optInt("wintimes");
        matchstatus = info_object.optInt("matchstatus");
        mid = info_object.optInt("mid");
        sitemid = info_object.optString("sitemid");
        middle = info_object.optString("middle");
        mnick = info_object.optString("mnick");
        money = info_object.optInt("money");
        mtkey = info_object.optString("mtkey");
        path = info_object.optString("path");
        xml = info_object.optString("xml");
        sex = info_object.optInt("sex");
        sid = info_object.optInt("sid");
        svid = info_object.optInt("svid");
        tid = info_object.optInt("tid");
        systemgz = info_object.optString("systemgz");
        tablegz = info_object.optString("tablegz");
        // The hall address is stored only when the response has both an ip and a non-zero port;
        // otherwise Config keeps what it had.
        String hallIp = info_object.optString("hallIp", null);
        int hallPort = info_object.optInt("hallPort", 0);
        if (hallIp != null && hallPort != 0) {
            Config.saveHallIpPort(hallIp, hallPort);    //保存大厅服务器的ip和端口号
        }
    }

    /**
     * 保存到Bundle
     */
    public void save(Bundle b) {
        Log.d(this, "Me.save");
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("big", big);
            jObj.put("exp", exp);
            jObj.put("hometown", hometown);
            jObj.put("icon", icon);
            jObj.put("isopen", isopen);
            jObj.put("level", level);
            jObj.put("loginType", loginType);
            jObj.put("losetimes", losetimes);
            jObj.put("wintimes", wintimes);
            jObj.put("matchstatus", matchstatus);
            jObj.put("mid", mid);
            jObj.put("sitemid", sitemid);
            jObj.put("middle", middle);
            jObj.put("mnick", mnick);
            jObj.put("money", money);
            jObj.put("mtkey", mtkey);
            jObj.put("path", path);
            jObj.put("xml", xml);
            jObj.put("sex", sex);
            jObj.put("sid", sid);
            jObj.put("systemgz", systemgz);
            jObj.put("tablegz", tablegz);
            jObj.put("xml", xml);
            jObj.put("loginRole", loginRole);
        } catch (JSONException e) {
            Log.e(this, e);
        }
        // The JSON goes in as a string, while restore takes a JSONObject, so the caller must parse
        // it back first.
        b.putString("phpinfo", jObj.toString());
    }

    public void restore(JSONObject jObj) {
        Log.d(this, "Me.restore");
        // Because save writes no hallIp or hallPort, this pass never calls Config.saveHallIpPort.
        // loginRole is read separately because processLoginInfo does not touch it.
        processLoginInfo(jObj);
        loginRole = jObj.optInt("loginRole");
    }

    /**
     * 获取自己的基本json信息
     */
    public String getUserInfo() {
        // Several keys are renamed for this payload: wintimes goes out as winCount, mnick as
        // nickName and mid as id. plateformType comes from Config rather than from this object.
        JSONObject obj = new JSONObject();
        try {
            obj.put("sex", sex);
            obj.put("level", level);
            obj.put("winCount", wintimes);
            obj.put("loseCount", losetimes);
            obj.put("nickName", mnick);
            obj.put("sitemid", sitemid);
            obj.put("siteId", sid);
            obj.put("id", mid);
            obj.put("money", money);
            obj.put("icon", icon);
            obj.put("middle", middle);
            obj.put("big", big);
            obj.put("plateformType", Config.API);
        } catch (Exception e) {
            Log.e(this, e);
        }
        // On an exception, the keys added so far are still returned.
        return obj.toString();
    }

    public TreeMap<String, Object> getTreeMap() {
        // A TreeMap keeps keys in ascending order, so iteration yields api, deviceno, macid, mid,
        // mtkey, openudid, sid, time, username, version.
        TreeMap<String, Object> tm = new TreeMap<String, Object>();
        tm.put("api", Config.API);
        tm.put("mid", mid);
        tm.put("mtkey", mtkey);
        tm.put("sid", Config.SID);
        // Dividing milliseconds by 1000 gives whole seconds; for example, 1234567890123 becomes
        // 1234567890.
        tm.put("time", new Date().getTime() / 1000);
        // The machine id is passed through Md5.hash rather than put in as is.
        tm.put("deviceno", Md5.hash(Util.getMachineId()));
        tm.put("macid", 0);
        tm.put("openudid", 0);
        tm.put("version", "1.1.0");
        // For example, mid 42 gives the name mid_42.
        tm.put("username", "mid_" + mid);
        return tm;
    }
}
