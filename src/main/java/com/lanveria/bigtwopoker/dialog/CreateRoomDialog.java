/*
 * Dialog fragment for creating a hall room. The player picks a base chip from four text options,
 * edits a room name prefilled with their nickname, optionally sets a password, and presses create.
 * Creation is refused with an alert when money is under 2000 or under 200 times the base chip.
 * Otherwise the dialog closes, a full-screen loading view starts, and a create-room request goes
 * to the hall socket with HallCreateRoomImpl as its callback. Touching the password field forces
 * the keyboard up, and a touch-down elsewhere hides it.
 */
package com.lanveria.bigtwopoker.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallCreateRoomImpl;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.SocketHelper;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class CreateRoomDialog extends DialogFragment implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * Base chip of the selected option, parsed from its label by changeSatate; 20 when the label
	 * is not a number.
	 */
	int baseChip = 0;

	EditText et_name, et_password;
	RadioGroup rg;
	Button bt_cancel, bt_ok;
	/**
	 * The four base chip options, indexed 0 to 3 as passed to changeSatate.
	 */
	TextView[] textView = new TextView[4];
	Resources res;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Title removal has to happen before the dialog's content is set, which is why it runs
		// here.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
		res = getResources();
		return inflater.inflate(R.layout.createroom, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setCancelable(true);
		getDialog().setCanceledOnTouchOutside(true);
		rg = (RadioGroup) getView().findViewById(R.id.radioGroup);
		bt_cancel = (Button) getView().findViewById(R.id.bt_cancel);
		bt_ok = (Button) getView().findViewById(R.id.bt_create);
		et_name = (EditText) getView().findViewById(R.id.et_roomname);
		et_password = (EditText) getView().findViewById(R.id.et_roompass);
		et_name.setText(Me.getInstance().mnick);
		textView[0] = (TextView) getView().findViewById(R.id.textView2);
		textView[1] = (TextView) getView().findViewById(R.id.textView3);
		textView[2] = (TextView) getView().findViewById(R.id.textView4);
		textView[3] = (TextView) getView().findViewById(R.id.textView5);
		// The room type row is hidden; createRoom always sends room type 1.
		getView().findViewById(R.id.line_roomtype).setVisibility(View.GONE);

		addListeners();
		// Selects the first option so that baseChip holds a parsed value before any create click.
		changeSatate(0);
	}

	void addListeners() {
		ButtonTouchStateListener.$(bt_cancel, bt_ok);
		for (int i = 0; i < 4; i++) {
			textView[i].setOnClickListener(this);
		}
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		et_password.setOnTouchListener(this);
		getView().setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel:
			dismiss();
			break;
		case R.id.textView2:
			changeSatate(0);
			break;
		case R.id.textView3:
			changeSatate(1);
			break;
		case R.id.textView4:
			changeSatate(2);
			break;
		case R.id.textView5:
			changeSatate(3);
			break;
		case R.id.bt_create:
			boolean createRoomAble = true;
			String failedString = null;
			// For example, with 5000 money and base chip 50, the 10000 requirement exceeds the
			// balance and creation is refused.
			if (Me.getInstance().money < 2000) {
				createRoomAble = false;
				failedString = "\t" + res.getString(R.string.creatroom_failed)
						+ 2000 + res.getString(R.string.creatroom_failed2);
			} else if (baseChip * 200 > Me.getInstance().money) {
				createRoomAble = false;
				failedString = "\t" + res.getString(R.string.creatroom_failed)
						+ baseChip * 200
						+ res.getString(R.string.creatroom_failed3);
			} 
			
			if (!createRoomAble)
			{	
				Activity activity=getActivity();
				// Skips the alert when there is no activity or it is finishing; the return below
				// still blocks creation.
				if((activity!=null)&&(!activity.isFinishing())) {
					Util.showAlert(activity, true,"提示", failedString);
				
					// After a refusal, moves the selection to an option the balance can cover.
					// More than 2000 but under 4000 picks index 0, under 10000 picks index 1, and
					// otherwise index 2. At 2000 or less, the selection is left as it is.
					if (Me.getInstance().money > 2000) {
						if (Me.getInstance().money < 4000)
							changeSatate(0);
						else if (Me.getInstance().money < 10000) {
							changeSatate(1);
						} else
							changeSatate(2);
					}
				}
				
				return;
			}
			
			createRoom();
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights option i in white on the frame, resets the others, then reparses baseChip from
	 * the chosen label.
	 */
	private void changeSatate(int i) {
		for (int j = 0; j < 4; j++) {
			if (j == i) {
				textView[i].setTextColor(Color.WHITE);
				textView[i].setBackgroundResource(R.drawable.ante_frame);
			} else {
				textView[j].setTextColor(Color.rgb(33, 132, 191));
				textView[j].setBackgroundResource(0);
			}

		}
		String str = textView[i].getText().toString();
		try {
			baseChip = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			Log.e(this, e);
			baseChip = 20;
		}
	}

	void createRoom() {

		// Dismisses first, so the dialog closes even when the hall socket is down and nothing is
		// sent.
		this.dismiss();
		//调用创建房间方法
		if (App.hallSocketAlive()) {
			int roomType = 1;

			FullScreenLoading.show(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancelling from the loading view goes through SocketHelper.cancelLoginRoom.
					SocketHelper.cancelLoginRoom();
				}
			});
			FullScreenLoading
					.setProgressIncreaser(new FullScreenLoading.FullLoadingProgressIncreaser(5));
			FullScreenLoading.setText(R.string.creating_room);
			FullScreenLoading.setProgress(0);
			// Reset before the request is sent, alongside the fresh loading view and zero
			// progress.
			RoomData.cancelLoginRoom = false;
			App.hallSocket.sendCreateRoom(roomType, baseChip, et_name.getText()
					.toString(), et_password.getText().toString(),
					new HallCreateRoomImpl(CreateRoomDialog.this));

			// Logs the room type and base chip as an analytics event once the request has been
			// sent.
			Map<String, String> map = new HashMap<String, String>();
			map.put("roomType", roomType + "");
			map.put("baseChip", baseChip + "");
			MobclickAgent.onEvent(App.getInstance().getApplicationContext(),
					"createroom", map);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) App.getInstance()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (v.getId() == R.id.et_roompass) {
			imm.showSoftInput(et_password,
					InputMethodManager.SHOW_FORCED);
		} else {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}

		// Returns false so the touch still reaches the view's own handling, letting the password
		// field take focus and place its cursor.
		return false;
	}

}
