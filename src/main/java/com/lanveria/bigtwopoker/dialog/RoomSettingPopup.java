/*
 * Shows a settings popup in the room with two volume sliders and check boxes for new tips,
 * expressions, silence and vibration, each bound to a static field of RoomSettings. Controls are
 * loaded from RoomSettings on creation and on every show. Handlers write each change back
 * immediately and apply its side effect, and dismissal persists everything with RoomSettings.save.
 */
package com.lanveria.bigtwopoker.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.manager.SoundManager;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

public class RoomSettingPopup extends PopupWindow implements
		SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener,
		PopupWindow.OnDismissListener {


	SeekBar seekbar_yx;
	SeekBar seekbar_yy;
	CheckBox cb_newtip;
	CheckBox cb_express;
	CheckBox cb_silence;
	CheckBox cb_vibrate;

	public RoomSettingPopup(Context context) {
		super(context);

		View view = LayoutInflater.from(context).inflate(
				R.layout.room_settings, null);
		setContentView(view);

		setBackgroundDrawable(new ColorDrawable());
		setFocusable(true);
		setTouchable(true);

		setWidth((int) App.res.getDimension(R.dimen.layx406));
		setHeight((int) App.res.getDimension(R.dimen.layy460));
		update();

		seekbar_yx = (SeekBar) view.findViewById(R.id.seekbar_yx);
		seekbar_yy = (SeekBar) view.findViewById(R.id.seekbar_yy);
		cb_newtip = (CheckBox) view.findViewById(R.id.cb_newtip);
		cb_express = (CheckBox) view.findViewById(R.id.cb_express);
		cb_silence = (CheckBox) view.findViewById(R.id.cb_silence);
		cb_vibrate = (CheckBox) view.findViewById(R.id.cb_vibrate);

		// Values are set before listeners are attached, so the handlers do not run here.
		initValues();

		seekbar_yx.setOnSeekBarChangeListener(this);
		seekbar_yy.setOnSeekBarChangeListener(this);
		cb_newtip.setOnCheckedChangeListener(this);
		cb_express.setOnCheckedChangeListener(this);
		cb_silence.setOnCheckedChangeListener(this);
		cb_vibrate.setOnCheckedChangeListener(this);
		setOnDismissListener(this);
	}

	private void initValues() {
		seekbar_yx.setProgress(RoomSettings.yx);
		seekbar_yy.setProgress(RoomSettings.yy);
		cb_newtip.setChecked(RoomSettings.newTip);
		cb_express.setChecked(RoomSettings.express);
		cb_silence.setChecked(RoomSettings.silence);
		seekbar_yx.setEnabled(!RoomSettings.silence);
		seekbar_yy.setEnabled(!RoomSettings.silence);
		cb_vibrate.setChecked(RoomSettings.vibrate);
	}

	public void show() {
		// Reloads the controls, since RoomSettings may have changed while hidden. Listeners are
		// attached by now, so any control whose state differs runs its handler, which writes the
		// same value back and repeats its side effect.
		initValues();
		showAtLocation(Game.app.getWindow().getDecorView(), Gravity.RIGHT
				| Gravity.CENTER_VERTICAL, ConfigUtil.getWidth(80), 0);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// fromUser is not checked, so programmatic progress changes are stored too, and the sound
		// manager is notified on every step of a drag.
		if (seekBar == seekbar_yx) {
			RoomSettings.yx = progress;
		} else if (seekBar == seekbar_yy) {
			RoomSettings.yy = progress;
		}
		SoundManager.notifySetChanged();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_newtip: {
			MobclickAgent.onEvent(App.getInstance(), "room_set_newtip",
					isChecked ? "true" : "false");
			RoomSettings.newTip = isChecked;
			if (!RoomSettings.newTip) {
				// Needs a room activity, as App.getRoomActivity() is dereferenced here and in the
				// express case.
				App.getRoomActivity().getNewtipManager().stopButtonTips();
			}
			break;
		}

		case R.id.cb_express: {
			MobclickAgent.onEvent(App.getInstance(), "room_set_express",
					isChecked ? "true" : "false");
			RoomSettings.express = isChecked;
			// Tip buttons show only when expressions are on, the user at client seat 3 is not AI,
			// and the game state is calling or later in enum order; in every other case they are
			// hidden.
			if (RoomSettings.express
					&& !App.getRoomActivity().getUserManager()
							.getUserByClientSeatId(3).isAI()
					&& RoomData.gameState.compareTo(RoomData.GameState.calling) >= 0) {
				App.getRoomActivity().getTipsManager().showTipButtons();
			} else {
				App.getRoomActivity().getTipsManager().hideTipButtons();
			}
			break;
		}

		case R.id.cb_silence: {
			RoomSettings.silence = isChecked;
			// Silence only disables the sliders; the stored volumes are kept for when it is turned
			// off.
			seekbar_yx.setEnabled(!isChecked);
			seekbar_yy.setEnabled(!isChecked);

			SoundManager.notifySetChanged();
			break;
		}
		case R.id.cb_vibrate: {
			RoomSettings.vibrate = isChecked;
			break;
		}

		default:
		}
	}

	@Override
	public void onDismiss() {
		// Changes live only in the static fields until the popup is dismissed.
		RoomSettings.save();
	}
}
