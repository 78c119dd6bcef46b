package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the store's servers (not a rebuild). The game server's prop mall:
 * propsmall/goodslist (the props below) and propsmall/buyprop (paid with coins from the player's
 * money in the Store; sets the prop's expiry that propsmall/userpropstatus reports). The pay server
 * (billing, not rebuilt): get_product.php (the coin packs below), create_order.php (an order kept in
 * the Store and its pay page); the pay page and getorder_status.php always answer unpaid, and
 * vip/vipbuy (VIP is bought with money) refuses: no coins or VIP are ever given for money.
 */
public class Shop {

	static final String PAY = "pay.example";

	/** props for coins: id, prop key in Store.User.props, title, price, promotion (-1 none, else %), days, desc */
	static final Object[][] GOODS = {
			{ 1, "1", "圣诞表情", 2000, 80, 30, "牌桌上使用圣诞动态表情" },
			{ 2, "SPRING_EXPRESSION", "新春表情", 5000, -1, 30, "牌桌上使用新春动态表情" } };

	/** coin packs for money: id, yuan, coins, name, desc */
	static final Object[][] PACKS = {
			{ "101", 2, 2000, "2000金币", "2元购买2000金币" },
			{ "102", 6, 6600, "6600金币", "6元购买6600金币，多送10%" },
			{ "103", 30, 36000, "36000金币", "30元购买36000金币，多送20%" } };

	static void install(StubServer s) {
		s.php.api("propsmall/goodslist", r -> {
			JSONObject list = new JSONObject();
			for (Object[] g : GOODS) {
				list.put(String.valueOf(g[0]), new JSONObject().put("id", g[0]).put("title", g[2]).put("img", "")
						.put("price", g[3]).put("promotion", g[4]).put("days", g[5]).put("desc", g[6]));
			}
			return new JSONObject().put("list", list);
		});
		s.php.api("propsmall/buyprop", r -> {
			Store.User u = r.user();
			Object[] g = find(GOODS, r.str("id"));
			if (g == null) {
				throw new Php.Fail(5, "不存在的道具");
			}
			int promotion = (Integer) g[4], price = promotion < 0 ? (Integer) g[3] : (Integer) g[3] * promotion / 100;
			if (u.money < price) {
				// 7 金币不足，msg为差的金额
				throw new Php.Fail(7, String.valueOf(price - u.money));
			}
			u.money -= price;
			Long exp = u.props.get(g[1]);
			u.props.put((String) g[1], Math.max(exp == null ? 0 : exp, Store.now()) + (Integer) g[5] * 86400L);
			return new JSONObject().put("money", u.money);
		});
		s.php.api("vip/vipbuy", r -> {
			throw new Php.Fail(1, "未支付");
		});

		s.php.page(PAY + "/get_product.php", r -> {
			JSONArray out = new JSONArray();
			for (Object[] p : PACKS) {
				out.put(new JSONObject().put("id", p[0]).put("pamount", p[1]).put("pcoins", String.valueOf(p[2]))
						.put("pchips", p[2]).put("getname", p[3]).put("desc", new JSONObject().put("desc", p[4]).toString()));
			}
			return Php.Reply.text("application/json", out.toString());
		});
		s.php.page(PAY + "/create_order.php", r -> {
			Object[] p = find(PACKS, r.form.get("id"));
			if (p == null) {
				return Php.Reply.text("application/json", "{\"RET\":1}");
			}
			String id = String.valueOf(100001 + r.store().orders.size());
			r.store().orders.put(id, new JSONObject().put("order", id).put("sitemid", r.form.get("sitemid"))
					.put("id", p[0]).put("pamount", p[1]));
			return Php.Reply.text("application/json", new JSONObject().put("RET", 0).put("ORDER", id)
					.put("URL", r.base + "/pay.php?od=" + id).toString());
		});
		// the stand-in takes no money: its pay page and the order status always say unpaid
		s.php.page(PAY + "/pay.php", r -> {
			JSONObject o = r.store().orders.get(r.form.get("od"));
			return Php.Reply.text("text/html", "<html><body>" + (o == null ? "没有这个订单"
					: "订单" + o.get("order") + "：" + o.get("pamount") + "元，未支付（支付服务未接入）") + "</body></html>");
		});
		s.php.page(PAY + "/getorder_status.php", r -> Php.Reply.text("text/plain", "unpaid"));
	}

	/** the row of table whose first column reads as id, or null */
	private static Object[] find(Object[][] table, String id) {
		for (Object[] row : table) {
			if (String.valueOf(row[0]).equals(id)) {
				return row;
			}
		}
		return null;
	}
}
