/*
 * Looks up a user by id: it posts module poker with method searchpoker and a single tomid
 * parameter, and wraps the reply in ResultBeanFriendSearch.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendSearch;

import java.util.TreeMap;

/**
 * 按id查找用户
 */
public class FriendSearchRquest extends AbstractPHPRequest<ResultBeanFriendSearch> {
	private String mTomId;
	public FriendSearchRquest(String tomId) {
		mTomId = tomId;
	}

	@Override
	protected ResultBeanFriendSearch request() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("tomid", mTomId);
		PHPResult phpResult = post("poker", "searchpoker", params);
		ResultBeanFriendSearch result = new ResultBeanFriendSearch(phpResult);
		return result;
	}

}
