/*
 * Fetches notices by posting notice/getnotice and wrapping the reply in ResultBeanNotice, which is
 * returned unchecked.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanNotice;

public class NoticeRequest extends AbstractPHPRequest<ResultBeanNotice>{

	@Override
	protected ResultBeanNotice request() {
		return new ResultBeanNotice(post("notice","getnotice"));
	}

}
