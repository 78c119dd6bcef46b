/*
 * Keeps only failure details of a purchase call: the error object's code and msg, or errCode 0 and
 * a localized retry text otherwise.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.cdd.sc.R;

import org.json.JSONObject;

public class ResultBeanShopBuy extends BaseResultBean {

	public ResultBeanShopBuy(PHPResult result) {
		super(result);
		if (!success()) {
			JSONObject jsonObject = getJsonError();
			if (jsonObject != null) {
				errCode = jsonObject.optInt("code");
				msg = jsonObject.optString("msg");
			}
		}
	}

	/**
	 * Assigned after super() and before the constructor body runs, so a parsed error msg replaces
	 * it.
	 */
	public String msg = App.res.getString(R.string.loadfail_please_retry);
	/**
	 * 错误码 1 参数缺失或不完整 2 不允许的操作 3 道具库存不足 4 该道具已经过期 5 不存在的道具 6 鲜花已够，无需购买 7 金豆不足差金额后面
	 */
	public int errCode;
}
