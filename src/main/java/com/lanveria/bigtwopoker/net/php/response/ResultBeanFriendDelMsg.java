/*
 * Parses the reply to deleting or marking a message. flag and time come from the top level, then
 * the success object gives the result code and the message id.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

/**
 * 删除好友或标记消息返回结果(涉及好友列表，则必有flag，time属性的返回结果。。。)
 *
 */
public class ResultBeanFriendDelMsg extends ResultBeanFriendBase
{
    public int status;
    public String msgID;

    public ResultBeanFriendDelMsg(PHPResult result)
    {
        super(result);
        parseFriendDelMsg();
    }

    public void parseFriendDelMsg()
    {
        if(success())
        {
            JSONObject jsonObject = result.json;
            // Only successful replies get here. A failed reply leaves status at 0 and msgID null.
            if(jsonObject != null)
            {
                parseBaseData(jsonObject);
                JSONObject object = jsonObject.optJSONObject("success");
                if(object != null)
                {
                    status = object.optInt("result");
                    msgID = object.optString("id");
                }
            }
        }
    }
}
