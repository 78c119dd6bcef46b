/*
 * Claims the daily login reward. request() reads the nickname and VIP state from the Me singleton,
 * posts them to loginreward/getloginreward and wraps the reply in ResultBeanReceiveDayReward.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanReceiveDayReward;

import java.util.TreeMap;

public class ReceiveDayRewardRequest extends AbstractPHPRequest<ResultBeanReceiveDayReward> {
	
	@Override
    protected ResultBeanReceiveDayReward request() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("mnick", Me.getInstance().mnick);
		// If no vipInfo is loaded yet, 0 is sent; otherwise the value is whatever isVIP() returns.
		params.put("isVip", Me.getInstance().vipInfo != null ? Me.getInstance().vipInfo.isVIP() : 0);
		
		PHPResult result = post("loginreward", "getloginreward", params);
		return new ResultBeanReceiveDayReward(result);
	}

}
