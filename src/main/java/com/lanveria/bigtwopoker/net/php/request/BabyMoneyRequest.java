/*
 * Calls openbox.playingtimemoney with no parameters and returns the reply wrapped in
 * ResultBeanBabyMoney.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanBabyMoney;

public class BabyMoneyRequest extends AbstractPHPRequest<ResultBeanBabyMoney> {

	@Override
	protected ResultBeanBabyMoney request() {
		ResultBeanBabyMoney result = new ResultBeanBabyMoney(post("openbox","playingtimemoney"));
		
		return result;
	}
}
