/*
 * Sends the install broadcast with a referrer, launches Screens, and checks that the first install
 * recorded by the test server carries that referrer under mobvista_ref.
 */
package com.lanveria.bigtwopoker.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanveria.bigtwopoker.ServerTest;
import com.lanveria.bigtwopoker.activity.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The install referrer: kept from the store's install broadcast, sent with the install ping at the start. */
public class MobvistaTest extends ServerTest {

	@Test
	public void theInstallReferrerIsKeptAndReportedAtTheStart() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source=events&utm_medium=banner"));
		// Idling the main looper delivers the broadcast before the launch, so the referrer is
		// stored before the install ping is sent.
		shadowOf(Looper.getMainLooper()).idle();

		Screens.launch();
		until("the install ping", () -> !server.store.installs.isEmpty());
		assertEquals("utm_source=events&utm_medium=banner", server.store.installs.get(0).get("mobvista_ref"));
	}
}
