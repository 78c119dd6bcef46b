/*
 * Drives the profile screen, opened from the hall's icon bar, against the stub server. One test
 * saves an edited profile and reads it back after a fresh login; another refreshes a QQ player's
 * name. Others cover uploading a picked avatar, the VIP progress and privileges, the real-name
 * check, and the coin records. Most tests change the server's record of the player (through me()),
 * then either restart with startAgain or open the screen, so the next login or fetch reads the
 * change. The static helpers chain as: log in, wait for the hall's intent, build the hall, and
 * open screens from a control's click.
 */
package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanveria.bigtwopoker.ServerTest;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.cdd.sc.R;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** The profile screen from the hall's bottom bar: editing or a platform's refresh, the avatar, VIP, the real-name check, the records. */
public class UserInfoActivityTest extends ServerTest {

	/** Logs in as a guest from the login screen and opens the hall it leads to. */
	static HallActivity guestInHall() {
		// Started with the launcher's intent, as the device's launcher would start it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		until("the version check", () -> !login.isProgressDialogShowing());
		login.findViewById(R.id.bt_guest_login).performClick();
		// a first login offers the tutorial first: no thanks
		View[] tour = new View[1];
		// The guiding fragment and its view appear some time after the click. The one-element
		// array carries the view out of the lambda, which may capture only effectively final
		// locals.
		until("the tutorial offer", () -> {
			Fragment f = login.getSupportFragmentManager().findFragmentByTag("user_guiding");
			return f != null && (tour[0] = f.getView()) != null;
		});
		tour[0].findViewById(R.id.bt_no).performClick();
		return hallFrom(login);
	}

	/** Leaves the hall, forgets the player and starts the app again, which logs in with the saved account. */
	static HallActivity startAgain(HallActivity hall) {
		// Finishing the hall and resetting Me clears the in-memory player. The new login screen
		// must then log in with the saved account and fetch the profile afresh from the server.
		hall.finish();
		Me.reset();
		return hallFrom(Robolectric.buildActivity(LoginActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get());
	}

	private static HallActivity hallFrom(LoginActivity login) {
		Intent[] hall = new Intent[1];
		// getNextStartedActivity hands each started intent out only once, so the poll continues
		// until the login screen has started the hall.
		until("the hall to open", () -> (hall[0] = shadowOf(login).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(HallActivity.class, hall[0]).setup().get();
	}

	/** Clicks a control and opens the screen it starts. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from, int control) throws Exception {
		// The click must start the next screen synchronously: if no intent was started, next is
		// null and the line after this throws. The class comes from the intent's component. The
		// unchecked cast lets the caller's variable pick T, so a mismatch fails with a
		// ClassCastException at the caller.
		from.findViewById(control).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}

	/** Whether a view under root shows the text. */
	static boolean shows(View root, String text) {
		// Depth-first search for an exact text match. A view counts only if isShown, meaning it
		// and every ancestor are visible.
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
			return true;
		}
		// The instanceof test in the loop condition ends the loop at once for a leaf view.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (shows(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the latest dialog shows the text. */
	static boolean alerts(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog can still be the latest one recorded, so isShowing is checked as
		// well.
		return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
	}

	private Store.User me() {
		// Looks up Me's current mid on every call, so after startAgain it follows the player of
		// the new login.
		return server.store.user(Me.getInstance().mid);
	}

	@Test
	public void anEditedProfileIsSavedAndShownAfterTheNextLogin() throws Exception {
		HallActivity hall = guestInHall();
		UserInfoActivity info = open(hall, R.id.iv_icon_bar);
		((EditText) info.findViewById(R.id.et_name)).setText("小明");
		((EditText) info.findViewById(R.id.et_hometown)).setText("广州");
		info.findViewById(R.id.rb_sex_woman).performClick();
		info.findViewById(R.id.bt_refresh_info).performClick();
		// Saving closes the screen, so its finishing marks the end of the save; the nickname is
		// then read from the server's record.
		until("the profile to be saved", info::isFinishing);
		assertEquals("小明", me().mnick);

		// The fields here come from the fresh login, not from the edited screen, which has
		// finished.
		UserInfoActivity again = open(startAgain(hall), R.id.iv_icon_bar);
		assertEquals("小明", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
		assertEquals("广州", ((EditText) again.findViewById(R.id.et_hometown)).getText().toString());
		assertTrue(((RadioButton) again.findViewById(R.id.rb_sex_woman)).isChecked());
	}

	@Test
	public void aQqPlayersRefreshFetchesTheNameTheServerHolds() throws Exception {
		UserInfoActivity info = open(Screens.inHall(R.id.bt_qq_login), R.id.iv_icon_bar);
		TextView refresh = (TextView) info.findViewById(R.id.bt_refresh_info);
		assertEquals("刷新资料", refresh.getText().toString());
		// the name the platform gives now
		me().mnick = "QQ小明";
		refresh.performClick();
		TextView name = (TextView) info.findViewById(R.id.txt_name_all);
		until("the name", () -> name.isShown() && name.getText().toString().equals("QQ小明"));
	}

	@Test
	public void aPickedPictureIsUploadedAndShownAsTheAvatar() throws Exception {
		UserInfoActivity info = open(guestInHall(), R.id.iv_icon_bar);
		info.findViewById(R.id.tv_updateImage).performClick();
		// 从相册选择
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		Bitmap picked = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		// Feeds the pick request's result back to the activity with a 400×400 bitmap in the "data"
		// extra.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picked));

		// Waits both for the bytes to reach the server and for the progress dialog to close.
		until("the upload", () -> me().iconData != null && !info.isProgressDialogShowing());
		// The uploaded bytes must be exactly the icon.jpg the screen wrote to its files directory.
		assertArrayEquals(Files.readAllBytes(info.getFileStreamPath("icon.jpg").toPath()), me().iconData);
		ImageView icon = (ImageView) info.findViewById(R.id.iv_icon);
		// assertSame: the avatar shows the very bitmap object that was picked.
		assertSame(picked, ((BitmapDrawable) icon.getDrawable()).getBitmap());
	}

	@Test
	public void theVipTabShowsTheProgressToTheNextLevelAndThePrivileges() throws Exception {
		HallActivity hall = guestInHall();
		// Set before startAgain so the new login reads them. The membership started a day ago, ten
		// days remain, and the score is 300.
		me().vipStart = Store.now() - 86400;
		me().vipUntil = Store.now() + 10 * 86400;
		me().vipScore = 300;
		UserInfoActivity info = open(startAgain(hall), R.id.iv_icon_bar);
		info.findViewById(R.id.rad2).performClick();

		// VIP1 from 100, VIP2 from 500
		assertTrue(info.findViewById(R.id.tv_viplevel).isShown());
		// Score 300 sits in VIP1, which spans 100 to 500: 300 - 100 = 200 of 400. The line below
		// gives 500 - 300 = 200 still needed to reach level 2, with 10 days left.
		assertEquals("1(200/400)", ((TextView) info.findViewById(R.id.tv_viplevel)).getText().toString());
		assertEquals(String.format(info.getString(R.string.vip_exp_tonext), 200, 2, 10),
				((TextView) info.findViewById(R.id.tv_des)).getText().toString());
		WebView web = (WebView) info.findViewById(R.id.web_des);
		// The privileges are loaded into the WebView asynchronously; the shadow records the last
		// loadDataWithBaseURL call.
		until("the privileges", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(server.store.vipDes.get(0)));
	}

	@Test
	public void theRealNameCheckRefusesAWrongCheckDigitAndRecordsARightNumber() throws Exception {
		// Switched on before the guest logs in, so the profile offers the real-name button.
		server.store.codeControl.put("antiAddictOpen", 1);
		UserInfoActivity info = open(guestInHall(), R.id.iv_icon_bar);
		info.findViewById(R.id.addicted_btn).performClick();
		View[] dialog = new View[1];
		until("the real-name dialog", () -> {
			View v = info.getSupportFragmentManager().findFragmentByTag("addicted").getView();
			return (dialog[0] = v) != null;
		});
		EditText id = (EditText) dialog[0].findViewById(R.id.id_et);
		((EditText) dialog[0].findViewById(R.id.name_et)).setText("张三");
		id.setText("110105198001011237");
		dialog[0].findViewById(R.id.submit_bt).performClick();
		// The refusal is checked without a wait, so the wrong number is rejected on the spot:
		// entry 3 of addicted_error_txt shows, the number field is cleared, and the server's adult
		// flag stays -1.
		assertTrue(alerts(info.getResources().getStringArray(R.array.addicted_error_txt)[3]));
		assertEquals("", id.getText().toString());
		assertEquals(-1, me().adult);

		id.setText("110105198001011238");
		dialog[0].findViewById(R.id.submit_bt).performClick();
		// The right number goes through the server, so the test waits until the screen shows the
		// authenticated text.
		until("the check", () -> info.findViewById(R.id.authed_txt).isShown());
		assertEquals(1, me().adult);
		assertEquals(View.GONE, info.findViewById(R.id.addicted_btn).getVisibility());
	}

	@Test
	public void theCoinTabShowsThePlayedHandsAndTheirTotals() throws Exception {
		HallActivity hall = guestInHall();
		// Added before the profile opens. Each is {room, won flag, money change}: one win of 120
		// and losses of 40 and 100. That gives 3 hands, 1 won, 2 lost, and 120 - 40 - 100 = -20.
		me().hands.add(new int[] { 2, 1, 120 });
		me().hands.add(new int[] { 2, 0, -40 });
		me().hands.add(new int[] { 3, 0, -100 });
		UserInfoActivity info = open(hall, R.id.iv_icon_bar);
		info.findViewById(R.id.gold_info).performClick();

		ListView records = (ListView) info.findViewById(R.id.listView1);
		// The records load asynchronously; the totals below are read once the adapter exists.
		until("the records", () -> records.getAdapter() != null);
		assertEquals(3, records.getAdapter().getCount());
		assertEquals("3", ((TextView) info.findViewById(R.id.tv_win_sum)).getText().toString());
		assertEquals("1", ((TextView) info.findViewById(R.id.tv_win_win)).getText().toString());
		assertEquals("2", ((TextView) info.findViewById(R.id.tv_win_lose)).getText().toString());
		assertEquals("-20", ((TextView) info.findViewById(R.id.tv_win_money)).getText().toString());
		assertEquals(View.VISIBLE, info.findViewById(R.id.iv_winorlose).getVisibility());
	}
}
