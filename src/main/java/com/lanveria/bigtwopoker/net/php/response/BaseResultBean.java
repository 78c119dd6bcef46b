/*
 * Wraps a server reply: it keeps the PHPResult and derives a three-way status from it, plus
 * accessors for the "success" and "error" members of the parsed JSON. Subclasses call these from
 * their constructors to fill their public fields.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseResultBean {
	PHPResult result;

	public BaseResultBean(PHPResult result) {
		this.result = result;
	}

	public static final int STATUS_NETERROR = 0;
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_ERROR = 2;

	/**
	 * 
	 * 返回状态：
	 * <p>
	 * STATUS_NETERROR = 0;
	 * <p>
	 * STATUS_SUCCESS = 1;
	 * <p>
	 * STATUS_ERROR = 2;
	 * */
	public int status() {
		// A null json means nothing was parsed, so it counts as a network error. Otherwise
		// PHPResult.success() chooses between success and error.
		return result.json == null ? STATUS_NETERROR : (result.success() ? STATUS_SUCCESS
				: STATUS_ERROR);
	}

	public boolean success() {
		return status() == STATUS_SUCCESS;
	}

	public JSONObject getJsonSuccess() {
		return result.json == null ? null : result.json
				.optJSONObject("success");
	}

	public JSONArray getJsonSuccessArray() {
		return result.json == null ? null : result.json
				.optJSONArray("success");
	}

	public JSONObject getJsonError() {
		return result.json == null ? null : result.json.optJSONObject("error");
	}

	/**
	 * Here -1 stands both for missing json and for a "success" value that is absent or not a
	 * number.
	 */
	public int getJsonSuccessInt() {
		return result.json == null ? -1 : result.json
				.optInt("success",-1);
	}
}
