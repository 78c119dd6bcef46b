/*
 * Plays the tutorial that a first login offers, twice. A guest accepts the tutorial offer and the
 * tour screen is built from the intent that started it. Each pass taps through every tip popup of
 * the scripted hand until the result dialog shows, then claims the reward. The first claim pays
 * 1000 on both the server and Me; the replayed second claim pays nothing. Finally the start-game
 * answer finishes the tour and starts the hall with HallData.joinGame set. The tour controller is
 * kept in a field so @After can take the table down whatever the test did.
 */
package com.lanveria.bigtwopoker.activity.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveria.bigtwopoker.ProgressDlg;
import com.lanveria.bigtwopoker.ServerTest;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.bigtwopoker.activity.Screens;
import com.lanveria.bigtwopoker.data.HallData;
import com.lanveria.bigtwopoker.dialog.GameOverDialog;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.cdd.sc.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** The tutorial a first login offers: its scripted hand, its reward and the real game after it. */
@Config(qualifiers = "w1024dp-h640dp-land-mdpi")
public class TourActivityTest extends ServerTest {

	private ActivityController<TourActivity> tour;

	@After
	public void leaveTheTable() {
		// stops the table's draw thread
		tour.get().finish();
		// The controller is driven through pause, stop and destroy after finish, so the screen
		// goes through its whole teardown.
		tour.pause().stop().destroy();
	}

	/** Taps each tip's next button, as the tips come (the script's delays pass), until the result shows. */
	private static GameOverDialog playToTheEnd() {
		// Holds the latest popup across lambda calls; done keeps the one tapped last, so the same
		// tip is never counted or tapped twice.
		PopupWindow[] tip = new PopupWindow[1];
		int tips = 0;
		while (!(ShadowDialog.getLatestDialog() instanceof GameOverDialog)) {
			PopupWindow done = tip[0];
			until("the next tip", () -> {
				// Each poll advances the main looper by 100 ms, so the script's delayed steps come
				// due.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				tip[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				// && binds tighter than ||: either the result has come, or a tour tip other than
				// the last one is showing.
				return ShadowDialog.getLatestDialog() instanceof GameOverDialog
						|| tip[0] instanceof TourTipsPopup && tip[0] != done && tip[0].isShowing();
			});
			if (!(ShadowDialog.getLatestDialog() instanceof GameOverDialog)) {
				tips++;
				tip[0].getContentView().findViewById(R.id.bt_right).performClick();
			}
		}
		// The scripted hand has exactly 12 tips; adding or removing a tip in the script fails
		// here.
		assertEquals(12, tips);
		return (GameOverDialog) ShadowDialog.getLatestDialog();
	}

	/** Taps the result's reward button and gives the alert that answers it. */
	private static Dialog claim(GameOverDialog result) {
		result.findViewById(R.id.bt_right).performClick();
		Dialog[] alert = new Dialog[1];
		// A progress dialog shows while the claim is answered; the wait skips past it to the alert
		// itself.
		until("the reward", () -> (alert[0] = ShadowDialog.getLatestDialog()) != result && !(alert[0] instanceof ProgressDlg));
		return alert[0];
	}

	private static String message(Dialog alert) {
		return ((TextView) alert.findViewById(R.id.tv_message)).getText().toString();
	}

	@Test
	public void theHandRunsToItsEndAndItsRewardIsGrantedOnce() {
		LoginActivity login = Screens.launch();
		Screens.guestLogin(login, R.id.bt_yes);
		// Accepting the offer starts the tour; its intent is taken from the login screen's started
		// activities.
		tour = Robolectric.buildActivity(TourActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		Store.User user = server.store.user(Me.getInstance().mid);
		int money = user.money;

		Dialog alert = claim(playToTheEnd());
		// The alert text is passed as the failure message, so a wrong text shows in the report.
		assertTrue(message(alert), message(alert).contains("获得1000金币奖励"));
		assertEquals(money + 1000, Me.getInstance().money);
		assertEquals(money + 1000, user.money);

		alert.findViewById(R.id.bt_cancel).performClick(); // 再学一次
		alert = claim(playToTheEnd());
		// The second pass of the same player is refused, and neither side's money moves.
		assertTrue(message(alert), message(alert).contains("已经学会"));
		assertEquals(money + 1000, Me.getInstance().money);
		assertEquals(money + 1000, user.money);

		alert.findViewById(R.id.bt_ok).performClick(); // 开始游戏
		// Answering "start game" finishes the tour at once, while the hall's intent appears only
		// later, so it is waited for.
		assertTrue(tour.get().isFinishing());
		Intent[] hall = new Intent[1];
		until("the hall", () -> (hall[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(HallActivity.class.getName(), hall[0].getComponent().getClassName());
		// The flag the tour leaves set for the hall after this start.
		assertTrue(HallData.joinGame);
	}
}
