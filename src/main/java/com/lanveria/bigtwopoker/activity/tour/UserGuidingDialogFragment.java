/*
 * Shows a full-screen, non-cancellable prompt asking whether to start the tour. "No" dismisses the
 * prompt and then calls onCancel. "Yes" starts TourActivity, calls onOk, and only then dismisses.
 * The optional CallBack lets the host react to either choice.
 */
package com.lanveria.bigtwopoker.activity.tour;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

public class UserGuidingDialogFragment extends DialogFragment implements View.OnClickListener {
	private Button bt_no;
	private Button bt_yes;
	private CallBack callback;
	@Override
	public int getTheme() {
		return R.style.fullscreen_dialog;
	}
	public void setCallback(CallBack cb) {
		this.callback = cb;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The buttons are looked up later, in onActivityCreated, once getView() returns this
		// layout.
		return inflater.inflate(R.layout.tour_login_guiding, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findviews();
		// Setting this to false means Back or an outside touch cannot close the prompt, so it
		// closes only through one of the two buttons.
		setCancelable(false);
	}
	private void findviews() {
		bt_no = (Button) getView().findViewById(R.id.bt_no);
		bt_yes = (Button) getView().findViewById(R.id.bt_yes);
		ButtonTouchStateListener.$(bt_no, bt_yes);
		bt_no.setOnClickListener(this);
		bt_yes.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_no:
			dismiss();
			if (callback != null) {
				callback.onCancel();
			}
			break;
		case R.id.bt_yes:
			// Both steps use getActivity() and run before dismiss(), so the fragment is still
			// attached to its activity.
			startActivity(new Intent(getActivity(), TourActivity.class));
			Util.overridePendingTransitionOpen(getActivity());
			if (callback != null) {
				callback.onOk();
			}
			dismiss();
			break;
		}
	}
	public interface CallBack {
		void onOk();
		void onCancel();
	}
}
