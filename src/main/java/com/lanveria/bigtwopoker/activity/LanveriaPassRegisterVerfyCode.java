/*
 * A section that asks for the verification code sent to the user's phone or email, lets the user
 * request it again behind a 60-second countdown, and submits it to the server. Sending goes
 * through resendVerifyCode; on success it records a start time in controller and starts the
 * countdown in waitSendVerify, which runnable ticks once a second on handler. A code can be
 * submitted from the button, from the keyboard's done action, or from an incoming SMS after a
 * 2-second delay. Each path runs checkVerifyCode, which on success loads the next section into
 * loadSection and passes it the same mInfo. showSection(false) stops the countdown, the SMS
 * callback and any pending auto-submit. showSection(true) clears the input and resumes the
 * countdown from the controller's stored time.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.LanveriaPassCheckVerifyCodeRequest;
import com.lanveria.bigtwopoker.net.php.request.LanveriaPassVerifyCodeRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultLanveriaPassCheckVerifyCode;
import com.lanveria.bigtwopoker.net.php.response.ResultLanveriaPassVerifyCode;
import com.lanveria.bigtwopoker.util.SMSReceiver;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册验证码
 */
public class LanveriaPassRegisterVerfyCode extends LanveriaBasicSection{
	/**
	 * 发送验证码到手机
	 */
	private TextView tipsContent;
	/**
	 * 验证码输入
	 */
	private EditText verifyCode;
	/**
	 * 删除输入的验证码
	 */
	private Button delVerifyCode;
	/**
	 * 发送验证码
	 */
	private Button sendBtn;
	/**
	 * 提交按钮
	 */
	private Button submitBtn;
	/**
	 * 不能自动接收验证码
	 */
	private Button noAutoReceiver;
	private TextView infoTipsView;

	private LinearLayout autoReceiverLayout;

	private LinearLayout delVerifyCodeLayout;

	/**
	 * Seconds left before the send button works again. It is reset to 60 by waitSendVerify(true),
	 * replaced by the controller's remaining time whenever that is non-negative, and counted down
	 * by runnable.
	 */
	private int second = 60;
	/**
	 * 重发倒计时的Handler
	 */
	private Handler handler = new Handler();
	/**
	 * 自动提交验证码
	 */
	private Runnable commit = new Runnable() {
		@Override
		public void run() {
			checkVerifyCode();
		}
	};
	private LanveriaTimeController controller;
	private LanveriaPassBasicSection loadSection;
	/**
	 * While second > 1, each run reschedules itself one second later and decrements. From 3 the
	 * button shows 2, then 1. The next run sees 1, stops rescheduling and turns the button back
	 * into an enabled orange "resend" button.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (second > 1) {
				handler.postDelayed(runnable, 1000);
				second--;
				String str = getResources().getString(
						R.string.lanveria_pass_second_resend_txt);
				sendBtn.setText(String.format(str, second));
			} else {
				sendBtn.setClickable(true);
				sendBtn.setBackgroundResource(R.drawable.lanveria_pass_orange_btn);
				sendBtn.setText(R.string.lanveria_pass_resend_txt);
			}
		}
	};
	private LanveriaPassInfo mInfo;

	/**
	 * The same parent-section test is used in three places. Here it gives controller mode 2 with a
	 * parent and 1 without. In resendVerifyCode it gives request mode 1 or 2. In checkVerifyCode
	 * it picks the next section.
	 */
	public LanveriaPassRegisterVerfyCode(Context context,LanveriaPassBasicSection view,LanveriaPassInfo info) {
		super(context);
		loadSection = view;
		mInfo = info;
		// 判断是忘记密码，还是注册功能
		LanveriaPassBasicSection parent = loadSection.getParentSection();
		if (parent != null) {
			controller = new LanveriaTimeController(context,2, mInfo.type);
		} else {
			controller = new LanveriaTimeController(context,1, mInfo.type);
		}
		// 加载布局文件
		LayoutInflater.from(context).inflate(
				R.layout.lanveria_pass_register_verify_code_layout, this);
		// 初始化控件
		initView();
	}

	private void initView() {
		// The progress view is shown for each request and hidden again in the request callback,
		// but only while this section is still shown.
		findViewById(R.id.lanveria_pass_progress_id).setVisibility(View.GONE);
		infoTipsView = (TextView) findViewById(R.id.lanveria_pass_info_tip);
		tipsContent = (TextView) findViewById(R.id.lanveria_pass_phone_number_tip);

		String str = getResources().getString(
				R.string.lanveria_pass_send_to_txt);
		tipsContent.setText(String.format(str, mInfo.username));

		autoReceiverLayout = (LinearLayout) findViewById(R.id.lanveria_pass_auto_get_verify_code_layout);
		verifyCode = (EditText) findViewById(R.id.lanveria_pass_verify_code_input);
		delVerifyCodeLayout = (LinearLayout) findViewById(R.id.lanveria_pass_del_verify_code_layout);
		delVerifyCode = (Button) findViewById(R.id.lanveria_pass_del_verify_code);
		noAutoReceiver = (Button) findViewById(R.id.lanveria_pass_not_auto_verify_code);
		sendBtn = (Button) findViewById(R.id.lanveria_pass_verify_send);
		submitBtn = (Button) findViewById(R.id.lanveria_pass_verify_submit);


		// All three branches hide the auto-receive layout. Only the phone type (2) also registers
		// the SMS callback. The layout becomes visible only after an SMS code has been filled in.
		if (mInfo.type == 1) { // 邮箱
			autoReceiverLayout.setVisibility(View.GONE);
		} else if (mInfo.type == 2) { // 手机
			SMSReceiver.getInstance().setCallBack(callBack);
			autoReceiverLayout.setVisibility(View.GONE);
		} else {
			autoReceiverLayout.setVisibility(View.GONE);
		}

		verifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		verifyCode.setHint(R.string.lanveria_pass_please_verifycode_txt);
		delVerifyCode.setVisibility(View.INVISIBLE);
		verifyCode.addTextChangedListener(new TextWatcher() { // 当前输入框输入内容监听
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field's own length rather than s, so the clear button follows what is
				// actually in the input.
				if (verifyCode.length() > 0) {
					delVerifyCode.setVisibility(View.VISIBLE);
				} else {
					delVerifyCode.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		delVerifyCode.setOnClickListener(this);
		noAutoReceiver.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		delVerifyCodeLayout.setOnClickListener(this);

		verifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {// 当前输入框监听

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE)// 判断是是否完成
							onClick(submitBtn); // 完成就点击提交按钮
						// Returning false leaves the keyboard's default handling for the action in
						// place after the submit click has been simulated.
						return false;
					}
				});

		// 没有父Section时隐藏提示信息并调整上边距
		if (loadSection.getParentSection() == null) {
			infoTipsView.setVisibility(View.GONE);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tipsContent.getLayoutParams();
			// Only the top margin changes, to the layy60 dimension; the left, right and bottom
			// margins are kept from the layout.
			params.setMargins(params.leftMargin, (int)this.getResources().getDimension(R.dimen.layy60), params.rightMargin, params.bottomMargin);
			tipsContent.setLayoutParams(params);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the clear button and the area around it empty the input, and the clear button hides
		// itself again.
		case R.id.lanveria_pass_del_verify_code_layout:
		case R.id.lanveria_pass_del_verify_code: // 删除验证码输入
			verifyCode.setText("");
			delVerifyCode.setVisibility(View.INVISIBLE);
			break;
		case R.id.lanveria_pass_not_auto_verify_code: // 不能自动接收验证码
			autoReceiverLayout.setVisibility(View.GONE);
			break;
		case R.id.lanveria_pass_verify_send: // 发送验证码
			// When offline, the send-to text is replaced by a red network error and no request is
			// made. The send-to text comes back on the next send or showSection(true).
			if (!LanveriaPassInfo.isArrivalNetWork(getContext())) {
				tipsContent.setTextColor(0xffeb2929);
				tipsContent.setText(R.string.lanveria_pass_netword_not_arrive_txt);
				break;
			}
			String str = getResources().getString(
					R.string.lanveria_pass_send_to_txt);
			tipsContent.setTextColor(0xff4c4c4c);
			tipsContent.setText(String.format(str, mInfo.username));
			// Cancels any SMS auto-submit still waiting, so an old code is not checked after a new
			// one has been requested.
			App.removePost(commit);
			autoReceiverLayout.setVisibility(View.GONE);
			resendVerifyCode(mInfo.username);
			// The cast requires this view's context to be an Activity.
			Util.hideSoftKeyboard((Activity) getContext());
			break;
		case R.id.lanveria_pass_verify_submit: // 提交验证码
			// mInfo.Code is cleared first, so an empty or offline attempt leaves no earlier code
			// in mInfo.
			mInfo.Code = ""; // 清空验证码
			Util.hideSoftKeyboard((Activity) getContext());
			String code = verifyCode.getText().toString();
			// An empty input only changes the hint to an error prompt; nothing is sent.
			if (code.equals("")) { // 判断如果输入验证码为空，则提示输入验证码
				verifyCode.setHint(R.string.lanveria_pass_no_verifycode_txt);
				break;
			}
			if (!LanveriaPassInfo.isArrivalNetWork(getContext())) {// 判断是否到达网络
				tipsContent.setTextColor(0xffeb2929);
				tipsContent.setText(R.string.lanveria_pass_netword_not_arrive_txt);
				break;
			}
			mInfo.Code = code; // 发送到服务端的验证码为正常发送
			checkVerifyCode();// 验证验证码
			break;
		}

	}

	/**
	 * Returns the line-1 number reported by the telephony service, which Android may give as null
	 * or empty.
	 */
	public String getPhoneNumber() {
		String number;
		TelephonyManager manager = (TelephonyManager) this.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		number = manager.getLine1Number();
		return number;
	}

	/**
	 * If the controller reports 42 seconds left, the button shows 42 and counts down from there.
	 * If it reports 0, the button is enabled at once. If it reports a negative value, second stays
	 * at 60 when isInitTime is true, or at its current value otherwise.
	 */
	private void waitSendVerify(boolean isInitTime) {
		String str = getResources().getString(
				R.string.lanveria_pass_second_resend_txt);
		int leveaTime = controller.readLeaveTime();
		if (isInitTime) {
			second = 60;
		}
		if (leveaTime >= 0) {
			second = leveaTime;
		}
		if (second == 0) {
			sendBtn.setClickable(true);
			sendBtn.setBackgroundResource(R.drawable.lanveria_pass_orange_btn);
			sendBtn.setText(R.string.lanveria_pass_resend_txt);
		} else {
			sendBtn.setBackgroundResource(R.drawable.lanveria_pass_btn_diable);
			sendBtn.setText(String.format(str, second));
			sendBtn.setClickable(false);
			// Removing before posting keeps only one tick chain running; otherwise the countdown
			// would fall two steps a second.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 1000);
			if (mInfo.type == 2) { // 当前输入类型为手机
				SMSReceiver.getInstance().setCallBack(callBack);// 设置短信回调
				autoReceiverLayout.setVisibility(View.GONE);
			}
		}
	}

	// 回调函数，当前接收到短信时回调该函数
	private SMSReceiver.SMSCallBack callBack = new SMSReceiver.SMSCallBack() {

		@Override
		public void receivedSMS(String receive) {
			// The callback is removed first, so only the first SMS fills the code. The code is
			// stored in both the input and mInfo.Code, and commit is posted 2000 ms later.
			SMSReceiver.getInstance().removeCallBack();
			mInfo.Code = receive;
			verifyCode.setText(receive);
			autoReceiverLayout.setVisibility(View.VISIBLE);
			App.postDelayed(commit, 2000);
		}
	};

	@Override
	public void showSection(boolean show) {
		// Hiding undoes every pending action this section started, so no timer or callback touches
		// it while it is off screen.
		super.showSection(show);
		if (!show) {
			autoReceiverLayout.setVisibility(View.GONE);
			SMSReceiver.getInstance().removeCallBack();
			verifyCode.setText("");
			handler.removeCallbacks(runnable);
			App.removePost(commit);
		} else {
			String str = getResources().getString(
					R.string.lanveria_pass_send_to_txt);
			tipsContent.setTextColor(0xff4c4c4c);
			tipsContent.setText(String.format(str, mInfo.username));
			verifyCode.requestFocus();
			verifyCode.clearFocus();
			verifyCode.requestFocus();
			verifyCode.clearFocus();
			autoReceiverLayout.setVisibility(View.GONE);
			verifyCode.setText("");
			// Passing false resumes from the controller's stored time instead of restarting at 60,
			// so leaving and coming back does not reset the wait.
			waitSendVerify(false);
		}
	}

	/**
	 * Only t.success() together with a success field of 1 counts as sent. Every other result shows
	 * the same failure toast, and nothing happens at all if the section has been hidden meanwhile.
	 */
	private void resendVerifyCode(String content) {
		final LinearLayout progress = (LinearLayout) findViewById(R.id.lanveria_pass_progress_id);
		progress.setVisibility(View.VISIBLE);
		LanveriaPassVerifyCodeRequest request = new LanveriaPassVerifyCodeRequest(
				LanveriaPassInfo.getType(content, mInfo.type), content,
				loadSection.getParentSection() != null ? 1 : 2);
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultLanveriaPassVerifyCode>() {
			@Override
			public void onPHPFinish(ResultLanveriaPassVerifyCode t) {
				if (isShowSection()) {
					progress.setVisibility(View.GONE);
					if (t.success()) {
						if (t.success == 1) {
							// The start time must be written before waitSendVerify, because
							// waitSendVerify reads the controller's remaining time straight away.
							controller.writeStartTime();
							waitSendVerify(true);
							Toast.makeText(getContext(),
									R.string.lanveria_pass_send_success_txt,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getContext(),
									R.string.lanveria_pass_get_verifycode_failed,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getContext(),
								R.string.lanveria_pass_get_verifycode_failed,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		request.execute();
	}

	// 提交验证码
	private void checkVerifyCode() {
		// Logs the analytics event, then checks mInfo.Code for mInfo.username. A failed request
		// shows a request error, a success field of 0 shows a verify error, and any other value
		// loads the next section: LanveriaPassRegisterPassWord when loadSection has a parent,
		// otherwise LanveriaPassForgetPassWord with 3.
		umengStatisstatis();
		final LinearLayout progress = (LinearLayout) findViewById(R.id.lanveria_pass_progress_id);
		progress.setVisibility(View.VISIBLE);
		LanveriaPassCheckVerifyCodeRequest request = new LanveriaPassCheckVerifyCodeRequest(
				mInfo.Code, LanveriaPassInfo.getType(mInfo.username, mInfo.type),
				mInfo.username);
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultLanveriaPassCheckVerifyCode>() {
			@Override
			public void onPHPFinish(ResultLanveriaPassCheckVerifyCode t) {
				if (isShowSection()) {
					progress.setVisibility(View.GONE);
					if (t.success()) {
						if (t.success == 0) {
							Toast.makeText(getContext(),
									R.string.lanveria_pass_verify_failed,
									Toast.LENGTH_SHORT).show();
						} else {
							// 验证验证码成功后，判断当前是注册还是找回密码
							LanveriaPassBasicSection parent = loadSection.getParentSection();
							if (parent != null) {
								loadSection
										.loadViewtoSection(
												new LanveriaPassRegisterPassWord(
														getContext(), loadSection,mInfo),true);
							} else {
								loadSection
										.loadViewtoSection(
												new LanveriaPassForgetPassWord(
														getContext(), loadSection,3,mInfo),
												true);
							}
						}
					} else {
						autoReceiverLayout.setVisibility(View.GONE);
						Toast.makeText(getContext(),
								R.string.lanveria_pass_request_failed,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		request.execute();
	}
	
	private void umengStatisstatis(){
		LanveriaPassBasicSection parent = loadSection.getParentSection();
		// Without a parent section the event is always the "find" one (3). With a parent,
		// mInfo.type picks the event, and a type outside 1 to 3 logs nothing.
		int type = 3;
		if (parent != null) {
			type = mInfo.type;
		}
		switch (type) {
		case 3:
			 MobclickAgent.onEvent(getContext(),
					 "lanveria_pass_find_verification_code_submit_btn");
			break;

		case 2:
			MobclickAgent.onEvent(getContext(),
					 "lanveria_pass_phone_verification_code_submit_btn");
			break;

		case 1:
			MobclickAgent.onEvent(getContext(),
					 "lanveria_pass_email_verification_code_submit_btn");
			break;
		}
	}

}
