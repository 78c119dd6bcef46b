/*
 * Parses an add-friend reply. The friend base class supplies flag and time, then the success
 * object gives the result code and the added user's FriendInfo.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

/**
 * 添加好友返回结果(涉及好友列表，则必有flag，time属性的返回结果。。。)
 *
 */
public class ResultBeanFriendAdd extends ResultBeanFriendBase
{
    public int status;
    public ResultBeanFriendList.FriendInfo user;
    
    public ResultBeanFriendAdd(PHPResult result)
    {
        super(result);
        parseAdd();
    }
    
    private void parseAdd()
    {
        if(success())
        {
            JSONObject jsonObject = result.json;
            // flag and time are read from the top level of the reply, not from inside "success".
            parseBaseData(jsonObject);
            jsonObject = jsonObject.optJSONObject("success");
            if(jsonObject != null)
            {
                status = jsonObject.optInt("result");
                user = ResultBeanFriendList.FriendInfo.parseFriendInfo(jsonObject.optJSONObject("user"));
            }
        }
    }
}
