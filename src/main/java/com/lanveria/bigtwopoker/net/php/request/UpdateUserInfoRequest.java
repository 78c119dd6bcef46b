/*
 * Saves profile edits. request() posts nickname, sex, hometown, an empty email and the Me sitemid
 * to changeinfo/userinfo, and returns the reply's success flag.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.util.TreeMap;

public class UpdateUserInfoRequest extends AbstractPHPRequest<Boolean> {
	
	private String name;
	private String homeTown;
	private int sex;
	
	/**
	 * The constructor takes sex before homeTown, which is not the field declaration order, so
	 * callers must match this signature.
	 */
	public UpdateUserInfoRequest(String name, int sex, String homeTown) {
		this.name = name;
		this.sex = sex;
		this.homeTown = homeTown;
	}

	@Override
	protected Boolean request() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		// Email is always sent as an empty string, whatever the user's current value.
		params.put("memail", "");
		params.put("mnick", name);
		params.put("msex", sex);
		params.put("hometown", homeTown);
		params.put("sitemid", Me.getInstance().sitemid);
		PHPResult result = post("changeinfo", "userinfo", params);
		return result.success();
	}
}
