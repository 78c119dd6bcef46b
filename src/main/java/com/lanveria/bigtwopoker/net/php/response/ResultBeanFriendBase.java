/*
 * Base for friend replies that adds the top-level flag and time fields. Subclasses call
 * parseBaseData from their own parse step.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultBeanFriendBase extends BaseResultBean
{

    public int flag;
    public String time;
    
    public ResultBeanFriendBase(PHPResult result)
    {
        super(result);
    }
    
    protected void parseBaseData(JSONObject json)
    {
        // A null object leaves flag at 0 and time null.
        if(json != null)
        {
            flag = json.optInt("flag");
            time = json.optString("time");
        }
    }
}
