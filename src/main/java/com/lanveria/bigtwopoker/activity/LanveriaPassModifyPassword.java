/*
 * Presents a change-password form with an old and a new password field, filters and caps what is
 * typed, checks both values locally and then sends a change request to the server. initView wires
 * the widgets: each field has a TextWatcher whose onTextChanged computes a cleaned string and
 * whose afterTextChanged writes it back and toggles that field's clear button. The checkbox
 * switches masking on both fields, and Done on the new-password keyboard routes into the submit
 * branch of onClick. onClick either clears a field or validates and calls modifyPassword, which
 * shows a progress layout, builds the request from stored preferences and reacts to the reply; on
 * success it stores the new password and goes back.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.LanveriaPassModifyPwdRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultLanveriaPassModifyPwd;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

/**
 * <p>Title: cdd</p>
 * <p>Description: 修改密码界面处理</p>
 */
public class LanveriaPassModifyPassword extends LanveriaBasicSection {
	/**
	 * Owning root view; supplies the shared title bar configured in showSection and the pressBack
	 * used after a successful change.
	 */
	private LanveriaPassRootSectionView rootView;
	private Button submitBtn;
	/**
	 * Each clear button sits inside a layout, and both go to the same onClick case, so tapping
	 * either the button or the area around it clears the field.
	 */
	private LinearLayout delOldPwdLayout,delNewPwdLayout;
	private Button delOldPwsBtn,delNewPwdBtn;
	private EditText oldPwdTxt,newPwdTxt;
	/**
	 * When checked, both fields are masked; when unchecked, both show plain text.
	 */
	private CheckBox hildPwdBtn;
	/**
	 * Single line for validation, network and server error messages; it is emptied just before a
	 * request is sent.
	 */
	private TextView tipsPwdView;
	
	public LanveriaPassModifyPassword(Context context,
			LanveriaPassRootSectionView rootView) {
		super(context);
		this.rootView = rootView;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates into this view itself, so the findViewById lookups in initView search this
		// layout; it must run before initView.
		inflater.inflate(R.layout.lanveria_pass_modify_password_layout, this);
		
		initView();
	}
	
	private void initView(){
		// The progress layout starts hidden; modifyPassword shows it and the request callback
		// hides it again.
		findViewById(R.id.lanveria_pass_progress_id).setVisibility(View.GONE);
		tipsPwdView = (TextView)findViewById(R.id.lanveria_pass_password_tip);
		submitBtn = (Button)findViewById(R.id.lanveria_pass_modify_pwd_submit_btn);
		delOldPwdLayout = (LinearLayout)findViewById(R.id.lanveria_pass_del_old_pwd_layout);
		delNewPwdLayout = (LinearLayout)findViewById(R.id.lanveria_pass_del_new_pwd_layout);
		delOldPwsBtn = (Button)findViewById(R.id.lanveria_pass_del_old_pwd);
		delNewPwdBtn = (Button)findViewById(R.id.lanveria_pass_del_new_pwd);
		oldPwdTxt = (EditText)findViewById(R.id.lanveria_pass_old_input);
		newPwdTxt = (EditText)findViewById(R.id.lanveria_pass_new_input);
		hildPwdBtn = (CheckBox)findViewById(R.id.lanveria_pass_password_hide_btn);
		
		submitBtn.setOnClickListener(this);
		delOldPwsBtn.setOnClickListener(this);
		delNewPwdBtn.setOnClickListener(this);
		delOldPwdLayout.setOnClickListener(this);
		delNewPwdLayout.setOnClickListener(this);
		// Both fields start empty, so their clear buttons start invisible; the watchers show them
		// once text appears.
		delOldPwsBtn.setVisibility(View.INVISIBLE);
		delNewPwdBtn.setVisibility(View.INVISIBLE);
		oldPwdTxt.addTextChangedListener(new TextWatcher() {
			// Last cleaned value computed in onTextChanged, compared with the real text in
			// afterTextChanged.
			private String content = "";
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String values = s.toString();
				String regx = "([0-9a-zA-Z`~!@#$%^&*()-_=+{}\\|:;'\"<>?/,.])+";
				// When the whole text fails the pattern, every occurrence of the chunk just
				// inserted (start to start+count) is removed from the whole string, not only at
				// the insertion point.
				if(!values.equals("") && !values.matches(regx)){
					values = values.replace(s.subSequence(start, start+count).toString(), "");
				}
				// Caps the value at 16 characters; a 20-character paste keeps its first 16.
				if(values.length()>16){
					values = values.substring(0, 16);
				}
				content = values;
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			public void afterTextChanged(Editable s) {
				// setText re-enters this watcher; on that pass the text already equals content, so
				// no further rewrite happens and the recursion stops. The cursor is moved to the
				// end because setText resets it.
				if(!s.toString().equals(content)){
					oldPwdTxt.setText(content);
					oldPwdTxt.setSelection(content.length());
				}
				if(content.length() > 0){
					delOldPwsBtn.setVisibility(View.VISIBLE);
				}else{
					delOldPwsBtn.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Same filtering, 16-character cap and clear-button toggling as the old-password field.
		newPwdTxt.addTextChangedListener(new TextWatcher() {
			private String content = "";
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String values = s.toString();
				String regx = "([0-9a-zA-Z`~!@#$%^&*()-_=+{}\\|:;'\"<>?/,.])+";
				if(!values.equals("") && !values.matches(regx)){
					values = values.replace(s.subSequence(start, start+count).toString(), "");
				}
				if(values.length()>16){
					values = values.substring(0, 16);
				}
				content = values;
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			public void afterTextChanged(Editable s) {
				if(!s.toString().equals(content)){
					newPwdTxt.setText(content);
					newPwdTxt.setSelection(content.length());
				}
				if(content.length() > 0){
					delNewPwdBtn.setVisibility(View.VISIBLE);
				}else{
					delNewPwdBtn.setVisibility(View.INVISIBLE);
				}
			}
		});
	
		hildPwdBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					oldPwdTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
					newPwdTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}else{
					// A null transformation method shows the raw characters.
					oldPwdTxt.setTransformationMethod(null);
					newPwdTxt.setTransformationMethod(null);
				}
			}
		});
		
		newPwdTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done on the keyboard runs the same path as tapping submit; returning false
				// leaves the default handling of the action in place.
				if(actionId == EditorInfo.IME_ACTION_DONE){
					LanveriaPassModifyPassword.this.onClick(submitBtn);
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lanveria_pass_del_old_pwd_layout:
		case R.id.lanveria_pass_del_old_pwd:
			oldPwdTxt.setText("");
			delOldPwsBtn.setVisibility(View.INVISIBLE);
			break;
		case R.id.lanveria_pass_del_new_pwd_layout:
		case R.id.lanveria_pass_del_new_pwd:
			delNewPwdBtn.setVisibility(View.INVISIBLE);
			newPwdTxt.setText("");
			break;
		case R.id.lanveria_pass_modify_pwd_submit_btn:{
			String oldPwd = oldPwdTxt.getText().toString();
			String newPwd =newPwdTxt.getText().toString();
			// The cast requires this view to be built with an Activity context; the keyboard is
			// hidden on every submit attempt, including ones that stop at a check.
			Util.hideSoftKeyboard((Activity)getContext());
			// Checks run in order: old empty, old format, new empty, new format, network. The
			// first failure focuses the field where it has one, shows its message and returns
			// without sending anything.
			if(oldPwd.equals("")){
				oldPwdTxt.requestFocus();
				tipsPwdView.setText(R.string.lanveria_pass_please_reset_password_txt);
				return;
			}else if(!LanveriaPassInfo.isValidPwd(oldPwd)){
				oldPwdTxt.requestFocus();
				tipsPwdView.setText(R.string.lanveria_pass_password_format_error);
				return;
			}
			
			if(newPwd.equals("")){
				newPwdTxt.requestFocus();
				tipsPwdView.setText(R.string.lanveria_pass_please_reset_password_txt);
				return;
			}else if(!LanveriaPassInfo.isValidPwd(newPwd)){
				newPwdTxt.requestFocus();
				tipsPwdView.setText(R.string.lanveria_pass_password_format_error);
				return;
			}
			if(!LanveriaPassInfo.isArrivalNetWork(getContext())){
				tipsPwdView.setText(R.string.lanveria_pass_netword_not_arrive_txt);
				return;
			}
			// Clears any earlier error so a stale message does not stay beside the pending
			// request.
			tipsPwdView.setText("");
			modifyPassword(oldPwd, newPwd);
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void showSection(boolean show) {
		// On show, the title bar gets a visible left button, hidden right button, this section's
		// title and no icon; on hide, only the left button is hidden.
		super.showSection(show);
		if(show){
			rootView.getTitleView().getLeftBtn().setVisibility(View.VISIBLE);
			rootView.getTitleView().getRightBtn().setVisibility(View.INVISIBLE);
			rootView.getTitleView().setTitle(getResources().getString(R.string.lanveria_pass_modify_password_txt));
			rootView.getTitleView().setIconDrawable(null);
		}else{
			rootView.getTitleView().getLeftBtn().setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * 修改密码
	 * @method   modifyPassword 
	 * @param opwd
	 * @param npwd
	 */
	private void modifyPassword(String opwd,String npwd){
		final LinearLayout progress = (LinearLayout)findViewById(R.id.lanveria_pass_progress_id);
		progress.setVisibility(View.VISIBLE);
		SharedPreferences sharedPreferences = Prefs.getConfig();
		// Defaults when unset: id 0, username "" and type 2. The id is sent as text, so 123
		// becomes "123", and the type sent comes from LanveriaPassInfo.getType with the username
		// and stored type.
		int bid = sharedPreferences.getInt("boyaaid", 0);
		String username = sharedPreferences.getString("username", "");
		int type = sharedPreferences.getInt("type", 2);
		LanveriaPassModifyPwdRequest request = new LanveriaPassModifyPwdRequest(bid+"",LanveriaPassInfo.getType(username, type),username,opwd,npwd);
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultLanveriaPassModifyPwd>() {
			public void onPHPFinish(ResultLanveriaPassModifyPwd result) {
				// If the section is no longer shown when the reply arrives, nothing is touched,
				// including the progress layout.
				if(!isShowSection()){
					return;
				}
				progress.setVisibility(View.GONE);
				// When success() holds, the success field decides: 1 means the change was
				// accepted, otherwise code 216 shows the old-password error and any other code the
				// generic failure; when success() fails, the generic failure is shown.
				if(result.success()){
					if(result.success == 1){
						Toast.makeText(getContext(), R.string.lanveria_pass_modify_password_success_txt, Toast.LENGTH_SHORT).show();
						// 记下新密码，下次自动登录用
						Prefs.getConfig().edit().putString("password", npwd).commit();
						// Leaves this section through the root view only after the new password is
						// saved.
						rootView.pressBack();
					}else{
						if(result.code == 216){
							tipsPwdView.setText(R.string.lanveria_pass_old_password_error_txt);
						}else{
							tipsPwdView.setText(R.string.lanveria_pass_modify_password_failed_txt);
						}
					}
				}else{
					tipsPwdView.setText(R.string.lanveria_pass_modify_password_failed_txt);
				}
			}
		});
		// Sends the request; the callback runs later, once the reply arrives.
		request.execute();
	}

}
