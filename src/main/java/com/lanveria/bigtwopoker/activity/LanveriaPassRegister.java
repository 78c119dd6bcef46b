/*
 * Hosts the registration flow inside the root section view: child sections are loaded into a
 * centred content layout, starting with the number-input step built once in the constructor.
 * getSavedStackView snapshots the root title bar alongside a child so setTitleView can restore the
 * click handler, icon and button texts and visibility later. showSection forwards visibility to
 * the first child in the content layout and shows the left title button when this section is
 * shown.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * <p>Title: cdd</p>
 * <p>Description: 注册页面入口处理</p>
 */
public class LanveriaPassRegister extends LanveriaPassBasicSection{
	private LanveriaPassRootSectionView mRootView;
	private LinearLayout contentLayout;
	private LanveriaPassRegisterNumberInput numberInput;
	/**
	 * Child sections are loaded into a centered content layout that fills this section. type is
	 * passed on to the number input step through LanveriaPassInfo.
	 */
	public LanveriaPassRegister(Context context,
			LanveriaPassRootSectionView rootLayout,int type) {
		super(context);
		mRootView = rootLayout;
		this.setParentSection(mRootView);
		contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT
				, LinearLayout.LayoutParams.FILL_PARENT));
		contentLayout.setGravity(Gravity.CENTER);
		addView(contentLayout);
		// A new LanveriaPassInfo carries the requested type into the number-input step.
		LanveriaPassInfo data = new LanveriaPassInfo();
		data.type = type;
		numberInput = new LanveriaPassRegisterNumberInput(context,this,data);
		loadPage();
	}
	
	@Override
	public LinearLayout getContent(){
		return contentLayout;
	}
	
	@Override
	public void loadPage(){
		// Reloads the same number-input instance each time, so its state is kept.
		loadViewtoSection(numberInput,true);
	}
	
	@Override
	public SavedStackView getSavedStackView(LanveriaBasicSection childView) {
		LanveriaPassTitleView titleView = mRootView.getTitleView();
		// Captures the current title, click handler, icon and both buttons of the root title bar.
		SavedStackView saveView = new SavedStackView(childView,
				titleView.getTitle(), titleView.getButtonClick(), 
				titleView.getIcon(),titleView.getLeftBtn() , titleView.getRightBtn());
		return saveView;
	}

	@Override
	public void setTitleView(SavedStackView svedStackView) {
			LanveriaPassTitleView titleView = mRootView.getTitleView();
			titleView.setButtonClick(svedStackView.buttonClick);
			titleView.setIconDrawable(svedStackView.icon);
			titleView.getLeftBtn().setText(svedStackView.leftStr);
			titleView.getRightBtn().setText(svedStackView.rightStr);
			titleView.getLeftBtn().setVisibility(svedStackView.leftVisiable);
			titleView.getRightBtn().setVisibility(svedStackView.rightVisiable);
	}
	
	@Override
	public void showSection(boolean show) {
		super.showSection(show);
		// Only the child at index 0 is forwarded; it is null when nothing has been loaded.
		View view = contentLayout.getChildAt(0);
		if(view != null && view instanceof LanveriaBasicSection){
			((LanveriaBasicSection)view).showSection(show);
		}
		if(show){
			mRootView.getTitleView().getLeftBtn().setVisibility(View.VISIBLE);
		}
	}
	
}
