package com.lanveria.bigtwopoker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanveria.bigtwopoker.data.UserStaticData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.SocketHelper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Base of the tests that run the app against the stand-in servers: starts them and points the
 * app's HTTP at them, and afterwards closes the app's sockets and forgets the player, since the
 * app keeps them in statics that outlive a test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		server.useAsProxy();
	}

	@After
	public void stopServer() {
		SocketHelper.closeRoomSocket();
		SocketHelper.closeHallSocket();
		// the loading overlay and the screens App knows are statics too: the next test starts with none
		FullScreenLoading.hide();
		App.setLoginActivity(null);
		App.setHallActivity(null);
		App.setRoomActivity(null);
		Me.reset();
		UserStaticData.reset();
		server.stop();
	}

	/**
	 * Runs the main looper while the app's background threads and sockets work, until condition holds.
	 * The looper's clock moves with real time, as on a device, so that delayed posts come due.
	 */
	public static void until(String what, Callable<Boolean> condition) {
		long last = System.currentTimeMillis(), end = last + 60000;
		try {
			while (true) {
				long now = System.currentTimeMillis();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
				last = now;
				if (condition.call()) {
					return;
				}
				if (now > end) {
					break;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}
}
