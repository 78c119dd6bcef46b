/*
 * Password-reset section shown inside a root pass section. It inflates a three-step header and
 * puts one inner section into its content area according to the given step. That inner section is
 * the register flow's number input, verify-code or password section, sharing one LanveriaPassInfo.
 * Visibility changes go on to the inner section, and showing also sets the root title bar for
 * password reset. Back presses are left to the inner section.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveria.cdd.sc.R;

public class LanveriaPassForgetPassWord extends LanveriaBasicSection {
	/**
	 * The step selects which inner section is built; any other value leaves the content empty and
	 * basicSection null.
	 */
	public static final int STEP_INPUT_PHONE_OR_EMAIL = 0x01;
	public static final int STEP_INPUT_VERIFY_CODE = 0x02;
	public static final int STEP_RESET_PASSWORD = 0x03;
	
	
	private LanveriaPassBasicSection rootView;
	private LanveriaPassTitleView titleView;
	private LanveriaBasicSection basicSection;
	private LanveriaPassInfo mInfo;
	private LinearLayout content;
	private TextView step1;
	private TextView step2;
	private TextView step3;
	
	private int mStep;
	
	public LanveriaPassForgetPassWord(Context context,LanveriaPassBasicSection view) {
		this(context,view,STEP_INPUT_PHONE_OR_EMAIL);
	}
	
	public LanveriaPassForgetPassWord(Context context,LanveriaPassBasicSection view,int step) {
		this(context,view,step, null);
	}
	public LanveriaPassForgetPassWord(Context context,LanveriaPassBasicSection view,int step, LanveriaPassInfo info) {
		super(context);
		rootView = view;
		mStep = step;
		// Without an info object, a new one is created with type set to 3 and handed to the inner
		// sections.
		if (info == null) {
			info = new LanveriaPassInfo();
			info.type = 3;
		}
		mInfo = info;
		final LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating into this view attaches the layout as its children, so the lookups in initView
		// resolve against it.
		inflater.inflate(R.layout.lanveria_pass_find_password_layout, this);
		initView();
	}
	
	private void initView() {
		content = (LinearLayout)findViewById(R.id.lanveria_pass_find_password_content);
		step1 = (TextView)findViewById(R.id.lanveria_pass_find_password_step1);
		step2 = (TextView)findViewById(R.id.lanveria_pass_find_password_step2);
		step3 = (TextView)findViewById(R.id.lanveria_pass_find_password_step3);
		
		// Requires rootView to be a LanveriaPassRootSectionView, otherwise the cast throws.
		titleView = ((LanveriaPassRootSectionView)rootView).getTitleView();
		loadInnerContent();
	}
	
	/**
	 * Header labels are marked up to the current step: step 2 marks step2, and step 3 marks step2
	 * and step3; step1 keeps its layout styling.
	 */
	private void loadInnerContent() {
		switch (mStep) {
		case STEP_INPUT_PHONE_OR_EMAIL:
			basicSection = new LanveriaPassRegisterNumberInput(getContext(), rootView, mInfo);
			content.addView(basicSection);
			break;
		case STEP_INPUT_VERIFY_CODE:
			step2.setTextColor(Color.WHITE);
			step2.setBackgroundResource(R.drawable.lanveria_pass_find_password_selected2);
			basicSection = new LanveriaPassRegisterVerfyCode(getContext(), rootView, mInfo);
			content.addView(basicSection);
			break;
		case STEP_RESET_PASSWORD:
			step2.setTextColor(Color.WHITE);
			step3.setTextColor(Color.WHITE);
			step2.setBackgroundResource(R.drawable.lanveria_pass_find_password_selected2);
			step3.setBackgroundResource(R.drawable.lanveria_pass_find_password_selected3);
			basicSection = new LanveriaPassRegisterPassWord(getContext(), rootView, mInfo, true);
			content.addView(basicSection);
			break;
		default:
			break;
		}
	}

	@Override
	public void showSection(boolean isShowSection) {
		super.showSection(isShowSection);
		if (basicSection != null) {
			basicSection.showSection(isShowSection);
		}
		// Only showing touches the title bar (left button visible, right hidden, reset-password
		// title); hiding leaves the bar as it is.
		if (isShowSection) {
			titleView.getLeftBtn().setVisibility(View.VISIBLE);
			titleView.getRightBtn().setVisibility(View.INVISIBLE);
			titleView.setTitle(getResources().getString(R.string.lanveria_pass_reset_password_txt));
		}
	}

	@Override
	public boolean pressBack() {
		// With no inner section this returns false, so the enclosing LanveriaPassBasicSection goes
		// on to pop its stack.
		boolean isBack = false;
		if (basicSection != null) {
			isBack = basicSection.pressBack();
		}
		return isBack;
	}

	
}
