/*
 * Sends "tomid" to poker.removepoker, the same key FriendAddRequest sends to poker.addpoker, and
 * wraps the reply in ResultBeanFriendDel.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendDel;

import java.util.TreeMap;

public class FriendDelRequest extends AbstractPHPRequest<ResultBeanFriendDel> {

	private int mTomId;
	public FriendDelRequest(int tomId) {
		mTomId = tomId;
	}
	@Override
	protected ResultBeanFriendDel request() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("tomid", mTomId);
		PHPResult phpResult = post("poker", "removepoker", params);
		ResultBeanFriendDel result = new ResultBeanFriendDel(phpResult);
		return result;
	}

	

}
