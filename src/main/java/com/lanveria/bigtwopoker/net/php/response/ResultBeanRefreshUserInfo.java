/*
 * Copies profile fields from the userinfo object of a successful response; nick and icon URLs fall
 * back to null and sex to 2 when absent.
 */
package com.lanveria.bigtwopoker.net.php.response;

import android.text.TextUtils;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultBeanRefreshUserInfo extends BaseResultBean {

	public ResultBeanRefreshUserInfo(PHPResult result) {
		super(result);
		if (success()) {
			JSONObject jsonObject = getJsonSuccess();
			if (jsonObject != null) {
				JSONObject userinfo = jsonObject.optJSONObject("userinfo");
				if (userinfo != null) {
					mnick = userinfo.optString("mnick", null);
					icon = userinfo.optString("icon", null);
					big = userinfo.optString("big", null);
					sex = userinfo.optInt("sex", 2);
					hometown = userinfo.optString("hometown", "");
					//两个地步地址字段
					if(TextUtils.isEmpty(hometown)){
						hometown = userinfo.optString("location", "");
					}
					
					// A JSON null can come through optString as the text "null", so it is cleared
					// here and callers see an empty string instead.
					if("null".equals(hometown)){
						hometown = "";
					}
				}
			}
		}
	}

	public String mnick;
	public String icon;
	public String big;
	public int sex;//1男，2女，0保密
	public String hometown;//所在地址
}
