/*
 * Drives a store screen in which four radio tabs share one ListView and one adapter. currentTab
 * decides what the adapter counts and draws, and refreshList matches the progress and empty views
 * to it. The gold and goods lists are fetched the first time their tab is chosen and then kept,
 * while history is read again from the local order database on every visit. A gold purchase
 * creates an order and opens its payment page. The order id waits in payingOrderId until onResume
 * checks it. Goods and VIP purchases are charged in coins, and updateMoney then reloads the
 * balance.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveria.bigtwopoker.AsyncRunner;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.bean.MarketOrder;
import com.lanveria.bigtwopoker.bean.Product;
import com.lanveria.bigtwopoker.db.MarketOrderUtil;
import com.lanveria.bigtwopoker.net.CmdSender;
import com.lanveria.bigtwopoker.net.CmdSenderSC;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.CreateOrderRequest;
import com.lanveria.bigtwopoker.net.php.request.ShopBuyRequest;
import com.lanveria.bigtwopoker.net.php.request.ShopGoodsListRequest;
import com.lanveria.bigtwopoker.net.php.request.UpdateMyMoneyRequest;
import com.lanveria.bigtwopoker.net.php.request.VipBuyRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanShopBuy;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanShopGoodsList;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanShopGoodsList.Good;
import com.lanveria.bigtwopoker.net.php.response.ResultVipBuy;
import com.lanveria.bigtwopoker.net.socket.hall.HallInviteHandler;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.VipCount;
import com.lanveria.bigtwopoker.util.VipUtil;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import zzp.common.android.CachedListImageUrlLoader;
import zzp.common.android.ListImageLoader;

/**
 * 商城
 * <p>
 * 金币：支付服务器的商品（get_product.php），点击后生成订单（create_order.php），在浏览器打开支付页面，
 * 回到商城时查询订单是否已结算（getorder_status.php）。<br>
 * 道具：propsmall/goodslist，用金币购买（propsmall/buyprop）。<br>
 * VIP：vip/vipbuy。<br>
 * 购买记录：本机保存的订单（MarketOrderUtil）。
 * <p>
 * 服务器开关：Config.isMarketOpen（支付）控制金币页，Config.isShopOpen（道具商城）控制道具页和VIP页，都关闭时商城不开放。
 * 参数"selected"为"vip"时打开VIP页。
 */
public class MarketActivitySC extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/** 支付方式编号，get_product.php的pmode */
	private static final int PMODE = 1;

	/** 道具购买失败的提示，错误码2～7 */
	private static final int[] BUY_GOOD_FAILS = { R.string.market_buy_good_fail2, R.string.market_buy_good_fail3,
			R.string.market_buy_good_fail4, R.string.market_buy_good_fail5, R.string.market_buy_good_fail6,
			R.string.market_buy_good_fail7 };

	RadioGroup rg_tabs;
	RadioButton tab_gold, tab_goods, tab_vip, tab_history;
	ListView listview;
	TextView emptyview;
	View progressContainer;
	View vip_layout;
	TextView tv_mymoney, tv_vipdesc;
	Button bt_vip;

	private ListImageLoader imageLoader;
	private MarketAdapter adapter;
	/**
	 * Holds the checked radio button id. The adapter and refreshList both branch on it.
	 */
	private int currentTab;

	/**
	 * null means not loaded yet or failed, which is different from an empty list. The loading
	 * flags stop a second request while one is running.
	 */
	private List<Product> products;
	private List<Good> goods;
	/**
	 * One list is reused: loadHistory clears and refills it.
	 */
	private List<MarketOrder> orders = new ArrayList<MarketOrder>();
	private boolean productsLoading, goodsLoading;

	/** 刚打开支付页面的订单，回到商城时查询是否到账 */
	private String payingOrderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market);

		tv_mymoney = (TextView) findViewById(R.id.tv_mymoney);
		rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
		tab_gold = (RadioButton) findViewById(R.id.tab_gold);
		tab_goods = (RadioButton) findViewById(R.id.tab_goods);
		tab_vip = (RadioButton) findViewById(R.id.tab_vip);
		tab_history = (RadioButton) findViewById(R.id.tab_history);
		listview = (ListView) findViewById(R.id.listview);
		emptyview = (TextView) findViewById(R.id.emptyview);
		progressContainer = findViewById(R.id.progressContainer);
		vip_layout = findViewById(R.id.vip_layout);
		tv_vipdesc = (TextView) vip_layout.findViewById(R.id.tv_desc);
		bt_vip = (Button) vip_layout.findViewById(R.id.bt_vip);

		// Shown before the closed check, so the coins appear even when the store is closed.
		refreshMoney();

		// 商城和支付都关闭
		if (!Config.isShopOpen && !Config.isMarketOpen) {
			rg_tabs.setVisibility(View.GONE);
			showAlert(false, null, getString(R.string.market_closed), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					exit();
				}
			});
			// Returns before the adapter exists. The tab listener is not set yet and no tab is
			// checked, so nothing reaches the list.
			return;
		}

		imageLoader = new CachedListImageUrlLoader(getCacheDir().getAbsolutePath() + "/icon", this);
		adapter = new MarketAdapter();
		listview.setAdapter(adapter);

		tab_gold.setVisibility(Config.isMarketOpen ? View.VISIBLE : View.GONE);
		tab_goods.setVisibility(Config.isShopOpen ? View.VISIBLE : View.GONE);
		tab_vip.setVisibility(Config.isShopOpen ? View.VISIBLE : View.GONE);

		ButtonTouchStateListener.$(bt_vip);
		bt_vip.setOnClickListener(this);
		rg_tabs.setOnCheckedChangeListener(this);

		// 选中即触发onCheckedChanged
		String selected = getIntent().getStringExtra("selected");
		// Falls back to gold when the market is open, and otherwise to goods. Goods is available
		// here, because the case where both switches are off has already returned.
		if ("vip".equals(selected) && Config.isShopOpen) {
			tab_vip.setChecked(true);
		} else if (Config.isMarketOpen) {
			tab_gold.setChecked(true);
		} else {
			tab_goods.setChecked(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		HallInviteHandler.setInviteObserver(new HallInviteHandler.SimpleInviteObserver(this));
		// 从支付页面回来
		if (payingOrderId != null) {
			// Checked once and then cleared, so later resumes do not query the same order again.
			checkOrder(payingOrderId);
			payingOrderId = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared only when finishing, not on every pause.
		if (isFinishing()) {
			HallInviteHandler.setInviteObserver(null);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		currentTab = checkedId;
		// The VIP tab swaps the list for vip_layout.
		boolean vip = checkedId == R.id.tab_vip;
		vip_layout.setVisibility(vip ? View.VISIBLE : View.GONE);
		listview.setVisibility(vip ? View.GONE : View.VISIBLE);
		emptyview.setText(checkedId == R.id.tab_history ? R.string.market_nohistory : R.string.market_nogoods);
		switch (checkedId) {
		case R.id.tab_gold:
			// products is still null after a failed load, so choosing the tab again retries.
			if (products == null && !productsLoading) {
				loadProducts();
			}
			break;
		case R.id.tab_goods:
			if (goods == null && !goodsLoading) {
				loadGoods();
			}
			break;
		case R.id.tab_vip:
			MobclickAgent.onEvent(this, VipCount.MARKET_BUY_VIP);
			showVip();
			break;
		case R.id.tab_history:
			loadHistory();
			break;
		}
		// Called after every switch, even with cached data, so the progress and empty views match
		// the new tab. It also shows the progress view for a load that has just started.
		refreshList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_vip:
			buyVip();
			break;
		}
	}

	/**
	 * 按当前页刷新列表、加载进度和空列表提示
	 */
	private void refreshList() {
		adapter.notifyDataSetChanged();
		// Example: the goods tab while goodsLoading shows progress and hides the empty text. The
		// goods tab with a loaded empty list shows the empty text. The VIP tab never shows it.
		boolean loading = (currentTab == R.id.tab_gold && productsLoading)
				|| (currentTab == R.id.tab_goods && goodsLoading);
		progressContainer.setVisibility(loading ? View.VISIBLE : View.GONE);
		boolean empty = !loading && currentTab != R.id.tab_vip && adapter.getCount() == 0;
		emptyview.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	private void refreshMoney() {
		tv_mymoney.setText(getString(R.string.my_gold) + Util.formatMoney(Me.getInstance().money));
	}

	/* ========================== 金币 */

	private void loadProducts() {
		productsLoading = true;
		new AsyncRunner() {
			List<Product> list;

			@Override
			public void doInBackground() {
				// Runs off the UI thread, using the app id for the current login role,
				// MarketActivity.SID and PMODE.
				list = CmdSenderSC.getProductInfo(payAppid(), MarketActivity.SID, PMODE);
			}

			@Override
			public void onFinish() {
				productsLoading = false;
				// The loading flag is reset before the finishing check, so it is correct even if
				// the screen is closing.
				if (isFinishing()) {
					return;
				}
				if (list == null) {
					showToast(R.string.loadfail_please_retry);
				}
				products = list;
				refreshList();
			}
		}.execute();
	}

	/**
	 * 支付服务器的应用编号，同MarketActivity
	 */
	private int payAppid() {
		// Login role 1 maps to APPID_CDD_GUEST and role 2 to APPID_CDD_FB. Any other role gives 0.
		switch (Me.getInstance().loginRole) {
		case 1:
			return MarketActivity.APPID_CDD_GUEST;
		case 2:
			return MarketActivity.APPID_CDD_FB;
		default:
			return 0;
		}
	}

	/**
	 * 生成订单，保存到购买记录，打开支付页面
	 */
	private void createOrder(final Product product) {
		CreateOrderRequest request = new CreateOrderRequest(Me.getInstance().sitemid, product.id);
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<String[]>() {

			@Override
			public void onPHPFinish(String[] result) {
				dismissProgressdialog();
				// result[0] is the order id and result[1] is the payment URL.
				if (result == null) {
					showAlert(R.string.buy_failed);
					return;
				}
				// Saved before the browser opens, so the order appears in history even if payment
				// is never completed. The money amount is stored as the price, marked TYPE_GOLD.
				saveOrder(result[0], product.pname, product.pamount, MarketOrder.TYPE_GOLD);
				payingOrderId = result[0];
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result[1])));
			}
		});
		executePHPRequest(getString(R.string.market_request_buying), request, false);
	}

	/**
	 * 订单已结算则更新金币
	 */
	private void checkOrder(final String orderid) {
		new AsyncRunner() {
			boolean delivered;

			@Override
			public void doInBackground() {
				// The delivery query runs off the UI thread.
				delivered = CmdSender.isDelivered(orderid);
			}

			@Override
			public void onFinish() {
				if (isFinishing()) {
					return;
				}
				// Delivered orders reload the balance and toast the new total. Otherwise the user
				// is told the order is unpaid.
				if (delivered) {
					updateMoney(true);
				} else {
					showToast(R.string.market_order_unpaid);
				}
			}
		}.execute();
	}

	/* ========================== 道具 */

	private void loadGoods() {
		// The flag is set before the request. The caller's refreshList then shows the progress
		// view.
		goodsLoading = true;
		ShopGoodsListRequest request = new ShopGoodsListRequest();
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanShopGoodsList>() {

			@Override
			public void onPHPFinish(ResultBeanShopGoodsList result) {
				goodsLoading = false;
				if (result.success()) {
					goods = result.list;
				} else {
					showToast(R.string.loadfail_please_retry);
				}
				refreshList();
			}
		});
		executePHPRequest(null, request, false);
	}

	/**
	 * 售价：promotion为-1时是基准价，否则为基准价的promotion%
	 */
	private static int goodPrice(Good good) {
		// Example: price 1000 with promotion 80 gives 800, and promotion -1 gives 1000. Integer
		// division truncates, so price 999 at 80 gives 799.
		return good.promotion < 0 ? good.price : good.price * good.promotion / 100;
	}

	private void buyGood(final Good good) {
		final int price = goodPrice(good);
		// Checked against the locally held balance before any request is sent.
		if (Me.getInstance().money < price) {
			showToast(R.string.market_buy_money_notenough);
			return;
		}
		ShopBuyRequest request = new ShopBuyRequest(good.id);
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanShopBuy>() {

			@Override
			public void onPHPFinish(ResultBeanShopBuy result) {
				dismissProgressdialog();
				if (result.success()) {
					// Prop orders are saved with no order id and the coin price, which bindOrder
					// uses to pick the coin format.
					saveOrder(null, good.title, price, MarketOrder.TYPE_PROPS);
					// 表情等道具的有效期
					Util.refreshPropStatus();
					updateMoney(true);
				} else if (result.errCode == 7) {
					// 金币不足，msg为差的金额
					showAlert(getString(R.string.market_buy_good_fail7, result.msg));
				} else if (result.errCode >= 2 && result.errCode < 7) {
					// Codes 2 to 6 map to array entries 0 to 4. Example: errCode 4 gives
					// BUY_GOOD_FAILS[2], which is market_buy_good_fail4.
					showAlert(BUY_GOOD_FAILS[result.errCode - 2]);
				} else {
					// Any other code shows the server's message as it was sent.
					showAlert(result.msg);
				}
			}
		});
		executePHPRequest(getString(R.string.market_request_buying), request, false);
	}

	/* ========================== VIP */

	private void showVip() {
		Me me = Me.getInstance();
		// The button reads "renew" for a current or expired VIP and "become VIP" otherwise.
		bt_vip.setText(me.vipInfo.isVipUser() || me.vipInfo.isExpiredVipUser() ? R.string.xufeivip : R.string.bevip);
		// 特权描述在登录时缓存（LoginActivity.initVipData）
		StringBuilder sb = new StringBuilder(getString(R.string.vipmoretequan));
		// Null entries are skipped. If nothing is cached, only the header text shows.
		List<String> des = VipUtil.getTeQuanDes();
		if (des != null) {
			for (String s : des) {
				if (s != null) {
					sb.append('\n').append(s);
				}
			}
		}
		tv_vipdesc.setText(sb);
	}

	private void buyVip() {
		VipBuyRequest request = new VipBuyRequest();
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultVipBuy>() {

			@Override
			public void onPHPFinish(ResultVipBuy result) {
				dismissProgressdialog();
				if (result.success()) {
					showAlert(TextUtils.isEmpty(result.desc) ? getString(R.string.buy_success_text2) : result.desc);
					// false reloads the coins without a second toast, since the alert already
					// reports the result.
					updateMoney(false);
				} else {
					showAlert(R.string.buy_failed);
				}
			}
		});
		executePHPRequest(getString(R.string.market_request_buying), request, false);
	}

	/* ========================== 购买记录 */

	private void loadHistory() {
		MarketOrderUtil util = new MarketOrderUtil();
		// Only orders for the current mid, passed as a string, are read. The helper is closed
		// right after reading.
		List<MarketOrder> list = util.getAll(String.valueOf(Me.getInstance().mid));
		util.close();
		// Cleared first, so a null result leaves the history tab empty.
		orders.clear();
		if (list != null) {
			// 新的在前
			Collections.reverse(list);
			orders.addAll(list);
		}
	}

	/**
	 * The timestamp is now and the owner is the current mid. orderid is null for props.
	 */
	private void saveOrder(String orderid, String title, float price, int type) {
		MarketOrder order = new MarketOrder();
		order.orderid = orderid;
		order.title = title;
		order.price = price;
		order.type = type;
		order.time = new Date();
		order.mid = Me.getInstance().mid;
		MarketOrderUtil util = new MarketOrderUtil();
		util.save(order);
		util.close();
	}

	/**
	 * 从服务器取金币
	 * 
	 * @param showResult 是否提示购买成功和当前金币
	 */
	private void updateMoney(final boolean showResult) {
		UpdateMyMoneyRequest request = new UpdateMyMoneyRequest();
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<Integer>() {

			@Override
			public void onPHPFinish(Integer t) {
				// A negative value means the fetch failed, so the stored money stays as it was.
				// With showResult, only the generic success text appears.
				if (t.intValue() >= 0) {
					Me.getInstance().money = t;
					refreshMoney();
					if (showResult) {
						showToast(getString(R.string.buy_success_text1) + Util.formatMoney(t));
					}
				} else if (showResult) {
					showToast(R.string.buy_success_text2);
				}
			}
		});
		executePHPRequest(null, request, false);
	}

	/** 人民币金额，整数不带小数 */
	private static String formatAmount(float amount) {
		// Example: 6.0 gives "6" and 0.5 gives "0.5".
		return amount == (int) amount ? String.valueOf((int) amount) : String.valueOf(amount);
	}

	private class MarketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (currentTab == R.id.tab_gold) {
				return products == null ? 0 : products.size();
			} else if (currentTab == R.id.tab_goods) {
				return goods == null ? 0 : goods.size();
			} else if (currentTab == R.id.tab_history) {
				return orders.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (currentTab == R.id.tab_gold) {
				return products.get(position);
			} else if (currentTab == R.id.tab_goods) {
				return goods.get(position);
			}
			// Every tab other than gold and goods reads orders. The VIP tab counts 0, so it never
			// gets here.
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// History rows and store rows use different layouts. Two view types keep recycled rows
			// from being reused across them.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return currentTab == R.id.tab_history ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (currentTab == R.id.tab_history) {
				if (convertView == null) {
					convertView = LayoutInflater.from(MarketActivitySC.this).inflate(R.layout.market_history_item, null);
				}
				bindOrder(convertView, orders.get(position));
				return convertView;
			}

			if (convertView == null) {
				convertView = LayoutInflater.from(MarketActivitySC.this).inflate(R.layout.market_item, null);
			}
			ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			Button bt_buy = (Button) convertView.findViewById(R.id.bt_buy);

			// Rows are recycled, so every field and click listener is set again each time. Gold
			// rows hide the icon.
			if (currentTab == R.id.tab_gold) {
				final Product product = products.get(position);
				iv_icon.setVisibility(View.GONE);
				tv_title.setText(product.pname);
				tv_desc.setText(product.desc);
				tv_price.setText(getString(R.string.market_price_money, formatAmount(product.pamount)));
				bt_buy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						createOrder(product);
					}
				});
			} else {
				final Good good = goods.get(position);
				iv_icon.setVisibility(View.VISIBLE);
				// Cleared before loading, so a recycled row does not show the previous item's icon
				// while the new one loads.
				iv_icon.setImageDrawable(null);
				imageLoader.load(iv_icon, good.img, null);
				tv_title.setText(good.title);
				String desc = good.desc;
				// Items with a duration get an extra line showing their days.
				if (good.days > 0) {
					desc = desc + "\n" + getString(R.string.market_good_days, good.days);
				}
				tv_desc.setText(desc);
				tv_price.setText(getString(R.string.market_price_coins, goodPrice(good)));
				bt_buy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						buyGood(good);
					}
				});
			}
			return convertView;
		}

		private void bindOrder(View view, MarketOrder order) {
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_orderid = (TextView) view.findViewById(R.id.tv_orderid);
			tv_title.setText(order.title);
			if (order.type == MarketOrder.TYPE_PROPS) {
				// Prop prices are shown as whole coins. Gold orders show the money amount through
				// formatAmount.
				tv_price.setText(getString(R.string.market_price_coins, (int) order.price));
			} else {
				tv_price.setText(getString(R.string.market_price_money, formatAmount(order.price)));
			}
			tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(order.time));
			// 道具没有订单号
			if (TextUtils.isEmpty(order.orderid)) {
				tv_orderid.setVisibility(View.GONE);
			} else {
				tv_orderid.setVisibility(View.VISIBLE);
				tv_orderid.setText(getString(R.string.market_orderid, order.orderid));
			}
		}
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	/**
	 * Pairs finish with the close transition. Both the back key and the closed-store alert use it.
	 */
	private void exit() {
		finish();
		Util.overridePendingTransitionClose(this);
	}
}
