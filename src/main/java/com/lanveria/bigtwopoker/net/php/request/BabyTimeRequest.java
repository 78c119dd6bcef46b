/*
 * Calls openbox.babytime with no parameters and wraps the reply in ResultBeanBabyTime.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanBabyTime;

public class BabyTimeRequest extends AbstractPHPRequest<ResultBeanBabyTime> {

	@Override
	protected ResultBeanBabyTime request() {
		ResultBeanBabyTime result = new ResultBeanBabyTime(post("openbox","babytime"));
		
		return result;
	}
}
