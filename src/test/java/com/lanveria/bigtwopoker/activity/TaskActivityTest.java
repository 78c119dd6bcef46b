/*
 * Drives the task screen against the stub server. A guest logs in, then the test adds two hands to
 * that player's server record, in the room whose value matches a daily "win one hand" task's
 * level. It then opens the task screen and checks three things: the finished tab, a reward that is
 * granted once, and the system tab's hand count. Each money check reads both the server record and
 * the Me singleton, so a claim must change both, and a refused claim must change neither.
 */
package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanveria.bigtwopoker.ServerTest;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.cdd.sc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.Tables;

/** The task screen: the tabs from the task library and the player's progress, and claiming a reward. */
public class TaskActivityTest extends ServerTest {

	@Test
	public void aFinishedTasksRewardIsClaimedOnceAndTheMoneyRises() {
		// Unlike Screens.launch, this builds the login screen without the launcher intent. The
		// guest button is only clicked after the version check's progress dialog has closed.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		until("the version check", () -> !login.isProgressDialogShowing());
		login.findViewById(R.id.bt_guest_login).performClick();
		// The wait ends once Me records a guest login; the tutorial offer is never answered here,
		// and the task screen is built directly below instead of being reached through the hall.
		until("the login", () -> Me.getInstance().loginRole == Me.LOGINROLE_GUEST);
		// The server-side record of the logged-in player; its money and Me's money are compared
		// after each claim.
		Store.User user = server.store.user(Me.getInstance().mid);
		int money = user.money;
		// a daily "win 1 hand" task and a system "play n hands" task at the same base chip, two hands there
		Tables.Task win = server.tables.tasks.stream().filter(t -> t.category == 2 && t.type == 2 && t.achieve == 1)
				.findFirst().get();
		// Picked at the same base chip as the win task, so the two hands added below count toward
		// both tasks.
		Tables.Task play = server.tables.tasks.stream().filter(t -> t.category == 1 && t.type == 1 && t.level == win.level)
				.findFirst().get();
		// Finds the room whose value equals the win task's level; its level field is the first
		// number of each hand record.
		int room = server.tables.rooms.stream().filter(r -> r.value == win.level).findFirst().get().level;
		// The list is changed while holding the store's monitor, so the change cannot interleave
		// with other code that synchronizes on the store.
		synchronized (server.store) {
			// Each record is {room, won flag, money change}: a lost hand of -10 and a won hand of
			// +30, which finishes "win 1 hand".
			user.hands.add(new int[] { room, 0, -10 });
			user.hands.add(new int[] { room, 1, 30 });
		}

		// Built without an intent, so it relies on the login state Me already holds.
		TaskActivity screen = Robolectric.buildActivity(TaskActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// a reward to claim: the screen opens on the finished tab
		until("the tasks", () -> list.getAdapter() != null);
		assertTrue(((RadioButton) screen.findViewById(R.id.bt_task_done)).isChecked());
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(win.title, text(row, R.id.textView1));
		// The wait ends on Me's money, and the next line checks that the server added the same
		// award exactly once.
		row.findViewById(R.id.bt_receive).performClick();
		until("the reward", () -> Me.getInstance().money == money + win.award);
		assertEquals(money + win.award, user.money);
		assertEquals(screen.getString(R.string.task_obtain1) + win.award + screen.getString(R.string.task_obtain2),
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message));
		// Passing the old row as the convert view rebinds it to the task's state after the claim:
		// rewarded text, hidden button.
		row = list.getAdapter().getView(0, row, list);
		assertEquals(screen.getString(R.string.task_rewarded), text(row, R.id.tv_tasking));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.bt_receive).getVisibility());

		// a second claim of the same task is refused
		Dialog first = ShadowDialog.getLatestDialog();
		// The button is now invisible, but performClick still runs its listener, so this sends a
		// second claim for the same task.
		row.findViewById(R.id.bt_receive).performClick();
		// Keeping the first dialog lets the wait tell the refusal apart from the success dialog
		// still on record.
		until("the refusal", () -> ShadowDialog.getLatestDialog() != first && !screen.isProgressDialogShowing());
		assertEquals(screen.getString(R.string.task_obtain_reward),
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message));
		assertEquals(money + win.award, user.money);
		assertEquals(money + win.award, Me.getInstance().money);

		// the system tab counts every hand played there
		screen.findViewById(R.id.bt_task_sys).performClick();
		boolean shown = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			row = list.getAdapter().getView(i, null, list);
			if (play.title.equals(text(row, R.id.textView1))) {
				// Both hands were played in this room, so the progress reads task_schedule + "2/"
				// + the task's target.
				assertEquals(screen.getString(R.string.task_schedule) + "2/" + play.achieve, text(row, R.id.textView2));
				shown = true;
			}
		}
		// Without this check the loop would pass even if the play task were missing from the
		// system tab.
		assertTrue(shown);
	}

	/**
	 * Throws if the id is absent or is not a TextView.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
