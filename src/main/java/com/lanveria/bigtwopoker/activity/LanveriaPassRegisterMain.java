/*
 * Hosts the registration screen, where a radio group swaps a phone and an email
 * LanveriaPassRegister in and out of one content layout. Each register view is created the first
 * time its tab is chosen and reused on later switches. Choosing a tab also moves an arrow image
 * under that tab and syncs two check boxes. Back presses and show/hide calls go to whichever
 * register view is the single child of the content layout.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveria.cdd.sc.R;

/**
 * 注册主页面：切换注册方式
 *
 */
public class LanveriaPassRegisterMain extends LanveriaBasicSection implements RadioGroup.OnCheckedChangeListener,LanveriaInterface.OnBackPress{

    /**
     * Built with mode 1 the first time the email tab is chosen; the same instance is re-added on
     * every later switch.
     */
    private LanveriaPassRegister email;
    private LanveriaPassRegister phone;
    private LinearLayout contentLayout;
    private RadioGroup group;
    private CheckBox phoneBox;
    private CheckBox emailBox;
    private TextView registerReward;
    private ImageView arrowImgView;
    /**
     * Passed on to each LanveriaPassRegister this screen creates.
     */
    private LanveriaPassRootSectionView rootView; 
    public LanveriaPassRegisterMain(Context context,LanveriaPassRootSectionView rootView) {
        super(context);
        this.rootView = rootView;
        LayoutInflater.from(context).inflate(R.layout.lanveria_pass_register_main_layout, this);
        contentLayout = (LinearLayout) findViewById(R.id.lanveria_pass_register_main_content);
        group = (RadioGroup) findViewById(R.id.lanveria_pass_register_group);
        phoneBox = (CheckBox) findViewById(R.id.lanveria_pass_phone_check);
        emailBox = (CheckBox) findViewById(R.id.lanveria_pass_email_check);
        registerReward = (TextView) findViewById(R.id.lanveria_pass_register_reward);
        arrowImgView = (ImageView) findViewById(R.id.lanveria_pass_arrow_register);
        group.setOnCheckedChangeListener(this);
        registerReward.setText(R.string.lanveria_pass_register_reward_txt);
        // Checking email and then phone calls onCheckedChanged twice, so both register views exist
        // after construction and the phone view is the one left on screen.
        group.check(R.id.lanveria_pass_email_register);
        group.check(R.id.lanveria_pass_phone_register);
    }

    /**
     * 切换邮箱或手机注册嵌入页面，刷新两种注册方式下导航条目的位置
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkid) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrowImgView.getLayoutParams();
        // The arrow's left margin is startX for phone and startX + distance for email; the top,
        // right and bottom margins are copied from the current params.
        int distance = (int) getContext().getResources().getDimension(R.dimen.layx490);
        int startX = (int)getContext().getResources().getDimension(R.dimen.layx230);
        
        // Reads the id from the group rather than from the parameter; both name the button that
        // was just checked.
        int checkId = group.getCheckedRadioButtonId();
        switch (checkId) {
            case R.id.lanveria_pass_phone_register:
                if (phone == null) {
                    phone = new LanveriaPassRegister(getContext(),rootView,2);
                    contentLayout.removeAllViews();
                    contentLayout.addView(phone);
                }
                params.setMargins(startX,params.topMargin,params.rightMargin,params.bottomMargin);
                arrowImgView.setLayoutParams(params);
                phoneBox.setChecked(true);
                emailBox.setChecked(false);
                // Clearing before adding keeps exactly one child, which pressBack and showSection
                // read at index 0.
                contentLayout.removeAllViews();
                contentLayout.addView(phone);
                // The view that was swapped out is removed without a showSection(false) call; only
                // the incoming view is told it is showing.
                phone.showSection(true);
                break;

            case R.id.lanveria_pass_email_register:
                if (email == null) {
                    email = new LanveriaPassRegister(getContext(),rootView,1);
                }
                params.setMargins(startX + distance,params.topMargin,params.rightMargin,params.bottomMargin);
                arrowImgView.setLayoutParams(params);
                phoneBox.setChecked(false);
                emailBox.setChecked(true);
                contentLayout.removeAllViews();
                contentLayout.addView(email);
                email.showSection(true);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean pressBack() {
        // The constructor always leaves one LanveriaPassRegister as child 0, so this cast and call
        // have a target.
        LanveriaPassRegister view = (LanveriaPassRegister) contentLayout.getChildAt(0);
        // Returns the active register view's result unchanged.
        return view.pressBack();
    }

    @Override
    public void showSection(boolean show){
        super.showSection(show);
        LanveriaPassRegister view = (LanveriaPassRegister) contentLayout.getChildAt(0);
        // Null only when the content layout has no child; after construction it holds the phone
        // view or the email view.
        if (view != null) {
            view.showSection(show);
        }
    }

}
