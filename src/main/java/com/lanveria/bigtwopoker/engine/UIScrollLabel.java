package com.lanveria.bigtwopoker.engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * 一个滚动文字的控件 整体流程：1.从初始处维持一段时间。2.然后如果文字已经显示完则维持一段时间后结束
 * 3.如果没有显示完，则继续滚动直到显示完然后又维持一段时间,4.最后移除控件
 * 
 * 实现方法：Canvas.drawTextOnPath()
 * 
 * 
 * 
 */
public class UIScrollLabel extends UIView {

	private Paint paint;// 画文字的画笔
	private String text;// 文字内容
	private float textWidth;// 文字的宽度
	private Path path;
	private int scrollSpeed;// 文字开始滚动的速度
	private float pauseTime1, pauseTime2, pauseTime3;// 文字开始，结束滚动时间
	private final Rect textBounds = new Rect();// 文字的边界
	private float offsetX;// textOnpath的偏移
	private float spent1, spent2, spent3;// 所有的时间开销
	private boolean autoRemove;// 是否自动移除
	private OnFinishListener finishListener;
	{
		scrollSpeed = 50;
		pauseTime1 = pauseTime2 = pauseTime3 = 3.0f;
		offsetX = spent1 = spent2 = spent3 = 0.0f;
		autoRemove = true;
	}

	/**
	 * 初始化scrollLabel
	 * 
	 * @param x
	 *            :开始滚动的坐标
	 * @param y
	 * @param width
	 *            :文字显示的最大宽度
	 * @param text
	 *            :文字内容
	 */
	public UIScrollLabel(int x, int y, int width, String text) {
		// -1 selects the defaults, text size 25 and white.
		this(x, y, width, -1, -1, text);
	}

	/**
	 * 初始化scrollLabel
	 * 
	 * @param x
	 *            :开始滚动的坐标
	 * @param y
	 * @param width
	 *            :文字显示的最大宽度
	 * @param textSize
	 *            文字的大小
	 * @param text
	 *            :文字内容
	 */
	public UIScrollLabel(int x, int y, int width, int textSize, int textColor,
			String text) {
		super(x, y, null);
		this.text = text;
		setWidth(width);
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		// 设置文字的颜色
		if (textColor != -1) {
			paint.setColor(textColor);
		} else {
			paint.setColor(Color.WHITE);
		}
		// 设置文字大小
		if (textSize != -1) {
			paint.setTextSize(textSize);
		} else {
			paint.setTextSize(25);
		}
		judgeTextSize();
	}

	/**
	 * ScrollLabel在绘制之前判断，文字是否大于绘制的区域whidth确定文字大小后
	 */
	private void judgeTextSize() {
		// text must not be null, because its length is read here.
		paint.getTextBounds(text, 0, text.length(), textBounds);
		textWidth = textBounds.right - textBounds.left;
		path = new Path();
		// The baseline lies one text height below y and runs for exactly width. The negative
		// hOffset slides the text left along it.
		path.moveTo(x, y + (textBounds.bottom - textBounds.top));
		path.lineTo(x + width, y + (textBounds.bottom - textBounds.top));
	}

	/**
	 * 文字的高度
	 */
	@Override
	public float getHeight() {
		// Height is the measured text height, not the stored height field.
		return (textBounds.bottom - textBounds.top);
	}

	/**
	 * 设置文字内容
	 */
	public void setText(String text) {
		this.text = text;
		judgeTextSize();
	}

	/**
	 * 设置文字的颜色
	 */
	public void setTextColor(int color) {
		paint.setColor(color);
	}

	/**
	 * 设置文字的大小
	 */
	public void setTextSize(int textSize) {
		paint.setTextSize(textSize);
		judgeTextSize();
	}

	/**
	 * 设置每段文字显示的时间
	 * 
	 * @param pauseTime
	 */
	public void setPauseTime(float pauseTime) {
		this.pauseTime1 = this.pauseTime2 = this.pauseTime3 = pauseTime;
	}

	/**
	 * 设置第一段文字的显示时间
	 */
	public void setPauseTimeStart(float pauseTime) {
		this.pauseTime1 = pauseTime;
	}

	/**
	 * 设置文字无需滚动时的显示时间
	 */
	public void setPauseTimeShow(float pauseTime) {
		this.pauseTime2 = pauseTime;
	}

	/**
	 * 设置第三段文字显示时间
	 */
	public void setPauseTimeEnd(float pausetime) {
		this.pauseTime3 = pausetime;
	}

	/**
	 * 设置文字滚动速度
	 */
	public void setScrollSpeed(int speed) {
		this.scrollSpeed = speed;
	}

	/**
	 * 设置文字滚动结束事件
	 */
	public void setOnFinishListener(OnFinishListener l) {
		this.finishListener = l;
	}

	/**
	 * 绘制文字的主要的实现
	 */
	public void draw(Canvas canvas) {
		if (visible) {
			// Text that fits is drawn in place and held for pauseTime2. Wider text goes through
			// the start hold, the scroll and the end hold.
			if (textWidth <= width)
				drawStaticText(canvas);
			else
				drawMovedText(canvas);
		}
	}

	/**
	 * 绘制静止的文字
	 */
	private void drawStaticText(Canvas canvas) {
		canvas.drawText(text, x, (y + (textBounds.bottom - textBounds.top)),
				paint);

		// The check runs before the delta is added, so finish fires on the first frame after
		// spent1 reaches pauseTime2.
		if (spent1 >= pauseTime2) {
			finish();
		}

		spent1 += Game.getDeltaTime();
	}

	/**
	 * 滚动的文字
	 */
	private void drawMovedText(Canvas canvas) {
		// The path is rebuilt every frame, so changes to x, y or width apply while scrolling.
		judgeTextSize();
		canvas.drawTextOnPath(text, path, -offsetX, 0, paint);
		// 第一段文字结束后开始滚动
		if (spent1 >= pauseTime1) {
			// offsetX grows by scrollSpeed per unit of spent2 until the right edge of the text
			// enters view. For example, textWidth 400, width 300 and speed 50 give (400 - 300) /
			// 50 = 2 time units of scrolling.
			if (offsetX + width < textWidth) {
				spent2 += Game.getDeltaTime();
				offsetX = scrollSpeed * spent2;
			}
		}
		// 第二段结束后要开始第三段文字的显示
		if (offsetX + width >= textWidth) {
			spent3 += Game.getDeltaTime();
		}
		// 第三段文字显示结束,调用finish函数，绘制停止或调用监听器
		if (spent3 >= pauseTime3) {
			finish();
		}

		spent1 += Game.getDeltaTime();
	}

	/**
	 * 是否允许执行时自动移除。 默认为true
	 * 
	 * @param f
	 */
	public void setAutoRemove(boolean f) {
		this.autoRemove = f;
	}

	public boolean isAutoRemove() {
		return autoRemove;
	}

	/**
	 * 重置控件状态，可以再次使用。
	 */
	public void reset() {
		// The timers and the offset are cleared and the label is shown again. The remove flag set
		// by finish stays as it is.
		spent1 = spent2 = spent3 = 0.0f;
		offsetX = 0.0f;
		visible = true;
	}

	/**
	 * 结束
	 */
	private void finish() {
		// Hiding first stops draw from reaching finish again, so the listener fires once per run.
		visible = false;
		if (autoRemove)
			remove();
		if (null != finishListener)
			finishListener.onFinish();
	}

	/**
	 * 完成监听器
	 * 
	 */
	public interface OnFinishListener {
		public void onFinish();
	}
}
