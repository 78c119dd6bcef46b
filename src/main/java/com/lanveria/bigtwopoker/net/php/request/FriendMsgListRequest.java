/*
 * Posts module message with method getmessage and no extra parameters, then hands the raw
 * PHPResult to the ResultBeanFriendMsgList constructor.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendMsgList;

/**
 * 获取好友动态（消息列表）
 */
public class FriendMsgListRequest extends AbstractPHPRequest<ResultBeanFriendMsgList> {

	@Override
	protected ResultBeanFriendMsgList request() {
		PHPResult phpResult = post("message", "getmessage");
		ResultBeanFriendMsgList result = new ResultBeanFriendMsgList(phpResult);
		return result;
	}

}
