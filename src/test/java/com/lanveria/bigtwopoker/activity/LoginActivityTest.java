/*
 * Drives the login screen under Robolectric against the test server that ServerTest provides. The
 * tests cover guest login, a refused account password, a platform sign-in, and a relaunch that
 * logs in by itself. Each test polls with until() and reads the next started intent off the
 * activity's shadow, because Robolectric records started activities instead of running them. The
 * Me singleton and Prefs carry the login between launches. Me.reset() clears only the in-memory
 * player, so a second launch can log in only from what Prefs saved.
 */
package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ServerTest;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.meltavex.mobile.login.RenrenLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

/** The start: guest, account and platform login from the login screen, against the stand-in server. */
public class LoginActivityTest extends ServerTest {

	/**
	 * setup() takes the activity through create, start and resume, so the version check and login
	 * buttons are live when this returns.
	 */
	private LoginActivity launch() {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		return c.get();
	}

	/**
	 * Polls until any activity has been started and returns that intent; it does not check the
	 * target class, so callers assert it. The one-slot array lets the lambda store its result.
	 */
	private static Intent waitForHall(final LoginActivity login) {
		final Intent[] started = new Intent[1];
		until("the hall to open", () -> {
			started[0] = shadowOf(login).getNextStartedActivity();
			return started[0] != null;
		});
		return started[0];
	}

	@Test
	public void guestLoginOpensTheHallWithTheMoneyTheServerGave() {
		LoginActivity login = launch();
		// The guest button is pressed only after the version check's progress dialog closes.
		until("the version check", () -> !login.isProgressDialogShowing());
		Screens.guestLogin(login, R.id.bt_no);

		Intent hall = waitForHall(login);
		assertEquals(HallActivity.class.getName(), hall.getComponent().getClassName());
		// The client's money must equal the server's stored record for the same mid.
		Store.User user = server.store.users.get(Me.getInstance().mid);
		assertEquals(user.money, Me.getInstance().money);

		// The hall is built by hand from the captured intent, since the started activity is only
		// recorded.
		HallActivity hallActivity = Robolectric.buildActivity(HallActivity.class, hall).setup().get();
		TextView money = (TextView) hallActivity.findViewById(R.id.money);
		// The money label fills in after the hall loads, so the test polls for it.
		until("the hall's money", () -> money.getText().toString().equals(Util.formatMoney(user.money)));
		assertEquals(Me.LOGINROLE_GUEST, Prefs.getLoginRole());
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndStaysOnTheLoginScreen() {
		// The account exists, so the failure can only come from the password.
		server.store.addAccount("13800138000", "PHONE", "secret1");
		LoginActivity login = launch();
		until("the pass entry", () -> login.findViewById(R.id.bt_lanveria_login).getVisibility() == View.VISIBLE);
		login.findViewById(R.id.bt_lanveria_login).performClick();
		// the dialog's views live in the DialogFragment's own window
		View[] dialog = new View[1];
		// The fragment's view may still be null after the click, so both the fragment and its view
		// are polled.
		until("the pass dialog", () -> {
			LanveriaPassFragment pass = (LanveriaPassFragment) login.getSupportFragmentManager()
					.findFragmentByTag("lanveria_pass");
			return pass != null && (dialog[0] = pass.getView()) != null;
		});
		((EditText) dialog[0].findViewById(R.id.lanveria_pass_logind_username_id)).setText("13800138000");
		((EditText) dialog[0].findViewById(R.id.lanveria_pass_logind_password_id)).setText("wrong");
		((Button) dialog[0].findViewById(R.id.lanveria_pass_logind_submit_btn)).performClick();

		TextView error = (TextView) dialog[0].findViewById(R.id.lanveria_pass_login_error_tips);
		until("the error", () -> error.getText().length() > 0);
		assertEquals(login.getString(R.string.lanveria_pass_password_error_txt), error.getText().toString());
		// Nothing was started, and App still points at this same login activity.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(App.getLoginActivity() == login);
	}

	@Test
	public void aSecondStartLogsInAgainWithTheSavedAccount() {
		LoginActivity first = launch();
		until("the version check", () -> !first.isProgressDialogShowing());
		Screens.guestLogin(first, R.id.bt_no);
		waitForHall(first);
		// The mid is saved before Me.reset() clears the singleton; the second launch must restore
		// the same one with no click.
		int mid = Me.getInstance().mid;
		first.finish();

		Me.reset();
		LoginActivity second = launch();
		Intent hall = waitForHall(second);
		assertEquals(HallActivity.class.getName(), hall.getComponent().getClassName());
		assertEquals(mid, Me.getInstance().mid);
	}

	@Test
	public void aRenrenSignInOpensTheHallAsARenrenPlayer() {
		LoginActivity login = Screens.launch();
		login.findViewById(R.id.bt_rr_login).performClick();
		// the Renren button signs in on the SDK's own screen
		Intent signIn = shadowOf(login).getNextStartedActivity();
		assertEquals(RenrenLogin.class.getName(), signIn.getComponent().getClassName());
		Robolectric.buildActivity(RenrenLogin.class, signIn).setup();
		Screens.answerTour(login, R.id.bt_no);

		HallActivity hall = Robolectric.buildActivity(HallActivity.class, waitForHall(login)).setup().get();
		TextView role = (TextView) hall.findViewById(R.id.role);
		until("the role", () -> role.getText().toString().equals("人人用户"));
		assertEquals(Me.LOGINROLE_RR, Prefs.getLoginRole());
		// The server keys platform players by "android_renren " plus the sitemid saved in Prefs.
		assertEquals(Me.getInstance().mid, server.store.byPlatform.get("android_renren " + Prefs.getSitemid()).mid);
	}

	@Test
	public void aSecondStartLogsInAgainWithTheSavedPlatformToken() {
		HallActivity hall = Screens.inHall(R.id.bt_sina_login);
		int mid = Me.getInstance().mid;
		hall.finish();

		// the stand-in server refuses a platform login without its token
		Me.reset();
		// No button is pressed, so reaching the hall proves the saved token was sent.
		waitForHall(launch());
		assertEquals(mid, Me.getInstance().mid);
		assertEquals(Me.LOGINROLE_SINA, Me.getInstance().loginRole);
	}
}
