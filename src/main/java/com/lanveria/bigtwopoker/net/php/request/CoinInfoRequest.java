/*
 * Fetches userrecord.coinrecord with no parameters and wraps the reply in ResultBeanCoinInfo.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanCoinInfo;

public class CoinInfoRequest extends AbstractPHPRequest<ResultBeanCoinInfo>{

	@Override
	protected ResultBeanCoinInfo request() {
		
		ResultBeanCoinInfo rtn = new ResultBeanCoinInfo(post("userrecord",
				"coinrecord"));
		return rtn;
	}

}
