/*
 * Lets the user enter an email or phone number to register, or any of these for password recovery,
 * and requests a verification code for it. Typed text is filtered as it changes, and email domain
 * suggestions are listed under the field. On submit the input is checked, the recovery mode is
 * narrowed to phone or email, and a LanveriaPassVerifyCodeRequest is sent; on success the send
 * time goes to a LanveriaTimeController and the next section is loaded into loadSection. That
 * controller also drives the resend countdown: a Handler posts a Runnable each second while the
 * section is shown.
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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.LanveriaPassVerifyCodeRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultLanveriaPassVerifyCode;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册：填写手机号或邮箱，找回密码：填写“账号/手机/邮箱”
 *
 */
public class LanveriaPassRegisterNumberInput extends LanveriaBasicSection {

    private EditText inputInfo;
    private TextView infoTipsView;
    private TextView tipsView;
    private Button delBtn;
    private Button submitBtn;
    private LinearLayout delIconLayout;
    private LinearLayout progress;
    /**
     * Mode read from info.type: 1 email, 2 phone, anything else recovery. Unlike mInfo.type it is
     * never reassigned, so it still means recovery after a submit narrows mInfo.type to 1 or 2.
     */
    private int type = 0;
    /**
     * Shared with the next section; onClick writes the entered username into it and rewrites its
     * type.
     */
    private LanveriaPassInfo mInfo;
    /**
     * Section that receives the next view. When it has no parent section it is the root view
     * (showSection casts it), and a successful request opens LanveriaPassForgetPassWord instead of
     * the verify-code view.
     */
    private LanveriaPassBasicSection loadSection;
    private LinearLayout tipsLayout;
    private ListView tipsListView;
    private Handler handler = new Handler();
    private LanveriaTimeController controller;
    /**
     * Seconds left before another code may be requested; loaded from the controller and
     * decremented by runnable.
     */
    private int second;
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Example with second = 3: the first tick shows 2, the second shows 1, and the third
            // finds second not above 1 and re-enables the button, so the label never shows 0.
            if (second > 1) {
                // Reposting before the update keeps one tick per second for as long as second
                // stays above 1.
                handler.postDelayed(runnable, 1000);
                int time = --second;
                String str = getResources().getString(
                        R.string.lanveria_pass_second_resend_txt);
                submitBtn.setText(String.format(str, time));
            } else {
                submitBtn.setClickable(true);
                submitBtn.setBackgroundResource(R.drawable.lanveria_pass_big_btn);
                submitBtn.setText(R.string.lanveria_Pass_get_verify_code_txt);
            }
        }
    };

    /**
     * constructor
     */
    public LanveriaPassRegisterNumberInput(Context context, LanveriaPassBasicSection view,LanveriaPassInfo info) {
        super(context);
        mInfo = info;
        type = info.type;
        loadSection = view;
        // 设置时间
        controller = new LanveriaTimeController(context, info.type == 3 ? 1 : 2,mInfo.type);
        LayoutInflater.from(context).inflate(R.layout.lanveria_pass_register_phone_input_layout, this);
        initView();
    }

    private void waitSendVerify() {
        String str = getResources().getString(R.string.lanveria_pass_second_resend_txt);
        // A negative value leaves the button as it is, zero enables it, and a positive value
        // disables it and restarts the countdown.
        second = controller.readLeaveTime();
        if (second >= 0) {
            if (second == 0) {
                submitBtn.setClickable(true);
                submitBtn.setBackgroundResource(R.drawable.lanveria_pass_big_btn);
                submitBtn.setText(R.string.lanveria_Pass_get_verify_code_txt);
            } else {
                submitBtn.setText(String.format(str, second));
                submitBtn.setBackgroundResource(R.drawable.lanveria_pass_big_btn_gray);
                submitBtn.setClickable(false);
                // Removing a pending tick first keeps a single chain; two chains would each
                // decrement second and run the countdown twice as fast.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initView() {
        tipsLayout = (LinearLayout) findViewById(R.id.lanveria_pass_email_tips_layout);
        tipsListView = (ListView) findViewById(R.id.lanveria_pass_email_tips_listview);
        progress = (LinearLayout) findViewById(R.id.lanveria_pass_progress_id);
        tipsView = (TextView) findViewById(R.id.lanveria_pass_phone_error_tip);
        infoTipsView = (TextView) findViewById(R.id.lanveria_pass_info_tip);
        delIconLayout = (LinearLayout) findViewById(R.id.lanveria_pass_phone_del_icon_layout);
        delBtn = (Button) findViewById(R.id.lanveria_pass_phone_del_icon);
        submitBtn = (Button) findViewById(R.id.lanveria_pass_phone_submit);
        inputInfo = (EditText) findViewById(R.id.lanveria_pass_phone_input);
        progress.setVisibility(View.GONE);
        delBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        delIconLayout.setOnClickListener(this);
        tipsView.setText("");
        delBtn.setVisibility(View.INVISIBLE);
        // Type 1 sets up email entry and type 2 phone entry. Any other type is the recovery form,
        // which takes free text, hides the info tip and moves the error tip down.
        if (mInfo.type == 1) {
            inputInfo.setHint(R.string.lanveria_pass_input_email_txt);
            inputInfo.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if (mInfo.type == 2) {
            inputInfo.setHint(R.string.lanveria_pass_input_phone_txt);
            inputInfo.setInputType(InputType.TYPE_CLASS_PHONE);
        }else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)tipsView.getLayoutParams();
            params.setMargins(params.leftMargin,
                    (int)getResources().getDimension(R.dimen.layy60),
                    params.rightMargin,
                    params.bottomMargin);
            tipsView.setLayoutParams(params);
            infoTipsView.setVisibility(View.GONE);
            inputInfo.setHint(R.string.lanveria_pass_input_email_or_phone_txt);
            inputInfo.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        inputInfo.addTextChangedListener(new TextWatcher() {

            // Filtered text worked out in onTextChanged and applied in afterTextChanged.
            private String content = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // 对s进行再次过滤，防止从联想框中选择的内容有误
                String values = s.toString();
                String regx = "([0-9a-zA-Z`~!@#$%^&*()-_=+{}\\|:;'\"<>?/,.])+";
                // Example: typing a Chinese character after "abc" makes values fail the pattern,
                // so the inserted substring is removed and content becomes "abc".
                if (!(values.equals("")) && !(values.matches(regx))) {
                    values = values.replace(
                            values.subSequence(start, start + count).toString(), "");
                }
                content = values;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writing content back calls this watcher again, but on that pass the text equals
                // content, so it stops. The cursor is moved to the end because setText resets the
                // selection.
                if (!(s.toString().equals(content))) {
                    inputInfo.setText(content);
                    inputInfo.setSelection(content.length());
                }
                if (content.length() > 0) {
                    delBtn.setVisibility(View.VISIBLE);
                } else {
                    delBtn.setVisibility(View.INVISIBLE);
                }
                // Each edit refreshes the suggestion list from the filtered text.
                showEmailTips(content);
            }
        });
        tipsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                inputInfo.setText(((Adapter) parent.getAdapter())
                        .getItem(position).toString());
                // setText above has already run the watcher, which may show the list again;
                // clearing and hiding it afterwards keeps it closed.
                tipsListView.setAdapter(null);
                tipsLayout.setVisibility(View.GONE);
            }
        });
        inputInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClick(submitBtn);
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs after the submit.
                return false;
            }
        });

        if (type == 2) {
            // Phone mode starts with the device's own number, or "" if it can't be read.
            inputInfo.setText(getMyPhoneNumber());
        }

    }

    /**
     * 事件回调
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lanveria_pass_phone_del_icon_layout:
            case R.id.lanveria_pass_phone_del_icon:
                // 删除图标点击的反馈
                inputInfo.setText("");
                tipsView.setText("");
                delBtn.setVisibility(View.INVISIBLE);
                break;
            case R.id.lanveria_pass_phone_submit:
                // 获取验证码的点击事件
                mInfo.username = inputInfo.getText().toString();
                // 自动隐藏键盘
                Util.hideSoftKeyboard((Activity) getContext());
                // A failed or repeated submit may have narrowed mInfo.type to 1 or 2, so recovery
                // resets it to 3 before checking the new input.
                if (type == 3) {
                    // 找回密码则直接传递处理，找回密码这邮箱和手机号的验证码是分开的两个，所以需要在确定接口是手机还是邮箱，再形式判断正确与否；
                    mInfo.type = 3;
                }
                // Empty input shows the same prompt in all three modes and puts focus back on the
                // field.
                if (mInfo.username.equals("")) {
                    inputInfo.requestFocus();
                    if (mInfo.type == 1) {
                        tipsView.setText(R.string.lanveria_pass_input_username_txt);
                    }else if (mInfo.type == 2) {
                        tipsView.setText(R.string.lanveria_pass_input_username_txt);
                    }else{
                        tipsView.setText(R.string.lanveria_pass_input_username_txt);
                    }
                } else if (LanveriaPassInfo.isValidContent(mInfo.username,mInfo.type)) {
                    // Logs the event for the original type, before mInfo.type is narrowed.
                    umengStatisstatis();
                    if (mInfo.type == 3) {
                        // 找回密码, 此处只能进行区分手机或邮箱，根据type重新赋值，
                        // 如果type为3且为手机，则type==2
                        // 如果type为3且为邮箱，则type==1
                        if (LanveriaPassInfo.isValidPhoneNumber(mInfo.username)) {
                            // In recovery, a valid phone number becomes type 2 and any other valid
                            // content becomes type 1, which picks the matching verification
                            // channel.
                            mInfo.type = 2;
                        } else {
                            mInfo.type = 1;
                        }
                    }
                    if (!LanveriaPassInfo.isArrivalNetWork(getContext())) {
                        // 网络未到达
                        tipsView.setText(R.string.lanveria_pass_netword_not_arrive_txt);
                    } else {
                        tipsView.setText("");
                        // The last argument is 1 when loadSection has a parent section and 2 when
                        // it is the root view.
                        LanveriaPassVerifyCodeRequest request = new LanveriaPassVerifyCodeRequest(
                                LanveriaPassInfo.getType(mInfo.username,mInfo.type),
                                mInfo.username,
                                loadSection.getParentSection() != null ? 1 : 2);
                        progress.setVisibility(View.VISIBLE);
                        request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultLanveriaPassVerifyCode>() {

                            @Override
                            public void onPHPFinish(ResultLanveriaPassVerifyCode t) {
                                // If the section was hidden before the reply arrived, the reply is
                                // dropped and the progress view is left unchanged.
                                if (isShowSection()) {
                                    // 当前页面是否显示
                                    progress.setVisibility(View.GONE);
                                    LanveriaPassBasicSection parent = loadSection.getParentSection();
                                    if (t.success()) {
                                        // The section advances only when both success() and
                                        // success == 1 hold; any other reply shows an error text
                                        // and stays on this view.
                                        if (t.success == 1) {
                                            // 请求验证码成功，则进行页面切换
                                            controller.writeStartTime();
                                            if (parent != null) {
                                                loadSection.loadViewtoSection(
                                                        new LanveriaPassRegisterVerfyCode(
                                                                getContext(),
                                                                loadSection,
                                                                mInfo),
                                                        true);
                                            } else {
                                                loadSection.loadViewtoSection(
                                                        new LanveriaPassForgetPassWord(
                                                                getContext(), loadSection, 2,
                                                                mInfo),
                                                        true);
                                            }
                                        } else {
                                            // Codes 217 and 218 show the not-exist text, 213 and
                                            // 214 the already-registered text, and any other code
                                            // the generic failure text.
                                            if (t.code == 218
                                                    || t.code == 217) {
                                                // 该username不存在
                                                tipsView.setText(R.string.lanveria_pass_username_not_exist_txt);
                                            } else if (t.code == 214 || t.code == 213) {
                                                tipsView.setText(R.string.lanveria_pass_had_register_txt);
                                            } else {
                                                // 获取验证码失败
                                                if (type == 3) {
                                                    tipsView.setText(R.string.lanveria_pass_get_verifycode_failed);
                                                } else {
                                                    tipsView.setText(R.string.lanveria_pass_get_verifycode_failed);
                                                }
                                            }
                                        }
                                    } else {
                                        tipsView.setText(R.string.lanveria_pass_get_verifycode_failed);
                                    }
                                }                                
                            }
                        });
                        request.execute();
                    }
                } else {
                    // 检测到内容非法提示
                    if (mInfo.type == 1) {
                        tipsView.setText(R.string.lanveria_pass_username_format_error_txt);
                    } else if (mInfo.type == 2) {
                        tipsView.setText(R.string.lanveria_pass_username_format_error_txt);
                    } else {
                        tipsView.setText(R.string.lanveria_pass_username_format_error_txt);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取手机号码
     */
    private String getMyPhoneNumber() {
        String number = "";
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number throws SecurityException without phone-state permission; the empty
            // catch then returns "".
            number = mTelephonyMgr.getLine1Number();
        } catch (Exception e) {

        }
        return number;
    }

    /**
     * 页面显示
     */
    @Override
    public void showSection(boolean show) {
        super.showSection(show);
        if (show) {
            inputInfo.requestFocus();
            inputInfo.clearFocus();
            inputInfo.requestFocus();
            inputInfo.clearFocus();
            // With no parent section, loadSection is the root view, and its title icon is cleared.
            if (loadSection.getParentSection() == null) {
                LanveriaPassRootSectionView rootSectionView = (LanveriaPassRootSectionView)loadSection;
                rootSectionView
                        .getTitleView().setIconDrawable(null);
            }
            // Resumes the countdown from the controller's stored time, so time spent hidden is
            // counted too.
            waitSendVerify();
        } else {
            // Stops ticking while hidden; on the next show, second is loaded again from the
            // controller.
            handler.removeCallbacks(runnable);
            inputInfo.clearFocus();
        }
    }

    private void umengStatisstatis() {
        // Switches on the unchanging mode field, so recovery always logs the find event.
        switch (type) {
            case 1:
                MobclickAgent.onEvent(getContext(), "lanveria_pass_email_verification_code_btn");
                break;
            case 2:
                MobclickAgent.onEvent(getContext(), "lanveria_pass_phone_verification_code_btn");
                break;
            case 3:
                MobclickAgent.onEvent(getContext(), "lanveria_pass_find_verification_code_btn");
                break;
            default:
                break;
        }
    }
    
    /**
     * 显示邮箱列表
     */
    private void showEmailTips(String content) {
        // Example: "tom@g" gives head "tom", and each suggestion from getEmailTips is prefixed
        // with "tom"; with no '@', head is the whole text.
        int position = content.indexOf("@");
        String head = content;
        if (position > -1 ) {
            head = content.substring(0, position);
        }
        if (content.length() > 0) {
            if (type == 1) {
                String [] array = LanveriaPassEmailTips.getEmailTips(content);
                if (array != null) {
                    for (int i = 0; i < array.length; i++) {
                        array[i] = head + array[i];
                    }
                    tipsLayout.setVisibility(View.VISIBLE);
                    tipsListView.setAdapter(
                            new ArrayAdapter<String>(getContext(),R.layout.lanveria_pass_email_item,array));
                    // Returning here keeps the list visible; every other path hides it.
                    return ;
                }else{
                    tipsLayout.setVisibility(View.GONE);
                }
            } else if (type == 3) {// 如果是忘记密码界面，输入邮箱时也要显示tips
                // All-digit input reads as a phone number in recovery, so no email suggestions are
                // shown.
                if (!content.matches("[0-9]+")) {
                    String[] array = LanveriaPassEmailTips.getEmailTips(content);
                    if (array != null) {
                        for (int i = 0; i < array.length; i++) {
                            array[i] = head + array[i];
                        }
                        tipsLayout.setVisibility(View.VISIBLE);
                        tipsListView.setAdapter(new ArrayAdapter<String>(
                                getContext(), R.layout.lanveria_pass_email_item,
                                array));
                        return;
                    } else {
                        tipsLayout.setVisibility(View.GONE);
                    }
                } else {// 输入内容全为数字时不显示tips
                    tipsLayout.setVisibility(View.GONE);
                }
            } else {
                // Phone mode never shows suggestions.
                tipsLayout.setVisibility(View.GONE);
            }
        }else{
            tipsLayout.setVisibility(View.GONE);
        }
    }

}
