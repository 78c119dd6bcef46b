/*
 * Builds a custom dialog from the alert_dialog layout with a title, an HTML message and ok and
 * cancel buttons. Callers fill the fields through the setters, then call build or show. build
 * supplies default button labels, shows the cancel button only when a negative listener is set,
 * and makes each button dismiss the dialog before calling its listener. It returns null when the
 * context is null or is a finishing Activity, and show then shows nothing.
 */
package com.lanveria.bigtwopoker.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.cdd.sc.R;

public class AlertBuilder {

	private Context context;
	private Resources res;

	private String title;
	private String message;
	private String positiveText;
	private String negativeText;

	private View.OnClickListener positiveListener;
	private View.OnClickListener negativeListener;

	private boolean cancelable = true;

	public static View.OnClickListener newEmptyViewClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
	}

	public AlertBuilder(Context context) {
		this.context = context;
		this.res = context.getResources();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle(int title) {
		// The int setters resolve the string resource at once through the context's resources.
		this.title = res.getString(title);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessage(int message) {
		this.message = res.getString(message);
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}

	public void setPositiveText(int positiveText) {
		this.positiveText = res.getString(positiveText);
	}

	public void setNegativeText(String negativeText) {
		this.negativeText = negativeText;
	}

	public void setNegativeText(int negativeText) {
		this.negativeText = res.getString(negativeText);
	}

	public void setPositiveListener(View.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	public void setNegativeListener(View.OnClickListener negativeListener) {
		this.negativeListener = negativeListener;
	}

	public Dialog build() {
		Dialog dlg = null;
		if (context != null) {
			// A dialog cannot be shown on a finishing Activity, so null is returned instead;
			// contexts that are not Activities skip this check.
			if (context instanceof Activity) {
				Activity act = (Activity) context;
				if (act != null && !act.isFinishing()) {
				} else {
					return dlg;
				}
			}

			// Default labels are written into the fields, so a later build of the same builder
			// keeps them.
			if (positiveText == null) {
				positiveText = App.res.getString(R.string.ok);
			}
			if (negativeText == null) {
				negativeText = App.res.getString(R.string.cancel);
			}

			dlg = new Dialog(context);

			// A ColorDrawable with no colour set is transparent, so only the layout's own
			// background shows.
			dlg.getWindow().setBackgroundDrawable(new ColorDrawable());

			// The Android platform requires window features to be requested before content is set,
			// so this must stay ahead of setContentView.
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.setContentView(R.layout.alert_dialog);

			TextView tv_title = (TextView) dlg.findViewById(R.id.tv_title);
			TextView tv_message = (TextView) dlg.findViewById(R.id.tv_message);
			final Button bt_cancel = (Button) dlg.findViewById(R.id.bt_cancel);
			final Button bt_ok = (Button) dlg.findViewById(R.id.bt_ok);

			bt_cancel.setText(negativeText);
			bt_ok.setText(positiveText);
			ButtonTouchStateListener.$(bt_cancel, bt_ok);
			dlg.setCancelable(cancelable);

			if (title != null) {
				tv_title.setText(title);
			}

			// The message is parsed as HTML, so tags are rendered and a literal "<" must be
			// escaped.
			tv_message.setText(Html.fromHtml(message));

			if (negativeListener != null) {
				bt_cancel.setVisibility(View.VISIBLE);
				// Dismisses first and then calls the caller's listener with the cancel button as
				// the view.
				final Dialog dialog = dlg;
				bt_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						negativeListener.onClick(bt_cancel);
					}
				});
			} else {
				bt_cancel.setVisibility(View.GONE);
			}

			final Dialog dialog = dlg;
			bt_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (positiveListener != null) {
						positiveListener.onClick(bt_ok);
					}
				}
			});

			// The same cancelable flag decides both the back key and taps outside the dialog.
			dlg.setCanceledOnTouchOutside(cancelable);
		}
		return dlg;
	}

	public Dialog show() {
		Dialog dlg = build();
		if (dlg != null) {
			dlg.show();
		}
		return dlg;
	}

}
