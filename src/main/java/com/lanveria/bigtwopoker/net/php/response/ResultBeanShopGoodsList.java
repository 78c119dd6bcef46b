/*
 * Builds the goods catalogue from the list object of a successful response. Each value that is a
 * JSON object becomes a Good, in the order keys() yields, and the keys themselves are ignored.
 * Missing id and promotion default to -1, other numbers to 0 and strings to empty.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ResultBeanShopGoodsList extends BaseResultBean {
	
	public ResultBeanShopGoodsList(PHPResult result) {
	 	super(result);
		if (success()) {
			JSONObject jsonObject = getJsonSuccess();
			if (jsonObject != null) {
				JSONObject jsonlist = jsonObject.optJSONObject("list");
				if (jsonlist != null) {
					Iterator<String> it = jsonlist.keys();
					while (it.hasNext()) {
						String next = it.next();
						if (next != null) {
							JSONObject obj = jsonlist.optJSONObject(next);
							if (obj != null) {
								Good good = new Good();
								good.id = obj.optInt("id", -1);
								good.title = obj.optString("title");
								good.img = obj.optString("img");
								good.price = obj.optInt("price");
								good.promotion = obj.optInt("promotion", -1);
								good.desc = obj.optString("desc");
								good.days = obj.optInt("days");
								list.add(good);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Never null; it stays empty on failure or when the list object is missing.
	 */
	public List<Good> list = new ArrayList<Good>();

	public static class Good implements Cloneable {

		/** 道具ID */
		public int id;
		/** 道具名 */
		public String title;
		/** 道具预览图（64px * 64px） */
		public String img;
		/** 道具基准售价 */
		public int price;
		/**
		 * -1代表没有促销 0-100 (0 = 0%, 60 = 60%, 100 = 100%)
		 */
		public int promotion = -1;
		public String desc;

		public int days;

		/**
		 * Covariant override returning Good; super.clone() makes a field-by-field copy, and
		 * implementing Cloneable keeps it from throwing.
		 */
		@Override
		protected Good clone() throws CloneNotSupportedException {
			return (Good) super.clone();
		}
	}
}
