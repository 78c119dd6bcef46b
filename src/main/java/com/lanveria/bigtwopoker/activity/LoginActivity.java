/*
 * Runs the launch screen, which stays under the hall as the home screen. On creation it asks the
 * server about updates, and only after that check passes does it log in with the account saved in
 * Prefs. Otherwise it waits for the guest, pass, QQ, Sina or Renren buttons. Every successful
 * login goes through loginSuccess. That method records the role, refreshes coins, props, VIP data,
 * the daily reward and notices, and then either offers the tour on a first login or opens a hall
 * socket through connectHall. Popups that arrive later are placed on the hall activity when App
 * holds one, and on this screen otherwise.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.tour.UserGuidingDialogFragment;
import com.lanveria.bigtwopoker.data.Const;
import com.lanveria.bigtwopoker.data.HallData;
import com.lanveria.bigtwopoker.data.StaticData;
import com.lanveria.bigtwopoker.data.UserStaticData;
import com.lanveria.bigtwopoker.dialog.CSDayRewardDialog;
import com.lanveria.bigtwopoker.dialog.NoticePopup;
import com.lanveria.bigtwopoker.net.ReportManager;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest.PHPRequestCallback;
import com.lanveria.bigtwopoker.net.php.request.CheckDayRewardRequest;
import com.lanveria.bigtwopoker.net.php.request.LanveriaPassLoginRequest;
import com.lanveria.bigtwopoker.net.php.request.LoginAbstractRequest;
import com.lanveria.bigtwopoker.net.php.request.LoginGuestSCRequest;
import com.lanveria.bigtwopoker.net.php.request.LoginQQRequest;
import com.lanveria.bigtwopoker.net.php.request.LoginRenrenRequest;
import com.lanveria.bigtwopoker.net.php.request.LoginSinaRequest;
import com.lanveria.bigtwopoker.net.php.request.NoticeRequest;
import com.lanveria.bigtwopoker.net.php.request.UpdateRequest;
import com.lanveria.bigtwopoker.net.php.request.VipTeQuanDecribeRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanCheckDayReward;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanNotice;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanUpdate;
import com.lanveria.bigtwopoker.net.php.response.ResultLanveriaPassLogin;
import com.lanveria.bigtwopoker.net.php.response.ResultVipTeQuanDescribe;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocketEventImpl;
import com.lanveria.bigtwopoker.push.PushMessageAlarm;
import com.lanveria.bigtwopoker.util.EventBroadCaster;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Mobvista;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.SocketHelper;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.VipUtil;
import com.lanveria.cdd.sc.R;
import com.meltavex.mobile.login.LoginButton;
import com.meltavex.mobile.login.LoginCenter;
import com.meltavex.mobile.rmsdk.core.RMConnectCenter;
import com.telrifen.android.sdk.Wyx;
import com.telrifen.android.sdk.util.WyxDialog;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.http.Callback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录界面（启动界面）：版本检查，游客登录、通行证登录、QQ/新浪/人人登录，登录后连接大厅。
 * It stays below the hall as the home screen, showing the coins and a quick start.
 */
public class LoginActivity extends BaseActivity {

	private TextView tv_mymoney;
	private Button bt_guest, bt_lanveria, bt_register, bt_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with App, and onDestroy clears it again, so App's reference is
		// only set while this activity exists.
		App.setLoginActivity(this);
		setContentView(R.layout.login);
		tv_mymoney = (TextView) findViewById(R.id.tv_mymoney);
		bt_guest = (Button) findViewById(R.id.bt_guest_login);
		bt_lanveria = (Button) findViewById(R.id.bt_lanveria_login);
		bt_register = (Button) findViewById(R.id.bt_lanveria_register);
		bt_start = (Button) findViewById(R.id.bt_start_game);
		bt_guest.setOnClickListener(this);
		bt_lanveria.setOnClickListener(this);
		bt_register.setOnClickListener(this);
		bt_start.setOnClickListener(this);
		findViewById(R.id.bt_setting).setOnClickListener(this);
		findViewById(R.id.bt_qq_login).setOnClickListener(this);
		findViewById(R.id.bt_sina_login).setOnClickListener(this);
		((LoginButton) findViewById(R.id.bt_rr_login)).init(this, new LoginCenter.SessionListener() {

			@Override
			public void onLoginSuccess() {
				// A Renren login passes the session key and the numeric user id into the same
				// server login as the other platforms. Cancelling or logging out leaves the screen
				// unchanged.
				RMConnectCenter center = RMConnectCenter.getInstance(LoginActivity.this);
				requestPlatformLogin(Me.LOGINROLE_RR, center.getSessionKey(), String.valueOf(center.getUserId()));
			}

			@Override
			public void onLoginCanceled() {
			}

			@Override
			public void onLogoutCompleted() {
			}
		}, null, "YOUR_RENREN_API_KEY", "YOUR_RENREN_SECRET", "YOUR_RENREN_APP_ID");
		// A saved pass ID above zero means the guest account is bound to a pass, so the guest
		// button gets the pass background.
		if (LanveriaBinding.getLanveriaID(this) > 0) {
			setChangeGuestBg();
		}
		ReportManager.reportRun();
		Mobvista.report(this);
		LanveriaBinding.requestUCStatus();
		// Must come last. autoLogin is only called from the update callback, after the user
		// continues past the update dialog or when no update is offered.
		requestUpdate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the coins and the quick-start button reflect changes made while
		// the hall or market was on top.
		refreshMoney();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.setLoginActivity(null);
	}

	@Override
	public void onBackPressed() {
		Util.killMyself();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_guest_login:
			requestGuestLogin();
			break;
		case R.id.bt_lanveria_login:
		case R.id.bt_lanveria_register:
			LanveriaPassFragment fragment = LanveriaPassFragment.newInstance();
			// The register button always opens the register page. The login button opens the
			// my-info page only when a pass ID is saved and the current role is pass login;
			// otherwise it opens the login page.
			fragment.setFlag(v.getId() == R.id.bt_lanveria_register ? LanveriaPassFragment.PASS_REGISTER_FLAG
					: LanveriaBinding.getLanveriaID(this) > 0 && Me.getInstance().loginRole == Me.LOGINROLE_LANVERIA_PASS
					? LanveriaPassFragment.PASS_MY_INFO : LanveriaPassFragment.PASS_LOGIN_FLAG);
			// commitAllowingStateLoss lets the dialog fragment be added even if the activity state
			// has already been saved.
			getSupportFragmentManager().beginTransaction().add(fragment, "lanveria_pass").commitAllowingStateLoss();
			break;
		case R.id.bt_qq_login:
			TencentOpenAPI.login(this, "YOUR_QQ_APP_ID", new Callback() {

				@Override
				public void onSuccess(Object values) {
					// The QQ result Bundle carries access_token and openid. The openid is sent as
					// the sitemid.
					requestPlatformLogin(Me.LOGINROLE_QQ, ((Bundle) values).getString("access_token"),
							((Bundle) values).getString("openid"));
				}

				@Override
				public void onFail(int ret, String msg) {
					// 取消授权：留在登录界面
					Log.d(LoginActivity.this, "qq login:" + ret + "," + msg);
				}
			});
			break;
		case R.id.bt_sina_login:
			Wyx.getInstance().authorize(this, new WyxDialog.DialogListener() {

				@Override
				public void onComplete(Bundle values) {
					// Sina returns session_key and uid, used as the token and the sitemid.
					requestPlatformLogin(Me.LOGINROLE_SINA, values.getString("session_key"), values.getString("uid"));
				}

				@Override
				public void onCancel() {
				}
			});
			break;
		case R.id.bt_start_game:
			startGame();
			break;
		case R.id.bt_setting:
			startActivity(new Intent(this, LoginSettingActivity.class));
			Util.overridePendingTransitionOpen(this);
			break;
		default:
			break;
		}
	}

	/** 版本检查，服务器开关；之后用保存的帐号自动登录 */
	private void requestUpdate() {
		UpdateRequest request = new UpdateRequest();
		request.setCallback(new PHPRequestCallback<ResultBeanUpdate>() {

			@Override
			public void onPHPFinish(final ResultBeanUpdate result) {
				dismissProgressdialog();
				// When the check fails, only a toast is shown and no automatic login runs. The
				// login buttons still work.
				if (!result.success()) {
					showToast(R.string.login_fail);
					return;
				}
				// updatetype 1 shows the dialog with no later button, and pressing update opens
				// updateurl and then kills the app. Type 2 adds a later button that goes on to
				// autoLogin. Any other value logs in straight away.
				if (result.updatetype == 1 || result.updatetype == 2) {
					// 1 强制更新：只能去更新；2 可以跳过
					View.OnClickListener update = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.updateurl)));
							if (result.updatetype == 1) {
								Util.killMyself();
							}
						}
					};
					View.OnClickListener later = result.updatetype == 1 ? null : new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							autoLogin();
						}
					};
					showAlert(false, result.updatedesc, result.updatecontent, update, later);
				} else {
					autoLogin();
				}
			}
		});
		executePHPRequest(getString(R.string.loging), request, false);
	}

	/** 用Prefs里保存的帐号登录 */
	private void autoLogin() {
		// A saved role that matches none of the branches, such as when nothing has been saved yet,
		// does nothing and leaves the screen waiting for a button.
		int role = Prefs.getLoginRole();
		Log.d(this, "autoLogin,loginRole:" + role);
		if (role == Me.LOGINROLE_GUEST) {
			requestGuestLogin();
		} else if (role == Me.LOGINROLE_LANVERIA_PASS) {
			LanveriaPassInfo info = new LanveriaPassInfo();
			// The pass credentials come from the Prefs config keys. With a null listener, a
			// failure shows as a toast.
			info.username = Prefs.getConfig().getString("username", "");
			info.password = Prefs.getConfig().getString("password", "");
			info.type = Prefs.getConfig().getInt("type", LanveriaPassInfo.UNKNOW_TYPE);
			info.clientSig = Prefs.getConfig().getString("clientSig", "");
			requestLanveriaPassLogin(info, null);
		} else if (role == Me.LOGINROLE_QQ || role == Me.LOGINROLE_SINA || role == Me.LOGINROLE_RR) {
			requestPlatformLogin(role, Prefs.getAccessToken(), Prefs.getSitemid());
		}
	}

	public void requestGuestLogin() {
		requestLogin(new LoginGuestSCRequest(), Me.LOGINROLE_GUEST, "");
	}

	/** QQ、新浪、人人登录：平台给的token和用户id交给服务器 */
	private void requestPlatformLogin(int role, String token, String sitemid) {
		// Any role other than QQ or Sina builds a Renren request, so callers must pass one of the
		// three platform roles.
		requestLogin(role == Me.LOGINROLE_QQ ? new LoginQQRequest(token, sitemid) : role == Me.LOGINROLE_SINA
				? new LoginSinaRequest(token, sitemid) : new LoginRenrenRequest(token, sitemid), role, token);
	}

	/** 游客或平台登录，成功后保存登录方式和平台token，下次启动自动登录 */
	private void requestLogin(LoginAbstractRequest<Boolean> request, final int role, final String token) {
		request.setCallback(new PHPRequestCallback<Boolean>() {

			@Override
			public void onPHPFinish(Boolean result) {
				dismissProgressdialog();
				// A null result counts as failure. On success the role, the token (empty for a
				// guest) and the sitemid now held by Me are saved, so the next launch's autoLogin
				// takes the same path.
				if (result != null && result) {
					Prefs.setPlatformLogin(role, token, Me.getInstance().sitemid);
					loginSuccess(role);
				} else {
					showToast(R.string.login_fail);
				}
			}
		});
		executePHPRequest(getString(R.string.loging), request, false);
	}

	/**
	 * 通行证登录，结果交给listener（loginSucces/loginFail）
	 */
	public void requestLanveriaPassLogin(final LanveriaPassInfo info, final LanveriaInterface.OnLoginListener listener) {
		// The account type sent to the server comes from LanveriaPassInfo.getType, using the
		// username and the stored type.
		LanveriaPassLoginRequest request = new LanveriaPassLoginRequest(info.username,
				LanveriaPassInfo.getType(info.username, info.type), info.password, info.clientSig);
		request.setCallback(new PHPRequestCallback<ResultLanveriaPassLogin>() {

			@Override
			public void onPHPFinish(ResultLanveriaPassLogin result) {
				dismissProgressdialog();
				// On success the info is saved to Prefs before the listener and loginSuccess run.
				// A null or empty errorMsg falls back to the login_fail text, which goes to the
				// listener when there is one and to a toast otherwise.
				if (result.bool) {
					Prefs.setLanveriaLogin(info, Me.LOGINROLE_LANVERIA_PASS);
					if (listener != null) {
						listener.loginSucces(Me.getInstance().boyaaid, result.rewardMsg);
					}
					loginSuccess(Me.LOGINROLE_LANVERIA_PASS);
				} else {
					String msg = result.errorMsg != null && !result.errorMsg.equals("") ? result.errorMsg
							: getString(R.string.login_fail);
					if (listener != null) {
						listener.loginFail(msg, result.code);
					} else {
						showToast(msg);
					}
				}
			}
		});
		executePHPRequest(getString(R.string.loging), request, false);
	}

	/** 登录成功：记下登录方式，刷新道具状态和VIP资料，连接大厅 */
	private void loginSuccess(int role) {
		// Set first, because refreshMoney and the later hall and pass screens read the current
		// login role.
		Me.getInstance().loginRole = role;
		refreshMoney();
		Util.refreshPropStatus();
		initVipData();
		PushMessageAlarm.init();
		App.getInstance().getAddictedCount().startTask();
		checkDayReward();
		checkNotice();
		// Cleared here, so a plain login opens the hall without joining a game. Only startGame
		// sets it back to true.
		HallData.joinGame = false;
		// The first-login check is keyed on mid. offerTour marks that mid at once, so the tour is
		// offered only once per account.
		if (Prefs.isFirstLogin(Me.getInstance().mid)) {
			offerTour();
		} else {
			connectHall();
		}
	}

	/** 第一次登录：先问是否学新手教程，不学就进大厅（学完由教程的“开始游戏”调startGame） */
	private void offerTour() {
		Prefs.setFirstLogin(Me.getInstance().mid);
		UserGuidingDialogFragment dlg = new UserGuidingDialogFragment();
		dlg.setCallback(new UserGuidingDialogFragment.CallBack() {

			@Override
			public void onOk() {
			}

			@Override
			public void onCancel() {
				connectHall();
			}
		});
		getSupportFragmentManager().beginTransaction().add(dlg, "user_guiding").commitAllowingStateLoss();
	}

	/** 每日登录奖励：查一次，有奖励就弹出领奖框，大厅的钱袋跟着闪 */
	private void checkDayReward() {
		// The flag is cleared only after a successful check, so a failed request is tried again on
		// the next login.
		if (!UserStaticData.shouldCheckDayReward) {
			return;
		}
		CheckDayRewardRequest request = new CheckDayRewardRequest();
		request.setCallback(new PHPRequestCallback<ResultBeanCheckDayReward>() {

			@Override
			public void onPHPFinish(ResultBeanCheckDayReward result) {
				if (!result.success()) {
					return;
				}
				UserStaticData.shouldCheckDayReward = false;
				UserStaticData.checkReward = result;
				// button == 1 means a reward is available. The finished event is broadcast with
				// that result either way, and the dialog opens only when it is true.
				UserStaticData.hasDayReward = result.button == 1;
				EventBroadCaster.Event event = new EventBroadCaster.Event(Const.EVENT_DAYREWARD_CHECKFINISHED);
				event.getData().putBoolean("has", UserStaticData.hasDayReward);
				EventBroadCaster.sendEvent(event);
				if (result.button == 1) {
					topScreen().getSupportFragmentManager().beginTransaction()
							.add(CSDayRewardDialog.newInstance(result), "reward_dlg").commitAllowingStateLoss();
				}
			}
		});
		request.execute();
	}

	/** 公告：有新公告时弹出 */
	private void checkNotice() {
		if (!StaticData.shouldCheckNotice) {
			return;
		}
		NoticeRequest request = new NoticeRequest();
		request.setCallback(new PHPRequestCallback<ResultBeanNotice>() {

			@Override
			public void onPHPFinish(ResultBeanNotice result) {
				// Finds the highest notice id. Example: stored id 5 and notices 3 and 7 give
				// newest 7, which is above 5, so the popup shows and 7 is saved. A later call
				// finds 7 not above 7 and shows nothing.
				int newest = 0;
				for (ResultBeanNotice.Notice notice : result.list) {
					newest = Math.max(newest, notice.id);
				}
				if (newest > Prefs.getNoticeId()) {
					StaticData.shouldCheckNotice = false;
					Prefs.setNoticeId(newest);
					BaseActivity top = topScreen();
					new NoticePopup(top, result.list).showAtLocation(top.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
			}
		});
		request.execute();
	}

	/** 登录后弹的框放在用户正看着的界面上：大厅已打开就放大厅 */
	private BaseActivity topScreen() {
		// Falls back to this screen when App holds no hall activity.
		return App.getHallActivity() != null ? App.getHallActivity() : this;
	}

	/** 快速开始：连上大厅后直接进入合适的场次 */
	public void startGame() {
		// Set before connecting, so the flag is already in place when the hall connection
		// proceeds.
		HallData.joinGame = true;
		connectHall();
	}

	/** 连接大厅，登录成功后HallLoginImpl打开大厅 */
	private void connectHall() {
		Object[] ipPort = Prefs.getHallIpPort();
		// Cancelling the loading screen clears joinGame and closes the socket, dropping both the
		// quick start and the connection.
		FullScreenLoading.show(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HallData.joinGame = false;
				SocketHelper.closeHallSocket();
			}
		});
		// Closes any earlier hall socket first, so a repeated call replaces the connection held in
		// App.hallSocket instead of adding a second one.
		SocketHelper.closeHallSocket();
		HallSocket socket = new HallSocket();
		// Prefs returns the host as a String at index 0 and the port as an Integer at index 1.
		// Other types would fail these casts.
		socket.setIpPort((String) ipPort[0], (Integer) ipPort[1]);
		socket.setSocketEvent(new HallSocketEventImpl(socket));
		socket.connect();
		App.hallSocket = socket;
	}

	public void refreshMoney() {
		// A mid of 0 means no login yet. The coin text is then blank and quick start is hidden.
		boolean login = Me.getInstance().mid != 0;
		tv_mymoney.setText(login ? getString(R.string.my_gold) + Me.getInstance().money : "");
		bt_start.setVisibility(login ? View.VISIBLE : View.GONE);
	}

	/** 通行证开关：显示或隐藏通行证入口 */
	public void setLanveriaEnter() {
		// The pass entry shows when either login or register is switched on. The register button
		// shows only when register is on.
		bt_lanveria.setVisibility(LanveriaBinding.isOpenLogin || LanveriaBinding.isOpenRegister ? View.VISIBLE
				: View.GONE);
		bt_register.setVisibility(LanveriaBinding.isOpenRegister ? View.VISIBLE : View.GONE);
	}

	/** 游客已绑定通行证 */
	public void setChangeGuestBg() {
		bt_guest.setBackgroundResource(R.drawable.lanveria_login_btn);
	}

	/** 获取VIP经验表和特权描述 */
	public void initVipData() {
		VipTeQuanDecribeRequest request = new VipTeQuanDecribeRequest();
		request.setCallback(new PHPRequestCallback<ResultVipTeQuanDescribe>() {

			@Override
			public void onPHPFinish(ResultVipTeQuanDescribe result) {
				// A null success object saves nothing. The exp table and the description list are
				// each saved only when present, independently of each other.
				JSONObject data = result.getJsonSuccess();
				if (data == null) {
					return;
				}
				JSONObject exp = data.optJSONObject("exp");
				if (exp != null) {
					VipUtil.saveVipExp(exp);
				}
				JSONArray des = data.optJSONArray("des");
				if (des != null) {
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < des.length(); i++) {
						// Descriptions are kept in server order. MarketActivitySC.showVip reads
						// them back through VipUtil.getTeQuanDes.
						list.add(des.optString(i));
					}
					VipUtil.saveTeQuanDes(list);
				}
			}
		});
		request.execute();
	}
}
