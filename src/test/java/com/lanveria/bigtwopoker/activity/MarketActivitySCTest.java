/*
 * Checks the market a new guest opens from the hall, with 3000 coins. Prop purchases are priced
 * and refused on the client and the server. Coin packs create an order and open a pay URL, and the
 * order stays unpaid. The tests alter the server's Store.User record directly, which lets them
 * create states the client has not yet heard about.
 */
package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.ServerTest;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The store the hall opens: props bought with coins, coin packs ordered from the pay server (which never pays). */
public class MarketActivitySCTest extends ServerTest {

	private ActivityController<MarketActivitySC> controller;
	private MarketActivitySC store;
	private Store.User user;

	/** A new guest taps the hall's market button. */
	@Before
	public void openStoreFromTheHall() {
		HallActivity hall = Screens.guestInHall();
		hall.findViewById(R.id.market).performClick();
		Intent market = shadowOf(hall).getNextStartedActivity();
		assertEquals(MarketActivitySC.class.getName(), market.getComponent().getClassName());
		controller = Robolectric.buildActivity(MarketActivitySC.class, market).setup();
		store = controller.get();
		user = server.store.users.get(Me.getInstance().mid);
	}

	/** The row of the current tab whose title is title, once the list shows it. */
	private View row(String title) {
		// Robolectric lays nothing out by itself, so each poll measures and lays out the list at
		// 1024x640 so that it creates child rows. Only rows that fit on that screen are found.
		ListView list = (ListView) store.findViewById(R.id.listview);
		View[] found = new View[1];
		until("the row " + title, () -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 1024, 640);
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
				if (title.equals(t.getText().toString())) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private String money() {
		return ((TextView) store.findViewById(R.id.tv_mymoney)).getText().toString();
	}

	@Test
	public void buyingAPropWithEnoughCoinsLowersTheMoneyAndShowsIt() {
		// 2000 at 80% costs 1600, and 3000 − 1600 leaves the 1400 checked below.
		assertEquals(3000, user.money);
		store.findViewById(R.id.tab_goods).performClick();
		// 2000 at 80%
		row("圣诞表情").findViewById(R.id.bt_buy).performClick();

		until("the new money", () -> money().equals(store.getString(R.string.my_gold) + Util.formatMoney(1400)));
		assertEquals(1400, user.money);
		assertEquals(store.getString(R.string.buy_success_text1) + Util.formatMoney(1400), ShadowToast.getTextOfLatestToast());
		// The client's expiry must match the server's stored prop "1".
		until("the prop's expiry", () -> Me.getInstance().chrimasExpTime == user.props.get("1"));
		// The expiry lies more than 29 days of 86400 seconds past now.
		assertTrue(user.props.get("1") > Store.now() + 29 * 86400);
	}

	@Test
	public void tooFewCoinsBuyNothing() {
		store.findViewById(R.id.tab_goods).performClick();
		// 5000 for 3000: the store knows it without asking
		row("新春表情").findViewById(R.id.bt_buy).performClick();
		assertEquals(store.getString(R.string.market_buy_money_notenough), ShadowToast.getTextOfLatestToast());
		// No progress dialog means no request was sent.
		assertFalse(store.isProgressDialogShowing());

		// coins lost elsewhere since the store last heard: the server refuses with the shortfall
		user.money = 1000;
		row("圣诞表情").findViewById(R.id.bt_buy).performClick();
		// The shortfall is 1600 − 1000 = 600.
		String refusal = store.getString(R.string.market_buy_good_fail7, "600");
		until("the refusal", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView msg = d == null ? null : (TextView) d.findViewById(R.id.tv_message);
			return msg != null && refusal.equals(msg.getText().toString());
		});
		assertEquals(1000, user.money);
		// A refused purchase changes neither the money nor the props.
		assertTrue(user.props.isEmpty());
	}

	@Test
	public void aCoinPackOrderStaysUnpaidAndIsInTheHistory() {
		row("6600金币").findViewById(R.id.bt_buy).performClick();
		Intent[] pay = new Intent[1];
		until("the pay page", () -> (pay[0] = shadowOf(store).getNextStartedActivity()) != null);
		// The order is the only one in the store.
		JSONObject order = server.store.orders.values().iterator().next();
		assertEquals(Intent.ACTION_VIEW, pay[0].getAction());
		assertTrue(pay[0].getDataString().endsWith("od=" + order.optString("order")));
		assertEquals(user.sitemid, order.optString("sitemid"));

		// back from the browser
		controller.pause().resume();
		// Resuming the store after the pay page makes it check the order, which the server reports
		// as unpaid.
		until("the order check", () -> store.getString(R.string.market_order_unpaid).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3000, user.money);
		// Without payment, the money stays at 3000 on both the server and the client.
		assertEquals(3000, Me.getInstance().money);

		store.findViewById(R.id.tab_history).performClick();
		// The history tab reuses row(), since it shows the order under the pack's title.
		View history = row("6600金币");
		assertEquals(store.getString(R.string.market_orderid, order.optString("order")),
				((TextView) history.findViewById(R.id.tv_orderid)).getText().toString());
		assertEquals("6元", ((TextView) history.findViewById(R.id.tv_price)).getText().toString());
	}
}
