/*
 * Calls bankrup.bankrup with the current sitemid and wraps the reply in ResultBeanBankup.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanBankup;

public class BankupRequest extends  AbstractPHPRequest<ResultBeanBankup> {

	@Override
	protected ResultBeanBankup request() {
		// sitemid is read from Me.getInstance() when request() runs. The Object[] goes to the
		// varargs post, which pairs it into {sitemid=value}.
		ResultBeanBankup result = new ResultBeanBankup(post("bankrup","bankrup",new Object[] { "sitemid", Me.getInstance().sitemid }));
		return result;
	}
}
