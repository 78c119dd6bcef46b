/*
 * A horizontal title bar built from a layout file, with a title, an icon and left and right
 * buttons. Clicks on either button are passed to a single ButtonClick handler that can be replaced
 * at any time. Its getters expose the current state so the root section can save it and put it
 * back.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.cdd.sc.R;

public class LanveriaPassTitleView extends LinearLayout{
	private Context mContext;
	private Button leftBtn;   // 左侧按钮 
	private Button rightBtn;  // 右侧按钮
	private ImageView iconView; // 图标显示控件
	private TextView titleView; // 标题控件
	private ButtonClick buttonClick;
	
	
	public LanveriaPassTitleView(Context context) {
		super(context);
		mContext = context;
		init(); // 初始化
	}
	
	private void init(){
		setOrientation(LinearLayout.HORIZONTAL);
		//加载头部布局文件
		LayoutInflater.from(mContext).inflate(R.layout.lanveria_pass_title_layout, this);
		leftBtn = (Button)findViewById(R.id.pass_title_left_btn);
		rightBtn = (Button)findViewById(R.id.pass_title_right_btn);
		iconView = (ImageView)findViewById(R.id.lanveria_pass_title_icon);
		titleView = (TextView)findViewById(R.id.lanveria_pass_title);
		
		leftBtn.setOnClickListener(clickListener);
		rightBtn.setOnClickListener(clickListener);
		//  设置按钮状态改变
		ButtonTouchStateListener.$(leftBtn,rightBtn);
		// The icon starts hidden.
		iconView.setVisibility(View.GONE);
	}
	
	public void setTitle(String str){
		titleView.setText(str);
	}
	
	public String getTitle(){
		// The cast needs the title to have been set as a plain String.
		return (String)titleView.getText();
	}
	
	public void setIconDrawable(Drawable drawable){
		if(drawable == null){
			iconView.setVisibility(View.GONE);
		}else{
			iconView.setVisibility(View.VISIBLE);
		}
		iconView.setVisibility(View.GONE); // 默认不显示
		// The drawable is kept as the background, so getIcon can return it when the root section
		// saves the title bar state.
		iconView.setBackgroundDrawable(drawable);
	}
	
	public Drawable getIcon(){
		return iconView.getBackground();
	}
	
	public void setButtonClick(ButtonClick clickInterface){
		// This replaces any earlier handler; the root section swaps handlers when it restores a
		// saved title state.
		this.buttonClick = clickInterface;
	}
	
	
	public ButtonClick getButtonClick(){
		return buttonClick;
	}
	
	
	
	public interface ButtonClick{
		void clickedLeft();
		void clickedRight();
	}
	
	
	/**
	 * Both buttons share this listener, and a click does nothing while no handler is set.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.pass_title_left_btn:
			case R.id.pass_title_left_layout:
				if(buttonClick != null){
					buttonClick.clickedLeft();
				}
				break;
			case R.id.pass_title_right_btn:
			case R.id.pass_title_right_layout:
                if(buttonClick != null){
					buttonClick.clickedRight();
				}
                break;
			}
		}
	};
	
	public Button getLeftBtn(){
		return leftBtn;
	}
	
	public CharSequence getLeftBtnTxt(){
		return leftBtn.getText();
	}
	
	public Button getRightBtn(){
		return rightBtn;
	}
	
	public CharSequence getRightBtnTxt(){
		return rightBtn.getText();
	}
	
	
}
