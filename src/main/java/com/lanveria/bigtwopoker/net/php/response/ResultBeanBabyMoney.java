/*
 * Reads money, flag and steptime from a successful coin-claim reply. On failure all three keep
 * their default of 0.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

/**
 * 领取金币信息
 *
 */
public class ResultBeanBabyMoney extends BaseResultBean
{
    public int money;
    public int flag;
    public int steptime;

    public ResultBeanBabyMoney(PHPResult result)
    {
        super(result);
        if(success())
        {
            JSONObject json = getJsonSuccess();
            // optInt without a default gives 0 for a missing key.
            money = json.optInt("money");
            flag = json.optInt("flag");
            steptime = json.optInt("steptime");
        }
    }
}
