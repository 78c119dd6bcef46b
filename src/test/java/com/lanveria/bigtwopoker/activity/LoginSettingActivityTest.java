package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import com.lanveria.bigtwopoker.ServerTest;
import com.lanveria.cdd.sc.R;

import org.junit.Test;

/** The settings screen, from the login screen's settings button. */
public class LoginSettingActivityTest extends ServerTest {

	@Test
	public void aVolumeChangeSurvivesReopeningTheSettings() throws Exception {
		LoginActivity login = Screens.launch();
		LoginSettingActivity settings = Screens.open(login, R.id.bt_setting);
		((SeekBar) settings.findViewById(R.id.seek_music)).setProgress(20);
		settings.onBackPressed();

		LoginSettingActivity again = Screens.open(login, R.id.bt_setting);
		assertEquals(20, ((SeekBar) again.findViewById(R.id.seek_music)).getProgress());
	}
}
