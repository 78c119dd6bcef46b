/*
 * Holds the signed-in player's profile as one shared instance. processLoginInfo copies fields from
 * the login reply, and save and restore round-trip them through a Bundle as a JSON string under
 * "BY_me". getTreeMap turns the identity fields into the common parameters of every signed
 * request, and loadMyIcon fetches the avatar on a background task. Until processLoginInfo or
 * restore runs, fields keep their defaults, so mtkey is empty and mid is 0.
 */
package com.lanveria.bigtwopoker.net.php;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.lanveria.bigtwopoker.AsyncRunner;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.util.BitmapUtil;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

import java.util.Date;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Me {
    // 登陆方式
    public final static int LOGINROLE_GUEST = 0x01;
    public final static int LOGINROLE_FB = 0x02;
    public final static int LOGINROLE_QQ = 0x03;
    public final static int LOGINROLE_SINA = 0x04;
    public final static int LOGINROLE_RR = 0x05;
    public final static int LOGINROLE_OPPO = 0x06;
    public final static int LOGINROLE_LANVERIA_PASS = 0x07;
    public final static int LOGINROLE_360 = 0x08;
    public String sitemid;
    public String middle;
    public int mid;
    public String big;
    public int exp;
    public String hometown;
    public String icon;
    public boolean isopen;
    public int level;
    public int loginType;
    public int losetimes;
    public int wintimes;
    public int matchstatus;
    public String mnick;
    public int money;
    /**
     * Starts empty rather than null so request signing works before login. processLoginInfo
     * replaces it, with "" when the reply has no mtkey.
     */
    public String mtkey = "";
    public String path;
    public String xml;
    public int sex;
    public int sid;
    public int tid;
    public String systemgz;
    public String tablegz;
    public int loginRole;
    public int svid;
    public int mtaskcount = 0;
    public double yuanbao;
    public int dropPercent;
    public int boyaaid = 0;
    public int dropTimes;
    public int allCardTimes;
    /**
     * Written by the background task in loadMyIcon. Once that task finishes, it holds the
     * downloaded avatar or a default drawable.
     */
    public Bitmap bmp_big;

    /**
     * These three timestamps come only from a saved Bundle, not from processLoginInfo. The two
     * expiry values are compared with propsSysTime, not with the device clock.
     */
    public long chrimasExpTime = 0;
    public long propsSysTime = 0;
    public long springexpiredTime = 0;
    public String clientSig = "";

    public int kickUser;
    public int unkick;
    public int useFreeFace;


    // VIP等信息
    public VIPInfo vipInfo;

    /**
     * The one shared instance. getInstance creates it and reset drops it.
     */
    private static Me me;

    /**
     * Creates the instance on first use under the class lock, so two threads cannot both build
     * one.
     */
    public static Me getInstance() {
        synchronized (Me.class) {
            if (me == null) {
                me = new Me();
            }
        }
        return me;
    }

    /**
     * Callers still holding the old object keep it. The next getInstance returns a new one with
     * every field at its default.
     */
    public static void reset() {
        synchronized (Me.class) {
            me = null;
        }
    }

    /**
     * Uses the opt getters, so a missing key sets its field to 0, "" or false instead of throwing,
     * which also wipes any earlier value. loginRole, the prop timestamps and the Config flags are
     * not read here.
     */
    public void processLoginInfo(JSONObject jso) {
        big = jso.optString("big");
        exp = jso.optInt("exp");
        hometown = jso.optString("hometown");
        icon = jso.optString("icon");
        isopen = jso.optBoolean("isopen");
        level = jso.optInt("level");
        loginType = jso.optInt("loginType");
        losetimes = jso.optInt("losetimes");
        wintimes = jso.optInt("wintimes");
        matchstatus = jso.optInt("matchstatus");
        mid = jso.optInt("mid");
        sitemid = jso.optString("sitemid");
        middle = jso.optString("middle");
        mnick = jso.optString("mnick");
        money = jso.optInt("money");
        mtkey = jso.optString("mtkey");
        path = jso.optString("path");
        xml = jso.optString("xml");
        sex = jso.optInt("sex");
        sid = jso.optInt("sid");
        svid = jso.optInt("svid");
        tid = jso.optInt("tid");
        boyaaid = jso.optInt("boyaaid");
        clientSig = jso.optString("ClientSig", "");
        mtaskcount = jso.optInt("mtaskcount");
        systemgz = jso.optString("systemgz");
        tablegz = jso.optString("tablegz");

        // The hall address is stored only when both parts are present. The defaults null and 0
        // mark them absent.
        String hallIp = jso.optString("hallIp", null);
        int hallPort = jso.optInt("hallPort", 0);
        if (hallIp != null && hallPort != 0) {
            Prefs.setHallIpPort(hallIp, hallPort);
        }

        // vipInfo is created if needed and keeps its old values when the reply has no "mvip"
        // object.
        loadVipInfo(jso);

        // When "vipOpen" is missing, unkick, kickUser and useFreeFace keep their previous values.
        JSONObject vipOpen = jso.optJSONObject("vipOpen");
        if (vipOpen != null) {
            unkick = vipOpen.optInt("unkick", 0);
            kickUser = vipOpen.optInt("kickUser", 0);
            useFreeFace = vipOpen.optInt("freeface", 0);
        }

        // 下落率
        dropTimes = jso.optInt("dropTimes", 0);
        allCardTimes = jso.optInt("playCount", 0);
        // Guarding on playCount avoids dividing by zero and gives 0 instead. Example: dropTimes 3
        // and playCount 8 give 3.0 / 8 * 100 = 37.5, truncated to 37.
        if (allCardTimes != 0) {
            dropPercent = (int) ((dropTimes + 0.0f) / allCardTimes * 100);
        } else {
            dropPercent = 0;
        }

    }

    /**
     * Reads the VIP info from the "mvip" object.
     *
     * @param jso
     */
    public void loadVipInfo(JSONObject jso) {

        if (vipInfo == null)
            vipInfo = new VIPInfo();

        if (jso != null) {

            JSONObject vipJson = jso.optJSONObject(VIPInfo.VIPJSONFILED);
            if (vipJson != null) {

                int isVip = vipJson.optInt(VIPInfo.ISVIP);
                int level = vipJson.optInt(VIPInfo.LEVEL);
                int leftDays = vipJson.optInt(VIPInfo.LEFTDAYS);
                int score = vipJson.optInt(VIPInfo.SCORE);
                long overForceSamp = vipJson.optLong(VIPInfo.OUTOFFORCESTAMP);
                long currentStartStamp = vipJson.optLong(VIPInfo.CURRENTSTARTSTAMP);
                int historyDays = vipJson.optInt(VIPInfo.HISTORYDAYS);
                long historyStartStamp = vipJson.optLong(VIPInfo.HISTORYSTARTSTAMP);
                int plusScore = vipJson.optInt(VIPInfo.PLUSSCORE);

                vipInfo.setVIP(isVip);
                vipInfo.setLevel(level);
                vipInfo.setLeftDays(leftDays);
                vipInfo.setScore(score);
                vipInfo.setCurrentStartStamp(currentStartStamp);
                vipInfo.setPlusScore(plusScore);
                vipInfo.setHistoryDays(historyDays);
                vipInfo.setHistoryStartStamp(historyStartStamp);
                vipInfo.setOutOfForceStamp(overForceSamp);
            }
        }
    }

    /**
     * Save VipInfo
     */
    private JSONObject loadVipInfo() {

        if (vipInfo == null)
            vipInfo = new VIPInfo();

        JSONObject vipJSON = new JSONObject();

        try {
            vipJSON.put(VIPInfo.ISVIP, vipInfo.isVIP());
            vipJSON.put(VIPInfo.LEVEL, vipInfo.getLevel());
            vipJSON.put(VIPInfo.LEFTDAYS, vipInfo.getLeftDays());
            vipJSON.put(VIPInfo.SCORE, vipInfo.getScore());
            vipJSON.put(VIPInfo.OUTOFFORCESTAMP, vipInfo.getOutOfForceStamp());
            vipJSON.put(VIPInfo.CURRENTSTARTSTAMP, vipInfo.getCurrentStartStamp());
            vipJSON.put(VIPInfo.HISTORYDAYS, vipInfo.getHistoryDays());
            vipJSON.put(VIPInfo.HISTORYSTARTSTAMP, vipInfo.getHistoryStartStamp());
            vipJSON.put(VIPInfo.PLUSSCORE, vipInfo.getPlusScore());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vipJSON;
    }

    /**
     * Serialises the profile, the VIP state, the vipOpen flags and four Config flags into one JSON
     * string under "BY_me". If a put fails, the error is logged and the JSON built up to that
     * point is still stored.
     */
    public void save(Bundle b) {
        Log.d(this, "Me.save");
        JSONObject jso = new JSONObject();

        try {
            jso.put("big", big);
            jso.put("exp", exp);
            jso.put("hometown", hometown);
            jso.put("icon", icon);
            jso.put("isopen", isopen);
            jso.put("level", level);
            jso.put("loginType", loginType);
            jso.put("losetimes", losetimes);
            jso.put("wintimes", wintimes);
            jso.put("matchstatus", matchstatus);
            jso.put("mid", mid);
            jso.put("sitemid", sitemid);
            jso.put("middle", middle);
            jso.put("mnick", mnick);
            jso.put("money", money);
            jso.put("mtkey", mtkey);
            jso.put("path", path);
            jso.put("xml", xml);
            jso.put("sex", sex);
            jso.put("sid", sid);
            jso.put("mtaskcount", mtaskcount);
            jso.put("systemgz", systemgz);
            jso.put("tablegz", tablegz);
            jso.put("xml", xml);
            jso.put("loginRole", loginRole);
            jso.put("propsSysTime", propsSysTime);
            // chrimasExpTime goes under the key "propsExpTime", which restore reads back into the
            // same field.
            jso.put("propsExpTime", chrimasExpTime);
            jso.put("springexpiredTime", springexpiredTime);

            jso.put("isShopOpen", Config.isShopOpen);
            jso.put("isChristExpShow", Config.isChristExpShow);
            jso.put("isMarketOpen", Config.isMarketOpen);
            jso.put("isAutoPass", Config.isAutoPass);
            jso.put("boyaaid", boyaaid);
            jso.put("ClientSig", clientSig);
            jso.put(VIPInfo.VIPJSONFILED, loadVipInfo());

            JSONObject vipOpen = new JSONObject();
            if (vipOpen != null) {
                vipOpen.put("unkick", unkick);
                vipOpen.put("kickUser", kickUser);
                vipOpen.put("freeface", useFreeFace);
            }
            jso.put("vipOpen", vipOpen);

            // 下落率
            jso.put("dropTimes", dropTimes);
            // Written under the keys processLoginInfo reads, so restore recomputes dropPercent.
            jso.put("playCount", allCardTimes);
        } catch (Exception e) {
            Log.e("Me", e);
        }

        b.putString("BY_me", jso.toString());
    }

    /**
     * Reloads a snapshot written by save, and text that is not valid JSON leaves every field
     * unchanged. The fields processLoginInfo skips are read here, and Config's four flags are
     * overwritten, defaulting to false when absent.
     */
    public void restore(Bundle b) {
        Log.d("Me", "Me.restore");
        String line = b.getString("BY_me");
        Log.d("Me", line);

        JSONObject jso = null;

        try {
            jso = new JSONObject(line);
        } catch (JSONException e) {
        }

        if (jso != null) {
            processLoginInfo(jso);
            loginRole = jso.optInt("loginRole");
            chrimasExpTime = jso.optLong("propsExpTime");
            propsSysTime = jso.optLong("propsSysTime");
            springexpiredTime = jso.optLong("springexpiredTime");
            Config.isShopOpen = jso.optBoolean("isShopOpen");
            Config.isChristExpShow = jso.optBoolean("isChristExpShow");
            Config.isMarketOpen = jso.optBoolean("isMarketOpen");
            Config.isAutoPass = jso.optBoolean("isAutoPass");
        }
    }

    public void restore(JSONObject jObj) {
        Log.d("Me", "Me.restore");
        processLoginInfo(jObj);
        // Read separately because processLoginInfo does not read loginRole.
        loginRole = jObj.optInt("loginRole");
    }

    /**
     * True only while the stored expiry is later than propsSysTime. With both at 0 it is false.
     */
    public boolean hasChrimasProps() {
        return chrimasExpTime > propsSysTime;
    }

    public boolean hasSpringProps() {
        return springexpiredTime > propsSysTime;
    }

    /**
     * Returns the public profile as a JSON string with its own key names, such as winCount and
     * nickName. vipInfo is created if missing, so isVip and LV read 0. Any failure is logged and
     * the fields added so far are returned.
     */
    public String getUserInfo() {
        JSONObject result = new JSONObject();
        try {
            result.put("sex", sex);
            result.put("level", level);
            result.put("winCount", wintimes);
            result.put("loseCount", losetimes);
            result.put("nickName", mnick);
            result.put("sitemid", sitemid);
            result.put("siteId", sid);
            result.put("id", mid);
            result.put("money", money);
            result.put("icon", icon);
            result.put("middle", middle);
            result.put("big", big);
            result.put("plateformType", Config.API);
            if(vipInfo == null){
            	vipInfo =new VIPInfo();
            }
            result.put("isVip",vipInfo.isVIP());
            result.put("LV",vipInfo.getLevel());
        } catch (Exception e) {
            Log.e(this, e);
        }
        return result.toString();
    }

    /**
     * Builds the fields shared by every signed request. A TreeMap keeps keys sorted, which fixes
     * the order Joins walks them in when the signature is made. A fresh map is returned on each
     * call, so callers may add to it.
     */
    public TreeMap<String, Object> getTreeMap() {
        TreeMap<String, Object> tm = new TreeMap<String, Object>();
        tm.put("api", Config.API);
        // Before login mid is 0, so the machine ID hash is sent instead, and the value is then a
        // String rather than an int.
        tm.put("mid", mid == 0 ? Util.getMachineIdMD5() : mid);
        tm.put("mtkey", mtkey);
        tm.put("sid", Config.SID);
        // Whole seconds, so 12345678 ms gives 12345.
        tm.put("time", new Date().getTime() / 1000);

        // 设备参数
        tm.put("deviceno", Md5.hash(Util.getMachineId()));

        tm.put("macid", Md5.hash(Util.getMacid()));
        tm.put("openudid", 0);
        tm.put("imei", Util.getIMEI());
        tm.put("androidid", Util.getAndroidID());
        tm.put("version", "1.5.4");
        tm.put("username", mnick == null ? "__" : Util.valideString(mnick));
        return tm;
    }

    private OnLoadIconCallback onLoadIconCallback;

    public interface OnLoadIconCallback {
        void onIconLoadOK();
    }

    public void setOnLoadIconCallback(OnLoadIconCallback onLoadIconCallback) {
        this.onLoadIconCallback = onLoadIconCallback;
    }

    private AsyncRunner loadIconTask;

    public void loadMyIcon() {
        loadMyIcon(null);
    }

    /**
     * Starts at most one load at a time: while loadIconTask is set, further calls are ignored and
     * their listener is not registered. The task uses big, falls back to icon when big is null or
     * empty, and uses the default drawable for sex (0 for man, otherwise woman) when the download
     * returns null.
     */
    public void loadMyIcon(OnLoadIconCallback listener) {
        if (loadIconTask == null) {
            this.onLoadIconCallback = listener;
            loadIconTask = new AsyncRunner() {

                @Override
                public void onFinish() {
                    if (Me.this.onLoadIconCallback != null) {
                        Me.this.onLoadIconCallback.onIconLoadOK();
                    }
                    // Clearing the task here lets the next loadMyIcon call start a new load.
                    loadIconTask = null;
                }

                @Override
                public void doInBackground() {
                    String url = big;
                    if (url == null) {
                        url = icon;
                    } else if (url.equals("")) {
                        url = icon;
                    }
                    bmp_big = BitmapUtil.getBitmapFromURL(url);
                    if (bmp_big == null) {
                        bmp_big = BitmapUtil.getBitmap(sex == 0 ? R.drawable.icon_default_man
                                : R.drawable.icon_default_women);
                    }
                }

            };
            loadIconTask.execute();
        }
    }

    /**
     * The callback is cleared first, so a load that still finishes does not notify. The task is
     * then cancelled and dropped so a later loadMyIcon can start again.
     */
    public void cancelLoadMyIcon() {
        onLoadIconCallback = null;
        if (loadIconTask != null) {
            loadIconTask.cancel();
            loadIconTask = null;
        }
    }
}
