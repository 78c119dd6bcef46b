/*
 * Parses the gold ranking reply. flag and time come from the top level, then the result code,
 * myrank and the "list" of FriendInfo entries, sorted so that the richest come first.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 金币排行榜返回结果(包含赠送金币，删除好友，获取好友列表等...)
 *
 */
public class ResultBeanFriendRankList extends ResultBeanFriendBase
{
    public int status;
    public int myrank;
    public List<ResultBeanFriendList.FriendInfo> list;

    public ResultBeanFriendRankList(PHPResult result)
    {
        super(result);
        parseRankList();
    }

    public void parseRankList()
    {
        if(success())
        {
            JSONObject json = result.json;
            if(json != null)
            {
                parseBaseData(json);
                json = json.optJSONObject("success");
                if(json == null)
                {
                    // A successful reply without a success object gets an empty list and leaves
                    // myrank at 0.
                    list = ResultBeanFriendList.FriendInfo.parseFriendInfoList(null);
                    return;
                }
                status = json.optInt("result");
                myrank = json.optInt("myrank");
                JSONArray jsonArray = json.optJSONArray("list");
                list = ResultBeanFriendList.FriendInfo.parseFriendInfoList(jsonArray);
                // Sorting by money in ascending order and then reversing gives descending order:
                // 50, 200, 100 sorts to 50, 100, 200 and ends as 200, 100, 50. Equal amounts end
                // up in the reverse of their input order.
                Collections.sort(list, new CompareMoney());
                Collections.reverse(list);
            }
        }
    }

    private static class CompareMoney implements Comparator<ResultBeanFriendList.FriendInfo>
    {
        @Override
        public int compare(ResultBeanFriendList.FriendInfo lhs, ResultBeanFriendList.FriendInfo rhs)
        {
            return lhs.money < rhs.money ? -1 : (lhs.money > rhs.money ? 1 : 0);
        }
    }
}
