/*
 * Parses the friend-list reply into FriendInfo objects and holds the helpers that the other friend
 * replies use to build them. parseFriendList reads flag and time from the top level, then the
 * result code and the "list" array from the success object. parseFriendInfoList turns that array
 * into a list. parseFriendInfo fills each entry, with defaults for missing keys. FriendInfo
 * equality goes by mid and ordering by userState.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取好友列表返回结果(包含赠送金币，删除好友，获取好友列表等...)
 *
 */
public class ResultBeanFriendList extends ResultBeanFriendBase
{

    public int status;
    public List<FriendInfo> datas;

    public ResultBeanFriendList(PHPResult result)
    {
        super(result);
        parseFriendList();
    }

    public void parseFriendList()
    {
        // On failure datas stays null, so callers must check success() before using it.
        if(success())
        {
            JSONObject json = result.json;
            if(json != null)
            {
                parseBaseData(json);
                json = json.optJSONObject("success");
                if(json == null)
                {
                    // A successful reply without a success object still gets an empty list rather
                    // than null.
                    datas = FriendInfo.parseFriendInfoList(null);
                    return;
                }
                status = json.optInt("result");
                JSONArray jsonArray = json.optJSONArray("list");
                datas = FriendInfo.parseFriendInfoList(jsonArray);
            }
        }
    }

    public static class FriendInfo implements Comparable<FriendInfo>
    {
        public int mid;
        public int sid;
        public String mnick;
        public int sex;
        public String icon;
        public int money;
        public int level;
        public int wintimes;
        public int losetimes;
        public int vipLevel;
        public int isVip;
        public int issend;
        /**
         * parseFriendInfo never sets userState, so every parsed entry keeps -2 and compares equal
         * to the others until a caller assigns a value.
         */
        public int userState = -2; // 用户状态，compareTo 按其从大到小排序

        public static FriendInfo parseFriendInfo(JSONObject jsonobject)
        {
            FriendInfo data = null;
            if(jsonobject != null)
            {
                data = new FriendInfo();
                data.mid = jsonobject.optInt("mid");
                data.sid = jsonobject.optInt("sid");
                data.mnick = jsonobject.optString("mnick");
                data.sex = jsonobject.optInt("sex");
                data.icon = jsonobject.optString("icon");
                data.money = jsonobject.optInt("money");
                data.level = jsonobject.optInt("level");
                data.wintimes = jsonobject.optInt("wintimes");
                data.losetimes = jsonobject.optInt("losetimes");
                // issend defaults to 1 when absent; the other ints default to 0.
                data.issend = jsonobject.optInt("issend",1);
                try {
					// getJSONObject throws when "vip" is missing or is not an object. The catch
					// prints the trace and leaves isVip and vipLevel at 0.
					JSONObject vip = jsonobject.getJSONObject("vip");
					if(vip!=null) {
						data.isVip = vip.optInt("isVip", 0);
						data.vipLevel = vip.optInt("vipLevel", 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
            return data;
        }

        public static List<FriendInfo> parseFriendInfoList(JSONArray jsonArray)
        {
            List<FriendInfo> datas = new ArrayList<FriendInfo>();
            if(jsonArray == null)
            {
                return datas;
            }
            int length = jsonArray.length();
            FriendInfo data = null;
            for(int i = 0; i < length; i++)
            {
                // optJSONObject returns null for an element that is not an object. parseFriendInfo
                // passes that null back and the loop skips it, so the list can be shorter than the
                // array.
                data = parseFriendInfo(jsonArray.optJSONObject(i));
                if(data != null)
                {
                    datas.add(data);
                }
            }
            return datas;
        }

        @Override
        public boolean equals(Object o)
        {
            // Two entries with the same mid are equal whatever their other fields; list contains
            // and remove depend on this.
            return o instanceof FriendInfo && mid == ((FriendInfo) o).mid;
        }

        @Override
        public int compareTo(FriendInfo another)
        {
            // A higher userState sorts first: comparing 3 with 1 returns -1, which puts the entry
            // with 3 ahead.
            if(this.userState > another.userState)
            {
                return -1;
            }
            else if(this.userState == another.userState)
            {
                return 0;
            }
            else
            {
                return 1;
            }
        }
    }
}
