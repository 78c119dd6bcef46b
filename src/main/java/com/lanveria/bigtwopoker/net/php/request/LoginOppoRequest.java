/*
 * Logs in with an account supplied by the caller: the site id, nickname, sex and icon URL are
 * posted with the app credentials and a hashed machine id to the "android_oppo" action under SID
 * 206. The reply then goes through processLogin like every other login.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.ReportManager;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.Util;

import java.util.TreeMap;

public class LoginOppoRequest extends LoginAbstractRequest<Boolean>{
    private String mnick;
    private String siteId;
    private int sex;
    private String iconUrl;

    /**
     * The username becomes the "mnick" parameter and siteid becomes "sitemid"; the values are only
     * stored here and sent later by request().
     */
    public LoginOppoRequest(String username, String siteid, int isex, String iconUrl) {
        this.mnick = username;
        this.siteId = siteid;
        this.sex = isex;
        this.iconUrl = iconUrl;
    }

    @Override
    protected Boolean request() {
        Config.SID=206;
        // Unlike the other logins, the parameters go in a map, and a TreeMap keeps its keys in
        // sorted order.
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("sitemid", siteId);
        params.put("mnick", mnick);
        // sex is put as an Integer, not a String.
        params.put("sex", sex);
        params.put("icon", iconUrl);
        params.put("appid", ReportManager.APPID);
        params.put("appkey", ReportManager.APPKEY);
        params.put("mobid", Util.getMachineIdMD5());
        PHPResult phpResult = post(null, "android_oppo", params);
        return processLogin(phpResult);
    }
}
