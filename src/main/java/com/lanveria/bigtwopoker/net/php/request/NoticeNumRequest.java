/*
 * Counts pending activity notices by posting activities/countactnum and reading "num" from the
 * success JSON.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.BaseResultBean;

public class NoticeNumRequest extends AbstractPHPRequest<Integer> {
	
	@Override
	protected Integer request() {
		BaseResultBean result = new BaseResultBean(post("activities", "countactnum"));
		// A failed call returns 0, which is the same value a successful reply without "num" gives,
		// since optInt defaults to 0.
		return result.success() ? result.getJsonSuccess().optInt("num") : 0;
	}

}
