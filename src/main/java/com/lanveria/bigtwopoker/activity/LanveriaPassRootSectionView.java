/*
 * A root container with a title bar above a centred content layout, into which the first section
 * is loaded according to flag. It also saves a snapshot of the title bar's text, icon, buttons and
 * click handler with each child section, and restores one later through setTitleView. This lets
 * each section own the shared title bar while it is in front.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

/**
 * 通行证根Section
 * 
 * 这里添加头部和Layout，主体部分添加具体某个Section
 */
public class LanveriaPassRootSectionView extends LanveriaPassBasicSection{
	/**
	 * Chosen by the caller; loadPage uses it to pick the first section.
	 */
	private int flag;
	private LanveriaPassTitleView titleView;
	private LinearLayout contentLayout;

	@Override
	public SavedStackView getSavedStackView(LanveriaBasicSection childView) {
		SavedStackView stackView = new SavedStackView(childView,
				titleView.getTitle(), // 保存标题
				titleView.getButtonClick(), // 保存按钮点击事件
				titleView.getIcon(), // 保存图片icon
				titleView.getLeftBtn(), // 保存左边按钮
				titleView.getRightBtn()); // 保存右边按钮
		return stackView;
	}

	@Override
	public void setTitleView(SavedStackView stackView) {
		// The handler, icon, button texts and visibilities are applied before the title.
		titleView.setButtonClick(stackView.buttonClick);
		titleView.setIconDrawable(stackView.icon);
		titleView.getLeftBtn().setText(stackView.leftStr);
		titleView.getRightBtn().setText(stackView.rightStr);
		titleView.getLeftBtn().setVisibility(stackView.leftVisiable);
		titleView.getRightBtn().setVisibility(stackView.rightVisiable);
		titleView.setTitle(stackView.title);
	}
	
	/**
	 * 创建一个根Section
	 * 
	 * @param flag
	 *            确定第一个view 是注册、个人信息还是登录
	 * 
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public LanveriaPassRootSectionView(Context context, int flag) {
		super(context);
		this.flag = flag;
		// 设置属性，纵向排列添加根view
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		setBackgroundResource(R.drawable.all_bg);
		// 初始化控件，添加头部view 和 layout
		titleView = new LanveriaPassTitleView(context);
		contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		contentLayout.setGravity(Gravity.CENTER);

		addView(titleView);
		addView(contentLayout);
		// The first section is loaded before the default click handler below is attached.
		loadPage();
		
		LanveriaPassTitleView.ButtonClick click = new LanveriaPassTitleView.ButtonClick(){

			@Override
			public void clickedRight() {
				// The right button always pushes a new login section, whatever section is showing.
				loadViewtoSection(new LanveriaPassLogin(getContext(), LanveriaPassRootSectionView.this), true);
			}

			@Override
			public void clickedLeft() {
				// The keyboard is hidden before going back; the cast needs an Activity context.
				Util.hideSoftKeyboard((Activity) getContext());
				pressBack();
			}
			
		};
		titleView.setButtonClick(click);
			
		
	}
	
	
	/**
	 * 根据flag动态加载主页面
	 */
	@Override
	public void loadPage(){
		// Any flag other than the two known values opens the login section.
		switch(flag){
		case LanveriaPassFragment.PASS_REGISTER_FLAG:
			loadViewtoSection(new LanveriaPassRegisterMain(getContext(), this),
					true);
			break;
		case LanveriaPassFragment.PASS_MY_INFO:
			loadViewtoSection(new LanveriaPassMyInfo(getContext(), this), true);
			break;
		default:
			loadViewtoSection(new LanveriaPassLogin(getContext(), this), true);
		break;
		}
	}
	


	/**
	 * 得到通行证根Section的头部Section
	 * 
	 * @return
	 */
	public LanveriaPassTitleView getTitleView() {
		return titleView;
	}

	/**
	 * 得到通行证根Section的Section的主体layout
	 * 
	 * @return
	 */
	@Override
	public LinearLayout getContent() {
		return contentLayout;
	}



}
