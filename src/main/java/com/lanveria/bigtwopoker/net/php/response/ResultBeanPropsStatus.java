/*
 * Reads expiry times for two props from a successful response. The object under "1" fills
 * expiredTime and the one under "SPRING_EXPRESSION" fills springexpiredTime; both are read with
 * optLong, so missing values stay 0.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultBeanPropsStatus extends BaseResultBean {
	public ResultBeanPropsStatus(PHPResult result) {
		super(result);
		if (success()) {
			JSONObject jsonObject = getJsonSuccess();
			if (jsonObject != null) {
				JSONObject propsData = jsonObject.optJSONObject("1");
				if (propsData != null) {
					expiredTime = propsData.optLong("expired");
					sysTime = propsData.optLong("systime"); 
				}
				propsData = jsonObject.optJSONObject("SPRING_EXPRESSION");
				if (propsData != null) {
					springexpiredTime = propsData.optLong("expired");
					// sysTime is overwritten here, so when both objects are present the second
					// one's systime wins.
					sysTime = propsData.optLong("systime"); 
				}
			}
		}
	}
	public long expiredTime = 0L;
	public long sysTime = 0L;
	public long springexpiredTime = 0L;
}
