/*
 * Reads whether the user is an adult, and their mid, from a successful reply. adult stays -1 on
 * any failure or when the success object is missing.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultAddictionAdult extends BaseResultBean
{
    public int adult = -1;// 1：是；0：不是；-1：未知,接口异常或者网络问题
    public int mid;
    
    public ResultAddictionAdult(PHPResult result)
    {
        super(result);
        parse();
    }
    
    private void parse()
    {
        if(status() == BaseResultBean.STATUS_SUCCESS)
        {
            JSONObject json = getJsonSuccess();
            if(json != null)
            {
                adult = json.optInt("adult", -1);
                // mid stays 0 when the key is absent.
                mid = json.optInt("mid", 0);
            }
        }
    }
}
