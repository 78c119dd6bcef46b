package com.lanveria.bigtwopoker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.bigtwopoker.activity.Screens;
import com.lanveria.cdd.sc.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start example (README): the host's part only. It starts the stand-in servers, launches the
 * launcher activity as the launcher intent does, runs the main looper, and prints what the screen
 * shows, then taps the guest login, declines the tutorial a first login offers, and shows the hall it opens. Each screen is also written as a
 * PNG under target/screens/. Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h640dp-land-mdpi")
public class Start {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		server.useAsProxy();
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName("com.lanveria.cdd.sc", LoginActivity.class.getName());
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
			ServerTest.until("the version check", () -> !login.isProgressDialogShowing());
			show("login", login);

			Screens.guestLogin(login, R.id.bt_no); // a first login offers the tutorial: not now
			Intent[] next = new Intent[1];
			ServerTest.until("the hall", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
			Activity hall = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
					.asSubclass(Activity.class), next[0]).setup().get();
			ServerTest.until("the hall to settle", () -> true);
			show("hall", hall);
		} finally {
			server.stop();
		}
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("=== " + name + ": " + activity.getClass().getSimpleName());
		print(root);
		root.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1024, 640);
		Bitmap bitmap = Bitmap.createBitmap(1024, 640, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("(screen written to " + png + ")");
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  [" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
