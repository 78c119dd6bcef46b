/*
 * A password-entry section that finishes either account registration or a password reset, then
 * logs the user in with the new password. Typed text is filtered to an allowed character set and
 * capped at 16 characters. Submitting checks the password and network, then sends a register or
 * reset request depending on isResetPwd. On success it asks the login activity to log in, passing
 * this section as listener. loginSucces or loginFail then rebuild the section stack. mInfo carries
 * username, type, code and password from earlier sections through both requests and the login.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.LanveriaPassRegisterRequest;
import com.lanveria.bigtwopoker.net.php.request.LanveriaPassResetPwdRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultLanveriaPassRegister;
import com.lanveria.bigtwopoker.net.php.response.ResultLanveriaPassResetPwd;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

public class LanveriaPassRegisterPassWord extends LanveriaBasicSection implements LanveriaInterface.OnLoginListener
{
    
    private TextView infoTipsView;
    private TextView tipsContent;
    
    private EditText password;
    private LinearLayout delPasswordLayout;
    private Button delPasswoidBtn;
    private Button submitBtn;
    private CheckBox hidePwdBox;
    
    private LanveriaPassBasicSection loadSection;
    private LanveriaPassInfo mInfo;
    private boolean isResetPwd = false;
    
    /**
     * Defaults to registration mode; the four-argument constructor with true selects reset mode.
     */
    public LanveriaPassRegisterPassWord(Context context, LanveriaPassBasicSection section, LanveriaPassInfo info)
    {
        this(context, section, info, false);
    }
    
    public LanveriaPassRegisterPassWord(Context context, LanveriaPassBasicSection section, LanveriaPassInfo info, boolean isReset)
    {
        super(context);
        // isResetPwd must be set before initView, which reads it to adjust the layout. The inflate
        // must also come first so the findViewById calls find the views.
        isResetPwd = isReset;
        loadSection = section;
        mInfo = info;
        LayoutInflater.from(context).inflate(R.layout.lanveria_pass_register_password_layout, this);
        initView();
    }
    
    private void initView()
    {
        findViewById(R.id.lanveria_pass_progress_id).setVisibility(View.GONE);

        infoTipsView = (TextView) findViewById(R.id.lanveria_pass_info_tip);
        tipsContent = (TextView) findViewById(R.id.lanveria_pass_password_tip);
        
        password = (EditText) findViewById(R.id.lanveria_pass_password_input);
        delPasswordLayout = (LinearLayout) findViewById(R.id.lanveria_pass_del_password_btn_layout);
        delPasswoidBtn = (Button) findViewById(R.id.lanveria_pass_del_password_btn);
        
        submitBtn = (Button) findViewById(R.id.lanveria_pass_password_submit);
        hidePwdBox = (CheckBox) findViewById(R.id.lanveria_pass_password_hide_btn);
        
        password.setHint(R.string.lanveria_pass_please_reset_password_txt);
        
        delPasswoidBtn.setVisibility(View.INVISIBLE);
        
        password.addTextChangedListener(new TextWatcher()
        {
            
            // Filtered text computed in onTextChanged and applied in afterTextChanged, since the
            // Editable is only rewritten after the change is complete.
            private String content="";
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String values = s.toString();
                // The whole text must match this character class. Otherwise only the span just
                // inserted (start to start+count) is removed. For example, typing a non-matching
                // character after "ab" gives "ab" again.
                String regx = "([0-9a-zA-Z`~!@#$%^&*()-_=+{}\\|:;'\"<>?/,.])+";
                if (!values.equals("") && !values.matches(regx))
                {
                    CharSequence ss = values.subSequence(start, start + count);
                    values = values.substring(0, start) + values.substring(start + ss.length());
                }
                // Caps length after filtering, so pasting 20 allowed characters keeps the first
                // 16.
                if (values.length() > 16)
                {
                    values = values.substring(0, 16);
                }
                content = values;
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Rewrites the field only when filtering changed something. The setText re-enters
                // this watcher, but on that pass content equals the text, so it stops. The cursor
                // is moved to the end of the corrected text.
                if(!s.toString().equals(content))
                {
                    password.setText(content);
                    password.setSelection(content.length());
                }
                if(content.length()>0)
                {
                    delPasswoidBtn.setVisibility(View.VISIBLE);
                }
                else
                {
                    delPasswoidBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
        
        // Both delete targets reach the same case in onClick, so tapping the surrounding layout
        // clears the field as the button does.
        delPasswordLayout.setOnClickListener(this);
        delPasswoidBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        
        hidePwdBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Checked masks the characters; unchecked removes any transformation and shows
                // plain text.
                if(isChecked)
                {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                else
                {
                    password.setTransformationMethod(null);
                }
            }
        });
        
        password.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The keyboard's Done action runs the same validation and submit path as the
                // button. Returning false leaves the action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    onClick(submitBtn);
                }
                
                return false;
            }
        });
        
        // Reset mode hides the info tip and pushes the tip text down with a fixed top margin from
        // the layy60 dimension to fill the gap.
        if(isResetPwd)
        {
            infoTipsView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) tipsContent.getLayoutParams();
            lParams.setMargins(lParams.leftMargin, (int)getResources().getDimension(R.dimen.layy60), lParams.rightMargin, lParams.bottomMargin);
            tipsContent.setLayoutParams(lParams);
        }

    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.lanveria_pass_del_password_btn:
            case R.id.lanveria_pass_del_password_btn_layout:
            {
                password.setText("");
                delPasswoidBtn.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.lanveria_pass_password_submit:
            {
            	// Casts the context to Activity, so this view must be created with an Activity
            	// context.
            	Util.hideSoftKeyboard((Activity)getContext());
                // Cleared first so that when a check below fails, mInfo holds no earlier password.
                // It is set again only once every check passes.
                mInfo.password="";
                String pwd = password.getText().toString();
                // Checks run in order (empty, format, network), and only the first failure is
                // shown in tipsContent.
                if(pwd.equals(""))
                {
                    tipsContent.setText(R.string.lanveria_pass_please_reset_password_txt);
                }
                else if(!LanveriaPassInfo.isValidPwd(pwd))
                {
                    tipsContent.setText(R.string.lanveria_pass_password_format_error);
                }
                else if(!LanveriaPassInfo.isArrivalNetWork(getContext()))
                {
                    tipsContent.setText(R.string.lanveria_pass_netword_not_arrive_txt);
                }
                else
                {
                    // The analytics event is sent before the request, so it counts submissions
                    // that pass validation, whatever the server later answers.
                    umengStatisstatis();
                    tipsContent.setText("");
                    mInfo.password = pwd;
                    if(isResetPwd)
                    {
                        modifyPwd();
                    }
                    else
                    {
                        registerUser();
                    }
                }
                break;
            }
            default:break;
        }
    }
    
    private void registerUser()
    {
        final LinearLayout progress=(LinearLayout) findViewById(R.id.lanveria_pass_progress_id);
    	progress.setVisibility(View.VISIBLE);
    	// The request is built from mInfo. getType derives the account type from the username and
    	// the stored type. The code is the one collected earlier in the flow.
    	LanveriaPassRegisterRequest registerRequest=new LanveriaPassRegisterRequest(mInfo.username, LanveriaPassInfo.getType(mInfo.username, mInfo.type), mInfo.password, mInfo.Code);
    	registerRequest.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultLanveriaPassRegister>()
        {
            @Override
            public void onPHPFinish(ResultLanveriaPassRegister t)
            {
                // The callback may arrive after this section is no longer shown; the guard skips
                // all UI work then, including hiding the progress view.
                if(isShowSection())
                {
                    progress.setVisibility(View.GONE);
                    if(t.success())
                    {
                        // A successful response with a non-positive id counts as a failed
                        // registration and shows a tip instead of logging in.
                        if (t.bid<=0)
                        {
                           tipsContent.setText(R.string.lanveria_pass_register_failed);
                        }
                        else
                        {
                            if(t.bid!=0)
                            {
                                // Stores the new id both as the account id and as its binding
                                // value, then switches the guest background.
                                LanveriaBinding.saveLanveriaID(getContext(), t.bid, false,t.bid);
                                App.getLoginActivity().setChangeGuestBg();
                            }
                            // Logs in with the same mInfo credentials; the result comes back
                            // through loginSucces or loginFail on this section.
                            App.getLoginActivity().requestLanveriaPassLogin(mInfo,LanveriaPassRegisterPassWord.this);
                        }
                    }
                    else
                    {
                        Toast.makeText(getContext(), R.string.lanveria_pass_request_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    	registerRequest.execute();
    }
    
    private void modifyPwd()
    {
        final LinearLayout progress=(LinearLayout) findViewById(R.id.lanveria_pass_progress_id);
        progress.setVisibility(View.VISIBLE);
        // The argument order differs from the register request, with type first and the new
        // password last.
        LanveriaPassResetPwdRequest request=new LanveriaPassResetPwdRequest(LanveriaPassInfo.getType(mInfo.username, mInfo.type), mInfo.username, mInfo.Code, mInfo.password);
        request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultLanveriaPassResetPwd>()
        {
            @Override
            public void onPHPFinish(ResultLanveriaPassResetPwd t)
            {
                if(!isShowSection())
                {
                    return;
                }
                progress.setVisibility(View.GONE);
                if(t.success())
                {
                    // A successful call is not enough. The success field must equal exactly 1 for
                    // the reset to count, and any other value shows the reset-failed toast.
                    if(t.success==1)
                    {
                        App.getLoginActivity().requestLanveriaPassLogin(mInfo,LanveriaPassRegisterPassWord.this);
                    }
                    else
                    {
                        Toast.makeText(getContext(), R.string.lanveria_pass_reset_password_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getContext(), R.string.lanveria_pass_request_failed, Toast.LENGTH_SHORT).show();
                    
                }
            }
        });
        request.execute();
    }
    
    /**
     * Sends the user back to a fresh login section prefilled from mInfo after clearing the section
     * stack. It uses the parent section as root when there is one. Otherwise it uses loadSection
     * itself, cast to the root type.
     */
    private void loginFailed()
    {
        Util.refreshPropStatus();
        LanveriaPassRootSectionView rootView=(LanveriaPassRootSectionView) loadSection.getParentSection();
        if(rootView!=null)
        {
            rootView.cleanStack();
            rootView.loadViewtoSection(new LanveriaPassLogin(getContext(), rootView, mInfo), true);
        }
        else
        {
            loadSection.cleanStack();
            loadSection.loadViewtoSection(new LanveriaPassLogin(getContext(), (LanveriaPassRootSectionView) loadSection, mInfo), true);
        }
    }

    @Override
    public void loginSucces(int boyaaid, String msg)
    {
        if(isShowSection())
        {
            // Saves boyaaid only when no positive id is stored yet, keeping the existing binding
            // value. An id already saved by registerUser is left unchanged.
            final int patID=LanveriaBinding.getLanveriaID(getContext());
            if(patID<=0)
            {
                LanveriaBinding.saveLanveriaID(getContext(), boyaaid, true, LanveriaBinding.getLanveriaIDBinding(getContext()));
                App.getLoginActivity().setChangeGuestBg();
            }

            // Same root resolution as loginFailed. The stack is cleared so Back cannot return to
            // the password or code sections.
            LanveriaPassRootSectionView rootView = (LanveriaPassRootSectionView) loadSection.getParentSection();
            if(rootView==null)
            {
                rootView=(LanveriaPassRootSectionView) loadSection;
            }
            rootView.cleanStack();
            rootView.loadViewtoSection(new LanveriaPassMyInfo(getContext(), rootView), true);
        }
    }

    @Override
    public void loginFail(String error, int error_type)
    {
        // Failures reported while the section is hidden are ignored, so the stack is not rebuilt
        // from a stale view.
        if(isShowSection())
        {
            loginFailed();
        }
    }
    
    private void umengStatisstatis()
    {
        // Reset mode always logs the find-password event, whatever mInfo.type is. Types other than
        // 1 and 2 in register mode log nothing.
        int type = isResetPwd?3:mInfo.type;
        switch (type)
        {
            case 1:
                MobclickAgent.onEvent(getContext(), "lanveria_pass_email_set_password_submit_btn");
                break;
            case 2:
                MobclickAgent.onEvent(getContext(), "lanveria_pass_phone_set_password_submit_btn");
                break;
            case 3:
                MobclickAgent.onEvent(getContext(), "lanveria_pass_find_set_password_submit_btn");
                break;
            default:
                break;
        }
    }

    @Override
    public void showSection(boolean show)
    {
        super.showSection(show);
        if(show)
        {
            // Clearing focus before requesting it makes the field gain focus again each time the
            // section is shown, even if it already held focus.
            password.clearFocus();
            password.requestFocus();
        }
    }
}
