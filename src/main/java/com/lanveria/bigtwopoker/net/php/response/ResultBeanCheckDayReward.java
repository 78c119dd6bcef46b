/*
 * Parses the daily sign-in reply into the claim flag, the streak, the money amounts, the VIP tips
 * and the reward text for each day.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultBeanCheckDayReward extends BaseResultBean
{
    public int button;// 1可领奖 0已领奖
    public int days;// 连续签到天
    public int loginMoney;// 包括奖励和vip奖励
    public int vipMoney;// vip奖励
    public String[] reward; // 每天的奖励 ( {1:"奖励描述",2:"奖励描述",...})
    public String vipTips; // vip描述

    public ResultBeanCheckDayReward(PHPResult result)
    {
        super(result);
        if(success())
        {
            // This reads "success" straight from result.json, which success() has already shown to
            // be non-null.
            JSONObject json = result.json.optJSONObject("success");
            button = json.optInt("button");
            days = json.optInt("days");
            loginMoney = json.optInt("loginMoney");
            JSONObject re = json.optJSONObject("reward");
            // Index 0 is never filled. Slots 1 to 5 hold the texts under keys "1" to "5", so
            // reward[3] is the text under "3". Without a reward object, all six slots stay null.
            reward = new String[6];
            if(re != null)
            {
                for(int i = 1; i <= 5; i++)
                {
                    reward[i] = re.optString(i + "", "");
                }
            }
            vipTips = json.optString("tips");
            vipMoney = json.optInt("vipMoney");
        }
    }
}
