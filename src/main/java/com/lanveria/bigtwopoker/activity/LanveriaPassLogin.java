/*
 * Login screen shown inside a LanveriaPassRootSectionView. It filters what is typed into the
 * username and password fields, validates them, and sends a login request through the login
 * activity with itself as the listener. On the result it either shows error text or replaces the
 * section stack with the my-info section. The three-argument constructor pre-fills the fields from
 * a LanveriaPassInfo and starts a login at once; the two-argument one only builds the form. While
 * shown it is the LanveriaBinding callback, which keeps the forget-password button in step with
 * LanveriaBinding.isOpenLogin.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

public class LanveriaPassLogin extends LanveriaBasicSection implements LanveriaInterface.OnLoginListener,LanveriaInterface.UCStatusCallBack{
	/**
	 * Host whose title bar and section stack this section drives; the guest, forget-password and
	 * success paths all act on it.
	 */
	private LanveriaPassRootSectionView rootView;
	private EditText usernameTxt;
	private EditText passwordTxt;
	private Button loginBtn,mGuestLoginBtn,forgetBtn;
	private LinearLayout delUsernameLayout,delPwdLayout;
	private Button delUsernameBtn,delPasswordBtn;
	private TextView tipsErrorView;
	public LanveriaPassLogin(Context context, LanveriaPassRootSectionView rootView,LanveriaPassInfo lanveriaPassInfo) {
		super(context);
		this.rootView=rootView;
		LayoutInflater.from(context).inflate(R.layout.lanveria_pass_login_layout, this);
		initView();
		// initView has already filled the username from prefs. These two lines overwrite both
		// fields with the request's values, so the form shows what is being sent.
		usernameTxt.setText(lanveriaPassInfo.username);
		passwordTxt.setText(lanveriaPassInfo.password);
		// The stored clientSig, or "" if none, is attached just as onClick does for a manual
		// login.
		lanveriaPassInfo.clientSig=Prefs.getConfig().getString("clientSig", "");
		App.getLoginActivity().requestLanveriaPassLogin(lanveriaPassInfo, this);
	}
	public LanveriaPassLogin(Context context, LanveriaPassRootSectionView rootView) {
		super(context);
		this.rootView=rootView;
		LayoutInflater.from(context).inflate(R.layout.lanveria_pass_login_layout, this);
		initView();
	}
	private void initView(){
		findViewById(R.id.lanveria_pass_progress_id).setVisibility(View.GONE);
		tipsErrorView=(TextView) findViewById(R.id.lanveria_pass_login_error_tips);
		loginBtn=(Button) findViewById(R.id.lanveria_pass_logind_submit_btn);
		mGuestLoginBtn=(Button) findViewById(R.id.lanveria_pass_guest_login);
		forgetBtn=(Button) findViewById(R.id.lanveria_pass_forget_password);
		delUsernameLayout = (LinearLayout) findViewById(R.id.lanveria_pass_del_username_layout);
		delPwdLayout = (LinearLayout) findViewById(R.id.lanveria_pass_del_password_layout);
		delUsernameBtn = (Button) findViewById(R.id.lanveria_pass_del_username_btn);
		delPasswordBtn = (Button) findViewById(R.id.lanveria_pass_del_password_btn);
		usernameTxt=(EditText) findViewById(R.id.lanveria_pass_logind_username_id);
		passwordTxt=(EditText) findViewById(R.id.lanveria_pass_logind_password_id);
		delUsernameLayout.setOnClickListener(this);
		delPwdLayout.setOnClickListener(this);
		delUsernameBtn.setOnClickListener(this);
		delPasswordBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		mGuestLoginBtn.setOnClickListener(this);
		forgetBtn.setOnClickListener(this);
		tipsErrorView.setVisibility(View.VISIBLE);
		tipsErrorView.setText("");
		delUsernameBtn.setVisibility(View.INVISIBLE);
		delPasswordBtn.setVisibility(View.INVISIBLE);
		usernameTxt.addTextChangedListener(new TextWatcher() {
			private String content="";
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String values=s.toString();
				// Allowed characters. Because the text was valid before this change, failing here
				// means the inserted text brought in a disallowed character.
				String regx="([0-9a-zA-Z`~!@#$%^&*()-_=+{}\\|:;'\"<>?/,.])+";
				if (!values.equals("")) {
					if(!values.matches(regx)){
						// drop the text just entered when it holds disallowed characters
						String strtemp=(String) values.subSequence(start,start+count).toString();
						// Every occurrence of the inserted text is removed, not only the one at
						// start. For example, typing a space after "ab" gives "ab ", which fails;
						// strtemp is " " and content becomes "ab".
						values=values.replace(strtemp, "");
					}
				}
				content=values;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// setText runs this watcher again. On that pass the text already equals content,
				// so it does not loop, and the cursor is put at the end of the cleaned text.
				if(!s.toString().equals(content)){
					usernameTxt.setText(content);
					usernameTxt.setSelection(content.length());
				}
				// The clear button is shown only while the field holds text.
				if(content.length()>0)
					delUsernameBtn.setVisibility(View.VISIBLE);
				else
					delUsernameBtn.setVisibility(View.INVISIBLE);
			}
		});
		passwordTxt.addTextChangedListener(new TextWatcher() {
			private String content="";
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String values=s.toString();
				String regx="([0-9a-zA-Z`~!@#$%^&*()-_=+{}\\|:;'\"<>?/,.])+";
				if (!values.equals("")) {
					if(!values.matches(regx)){
						String strtemp=(String) values.subSequence(start,start+count).toString();
						values=values.replace(strtemp, "");
					}
				}
				// Caps input at 16 characters, the upper length isValidPwd accepts; pasting 20
				// characters keeps the first 16.
				if(values.length()>16)
					values=values.substring(0, 16);
				content=values;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(!s.toString().equals(content)){
					passwordTxt.setText(content);
					passwordTxt.setSelection(content.length());
				}
				if(content.length()>0)
					delPasswordBtn.setVisibility(View.VISIBLE);
				else
					delPasswordBtn.setVisibility(View.INVISIBLE);
			}
		});
		// Guest login is offered only when no binding ID is stored, that is, when the value is 0
		// or less.
		if(LanveriaBinding.getLanveriaIDBinding(getContext())>0){
			mGuestLoginBtn.setVisibility(View.INVISIBLE);
		}else{
			mGuestLoginBtn.setVisibility(View.VISIBLE);
		}
		passwordTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's done action runs the same checks and request as tapping login.
				// Returning false leaves the editor's own handling of the action in place.
				if(actionId==EditorInfo.IME_ACTION_DONE){
					onClick(loginBtn);
				}
				return false;
			}
		});
		// Sets the forget-password button from the current flag before the section is first shown
		// and registered as the callback.
		callback();
		// Pre-fills the last saved username, or "" when none is stored. Its watcher runs too, so
		// the clear button follows.
		usernameTxt.setText(Prefs.getConfig().getString("username", ""));
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		// Both the clear area and its button empty the field; setText triggers the watcher, which
		// hides the button as well.
		case R.id.lanveria_pass_del_username_layout:
		case R.id.lanveria_pass_del_username_btn:
			delUsernameBtn.setVisibility(View.INVISIBLE);
			usernameTxt.setText("");
			break;
		case R.id.lanveria_pass_del_password_layout:
		case R.id.lanveria_pass_del_password_btn:
			delPasswordBtn.setVisibility(View.INVISIBLE);
			passwordTxt.setText("");
			break;
		case R.id.lanveria_pass_logind_submit_btn:
			// Checks run in order and the first failure stops with a message: empty username,
			// username neither phone nor email, empty password, then no connected network. The
			// password's format is not checked here.
			Util.hideSoftKeyboard((Activity) getContext());
			String username=usernameTxt.getText().toString();
			String password=passwordTxt.getText().toString();
			if(username.equals("")){
				usernameTxt.requestFocus();
				tipsErrorView.setText(R.string.lanveria_pass_no_username_txt);
				return;
			}
			int type=LanveriaPassInfo.isValidContent(username);
			if(type==-1){
				usernameTxt.requestFocus();
				tipsErrorView.setText(R.string.lanveria_pass_username_format_error_txt);
				return;
			}
			if(password.equals("")){
				passwordTxt.requestFocus();
				tipsErrorView.setText(R.string.lanveria_pass_no_password_txt);
				return;
			}
			if(!LanveriaPassInfo.isArrivalNetWork(getContext())){
				tipsErrorView.setText(R.string.lanveria_pass_netword_not_arrive_txt);
				return;
			}
			// A fresh info object is built for each attempt, carrying the type found by
			// isValidContent, which is PHONE_TYPE or EMAIL_TYPE at this point.
			LanveriaPassInfo info=new LanveriaPassInfo();
			info.password=password;
			info.username=username;
			info.type=type;
			info.clientSig=Prefs.getConfig().getString("clientSig", "");
			// The old error is cleared before sending; the outcome arrives later through
			// loginSucces or loginFail.
			tipsErrorView.setText("");
			App.getLoginActivity().requestLanveriaPassLogin(info, this);
			break;
		case R.id.lanveria_pass_guest_login:
			// The stack is cleared and back is pressed on the root view before the guest login is
			// requested from the activity.
			rootView.cleanStack();
			rootView.pressBack();
			Util.hideSoftKeyboard((Activity) getContext());
			App.getLoginActivity().requestGuestLogin();
			break;
		case R.id.lanveria_pass_forget_password:
			// Records an analytics event, then pushes a forget-password section onto the root
			// view's stack.
			MobclickAgent.onEvent(getContext(), "lanveria_pass_forget_password_btn");
			Util.hideSoftKeyboard((Activity) getContext());
			rootView.loadViewtoSection(new LanveriaPassForgetPassWord(getContext(),rootView,1),true);
			break;
		default:
			break;
		}
	}
	@Override
	public void showSection(boolean isShowSection) {
		super.showSection(isShowSection);
		if(isShowSection){
			usernameTxt.requestFocus();
			usernameTxt.clearFocus();
			usernameTxt.requestFocus();
			usernameTxt.clearFocus();
			// Sets up the shared title bar for this screen each time it becomes visible, since
			// other sections change it.
			rootView.getTitleView().getLeftBtn().setVisibility(View.VISIBLE);
			rootView.getTitleView().getRightBtn().setVisibility(View.INVISIBLE);
			rootView.getTitleView().setTitle(getResources().getString(R.string.lanveria_pass_login_txt));
			rootView.getTitleView().setIconDrawable(null);
			// Registered as the binding callback only while shown, so callback() updates only a
			// visible login section; hiding unregisters it.
			LanveriaBinding.setCallBack(this);
		}else{
			LanveriaBinding.setCallBack(null);
		}
		
	}
	@Override
	public void loginSucces(int lanveriaID ,String msg) {
		// Results that arrive after this section is hidden are ignored.
		if(isShowSection()){
			// bindingID is read once before any save, so both branches below can run. With nothing
			// stored (0), lanveriaID 500 and a message, the first saves 500 with true and the
			// second saves it again with false and stores the message.
			int bindingID=LanveriaBinding.getLanveriaID(getContext());
			if(bindingID<=0){
				LanveriaBinding.saveLanveriaID(getContext(), lanveriaID, true,LanveriaBinding.getLanveriaIDBinding(getContext()));
				App.getLoginActivity().setChangeGuestBg();
			}
			if(msg!=null&&!msg.equals("")&& lanveriaID != bindingID && lanveriaID > 0){
				LanveriaBinding.saveLanveriaID(getContext(),lanveriaID ,false,lanveriaID);
				LanveriaBinding.savedRewardMsg(getContext(), msg);
			}
			// Clears the section stack, then loads the my-info section in its place.
			rootView.cleanStack();
			rootView.loadViewtoSection(new LanveriaPassMyInfo(getContext(), rootView), true);
		}
	}
	@Override
	public void loginFail(String msg,int code) {
		if(isShowSection()){
			// The result code picks the message. 217 and 218 share one text, and any code not
			// listed gets the generic login-failed text.
			switch (code) {
			case -2:
				tipsErrorView.setText(R.string.lanveria_pass_had_binded_txt);
				break;
			case 216:
				tipsErrorView.setText(R.string.lanveria_pass_password_error_txt);
				break;
			case 218:
			case 217:
				tipsErrorView.setText(R.string.lanveria_pass_user_not_exist_txt);
				break;
			default:
				tipsErrorView.setText(R.string.lanveria_pass_login_failed_txt);
				break;
			}
		}
	}
	@Override
	public void callback() {
		// isOpenLogin is read on every call, so the button follows the latest value whenever
		// binding invokes this callback.
		if(LanveriaBinding.isOpenLogin)
			forgetBtn.setVisibility(View.VISIBLE);
		else
			forgetBtn.setVisibility(View.INVISIBLE);
	}
}
