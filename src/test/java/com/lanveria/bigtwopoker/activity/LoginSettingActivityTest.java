/*
 * Opens the settings screen from the login screen's settings button. One test checks that the
 * music volume survives closing and reopening it. The other checks that an update check with no
 * newer build only shows the version text and offers no download.
 */
package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.SeekBar;

import com.lanveria.bigtwopoker.ServerTest;
import com.lanveria.cdd.sc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen, from the login screen's settings button. */
public class LoginSettingActivityTest extends ServerTest {

	@Test
	public void aVolumeChangeSurvivesReopeningTheSettings() throws Exception {
		LoginActivity login = Screens.launch();
		LoginSettingActivity settings = Screens.open(login, R.id.bt_setting);
		((SeekBar) settings.findViewById(R.id.seek_music)).setProgress(20);
		// Backing out leaves the screen, so the reopened one must read the progress from storage.
		settings.onBackPressed();

		LoginSettingActivity again = Screens.open(login, R.id.bt_setting);
		assertEquals(20, ((SeekBar) again.findViewById(R.id.seek_music)).getProgress());
	}

	@Test
	public void theUpdateCheckWithNoNewerBuildSaysThisIsTheLatest() throws Exception {
		LoginActivity login = Screens.launch();
		LoginSettingActivity settings = Screens.open(login, R.id.bt_setting);
		settings.findViewById(R.id.tv_update).performClick();
		// Waits until a dialog shows this text.
		HallActivityTest.dialogSaying(settings.getString(R.string.login_set_version));
		// neither this check nor the login screen's offered a new version
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
