/*
 * Asks loginreward.isgetreward using mnick, which is read from Me.getInstance() each time
 * request() runs, and returns the reply as ResultBeanCheckDayReward.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanCheckDayReward;

import java.util.TreeMap;

public class CheckDayRewardRequest extends AbstractPHPRequest<ResultBeanCheckDayReward> {

	@Override
	protected ResultBeanCheckDayReward request() {
		
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("mnick", Me.getInstance().mnick);
		PHPResult result = post("loginreward", "isgetreward", params);
		
		return new ResultBeanCheckDayReward(result);
	}

}
