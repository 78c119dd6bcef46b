/*
 * Static helpers for toasts and dialogs. The toast methods show directly on the UI thread and
 * otherwise post the work to it through App.post. The first three showAlert overloads fill in
 * defaults and pass down to the eight-argument one, which configures and shows an AlertBuilder.
 * The last overload instead uses the platform AlertDialog with a list of items that neither the
 * back key nor an outside tap can close.
 */
package com.lanveria.bigtwopoker.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import com.lanveria.bigtwopoker.App;

public class AlertHelper {

	public static View.OnClickListener newEmptyViewClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
	}

	public static void showToast(int str) {
		showToast(App.res.getString(str));
	}

	public static void showToast(final String str) {
		// Toasts are shown from the UI thread; on any other thread the call is posted to it, with
		// str captured as final.
		if (Thread.currentThread() != App.uiThread) {
			App.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(App.getInstance(), str, Toast.LENGTH_SHORT)
							.show();
				}
			});
		} else {
			Toast.makeText(App.getInstance(), str, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToast(final Spanned spanned) {
		if (Thread.currentThread() != App.uiThread) {
			App.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(App.getInstance(), spanned,
							Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Toast.makeText(App.getInstance(), spanned, Toast.LENGTH_SHORT)
					.show();
		}
	}

	public static Dialog showAlert(final Context context, final String message) {
		// Defaults to a cancelable dialog without a title.
		return showAlert(context, true, null, message);
	}

	public static Dialog showAlert(final Context context,
			final boolean cancelbale, final String title, final String message) {
		return showAlert(context, cancelbale, title, message, null);
	}

	public static Dialog showAlert(final Context context,
			final boolean cancelable, final String title, final String message,
			final View.OnClickListener positiveClickListner) {
		// Null button texts make AlertBuilder use its ok and cancel labels, and a null negative
		// listener hides the cancel button.
		return showAlert(context, cancelable, title, message, null,
				positiveClickListner, null, null);
	}

	public static Dialog showAlert(final Context context,
			final boolean cancelable, final String title,
			final String message, final String positiveText,
			final View.OnClickListener positiveClickListner,
			final String negativeText,
			final View.OnClickListener negativeClickListener) {
		AlertBuilder builder = new AlertBuilder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(cancelable);
		builder.setPositiveText(positiveText);
		builder.setPositiveListener(positiveClickListner);
		builder.setNegativeText(negativeText);
		builder.setNegativeListener(negativeClickListener);
		// Returns null when AlertBuilder refuses to build, such as for a finishing Activity.
		return builder.show();
	}

	public static AlertDialog showAlert(Context context, String title,
			String[] items, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(items, listener);
		AlertDialog dlg = builder.create();
		// Neither the back key nor an outside tap closes this list, so the user leaves it by
		// picking an item.
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		return dlg;
	}
}
