/*
 * Opens the help screen from a guest's hall and checks that its WebView loads the introduction
 * page, that the second radio button loads the rules asset, whose text holds 同花顺, and that the
 * tutorial button starts TourActivity.
 */
package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lanveria.bigtwopoker.ServerTest;
import com.lanveria.bigtwopoker.activity.tour.TourActivity;
import com.lanveria.cdd.sc.R;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;

/** The help screen, from the hall's help button: the introduction and the rules pages, the tutorial button. */
public class HelpActivityTest extends ServerTest {

	@Test
	public void theHelpPageLoadsItsRules() throws Exception {
		HelpActivity help = Screens.open(Screens.guestInHall(), R.id.help_btn);
		WebView page = (WebView) help.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/chu_da_di_sc_help.html", shadowOf(page).getLastLoadedUrl());

		help.findViewById(R.id.radioButton2).performClick();
		String url = shadowOf(page).getLastLoadedUrl();
		assertEquals("file:///android_asset/detail_help_cdd_sc.html", url);
		// the WebView reads the page from the app's assets
		InputStream in = help.getAssets().open(url.substring("file:///android_asset/".length()));
		// With the \A delimiter, Scanner returns the whole stream as a single token.
		String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(html.contains("同花顺"));

		help.findViewById(R.id.bt_tour).performClick();
		assertEquals(TourActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
	}
}
