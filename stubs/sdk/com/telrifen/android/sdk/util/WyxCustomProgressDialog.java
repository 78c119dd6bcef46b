/*
 * Stand-in for the Sina Weiyouxi SDK's progress dialog, which WyxDialog shows while a page loads:
 * a plain ProgressDialog, and init sets its title and message.
 */
package com.telrifen.android.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;

public class WyxCustomProgressDialog extends ProgressDialog {

	public WyxCustomProgressDialog(Context context) {
		super(context);
	}

	public void init(String title, String message) {
		setTitle(title);
		setMessage(message);
	}
}
