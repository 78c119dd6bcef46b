/*
 * Logs in as a guest through LoginActivity against the test server's store, with the stored streak
 * set so that today is its third day. It then reads the dialog found under the "reward_dlg" tag
 * and claims the reward, checking the coins on the login screen, in the store and in Me. Finally
 * it closes that dialog and adds a new one from UserStaticData.checkReward, which must offer no
 * second claim and leave both totals as they were.
 */
package com.lanveria.bigtwopoker.dialog;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lanveria.bigtwopoker.ServerTest;
import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.bigtwopoker.data.UserStaticData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;

/** The daily login reward: the streak shown after the login, today's coins claimed once. */
public class CSDayRewardDialogTest extends ServerTest {

	@Test
	public void todaysRewardIsClaimedOnceAndTheLoginScreenShowsTheMoney() {
		UserStaticData.reset();
		// the player came yesterday, on the second day of a streak
		Store.User user = server.store.guest(Util.getMachineIdMD5(), "");
		// A reward day one day back with two days counted makes today's login day three, so the
		// day3 slot and dayReward[3] are the ones checked.
		user.rewardDay = Store.day(-1);
		user.rewardDays = 2;
		int money = user.money, today = server.store.dayReward[3];

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		until("the version check", () -> !login.isProgressDialogShowing());
		login.findViewById(R.id.bt_guest_login).performClick();
		View dlg = dialog(login);
		assertEquals(today + "金币", text(dlg.findViewById(R.id.day3), R.id.tv));
		assertEquals(View.VISIBLE, dlg.findViewById(R.id.day3).findViewById(R.id.start1).getVisibility());
		dlg.findViewById(R.id.bt).performClick();

		TextView myMoney = (TextView) login.findViewById(R.id.tv_mymoney);
		// The label is my_gold followed by the sum; for example, 1000 coins and a 300 reward show
		// my_gold then 1300.
		until("the money", () -> myMoney.getText().toString().equals(login.getString(R.string.my_gold) + (money + today)));
		assertEquals(money + today, user.money);
		assertEquals(String.format(login.getString(R.string.day_reward_receive_msg), 3, today), text(dlg, R.id.tv));
		assertEquals(View.INVISIBLE, dlg.findViewById(R.id.bt).getVisibility());

		// opened again (the hall's purse), it offers nothing more today
		dlg.findViewById(R.id.bt_close).performClick();
		// The old fragment must be gone before a new one is added under the same tag, or dialog()
		// could find the closed dialog's view.
		until("the dialog to close", () -> login.getSupportFragmentManager().findFragmentByTag("reward_dlg") == null);
		login.getSupportFragmentManager().beginTransaction()
				.add(CSDayRewardDialog.newInstance(UserStaticData.checkReward), "reward_dlg").commit();
		View again = dialog(login);
		// The text fills in only when the new dialog's check has come back, so the button's
		// visibility is read after that.
		until("the check", () -> text(again, R.id.tv).length() > 0);
		assertEquals(View.INVISIBLE, again.findViewById(R.id.bt).getVisibility());
		assertEquals(money + today, user.money);
		assertEquals(money + today, Me.getInstance().money);
	}

	private static View dialog(LoginActivity login) {
		// The one-slot array lets the lambda hand out the view it found; the fragment must exist
		// and must already have built its view.
		View[] view = new View[1];
		until("the reward dialog", () -> {
			Fragment dlg = login.getSupportFragmentManager().findFragmentByTag("reward_dlg");
			return dlg != null && (view[0] = dlg.getView()) != null;
		});
		return view[0];
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
