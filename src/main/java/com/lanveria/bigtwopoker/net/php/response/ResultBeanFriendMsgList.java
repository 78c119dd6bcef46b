/*
 * Parses the message-list reply into Message objects. parseFriendMsg reads flag and time from the
 * top level, then the result code and the "list" array from the success object.
 * Message.parseMsgList converts each object element and skips the rest. The constants name the
 * type and status values read here, and Message objects sort by status in ascending order.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取消息列表返回结果(涉及好友列表，则必有flag，time属性的返回结果。。。)
 *
 */
public class ResultBeanFriendMsgList extends ResultBeanFriendBase
{
    public int status;
    public List<Message> msges;

    public ResultBeanFriendMsgList(PHPResult result)
    {
        super(result);
        parseFriendMsg();
    }

    public void parseFriendMsg()
    {
        if(success())
        {
            JSONObject jsonobject = result.json;
            if(jsonobject != null)
            {
                parseBaseData(jsonobject);
                JSONObject json = jsonobject.optJSONObject("success");
                // When the reply failed or has no success object, msges stays null. The friend
                // list, by contrast, falls back to an empty list.
                if(json != null)
                {
                    status = json.optInt("result");
                    JSONArray jsonArray = json.optJSONArray("list");
                    msges = Message.parseMsgList(jsonArray);
                }
            }
        }
    }

    public static class Message implements Comparable<Message>
    {
        public static final int MESSAGE_SYSTEM_TYPE = 1;
        public static final int MESSAGE_FREE_GOLD_TYPE = 2;
        public static final int MESSAGE_ADD_FRIEND_TYPE = 3;
        public static final int NORMAL_STATUS = 1;
        public static final int IN_PROGRESS_STATUS = 2;
        public static final int TRASH_STATUS = 3;
        public String msgId;
        public int type;
        public int mid;
        public String mnick;
        public String timeout;
        public int status;
        public String icon;
        public String content;
        public String m;
        public String p;
        public String action;
        public int money; // 自定义消息返回金币数
        public String btntitle;
        public int isClick;

        public static Message parseMsgData(JSONObject jsonobject)
        {
            Message message = null;
            if(jsonobject != null)
            {
                message = new Message();
                message.msgId = jsonobject.optString("id");
                // type and status default to -1 when missing, which matches none of the constants.
                // The other ints default to 0 and the strings to empty.
                message.type = jsonobject.optInt("type", -1);
                message.mid = jsonobject.optInt("mid");
                message.mnick = jsonobject.optString("mnick");
                message.timeout = jsonobject.optString("timeout");
                message.status = jsonobject.optInt("status", -1);
                message.money = jsonobject.optInt("money");
                message.icon = jsonobject.optString("icon");
                message.content = jsonobject.optString("content");
                message.m = jsonobject.optString("m");
                message.p = jsonobject.optString("p");
                // The JSON key "act" fills action, and "buttontitle" and "buttonenabled" fill
                // btntitle and isClick.
                message.action = jsonobject.optString("act");
                message.btntitle = jsonobject.optString("buttontitle");
                message.isClick = jsonobject.optInt("buttonenabled");
            }
            return message;
        }

        public static List<Message> parseMsgList(JSONArray jsonArray)
        {
            // A null array gives an empty list, never null, so msges is non-null whenever a
            // success object was present.
            List<Message> datas = new ArrayList<Message>();
            if(jsonArray == null)
            {
                return datas;
            }
            int length = jsonArray.length();
            Message msg = null;
            for(int i = 0; i < length; i++)
            {
                // optJSONObject returns null for an element that is not an object, and such
                // elements are dropped.
                msg = parseMsgData(jsonArray.optJSONObject(i));
                if(msg != null)
                {
                    datas.add(msg);
                }
            }
            return datas;
        }

        @Override
        public int compareTo(Message another)
        {
            // A lower status sorts first. Comparing NORMAL_STATUS 1 with TRASH_STATUS 3 returns
            // -1, so normal messages come before trashed ones.
            if(this.status > another.status)
            {
                return 1;
            }
            else if(this.status == another.status)
            {
                return 0;
            }
            else
            {
                return -1;
            }
        }
    }
}
