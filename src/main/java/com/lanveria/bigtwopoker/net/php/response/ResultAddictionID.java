/*
 * Parses a real-name verification reply. A success object gives code, mid, idcard and adult; an
 * error object gives code and msg.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultAddictionID extends BaseResultBean {
	public int code;
	public int mid;// 用户ID
	public String idcard;// 实名认证成功的身份ID
	public int adult;// 1：是；0：不是；-1为未知
	public int errorCode;
	public String msg;// 失败原因

	public ResultAddictionID(PHPResult result) {
		super(result);
		parse();
	}

	private void parse() {
		if (status() == BaseResultBean.STATUS_SUCCESS) {
			JSONObject json = getJsonSuccess();
			if (json != null) {
				// A missing code reads as -1 here but as 0 in the error branch.
				code = json.optInt("code", -1);
				mid = json.optInt("mid", 0);
				idcard = json.optString("idcard", "");
				adult = json.optInt("adult", -1);
			}
		} else if (status() == BaseResultBean.STATUS_ERROR) {
			JSONObject json = getJsonError();
			if (json != null) {
				code = json.optInt("code", 0);
				msg = json.optString("msg", "");
			}
		}
	}
}
