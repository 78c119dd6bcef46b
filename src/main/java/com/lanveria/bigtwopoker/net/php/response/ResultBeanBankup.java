/*
 * Parses the bankruptcy-relief reply: the record count and the granted money on success, or the
 * server's error message otherwise.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultBeanBankup extends BaseResultBean
{
    public int bankruptTime; // 当我破产之后，总共有多少破产记录
    public int money;// 最新得到金币的数目
    public String error;

    public ResultBeanBankup(PHPResult result)
    {
        super(result);
        if(success())
        {
            JSONObject json = getJsonSuccess();
            bankruptTime = json.optInt("bankruptTime");
            money = json.optInt("money");
        }
        else
        {
            // This branch also runs on a network error. There getJsonError returns null, so error
            // stays null.
            JSONObject json = getJsonError();
            if(json!=null)
            {
                error = json.optString("msg");
            }
        }
    }
}
