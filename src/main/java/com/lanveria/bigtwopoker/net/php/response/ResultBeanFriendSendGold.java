/*
 * Parses a send-gold reply. flag and time come from the top level, then the result code and the
 * recipient's tomid come from the success object.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

/**
 * 赠送金币返回结果
 * 
 *
 */
public class ResultBeanFriendSendGold extends ResultBeanFriendBase
{
    public int status;
    public String tomid;
    
    public ResultBeanFriendSendGold(PHPResult result)
    {
        super(result);
        parseSendGoldData();
    }
    
    /**
     * The constructor runs this. On failure status stays 0 and tomid stays null.
     */
    public void parseSendGoldData()
    {
        if(success())
        {
            JSONObject jsonobject = result.json;
            parseBaseData(jsonobject);
            jsonobject = jsonobject.optJSONObject("success");
            if(jsonobject!=null)
            {
                status = jsonobject.optInt("result");
                tomid = jsonobject.optString("tomid");
            }
        }
    }
}
