/*
 * Loads the shop goods list. request() posts type 1 and a fixed client version string to
 * propsmall/goodslist and wraps the reply in ResultBeanShopGoodsList.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanShopGoodsList;

import java.util.TreeMap;

public class ShopGoodsListRequest extends AbstractPHPRequest<ResultBeanShopGoodsList> {

	@Override
	protected ResultBeanShopGoodsList request() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("type", 1);
		// This version literal is written separately from the one in the feedback contact string,
		// so the two must be kept in step by hand.
		params.put("version", "1.5.4");
		ResultBeanShopGoodsList result = new ResultBeanShopGoodsList(post("propsmall","goodslist",params));
		return result;
	}

}
