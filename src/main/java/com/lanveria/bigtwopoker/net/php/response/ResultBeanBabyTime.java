/*
 * Reads the claim countdown and the online-time counter from a successful reply. A failed reply
 * leaves both at 0.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

/**
 * 
 * 领取金币倒计时返回数据
 *
 */
public class ResultBeanBabyTime extends BaseResultBean
{
    public int steptime;// 倒计时时间 ( 如果小于0 表示金币待领取 )
    public int activetime;// 在线时间统计

    public ResultBeanBabyTime(PHPResult result)
    {
        super(result);
        if(success())
        {
            JSONObject json = getJsonSuccess();
            // A missing steptime becomes 0, which is not below zero, so it does not signal a
            // pending claim.
            steptime = json.optInt("steptime");
            activetime = json.optInt("activetime");
        }
        
    }
}
