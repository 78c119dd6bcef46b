/*
 * Sends the target id as "tomid" to poker.addpoker and wraps the reply in ResultBeanFriendAdd.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendAdd;

import java.util.TreeMap;

public class FriendAddRequest extends AbstractPHPRequest<ResultBeanFriendAdd>{
	/**
	 * Fixed at construction, so every call to request() sends the same id.
	 */
	private int mTomId;
	public FriendAddRequest(int tomId) {
		mTomId = tomId;
	}
	
	@Override
	protected ResultBeanFriendAdd request() {
		TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
		treeMap.put("tomid", mTomId);
		PHPResult phpResult = post("poker", "addpoker", treeMap);	
		ResultBeanFriendAdd result= new ResultBeanFriendAdd(phpResult);
		return result;
	}

	
}
