/*
 * Posts the stored ids string as "id" to message.removemessage and returns the reply as
 * ResultBeanFriendDelMsg.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendDelMsg;

import java.util.TreeMap;

public class FriendDelMsgRequest extends AbstractPHPRequest<ResultBeanFriendDelMsg>{
	/**
	 * Sent as one string exactly as the caller built it; it is not split or checked here.
	 */
	private String mDelMsgIds;
	public FriendDelMsgRequest(String delMsgIds) {
		mDelMsgIds = delMsgIds;
	}

	@Override
	protected ResultBeanFriendDelMsg request() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("id", mDelMsgIds);
		PHPResult phpResult = post("message", "removemessage", params);
		ResultBeanFriendDelMsg reuslt= new ResultBeanFriendDelMsg(phpResult);
		return reuslt;
	}

	

}
