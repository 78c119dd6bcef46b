/*
 * Shows a non-cancellable, untitled dialog with an endlessly spinning loading image and an
 * optional white caption to its right, on a transparent window background. The rotation starts in
 * onStart, so it restarts each time the dialog is shown; the caption stays hidden until a non-null
 * message is set. showDialog builds, captions and shows one in a single call.
 */
package com.lanveria.bigtwopoker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveria.cdd.sc.R;

public class ProgressDlg extends Dialog {

	ImageView imageView;
	TextView tv;
	RotateAnimation ani;

	public static ProgressDlg showDialog(Context context, String msg) {
		ProgressDlg pd = new ProgressDlg(context);
		pd.setMessage(msg);
		pd.show();
		return pd;
	}

	public ProgressDlg(Context context) {
		super(context);

		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏

		// Pivots at half width and height turn the image about its own centre, one full turn per
		// second at even speed, repeating without end.
		ani = new RotateAnimation(0, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		ani.setDuration(1000);
		ani.setInterpolator(new LinearInterpolator());
		ani.setRepeatCount(RotateAnimation.INFINITE);
		ani.setZAdjustment(1);
		ani.setFillAfter(false);
		ani.setFillBefore(false);

		imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.loading);

		tv = new TextView(context);
		tv.setPadding(10, 0, 0, 0);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(imageView);
		layout.addView(tv);

		tv.setVisibility(View.GONE);

		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		this.getWindow().setBackgroundDrawable(new ColorDrawable());

		setContentView(layout);
	}

	@Override
	protected void onStart() {

		super.onStart();

		imageView.startAnimation(ani);
	}

	public void setMessage(int resId) {

		tv.setText(resId);
		tv.setVisibility(View.VISIBLE);
	}

	public void setMessage(String msg) {

		tv.setText(msg);
		// A null message hides the caption so the image sits alone.
		tv.setVisibility(msg == null ? View.GONE : View.VISIBLE);
	}
}
