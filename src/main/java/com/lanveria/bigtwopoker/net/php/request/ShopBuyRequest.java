/*
 * Buys one shop item. The constructor stores the goods id, and request() posts it as "id" to
 * propsmall/buyprop, returning the wrapped ResultBeanShopBuy.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanShopBuy;

import java.util.TreeMap;

public class ShopBuyRequest extends AbstractPHPRequest<ResultBeanShopBuy> {
	
	/**
	 * The -1 initializer is always overwritten by the sole constructor before request() can run.
	 */
	private int goodId = -1;
	
	public ShopBuyRequest(int goodId) {
		this.goodId = goodId;
	}

	@Override
	protected ResultBeanShopBuy request() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("id", goodId);
		return new ResultBeanShopBuy(post("propsmall","buyprop", params));
	}
}
