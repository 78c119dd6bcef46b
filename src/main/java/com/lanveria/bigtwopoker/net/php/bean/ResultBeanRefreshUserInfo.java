/*
 * Extracts nickname, icon fields, sex and hometown from the "userinfo" object inside the "success"
 * member of a successful reply.
 */
package com.lanveria.bigtwopoker.net.php.bean;

import android.text.TextUtils;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultBeanRefreshUserInfo extends BaseResultBean {
	public String mnick;
	public String icon;
	public String big;

	public int sex;
	public String hometown;

	public ResultBeanRefreshUserInfo(PHPResult result) {
		super(result);
		if(success()){
			JSONObject json=getJsonSuccess();
			if(json!=null){
				JSONObject info=json.optJSONObject("userinfo");
				if(info!=null){
					// The null fallback leaves these strings null rather than empty when a key is
					// absent.
					mnick=info.optString("mnick",null);
					icon=info.optString("icon",null);
					big=info.optString("big",null);
					
					// sex defaults to 2 when the key is absent, but stays 0 if userinfo itself is
					// missing.
					sex=info.optInt("sex",2);
					hometown=info.optString("hometown","");
					// An empty or missing hometown falls back to location, and then to the empty
					// string.
					if(TextUtils.isEmpty(hometown)){
						hometown=info.optString("location","");
					}
				}
			}
		}
	}

}
