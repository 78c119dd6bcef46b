/*
 * Sends coins to a friend: it posts module poker with method sendmoney and the parameters tomid
 * and msg, then wraps the reply in ResultBeanFriendSendGold.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendSendGold;

import java.util.TreeMap;

/**
 * 赠送金币给好友
 */
public class FriendSendGoldRequest extends AbstractPHPRequest<ResultBeanFriendSendGold> {
	/**
	 * Both values are only stored here and are sent when request runs.
	 */
	private String mTomId;
	private String mMsg;
	public FriendSendGoldRequest(String tomId, String msg) {
		mTomId = tomId;
		mMsg = msg;
	}

	@Override
	protected ResultBeanFriendSendGold request() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("tomid", mTomId);
		params.put("msg", mMsg);
		PHPResult phpResult = post("poker", "sendmoney", params);
		ResultBeanFriendSendGold result = new ResultBeanFriendSendGold(phpResult);
		return result;
	}

}
