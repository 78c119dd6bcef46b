/*
 * Stand-in for the Sina Weiyouxi SDK's WyxDomain: only getLandingUrl, which WyxDialog loads after
 * clearing its cache. There is no Weiyouxi sign-in page here, so it is a blank page.
 */
package com.telrifen.android.sdk;

public class WyxDomain {

	public static String getLandingUrl() {
		return "about:blank";
	}
}
