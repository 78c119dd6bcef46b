/*
 * Posts module poker with method rankpoker and no extra parameters, then hands the raw PHPResult
 * to the ResultBeanFriendRankList constructor.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendRankList;

/**
 * 获取好友金币排行榜
 */
public class FriendRankListRequest extends AbstractPHPRequest<ResultBeanFriendRankList> {

	@Override
	protected ResultBeanFriendRankList request() {
		PHPResult phpResult = post("poker", "rankpoker");
		ResultBeanFriendRankList result = new ResultBeanFriendRankList(phpResult);
		return result;
	}

}
