/*
 * Parses the check-update reply into update timestamps and counters, and fills the public fields
 * once, in the constructor.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResponseVipUpdateChecked extends BaseResultBean
{
    public ResponseVipUpdateChecked(PHPResult result)
    {
        super(result);
        // parse() runs after super(), so status() can read the stored result.
        parse();
    }

    /**
     * 通知修改时间
     */
    public long noticeUpdateTime;

    public long payUpdateTime;

    /**
     * 提示我的购买列表有变
     */
    public long propUpdateTime;

    /**
     * 未读消息数量
     */
    public int mcounts;
    public int webcountactnum;
    public long vipUpdateTime;

    private void parse()
    {
        // On a network error or a server error, every field stays 0.
        if(!success())
        {
            return;
        }
        JSONObject jsonObject = getJsonSuccess();
        if(jsonObject == null)
        {
            return;
        }
        // Each key falls back to 0 when it is missing, so an absent timestamp looks the same as a
        // timestamp of zero.
        noticeUpdateTime = jsonObject.optLong("noticeUpdateTime", 0);
        payUpdateTime = jsonObject.optLong("payUpdateTime", 0);
        propUpdateTime = jsonObject.optLong("propUpdateTime", 0);
        mcounts = jsonObject.optInt("mcounts", 0);
        webcountactnum = jsonObject.optInt("webcountactnum", 0);
        vipUpdateTime = jsonObject.optLong("vipUpdateTime", 0);
    }
}
