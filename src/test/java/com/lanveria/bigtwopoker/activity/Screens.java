package com.lanveria.bigtwopoker.activity;

import static com.lanveria.bigtwopoker.ServerTest.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanveria.cdd.sc.R;

import org.robolectric.Robolectric;

/** The ways in to the screens: the launcher's start, a control that opens a screen, a guest or platform login. */
public class Screens {

	/** The login screen as the launcher starts it, after its version check. */
	public static LoginActivity launch() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		until("the version check", () -> !login.isProgressDialogShowing());
		return login;
	}

	/** Taps a control and opens the screen it starts. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Activity from, int control) throws Exception {
		from.findViewById(control).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}

	/** Logs in as a new guest and answers the tutorial offer of a first login (bt_yes or bt_no). */
	public static void guestLogin(LoginActivity login, int answer) {
		login.findViewById(R.id.bt_guest_login).performClick();
		answerTour(login, answer);
	}

	/** Answers the tutorial offer of a first login (bt_yes or bt_no). */
	public static void answerTour(LoginActivity login, int answer) {
		View[] offer = new View[1];
		until("the tutorial offer", () -> {
			Fragment f = login.getSupportFragmentManager().findFragmentByTag("user_guiding");
			return f != null && (offer[0] = f.getView()) != null;
		});
		offer[0].findViewById(answer).performClick();
	}

	/** A new guest who declined the tutorial, in the hall. */
	public static HallActivity guestInHall() {
		return inHall(R.id.bt_guest_login);
	}

	/** A new player of a login button (guest, QQ, Sina) who declined the tutorial, in the hall. */
	public static HallActivity inHall(int button) {
		LoginActivity login = launch();
		login.findViewById(button).performClick();
		answerTour(login, R.id.bt_no);
		Intent[] next = new Intent[1];
		until("the hall", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(HallActivity.class, next[0]).setup().get();
	}
}
