package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.ServerTest;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

import java.lang.reflect.Method;

import org.junit.Test;

import stubserver.Store;

/** The events page, from the hall's events button, and its JavaScript bridge. */
public class WebFestivalActivityTest extends ServerTest {

	/** Calls the bridge as the page's JavaScript does: it reaches only methods marked @JavascriptInterface. */
	private static void callFromThePage(WebView page, String method, Object... args) throws Exception {
		Object bridge = shadowOf(page).getJavascriptInterface("AndroidClient");
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
				m.invoke(bridge, args);
				return;
			}
		}
		fail("the page cannot call " + method);
	}

	@Test
	public void thePagesSetMoneyChangesTheBalanceTheHallShows() throws Exception {
		HallActivity hall = Screens.guestInHall();
		WebFestivalActivity events = Screens.open(hall, R.id.festival);
		// an event paid the player; the page hands the new balance to the app
		Store.User user = server.store.user(Me.getInstance().mid);
		user.money += 500;
		callFromThePage((WebView) events.findViewById(R.id.webView), "setMoney", user.money);
		assertEquals(user.money, Me.getInstance().money);
		events.onBackPressed();

		TextView money = (TextView) hall.findViewById(R.id.money);
		until("the hall's balance", () -> money.getText().toString().equals(Util.formatMoney(user.money)));
	}
}
