/*
 * Queries the user's item status by posting propsmall/userpropstatus. The reply is returned
 * wrapped in ResultBeanPropsStatus.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanPropsStatus;

public class PropsStatusRequest extends AbstractPHPRequest<ResultBeanPropsStatus> {

	@Override
	protected ResultBeanPropsStatus request() {
		return new ResultBeanPropsStatus(post("propsmall","userpropstatus"));
	}
}
