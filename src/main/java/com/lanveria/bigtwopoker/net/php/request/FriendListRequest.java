/*
 * Posts module poker with method pokerlist and no extra parameters, then hands the raw PHPResult
 * to the ResultBeanFriendList constructor.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendList;

/**
 * 获取好友列表
 */
public class FriendListRequest extends AbstractPHPRequest<ResultBeanFriendList> {

	@Override
	protected ResultBeanFriendList request() {
		PHPResult phpResult = post("poker", "pokerlist");
		ResultBeanFriendList result = new ResultBeanFriendList(phpResult);
		return result;
	}

}
