/*
 * Buys VIP status by posting vip/vipbuy with no extra parameters. The reply is returned wrapped in
 * ResultVipBuy.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultVipBuy;

public class VipBuyRequest extends AbstractPHPRequest<ResultVipBuy> {
	
	@Override
    protected ResultVipBuy request() {
		PHPResult phpResult = post("vip", "vipbuy");
		ResultVipBuy buy = new ResultVipBuy(phpResult);
		return buy;
	}

}
