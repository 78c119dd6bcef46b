/*
 * Parses the reply to an action on a friend message. On success it reads flag, time, the result
 * code, money, issend, the updated MarkMessage and the user's FriendInfo. On failure it reads flag
 * and, only when flag is 0, the error message.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultBeanFriendMsg extends ResultBeanFriendBase
{
    public int status;
    public int money;
    /**
     * -1 means no successful reply set this field. A success object without issend gives 1.
     */
    public int isSend = -1;
    public MarkMessage msg;
    public ResultBeanFriendList.FriendInfo user;
    public String error;

    public ResultBeanFriendMsg(PHPResult result)
    {
        super(result);
        parseRebateGold();
    }

    public void parseRebateGold()
    {
        if(!success())
        {
            JSONObject jsonObject = result.json;
            // On failure flag is read first because the error text is taken only when flag is 0. A
            // network error with null json leaves flag at 0 and error null.
            parseBaseData(jsonObject);
            if(flag == 0)
            {
                if(jsonObject != null)
                {
                    JSONObject j = jsonObject.optJSONObject("error");
                    if(j != null)
                    {
                        error = j.optString("msg");
                    }
                }
            }
        }
        else
        {
            JSONObject jsonObject = result.json;
            parseBaseData(jsonObject);
            jsonObject = jsonObject.optJSONObject("success");
            if(jsonObject != null)
            {
                status = jsonObject.optInt("result");
                money = jsonObject.optInt("money");
                isSend = jsonObject.optInt("issend",1);
                msg = MarkMessage.parseRebateMsg(jsonObject.optJSONObject("message"));
                user = ResultBeanFriendList.FriendInfo.parseFriendInfo(jsonObject.optJSONObject("user"));
            }
        }
    }

    public static class MarkMessage
    {
        public String msgId;
        public int status; // 1未处理；2处理中；3回收
        public String btntitle;
        public int isClick;

        /**
         * Returns null for a null object, so msg is null when the reply has no "message" object.
         */
        public static MarkMessage parseRebateMsg(JSONObject jsonObject)
        {
            MarkMessage data = null;
            if(jsonObject != null)
            {
                data = new MarkMessage();
                data.msgId = jsonObject.optString("id");
                data.status = jsonObject.optInt("status");
                data.btntitle = jsonObject.optString("buttontitle");
                data.isClick = jsonObject.optInt("buttonenabled");
            }
            return data;
        }
    }
}
