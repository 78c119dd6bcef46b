/*
 * Reads version-update info and applies server feature switches from a successful response. The
 * version object fills the four update fields. The codeControl object is written straight into
 * Prefs and static Config flags, so constructing this bean changes global app settings as a side
 * effect.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.Prefs;

import org.json.JSONObject;

public class ResultBeanUpdate extends BaseResultBean {

	public ResultBeanUpdate(PHPResult result) {
		super(result);
		if (success()) {
			JSONObject jsonObject = getJsonSuccess();
			if (jsonObject != null) {
				JSONObject version = jsonObject.optJSONObject("version");
				if (version != null) {
					updatetype = version.optInt("type");
					updateurl = version.optString("url");
					updatedesc = version.optString("desc");
					updatecontent = version.optString("content");
				}

				JSONObject codeControl = jsonObject.optJSONObject("codeControl");
				if (codeControl != null) {
					// A missing offLineTimes stores 20 rather than 0.
					Prefs.setOfflineTimes(codeControl.optInt("offLineTimes", 20));
					// Each switch is true only for the value 1; a missing key reads as 0 and sets
					// the flag false, and so does any other value such as 2.
					Config.isSpringExpShow = codeControl.optInt("springSwitch") == 1 ? true : false;
					Config.isChristExpShow = codeControl.optInt("faceSwitch") == 1 ? true : false;
					Config.isShopOpen = codeControl.optInt("shopSwitch") == 1 ? true : false;
					Config.isMarketOpen = codeControl.optInt("paySwitch") == 1 ? true : false;
					Config.isAutoPass = codeControl.optInt("playSwitch") == 1 ? true : false;
					Config.isShowMorePay = codeControl.optInt("isShowMorePay") == 1 ? true : false;
					Config.isOpenAddication = codeControl.optInt("antiAddictOpen") == 1 ? true : false;
				}
			}

		}
	}

	public int updatetype;//1强制更新 2:不强制更新
	public String updateurl;//apk的url
	public String updatedesc;//更新标题 描述
	public String updatecontent;//更新内容
}
