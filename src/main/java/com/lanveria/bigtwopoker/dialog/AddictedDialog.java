/*
 * Shows a dialog that collects a real name and a Chinese resident ID number, checks both locally,
 * and sends them to a server for identity verification. A factory sets whether the user may
 * dismiss the dialog, and that flag is saved and restored when the dialog is recreated. Submit
 * runs a chain of checks: non-empty fields, Chinese characters, name length, ID length, then
 * isValidID. Only a pair that passes every check reaches submit, whose callback updates the app's
 * shared addiction counter and fires a one-shot StatusUpdate listener. Closing a non-cancellable
 * dialog after the counter reports a timeout asks for confirmation and then broadcasts a finish
 * event.
 */
package com.lanveria.bigtwopoker.dialog;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.AddictionIDRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultAddictionID;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.EventBroadCaster;
import com.lanveria.cdd.sc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddictedDialog extends DialogFragment implements View.OnClickListener,View.OnTouchListener {


    /**
     * Defaults to true and Instance overrides it. Because the framework rebuilds the fragment with
     * the no-arg constructor, the value survives recreation only through onSaveInstanceState and
     * onActivityCreated.
     */
    private boolean isCanCancel=true;
    private Button submitBt;
    private ImageButton closeIBt;
    private LinearLayout closeLayout;
    private EditText nameEt;
    private EditText IDEt;
    /**
     * Fired once after a successful verification, then cleared so it cannot fire again.
     */
    private StatusUpdate update;
    private TextView tips1;
    private TextView tips2;
    private TextView tips3;
    /**
     * Stores the flag in a field rather than in fragment arguments, so the saved-state bundle is
     * what carries it across recreation.
     */
    public static AddictedDialog Instance(boolean isCanCancel) {
        AddictedDialog newFragment = new AddictedDialog();
        newFragment.isCanCancel = isCanCancel;

        return newFragment;
    }

    public boolean isCanCancel() {
        return isCanCancel;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removing the title has to happen before the dialog's content is set, which is why it
        // runs here ahead of returning the view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable()); // 消除白色边框.
        View view = inflater.inflate(R.layout.addicted_dialog, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the flag written by onSaveInstanceState; a missing key falls back to true.
        if(savedInstanceState!=null){
            isCanCancel = savedInstanceState.getBoolean("iscancancel",true);
        }
        // Applies the same flag to back-button cancellation and to touches outside the dialog.
        setCancelable(isCanCancel);
        getDialog().setCanceledOnTouchOutside(isCanCancel);
        submitBt = (Button) getView().findViewById(R.id.submit_bt);
        closeIBt = (ImageButton) getView().findViewById(R.id.bt_close);
        closeLayout = (LinearLayout) getView().findViewById(R.id.bt_close_layout);
        nameEt = (EditText) getView().findViewById(R.id.name_et);
        IDEt = (EditText) getView().findViewById(R.id.id_et);
        tips1 = (TextView) getView().findViewById(R.id.content1);
        tips2 = (TextView) getView().findViewById(R.id.content2);
        tips3 = (TextView) getView().findViewById(R.id.content3);
        tips1.setText(Html.fromHtml(getString(R.string.addicted_tips1_txt)));
        tips2.setText(Html.fromHtml(getString(R.string.addicted_tips2_txt)));
        tips3.setText(Html.fromHtml(getString(R.string.addicted_tips3_txt)));
        addListeners();
        ButtonTouchStateListener.$(submitBt,closeIBt,closeLayout);
    }
    void addListeners(){
        closeLayout.setOnClickListener(this);
        closeIBt.setOnClickListener(this);
        submitBt.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_bt:
                String name = nameEt.getText().toString();
                String ID = IDEt.getText().toString();
                String[] tips = getResources().getStringArray(R.array.addicted_error_txt);
                // The checks run in a fixed order and stop at the first failure. Each failure
                // shows the matching error, clears the offending field and focuses it, except the
                // empty case, which keeps the text.
                if(!name.equals("")&&!ID.equals("")){
                    // This first pass accepts 0 to 10 Chinese characters, so a non-Chinese
                    // character is reported separately from a length problem. For example, a
                    // 6-character Chinese name passes here but fails the 2-to-5 check below with
                    // tips[1].
                    if(isChineseWord(name, 0, 10)){
                        if(isChineseWord(name, 2, 5)){
                            // Length is checked before isValidID so a wrong length gets its own
                            // message, tips[2].
                            if(ID.length()==15||ID.length()==18){
                                if(isValidID(ID)){
                                    submit(ID,name);
                                }else{
                                    AlertHelper.showAlert(getActivity(), tips[3]);
                                    IDEt.requestFocus();
                                    IDEt.setText("");
                                }
                            }else{
                                //usid 不是18位也不是15位
                                AlertHelper.showAlert(getActivity(), tips[2]);
                                IDEt.requestFocus();
                                IDEt.setText("");
                            }
                        }else{
                            //姓名不是2到5位中文
                            AlertHelper.showAlert(getActivity(), tips[1]);
                            nameEt.requestFocus();
                            nameEt.setText("");
                        }
                    }else{
                        //姓名不是中文
                        AlertHelper.showAlert(getActivity(),tips[0]);
                        nameEt.requestFocus();
                        nameEt.setText("");
                    }
                }else{
                    //姓名和usid不能为空
                    AlertHelper.showAlert(getActivity(), "姓名和身份证不能为空");
                    nameEt.requestFocus();
                }

                break;
            case R.id.bt_close_layout:
            case R.id.bt_close:
                // A cancellable dialog always closes directly; only a non-cancellable one consults
                // the shared counter.
                boolean isCancel = isCancelable();
                if(!isCancel){
                    boolean isTimeOut = App.getInstance().getAddictedCount().isTimeOut();
                    if(isTimeOut){
                        // Choosing cancel leaves the dialog open; confirming closes it and
                        // broadcasts the finish event.
                        AlertHelper.showAlert(getActivity(), false, "", "未认证用户将被强制下线，是否继续",
                                "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AddictedDialog.this.dismiss();
                                        EventBroadCaster.sendEvent("finish");
                                    }
                                   });
                    }else{
                        this.dismiss();
                    }
                }else{
                    this.dismiss();
                }
                break;
        }
    }

    private void submit(String id ,String name){
        // Shown just before the request runs and dismissed first thing in the callback, whatever
        // the outcome.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        AddictionIDRequest currency = new AddictionIDRequest(id,name);
        currency.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultAddictionID>() {
            @Override
            public void onPHPFinish(ResultAddictionID t) {
                progressDialog.dismiss();
                if(t.success()){
                    // An adult value of -1 counts as a failed verification even when the request
                    // itself succeeded.
                    if(t.adult==-1){
                        AlertHelper.showToast("认证失败,请重试");
                    }else{
                        // Age comes from the ID's birth date via isYoungMan, not from the server's
                        // adult field. That field only picks the toast text: 1 shows adult, any
                        // other value shows minor.
                        App.getInstance().getAddictedCount().updateGameData(isYoungMan(id),true);
                        App.getInstance().getAddictedCount().addictedAction();
                        if(update!=null){
                            update.update();
                            update = null;
                        }
                        AlertHelper.showToast("恭喜您认证成功,您的认证状态为"+(t.adult==1?"成年":"未成年"));
                        dismiss();
                    }
                }else{
                    // Status 2 shows the server's own message; every other failure shows a generic
                    // retry prompt.
                    if(t.status()==2){
                        AlertHelper.showToast(t.msg);
                    }else{
                        AlertHelper.showToast("请重试");
                    }
                }
            }
        });
        progressDialog.show();
        currency.execute();
    }

    public void setStatusUpdater(StatusUpdate update) {
        this.update = update;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    /**
     * 判断String是否全是中文, 且长度在minLength到maxLength之间
     */
    public boolean isChineseWord(String src, int minLength, int maxLength) {
        // The range covers the basic CJK block, and matches requires the whole string to fit, so a
        // single Latin letter or digit fails. A null src returns false before matching.
        String regx = "[\u4e00-\u9fa5]{" + minLength + "," + maxLength + "}";
        if (src == null) {
            return false;
        }

        return src.matches(regx);
    }
    /**
     * True when every character is exactly one code point above the previous one, or every one is
     * exactly one below. For example, "123456" and "654321" pass but "123457" does not. Strings of
     * zero or one character also return true because the loops never run.
     */
    public static boolean isInRow(String number) {
        boolean isInRowAdd = true;
        boolean isInRowSub = true;
        char[] datas  = number.toCharArray();
        for(int i=1;i<datas.length;i++)
        {
            if(datas[i]!=datas[i-1]+1){
                isInRowAdd = false;
            }
        }
        for(int i=1;i<datas.length;i++)
        {
            if(datas[i]!=datas[i-1]-1){
                isInRowSub = false;
            }
        }
        return isInRowAdd||isInRowSub;
    }
    /**
     * The first 17 digits are multiplied by the weight table and the sum is taken modulo 11. The
     * remainder, 0 to 10, indexes the check-character table, and that character must equal the
     * last one. Lowercasing lets a final 'X' match 'x'. The input must be 18 characters whose
     * first 17 are digits, which the regex in isValidID ensures.
     */
    public static boolean isChineseID18(String ID) {

        boolean ret = false;
        String s = ID.toLowerCase();

        int[] coefficient = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] lastCharArray = new char[]{'1', '0', 'x', '9', '8', '7', '6', '5', '4', '3', '2'};
        char[] datas = s.toCharArray();
        int validateChar = 0;

        for(int i=0;i<17;i++)
        {
            validateChar+=coefficient[i]*(datas[i]-'0');
        }

        validateChar%=11;
        char lastCard = lastCharArray[validateChar];
        return lastCard==datas[17]?true:false;
    }

    /**
     * 验证身份证合法性的算法
     */
    public static boolean isValidID(String ID){
        // Accepts 15 or 18 characters, all digits except that the last may be x or X.
        String regx = "([0-9]{14,14}[\\dxX])|([0-9]{17,17}[\\dxX])" ;
        String address = "11x22x35x44x53x12x23x36x45x54x13x31x37x46x61x14x32x41x50x62x15x33x42x51x63x21x34x43x52x64x65x71x81x82x91" ;
        boolean ret = false;
        if(ID==null){
            // 身份证为空
            return ret;
        }
        int len = ID.length();
        if(!ID.matches(regx)){
            // 身份证号码格式错误
            return ret;
        }
        String head = ID.substring(0,2);
        // The first two digits must equal one of the x-separated two-digit codes; since head holds
        // only digits, it cannot match across a separator.
        if(address.indexOf(head)==-1){
            // 身份证地址编码错误
            return ret;
        }
        // Rejects IDs whose first six digits form a straight run such as 123456 or 987654.
        if(isInRow(ID.substring(0,6))){
            // 前6位为连续数字
            return ret;
        }
        String birthday ;
        if(len==15){
            // The 15-character form holds a six-digit yyMMdd birth date, placed in the 1900s here,
            // so 850101 becomes 19850101.
            birthday =  ID.substring(6,12);
            birthday = "19"+birthday;
        }else{
            if(!isChineseID18(ID)){
                return ret;
            }
            birthday = ID.substring(6,14);
        }
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
            // Strict parsing rejects impossible dates such as 19990230 instead of rolling them
            // over into March.
            fmt.setLenient(false);
            fmt.parse(birthday);
            SimpleDateFormat dataFmt = new SimpleDateFormat("yyyyMMdd");
            String now =  dataFmt.format(new Date());
            // Both strings are eight-digit yyyyMMdd, so string order matches date order. A birth
            // date of today or later leaves ret false.
            if(now.compareTo(birthday)>0){
                //身份证生日在当前日期之前
                ret = true;
            }
        }catch(ParseException e) {
            //日期解析出错
        }
        return ret;
    }

    /**
     * Returns false only when the birth date plus 18 years is earlier than now. For a birth date
     * of 20000101 the threshold is 20180101, so any later current time gives false. An unparseable
     * date keeps the default true. It takes the same birth-date slice as isValidID and expects an
     * ID that has already passed it.
     */
    public boolean isYoungMan(String ID){
        boolean ret = true;
        String birthday ;
        if(ID.length()==15){
            birthday =  ID.substring(6,12);
            birthday = "19"+birthday;
        }else{
            birthday = ID.substring(6,14);
        }
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
            fmt.setLenient(false);
            Date date = fmt.parse(birthday);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.set(Calendar.YEAR,cal.get(Calendar.YEAR)+18);

            Calendar now = Calendar.getInstance();
            if(cal.compareTo(now)<0){
                ret = false;
            }
        }catch(ParseException e) {
            //日期解析出错
        }
        return ret;
    }
    public interface StatusUpdate {
        void update();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the flag under the same key that onActivityCreated reads.
        outState.putBoolean("iscancancel", isCanCancel);
    }
}
