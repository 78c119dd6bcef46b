/*
 * Runs the pre-login client check by posting client/prelogin. The reply is returned wrapped in
 * ResultBeanUpdate.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanUpdate;

public class UpdateRequest extends AbstractPHPRequest<ResultBeanUpdate> {

	@Override
	protected ResultBeanUpdate request() {
		return new ResultBeanUpdate(post("client","prelogin"));
	}
}
