/*
 * Copies the "success" array of a successful reply into gain_coins, one string per element, in
 * order.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONArray;

public class ResultBeanCoinInfo extends BaseResultBean
{
    public String[] gain_coins;

    public ResultBeanCoinInfo(PHPResult result)
    {
        super(result);
        if(success())
        {
            JSONArray jsonArray = getJsonSuccessArray();
            // gain_coins stays null when the reply failed or "success" is not an array. An empty
            // array gives a zero-length one.
            if(jsonArray != null)
            {
                int sum = jsonArray.length();
                gain_coins = new String[sum];
                for(int i = 0; i < sum; i++)
                {
                    gain_coins[i] = jsonArray.optString(i, "");
                }
            }
        }
    }
}
