/*
 * Settings screen: two seek bars and a slip switch edit the static music, voice and silence values
 * in RoomSettings, and text items start an update check, open the store page, open feedback, or
 * show the privacy or service terms in an embedded WebView. onCreate loads the stored settings
 * before initValues copies them into the controls. The listeners then write changes straight back
 * to the static fields, and onBackPressed saves them only when the screen is really left. The
 * update check sends an UpdateRequest through the base class and answers with either a new-version
 * dialog or a no-update alert.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.UpdateRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanUpdate;
import com.lanveria.bigtwopoker.ui.SlipButton;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置界面
 * 
 */
public class LoginSettingActivity extends BaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	TextView view_update, view_comment, view_feedback, view_secret, view_service;
	SeekBar musicBar, voiceBar;
	WebView content;
	SlipButton slipBtn;
	private final static String SERVICE_URL_TW = "http://www.company.example/mobile/termsofservice2.html";
	private final static String SERVICE_URL_SC = "http://www.company.example/mobile/termsofservice1.html";
	private final static String SECERT_URL_TW = "http://www.company.example/mobile/PrivacyPolicy2.html";
	private final static String SECERT_URL_SC = "http://www.company.example/mobile/PrivacyPolicy1.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_set);
		slipBtn = new SlipButton(this);
		// Loading must come before initValues, which reads RoomSettings to set the bars and the
		// switch.
		RoomSettings.load();
		findviews();
		addListener();
		initValues();
	}

	private void findviews() {
		view_update = (TextView) findViewById(R.id.tv_update);
		view_comment = (TextView) findViewById(R.id.tv_comment);
		view_feedback = (TextView) findViewById(R.id.tv_feedback);
		musicBar = (SeekBar) findViewById(R.id.seek_music);
		voiceBar = (SeekBar) findViewById(R.id.seek_voice);
		slipBtn = (SlipButton) findViewById(R.id.toggleButton);
		view_secret = (TextView) findViewById(R.id.tv_secret);
		view_service = (TextView) findViewById(R.id.tv_service);
		content = (WebView) findViewById(R.id.web_content);
		switch (1) {
		case 1:
			view_comment.setText(this.getString(R.string.login_set_assess));
			break;
		case 2:
			view_comment.setText(this.getString(R.string.login_set_assessbig));
			break;

		default:
			break;
		}
	}

	private void addListener() {
		view_comment.setOnClickListener(this);
		view_update.setOnClickListener(this);
		view_feedback.setOnClickListener(this);
		musicBar.setOnSeekBarChangeListener(this);
		voiceBar.setOnSeekBarChangeListener(this);
		view_secret.setOnClickListener(this);
		view_service.setOnClickListener(this);
		// When silence is on, both bars are disabled, matching the state initValues sets at start.
		slipBtn.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				RoomSettings.silence = CheckState;
				musicBar.setEnabled(!CheckState);
				voiceBar.setEnabled(!CheckState);
				Log.d(LoginSettingActivity.this, "check" + CheckState);
			}
		});
	}

	private void initValues() {
		musicBar.setProgress(RoomSettings.yx);
		voiceBar.setProgress(RoomSettings.yy);
		slipBtn.setChecked(RoomSettings.silence);
		musicBar.setEnabled(!RoomSettings.silence);
		voiceBar.setEnabled(!RoomSettings.silence);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_update:
			MobclickAgent.onEvent(this, "loginset_update");
			checkUpdate();
			break;
		case R.id.tv_comment:
			MobclickAgent.onEvent(this, "loginset_comment");
			// The store intent is wrapped in a chooser; any failure, such as no app able to handle
			// the market scheme, is swallowed and the click does nothing.
			try {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
						.parse("market://details?id=" + getPackageName()));
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent = Intent.createChooser(goToMarket,
						getString(R.string.loginset_comment_guid_title));
				startActivity(intent);
			} catch (Exception e) {

			}
			break;
		case R.id.tv_feedback:
			intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
			Util.overridePendingTransitionOpen(this);
			break;
		case R.id.tv_secret:
			content.setVisibility(View.VISIBLE);
			// Clearing first removes the previously shown document before the new page loads; the
			// WebView stays visible until back is pressed.
			content.clearView();
			content.loadUrl(SECERT_URL_SC);
			break;
		case R.id.tv_service:
			content.setVisibility(View.VISIBLE);
			content.clearView();
			content.loadUrl(SERVICE_URL_SC);
			break;
		}
	}

	private void checkUpdate() {
		UpdateRequest request = new UpdateRequest();
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanUpdate>() {

			@Override
			public void onPHPFinish(final ResultBeanUpdate result) {
				// Any progress dialog is dismissed before the result is examined, whatever the
				// outcome.
				dismissProgressdialog();
				// An update is offered only for a successful response whose updatetype is not -1;
				// every other case, including a failed request, shows the up-to-date alert.
				if (result.success() && result.updatetype != -1) {
					Log.d(this, result.updateurl);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							LoginSettingActivity.this);
					builder.setTitle(R.string.new_version);
					builder.setMessage(result.updatedesc);
					// Not cancelable, so the user has to choose one of the two buttons.
					builder.setCancelable(false);
					builder.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									// OK opens updateurl, trimmed of surrounding whitespace, in a
									// viewer and then closes this screen even if starting the
									// viewer failed.
									try {
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.setData(Uri
												.parse(result.updateurl
														.trim()));
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
									finish();
								}

							});
					builder.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									// With updatetype 1, cancelling still closes the screen after
									// a toast; for other types the dialog just closes and the user
									// stays here.
									if (result.updatetype == 1) {
										showToast(R.string.new_versionupdate);
										finish();
									}
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					Util.showAlert(LoginSettingActivity.this,
							getString(R.string.login_set_version));
				}
			}

		});
		executePHPRequest(getString(R.string.check_updating), request, true);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Each change, including every step of a drag, is written to the static field at once, but
		// it is persisted only by RoomSettings.save in onBackPressed.
		if (seekBar == musicBar) {
			RoomSettings.yx = progress;
			Log.d(LoginSettingActivity.class, "progress" + progress);
		} else if (seekBar == voiceBar) {
			RoomSettings.yy = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onBackPressed() {
		// Back first hides an open terms page; only a back press with it hidden leaves the screen
		// and saves the settings.
		if (content != null && content.getVisibility() == View.VISIBLE) {
			content.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
			RoomSettings.save();
			Log.d(this, "setting save");
			Util.overridePendingTransitionClose(this);
		}
	}
}
