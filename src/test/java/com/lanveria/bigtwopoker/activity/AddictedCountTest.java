package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.widget.GridView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ServerTest;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Anti-addiction: with the server's switch on, play time counts at the table up to the day's limit. */
@org.robolectric.annotation.Config(qualifiers = "w1024dp-h640dp-land-mdpi", shadows = { ShadowGameSurface.class, ShadowGameSurface.RealSleep.class })
public class AddictedCountTest extends ServerTest {

	private ActivityController<RoomActivity> table;

	@After
	public void switchOff() {
		// The switch is a static that outlives the test, so it is reset here. JUnit runs this
		// before the base class's stopServer, so the table is torn down while its sockets are
		// still open.
		Config.isOpenAddication = false;
		if (table != null) {
			table.pause().stop().destroy();
		}
	}

	/** Switch on, a player of the real-name state given three ticks short of the limit, seated at a table. */
	private RoomActivity sitDown(int adult) {
		// Set in the store before login, so it is already on when the app logs in.
		server.store.codeControl.put("antiAddictOpen", 1);
		// The record for this device's machine id; the test relies on it being the player the
		// guest login below signs in as.
		Store.User user = server.store.guest(Util.getMachineIdMD5(), "");
		// The tests use 0 for the verified-minor case and -1 for the unverified one.
		user.adult = adult;
		// today's count stands three ticks (of 30 s) short of the limit of 600
		App.getInstance().getSharedPreferences("addicted_status_" + user.mid, Context.MODE_PRIVATE).edit()
				.putString("date", new SimpleDateFormat("yyyyMMdd").format(new Date())).putInt("gameTime", 597).commit();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		until("the version check", () -> !login.isProgressDialogShowing());
		login.findViewById(R.id.bt_guest_login).performClick();
		Intent[] next = new Intent[1];
		until("the hall", () -> {
			// a first login first asks whether to take the tour
			Fragment tour = login.getSupportFragmentManager().findFragmentByTag("user_guiding");
			if (tour != null && tour.getView() != null) {
				tour.getView().findViewById(R.id.bt_no).performClick();
			}
			// The array hands the intent out of the lambda, since a lambda cannot assign a local
			// variable.
			return (next[0] = shadowOf(login).getNextStartedActivity()) != null;
		});
		HallActivity hall = Robolectric.buildActivity(HallActivity.class, next[0]).setup().get();
		until("the hall socket", () -> App.hallSocketAlive());
		GridView levels = (GridView) hall.findViewById(R.id.gridview);
		// The level grid fills only after the hall is up; clicking position 0 then picks the first
		// level.
		until("the levels", () -> levels.getAdapter() != null && levels.getAdapter().getCount() > 0);
		// A null view and id 0 fire the grid's item listener for position 0 without a real tap.
		levels.performItemClick(null, 0, 0);
		until("the table", () -> (next[0] = shadowOf(hall).getNextStartedActivity()) != null);
		// The controller, not just the activity, is kept so switchOff can pause, stop and destroy
		// it.
		table = Robolectric.buildActivity(RoomActivity.class, next[0]).setup();
		return table.get();
	}

	@Test
	public void theLimitClosesTheTableForAVerifiedMinor() {
		RoomActivity room = sitDown(0);
		// a tick at the table: a minute (two ticks) left, the player is warned and checked
		tick();
		// The expected text is built as the app builds it: the resource formatted with "1分钟" and
		// stripped of HTML, so the toast must match exactly.
		assertEquals(Html.fromHtml(String.format(room.getString(R.string.addicted_unauth_tip_txt), "1分钟")).toString(),
				ShadowToast.getTextOfLatestToast());
		// the server tells a verified minor
		tick();
		// The state comes back from the server after the tick, so it is awaited rather than
		// asserted at once.
		until("the real-name state", () -> App.getInstance().getAddictedCount().isAuth());
		assertTrue(App.getInstance().getAddictedCount().isCanGame());
		assertTrue(!room.isFinishing());
		// the last tick reaches the limit: the table says so and closes
		tick();
		// The alert is identified by its message text, not only by being the latest dialog shown.
		until("the alert", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& room.getString(R.string.addicted_young_man_no_game_txt).equals(message()));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		assertTrue(room.isFinishing());
		assertTrue(!App.getInstance().getAddictedCount().isCanGame());
	}

	@Test
	public void anUnverifiedPlayerIsAskedForTheRealNameFreelyFirstAndFirmlyAtTheLimit() {
		// The first tick brings a real-name dialog that can be dismissed. Two more ticks reach the
		// limit, and the dialog returns uncancelable while the table stays open.
		RoomActivity room = sitDown(-1);
		tick();
		DialogFragment asked = realNameDialog(room);
		assertTrue(asked.isCancelable());
		asked.dismiss();
		// dismiss is carried out later by the fragment manager, so the tag must clear before the
		// next ticks; otherwise realNameDialog could return the old dialog.
		until("the dialog to close", () -> room.getSupportFragmentManager().findFragmentByTag("addicted") == null);
		tick();
		tick();
		assertTrue(!realNameDialog(room).isCancelable());
		assertTrue(!room.isFinishing());
	}

	private static DialogFragment realNameDialog(RoomActivity room) {
		// The view is awaited as well as the fragment, so the dialog has been shown, not just
		// added.
		until("the real-name dialog", () -> room.getSupportFragmentManager().findFragmentByTag("addicted") != null
				&& room.getSupportFragmentManager().findFragmentByTag("addicted").getView() != null);
		return (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("addicted");
	}

	private static void tick() {
		// idleFor moves the looper clock and runs every post that falls due within the 30 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
	}

	private static String message() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
	}
}
