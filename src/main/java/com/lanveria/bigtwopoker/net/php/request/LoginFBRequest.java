/*
 * Logs in with a Facebook user id and access token by posting them to the "androidFacebook"
 * action, together with the app credentials and a hashed machine id. processLogin then turns the
 * server's reply into success or failure, including any config update.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.ReportManager;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.Util;

public class LoginFBRequest extends LoginAbstractRequest<Boolean> {
    String sitemid,accessToken;
    public LoginFBRequest(String sitemid,String accessToken) {
        this.sitemid=sitemid;
        this.accessToken=accessToken;
    }
    @Override
    protected Boolean request() {
        // SID is a static field, so this value stays set for every later request until another
        // login assigns it.
        Config.SID=13;
        // The parameters are passed as alternating name and value entries.
        PHPResult phpResult=post(null, "androidFacebook", new Object[]{
                "sitemid",sitemid,
                "access_token",accessToken,
                "appid",ReportManager.APPID,
                "appkey",ReportManager.APPKEY,
                "mobid",Util.getMachineIdMD5()});
        return processLogin(phpResult);
    }
}
