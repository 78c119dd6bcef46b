/*
 * Opens the feedback screen from the login settings and checks its fragments. The FAQ tab lists
 * its first question, a blank message is refused with a toast, a sent message appears first in the
 * history, and the history is fetched anew when the screen opens again. question renders a row
 * through the list's adapter, so it does not depend on the list being laid out.
 */
package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.ServerTest;
import com.lanveria.cdd.sc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The feedback screen, from the settings: the FAQ, sending feedback and the history of it. */
public class FeedbackActivityTest extends ServerTest {

	private static String question(Fragment tab, int row) {
		ListView list = (ListView) tab.getView().findViewById(R.id.listview);
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.textView1)).getText().toString();
	}

	private static void waitForTheHistory(FeedbackActivity feedback) {
		View loading = feedback.historyFmt.getView().findViewById(R.id.progressContainer);
		// The history's progress container goes GONE once the history has loaded; reading the list
		// earlier could find no rows.
		until("the history", () -> loading.getVisibility() == View.GONE);
	}

	@Test
	public void sentFeedbackAppearsInTheHistoryAndAnEmptyOneIsRefused() throws Exception {
		LoginSettingActivity settings = Screens.open(Screens.launch(), R.id.bt_setting);
		FeedbackActivity feedback = Screens.open(settings, R.id.tv_feedback);
		assertEquals("怎样获得金币？", question(feedback.commonFmt, 0));
		waitForTheHistory(feedback);

		feedback.findViewById(R.id.bt_feedback).performClick();
		EditText text = (EditText) feedback.sendFmt.getView().findViewById(R.id.et_content);
		View send = feedback.sendFmt.getView().findViewById(R.id.bt_commit);
		// Whitespace alone counts as empty.
		text.setText("  ");
		send.performClick();
		assertEquals(feedback.getString(R.string.text), ShadowToast.getTextOfLatestToast());

		text.setText("出牌按钮太小了");
		send.performClick();
		until("the feedback to be sent", () -> feedback.getString(R.string.send_success).equals(ShadowToast.getTextOfLatestToast()));
		feedback.findViewById(R.id.bt_hisq).performClick();
		assertEquals("出牌按钮太小了", question(feedback.historyFmt, 0));

		FeedbackActivity later = Screens.open(settings, R.id.tv_feedback);
		waitForTheHistory(later);
		assertEquals(1, ((ListView) later.historyFmt.getView().findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals("出牌按钮太小了", question(later.historyFmt, 0));
	}
}
