/*
 * A toggle switch view that draws an on or off background and a sliding knob, and handles touches
 * through its own listener. A press inside the track starts a slide, each move updates nowX, and
 * release sets the state by whether the finger is right of the track's midpoint. onDraw follows
 * nowX while sliding and otherwise puts the knob at the left or right end. The listener is called
 * only when the state really changes, from touch or from setChecked.
 */
package com.lanveria.bigtwopoker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.cdd.sc.R;

public class SlipButton extends View  implements View.OnTouchListener
{
	//设置监听
	private OnChangedListener chgLsn;
	/**
	 * Current on/off state; lastChoose holds the value before the latest change so a real change
	 * can be detected.
	 */
	boolean nowChoose = false;
	
	//初始，当前，上一次位置
	private boolean lastChoose = nowChoose;
	boolean onSlip = false ;
	float downX, nowX;
	//按钮是否在监听状态
	private  boolean isChgLsnOn = false;
	
	Bitmap bg_on, bg_off, slip_btn;
	Rect slipRect;
	
	private int dimenX;
	private int dimenY;
	private int sDimenX;
	private int sDimenY;
	
	Rect bt_On;
	Rect bt_Off;

	Paint paint;

	
	public SlipButton(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	
	}
	public SlipButton(Context context){
		super(context);
		init();
	}

	/**
	 *  初始化图片，获取相应资源
	 *  
	 */
	
	private void init(){
		paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG
				| Paint.ANTI_ALIAS_FLAG);
		dimenX = getResources().getDimensionPixelSize(R.dimen.layx148);
		dimenY = getResources().getDimensionPixelSize(R.dimen.layy45);
		sDimenX = getResources().getDimensionPixelSize(R.dimen.layx68);
		sDimenY = getResources().getDimensionPixelSize(R.dimen.layy44);
		bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.slip_on); //打开时背景
		bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.slip_off); // 关闭时背景
		slip_btn = BitmapFactory.decodeResource(getResources(), R.drawable.slip_button); //滑动块
         
		// bt_On is the whole track, where both backgrounds are drawn; bt_Off is the knob's
		// right-end slot and slipRect its left-end slot at the origin.
		bt_On = new Rect(0,0, dimenX, dimenY);
		bt_Off = new Rect(dimenX-sDimenX,0,dimenX,sDimenY);
		slipRect = new Rect(0,0,sDimenX,sDimenY);
		setOnTouchListener(this);
	}
	
	/**
	 *  检查移动，移动前后位置，根据位置改变滑块状态，显示状态改变
	 *  
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event){
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// A press outside the track is consumed but does not start a slide.
			if (event.getX() > bt_On.width() || event.getY() > bt_On.height()){
				return true;
			}
			onSlip = true;
			downX = event.getX();
			nowX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			onSlip = false;
			lastChoose = nowChoose;
			// The state comes from where the finger is released, not from how far it moved: with a
			// 148-pixel track, a release at x 80 is past 74 and turns the switch on. ACTION_CANCEL
			// takes this same path.
			if (event.getX() > bt_On.width() / 2){
				nowChoose = true;
			}
			else{
				nowChoose = false;
			}
			Log.d(this, "check nowChoose" + nowChoose);
			if (isChgLsnOn && lastChoose != nowChoose){
				chgLsn.OnChanged(nowChoose);
			}
			break;
		}
		// Every handled event redraws, so the knob follows the finger during moves.
		invalidate();
		return true;
	}
	/**
	 *  显示当前状态
	 */
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		float x;
		// While sliding, the knob is centred under the finger and the background flips at the
		// track midpoint.
		if (onSlip){
			 
			 if (nowX > bt_On.width())            //滑块的实际位置
					x = bg_on.getWidth() - slipRect.width()/2;
			
				else
					x = nowX - slipRect.width()/2;
			 if (nowX < (bt_On.width() / 2))         //判断当前位置 绘制背景图
					canvas.drawBitmap(bg_off,null,bt_On, paint);
				else
					canvas.drawBitmap(bg_on,null,bt_On, paint);
		}
		else
		{
		   if (nowChoose)
			 {
				x = bt_Off.left;
				canvas.drawBitmap(bg_on,null,bt_On, paint);
			}
		   else
			{
				x = bt_On.left;
			    canvas.drawBitmap(bg_off,null,bt_On, paint);
					
			}

		}
		// Keeps the knob inside the track: with a 148-pixel track and a 68-pixel knob, x is held
		// to 0..80.
		if(x<=0)
			x=0;
		else if(x>=bt_On.width()-slipRect.width())
			x=bt_On.width()-slipRect.width();
		
		// Drawn from a copy so slipRect itself stays at the left end for later frames.
		Rect tRect = new Rect(slipRect);
		tRect.offset((int) x, 0);
		canvas.drawBitmap(slip_btn, null, tRect, paint);

	}
	/**
	 *	设置监听事件
	 *  @param l 
	 */
	public void SetOnChangedListener(OnChangedListener l)
	{
		isChgLsnOn = true;
		chgLsn = l; 
	}
	/**
	 *  保存移动后位置，并显示
	 */
	public void setChecked(boolean checked) {  
    	// Setting the state from code also calls the listener on a change, before the redraw.
    	lastChoose = nowChoose;
		nowChoose = checked; 
		if (isChgLsnOn && lastChoose != nowChoose) {
			chgLsn.OnChanged(nowChoose);
		}
		invalidate();
    	
    }
	/**
	 *	返回当前状态值
	 *  
	 */
    public boolean ischecked() {  
    	return nowChoose;
    } 
	/**
	 *	设置监听事件
	 *
	 */
	public interface OnChangedListener
	{
		abstract void OnChanged(boolean checked);
	}
	

}
