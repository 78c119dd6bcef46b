/*
 * Parses a delete-friend reply. flag and time come from the top level; the result code and the
 * removed friend's tomid come from the success object.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

/**
 * 删除好友返回结果(涉及好友列表，则必有flag，time属性的返回结果。。。)
 *
 */
public class ResultBeanFriendDel extends ResultBeanFriendBase
{
    public int status;
    public String tomid;

    public ResultBeanFriendDel(PHPResult result)
    {
        super(result);
        parseDelData();
    }

    /**
     * The constructor already runs this. Calling it again re-reads the same stored result.
     */
    public void parseDelData()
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
