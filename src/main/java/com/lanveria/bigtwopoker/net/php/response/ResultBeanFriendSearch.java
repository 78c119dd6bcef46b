/*
 * Parses a user-search reply. On success it reads flag, time, the result code and the found
 * member's FriendInfo; otherwise it reads the error code and message.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

/**
 * 搜索用户返回结果
 * 
 *
 */
public class ResultBeanFriendSearch extends ResultBeanFriendBase
{
    public int status;
    public ResultBeanFriendList.FriendInfo member;
    public int code;
    public String msg;
    
    public ResultBeanFriendSearch(PHPResult result)
    {
        super(result);
        parseFriendSearch();
    }
    
    public boolean isExistUser()
    {
        // Only a result of 1 counts as found. A failed reply leaves status at 0, so this returns
        // false.
        return status == 1;
    }
    
    public void parseFriendSearch()
    {
        if(!success())
        {
            // A network error has no json, so code stays 0 and msg stays null.
            JSONObject object = getJsonError();
            if(object!=null)
            {
                code = object.optInt("code");
                msg = object.optString("msg");
            }
        }
        else
        {
            JSONObject jsonObject = result.json;
            parseBaseData(jsonObject);
            jsonObject = jsonObject.optJSONObject("success");
            if(jsonObject!=null)
            {
                status = jsonObject.optInt("result");
                member = ResultBeanFriendList.FriendInfo.parseFriendInfo(jsonObject.optJSONObject("member"));
            }
        }
    }
}
