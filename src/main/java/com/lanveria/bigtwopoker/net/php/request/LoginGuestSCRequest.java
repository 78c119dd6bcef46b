/*
 * Performs a guest login: posts the device name as the nickname, the app credentials and a hashed
 * machine id to the "android_guest" action, under SID 202, then processes the reply with
 * processLogin.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.ReportManager;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.Util;

public class LoginGuestSCRequest extends LoginAbstractRequest<Boolean>{
    private static final String TAG = "LoginGuestSCRequest";
    public LoginGuestSCRequest() {
    }
    
    @Override
    protected Boolean request() {
        Config.SID=202;
        // The underscore spelling "android_guest" is the only difference from LoginGuestTRequest,
        // which posts to "androidGuest".
        PHPResult phpResult=post(null, "android_guest", new Object[]{
                "nick",Util.getMachineName(),
                "appid",ReportManager.APPID,
                "appkey",ReportManager.APPKEY,
                "mobid",Util.getMachineIdMD5()});
        return processLogin(phpResult);
    }
}
