/*
 * Performs a guest login like LoginGuestSCRequest with the same parameters and SID 202, but posts
 * to the "androidGuest" action.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.ReportManager;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.Util;

public class LoginGuestTRequest extends LoginAbstractRequest<Boolean>{

    @Override
    protected Boolean request() {
        Config.SID=202;
        PHPResult phpResult=post(null, "androidGuest", new Object[]{
                "nick",Util.getMachineName(),
                "appid",ReportManager.APPID,
                "appkey",ReportManager.APPKEY,
                "mobid",Util.getMachineIdMD5()});
        // Returns false if the server rejects the login or the config update fails.
        return processLogin(phpResult);
    }
}
