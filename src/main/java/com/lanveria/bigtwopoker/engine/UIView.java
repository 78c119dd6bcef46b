/*
 * Serves as the base for on-screen controls: it holds a rectangle, up to four state images, a list
 * of timed actions and touch handling, and draws one image per frame. Images come either as
 * bitmaps or as resource ids that loadBitmap resolves lazily during draw, and release drops them
 * so they load again later. Setters only mark shouldChangeSize, and draw recomputes the integer
 * destination rectangle, which hit also tests, before picking the image by state. Touch callbacks
 * change pressed and the paint's color filter, and act advances actions, removing each one once it
 * reports done.
 */
package com.lanveria.bigtwopoker.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.engine.action.Action;
import com.lanveria.bigtwopoker.manager.SoundManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UI的一个基类
 * 
 */
public class UIView implements Touchable, GameSurfaceView.Drawable {
	/**
	 * Position and size as floats; a width or height of zero is replaced by the normal bitmap's
	 * size when changeSize runs, so a view built as 0 by 0 takes its image's size.
	 */
	protected float x, y, height, width;
	/**
	 * Opacity from 0 to 255; only drawNormal copies it onto the paint.
	 */
	private int alpha = 255;
	/**
	 * Snapshot written by savePosition and copied back by restorePosition; all four are 0 until
	 * savePosition is called.
	 */
	private float saveX, saveY, saveWIDTH, saveHEIGHT;
	/**
	 * Created lazily by setUserData(key, value); null until then, or after setUserData(Map) is
	 * given null.
	 */
	private Map<Object, Object> userData;
	protected int layerIndex = 0;
	private boolean enabled = true, checked = false;
	private boolean pressed = false;
	protected boolean visible = true;
	private boolean clickable = true;
	/**
	 * Cleared by setImage(ImageState, Bitmap): such bitmaps have no Res to reload from, so release
	 * and drawBitmap must then leave the images alone.
	 */
	private boolean canRelease = true;
	protected TouchListener touchListener;
	/**
	 * Shared by the draw paths; it carries the gray filter while disabled, the light filter while
	 * pressed, and whatever alpha drawNormal last set.
	 */
	protected Paint paint = new Paint();
	/**
	 * Integer destination rectangle, refreshed only in changeSize, so after a setter both hit and
	 * drawing use the bounds from the last draw until the next one.
	 */
	protected final Rect rectDst = new Rect();
	/**
	 * 是否需要Load Bitmap
	 */
	private boolean shouldLoadBitmap = true;
	/**
	 * 是否需要更新
	 */
	protected boolean shouldChangeSize = false;

	/**
	 * 是否需要移除
	 */
	private boolean shouldRemove = false;

	/**
	 * Actions advanced by act; each gets this view as its target when added through action.
	 */
	private List<Action> actions = new ArrayList<Action>();
	protected Bitmap bmpNormal, bmpPressed, bmpDisable, bmpChecked;
	/**
	 * Resource handles that loadBitmap resolves into the matching bmp fields while those fields
	 * are null.
	 */
	protected Res resNormal, resPressed, resDisable, resChecked;
	private boolean clickAudio = true;

	public static enum ImageState {
		normal, pressed, disabled, checked,
	}

	/**
	 * Wraps a resource id; getBitmap asks ResourcePool on each call instead of keeping the bitmap.
	 */
	public static class Res {
		public int resId;
		public Bitmap getBitmap(){
			return ResourcePool.getBitmap(resId, true);
		}
		public static Res $(int id){
			Res r = new Res();
			r.resId = id;
			return r;
		}
	}

	/**
	 * 使用Bitmap
	 * */
	public UIView(float x, float y, float w, float h, Bitmap normal,
			Bitmap pressed, Bitmap checked, Bitmap disable) {
		this.x = x;
		this.y = y;
		this.height = h;
		this.width = w;
		this.bmpChecked = checked;
		this.bmpDisable = disable;
		this.bmpNormal = normal;
		this.bmpPressed = pressed;
		// changeSize runs with the size passed in, then shouldChangeSize is set again so the first
		// draw recomputes the rectangle.
		changeSize();
		shouldChangeSize = true;
		shouldLoadBitmap = false;
	}

	/**
	 * 使用Res
	 * */
	public UIView(float x, float y, float w, float h, Res normal,
			Res pressed, Res checked, Res disable) {
		this.x = x;
		this.y = y;
		this.height = h;
		this.width = w;
		this.resChecked = checked;
		this.resDisable = disable;
		this.resNormal = normal;
		this.resPressed = pressed;
		paint.setAntiAlias(true);
		// With a width or height of 0 the rectangle here stays empty because nothing is loaded
		// yet; draw loads the images and then recomputes it.
		changeSize();
		shouldLoadBitmap = true;
		shouldChangeSize = true;
	}

	public UIView(float x, float y, Res normal) {
		this(x, y, 0.0f, 0.0f, normal);
	}

	public UIView(float x, float y, float w, float h, Res normal) {
		this(x, y, w, h, normal, null, null, null);
	}

	public UIView(float x, float y, float w, float h, Bitmap normal) {
		this(x, y, w, h, normal, null, null, null);
	}

	/**
	 * 保存当前的位置和大小
	 */
	public void savePosition() {
		saveX = x;
		saveY = y;
		saveWIDTH = width;
		saveHEIGHT = height;
	}

	/**
	 * 获取保存的位置和大小
	 * 
	 * @return float[] 长度为4. 顺序是x, y, width, height.
	 */
	public float[] getSavedPostion() {
		return new float[] { saveX, saveY, saveWIDTH, saveHEIGHT };
	}

	/**
	 * 强制还原位置
	 */
	public void restorePosition() {
		x = saveX;
		y = saveY;
		width = saveWIDTH;
		height = saveHEIGHT;
	}

	/**
	 * set bitmap to the imageView.
	 * 
	 * @param state
	 *            null or {normal, pressed, disabled, checked}
	 * @param res
	 *            ,Bitmap represents image
	 * */
	public void setImage(ImageState state, Res res) {
		if (state == null)
			state = ImageState.normal;
		switch (state) {
		case normal:
			this.resNormal = res;
			this.bmpNormal = null;
			break;
		case pressed:
			this.resPressed = res;
			this.bmpPressed = null;
			break;
		case disabled:
			this.resDisable = res;
			this.bmpDisable = null;
			break;
		case checked:
			this.resChecked = res;
			this.bmpChecked = null;
		}
		// The matching bitmap was nulled above, so the next draw's loadBitmap resolves the new
		// resource.
		shouldLoadBitmap = true;
	}

	/**
	 * set bitmap to the imageView.
	 * 
	 * @param state
	 *            null or {normal, pressed, disabled, checked}
	 * @param bmp
	 *            ,Bitmap represents image
	 * */
	public void setImage(ImageState state, Bitmap bmp) {
		// A caller-supplied bitmap cannot be reloaded, so release stays disabled for this view
		// from now on; nothing turns canRelease back on.
		canRelease = false;
		if (state == null)
			state = ImageState.normal;
		switch (state) {
		case normal:
			this.bmpNormal = bmp;
			this.resNormal = null;
			break;
		case pressed:
			this.bmpPressed = bmp;
			this.resPressed = null;
			break;
		case disabled:
			this.bmpDisable = bmp;
			this.resDisable = null;
			break;
		case checked:
			this.bmpChecked = bmp;
			this.resChecked = null;
			break;
		}
	}

	protected void changeSize() {
		// Natural size is taken only when a dimension is zero and a normal bitmap exists. Both
		// ends are truncated separately, e.g. x=10.5 and width=20.7 give left 10 and right
		// (int)31.2 = 31.
		if (width == 0 || height == 0)
			if (bmpNormal != null) {
				width = bmpNormal.getWidth();
				height = bmpNormal.getHeight();
			}
		rectDst.set((int) x, (int) y, (int) (x + width), (int) (y + height));
		shouldChangeSize = false;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
		shouldChangeSize = true;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
		shouldChangeSize = true;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
		shouldChangeSize = true;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
		shouldChangeSize = true;
	}

	public void setBounds(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		shouldChangeSize = true;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		shouldChangeSize = true;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		shouldChangeSize = true;
	}

	/**
	 * 设置透明度
	 * 
	 * @param alpha
	 *            0.0 ~ 1.0
	 */
	public void setAlpha(float alpha) {
		// Truncates, so 0.5 becomes 127 and getAlpha then returns about 0.498 rather than 0.5.
		this.alpha = (int) (255 * alpha);
	}

	public float getAlpha() {
		return this.alpha / 255f;
	}

	/** get user data. can be null */
	public Map<Object, Object> getUserData() {
		return userData;
	}


	/** set the user data */
	public void setUserData(Map<Object, Object> o) {
		userData = o;
	}

	/**
	 * set the user data for the key named 'key'
	 */
	public void setUserData(Object key, Object value) {
		if (userData == null)
			userData = new HashMap<Object, Object>();
		userData.put(key, value);
	}

	/**
	 * get user data for a key.
	 */
	public Object getUserData(Object key) {
		return userData == null ? null : userData.get(key);
	}

	/**
	 * is enabled?
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * click enabled
	 * */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// The gray filter shows on the normal bitmap only when no disabled bitmap is set, since
		// drawDisable draws a disabled bitmap without this paint.
		if (!enabled) {
			ColorMatrixColorFilter grayColorFilter = CVPool
					.getGrayColorFilter();
			paint.setColorFilter(grayColorFilter);
		} else {
			paint.setColorFilter(null);
		}
	}

	/**
	 * is checked?
	 * */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * set checked
	 * */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isPressed() {
		return pressed;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public void setVisible(boolean v) {
		visible = v;
		// Hiding releases the images, so a Res-backed view loads them again on its next visible
		// draw.
		if (!visible) {
			release();
		}
	}

	/**
	 * @see #setVisible(boolean)
	 * */
	public boolean isvisible() {
		return visible;
	}

	public void setClickable(boolean c) {
		clickable = c;
	}

	public boolean isClickable() {
		return clickable;
	}

	/**
	 * Adds an action to this view and sets this view as the action target.
	 * The action is advanced in {@link #act(float)}.
	 * 
	 * @see Action
	 * @param action
	 */
	public void action(Action action) {
		action.setTarget(this);
		actions.add(action);
	}

	/**
	 * Does this view have any actions?
	 * 
	 * @return True if there is at least one action.
	 */
	public boolean hasAction() {
		return actions.size() > 0;
	}

	/**
	 * Clears all actions for this view
	 */
	public void clearActions() {
		if (hasAction()) {
			for (int a = 0; a < actions.size(); a++) {
				actions.get(a).setCompletionListener(null);
			}
			actions.clear();
		}
	}
	
	/**
	 * 坐标是否在控件区域内，且控件可见。
	 */
	@Override
	public boolean hit(float x, float y) {
		// Tests the last computed rectangle with the point truncated to int, and fails for hidden
		// views.
		return rectDst.contains((int) x, (int) y) && visible;
	}

	public void cancelTouch() {
		pressed = false;
		// Clearing the filter also removes the gray filter of a disabled view until setEnabled is
		// called again.
		paint.setColorFilter(null);
	}

	@Override
	public void touchDown(InputProcessor.TouchEvent e, float x, float y) {
		// Disabled or non-clickable views ignore the press, so their filter and pressed flag stay
		// unchanged.
		if (!enabled || !clickable)
			return;
		pressed = true;
		ColorMatrixColorFilter lightColorFilter = CVPool.getLightColorFilter();
		// The light filter highlights the normal bitmap only when no pressed bitmap exists, since
		// drawPressed draws a pressed bitmap without this paint.
		paint.setColorFilter(lightColorFilter);
		if (touchListener != null)
			touchListener.touch(e, x, y);
	}

	@Override
	public void touchMoved(InputProcessor.TouchEvent e, float x, float y) {
		if (!enabled || !clickable)
			return;
		if (touchListener != null)
			touchListener.touch(e, x, y);
	}

	@Override
	public void touchUp(InputProcessor.TouchEvent e, float x, float y) {
		// pressed is cleared before the enabled check so a view disabled during a press does not
		// stay pressed; the early return leaves its gray filter in place.
		pressed = false;
		if (!enabled || !clickable)
			return;
		paint.setColorFilter(null);

		if (enabled && clickable && touchListener != null)
			touchListener.touch(e, x, y);

		// The click sound plays on every accepted release, whether or not a listener is set and
		// whatever the listener returns.
		if (clickAudio) {
			SoundManager.play(SoundManager.CLICK);
		}

	}

	/**
	 * 设置是否产生点击音乐
	 */
	public void setClickAudio(boolean b) {
		clickAudio = b;
	}

	@Override
	public int getLayerIndex() {
		return layerIndex;
	}

	public void act(float delta) {
		// An index loop lets a finished action be removed mid-loop: with [A, B] and A done at i=0,
		// A is removed and i drops to -1, so B is handled next at index 0.
		for (int i = 0; i < actions.size(); i++) {
			final Action action = actions.get(i);
			action.act(delta);
			if (action.isDone()) {
				action.finish();
				if (actions.remove(action))
					i--;
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (!visible)
			return;
		// Images load before the size is recomputed so that a zero width or height can be taken
		// from the freshly loaded normal bitmap.
		if (shouldLoadBitmap) {
			loadBitmap();
		}
		if (shouldChangeSize) {
			changeSize();
		}
		// State precedence is disabled, then checked, then pressed, then normal.
		if (!enabled)
			drawDisable(canvas);
		else if (checked)
			drawChecked(canvas);
		else if (pressed)
			drawPressed(canvas);
		else
			drawNormal(canvas);
	}

	protected void drawNormal(Canvas canvas) {
		if (bmpNormal != null) {
			paint.setAlpha(alpha);
			drawBitmap(canvas, bmpNormal, null, rectDst, paint);
		}
	}

	protected void drawDisable(Canvas canvas) {
		if (bmpDisable != null) {
			drawBitmap(canvas, bmpDisable, null, rectDst, null);
		}else{
			drawBitmap(canvas, bmpNormal, null, rectDst, paint);
		}
	}

	protected void drawChecked(Canvas canvas) {
		if (bmpChecked != null) {
			drawBitmap(canvas, bmpChecked, null, rectDst, null);
		}else{
			drawBitmap(canvas, bmpNormal, null, rectDst, null);
		}
	}

	protected void drawPressed(Canvas canvas) {
		if (bmpPressed != null) {
			drawBitmap(canvas, bmpPressed, null, rectDst, null);
		}else{
			drawBitmap(canvas, bmpNormal, null, rectDst, paint);
		}
	}

	protected void drawBitmap(Canvas canvas, Bitmap bmp, Rect src, Rect dst,
			Paint paint) {
		if(canvas==null){
			Log.e(this,"UIView.drawBitmap,canvas=null");
			return;
		}
		// A missing or recycled image skips this frame; when release is allowed the next draw runs
		// loadBitmap, which fills only null slots.
		if (bmp == null || bmp.isRecycled()) {
			Log.d (getClass().getSimpleName(),"bitmap为空，或者已经被回收。准备再次重新loadBitmap");
			if (canRelease) {
				shouldLoadBitmap = true;
			}
			return;
		}
		canvas.drawBitmap(bmp, src, dst, paint);
	}

	public void setUseBitmapPool(boolean b) {
		return;
	}

	private void loadBitmap() {
		// Only empty slots are filled, so bitmaps set directly or already loaded are kept.
		if (resNormal != null && bmpNormal==null)
			bmpNormal = resNormal.getBitmap();
		if (resChecked != null&& bmpChecked==null)
			bmpChecked = resChecked.getBitmap();
		if (resPressed != null && bmpPressed==null)
			bmpPressed = resPressed.getBitmap();
		if (resDisable != null && bmpDisable==null)
			bmpDisable = resDisable.getBitmap();
		shouldLoadBitmap = false;
	}

	/**
	 * 如果允许释放，则释放bitmap，下次绘制时重新加载。
	 */
	public void release() {
		// Nulls all four bitmaps only while canRelease is still set; the next draw resolves them
		// again from their Res handles.
		if (canRelease) {
			bmpChecked = null;
			bmpDisable = null;
			bmpNormal = null;
			bmpPressed = null;
			shouldLoadBitmap = true;
		}
	}

	/**
	 * should remove this UIView.
	 */
	public void remove() {
		// Only sets the flag that shouldRemove reports; the view is not detached here.
		this.shouldRemove = true;
	}

	/**
	 * @return should remove this UIView or not.
	 */
	public boolean shouldRemove() {
		return shouldRemove;
	}

	public void setLayerIndex(int layerIndex) {
		this.layerIndex = layerIndex;
	}

	/**
	 * 触摸监听
	 * */
	public static interface TouchListener {
		public boolean touch(InputProcessor.TouchEvent e, float x, float y);
	}
}
