/*
 * A single playing card view. cardvalue keeps the suit in its high four bits and the rank in its
 * low four, and when no image is set yet, CardMake renders the face into a bitmap sized to the
 * card's rectangle. Pressed and disabled states draw the face with a card_bottom overlay on top.
 * setUp moves the card up or down to show selection.
 */
package com.lanveria.bigtwopoker.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lanveria.bigtwopoker.engine.InputProcessor;
import com.lanveria.bigtwopoker.engine.ResourcePool;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.manager.SoundManager;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

/** 牌 */
public class Card extends UIButton {
	/** 是否向上弹起 */
	private boolean isUp = false;
	/** 是否显示背面 */
	private boolean isBack = false;
	/** 牌的花色及点数 */
	public final byte cardvalue;

	/**
	 * Overlay for the pressed and disabled states, loaded from ResourcePool on first use.
	 */
	private Bitmap bmpCardPressed;

	public Card(byte card) {
		super(0, 0, null);

		this.cardvalue = card;
	}

	/**
	 * 告知牌是否显示为背面
	 * 
	 * @param isbackCard
	 */
	public void setIsBackCard(boolean isbackCard) {
		this.isBack = isbackCard;

		if (isbackCard) {
			// 设置牌的背面
			UIView.Res backRes = UIView.Res.$(0);
			setImage(null, backRes);
		} else {
			// 设置正面
			setImage(null, CardMake.getCardBmp(cardvalue, rectDst));
		}
	}

	@Override
	protected void drawNormal(Canvas canvas) {
		if (isBack) {
			if (bmpNormal == null) {
				UIView.Res res = UIView.Res.$(0);
				bmpNormal = res.getBitmap();
			}
		} else {
			if (bmpNormal == null) {
				bmpNormal = CardMake.getCardBmp(cardvalue, rectDst);
			}
		}
		drawBitmap(canvas, bmpNormal, null, rectDst, null);
	}

	@Override
	protected void drawPressed(Canvas canvas) {
		drawNormal(canvas);
		if (bmpCardPressed == null) {
			bmpCardPressed = ResourcePool.getBitmap(R.drawable.card_bottom, true);
		}
		drawBitmap(canvas, bmpCardPressed, null, rectDst, null);
	}
	
	@Override
	protected void drawDisable(Canvas canvas) {
		drawPressed(canvas);
	}

	/**
	 * 是否向上弹起
	 * 
	 * @param b
	 *            true向上,false向下
	 */
	public void setUp(boolean b) {
		// The 30-unit shift happens only when the state changes, so repeated setUp(true) calls
		// raise the card once.
		if (this.isUp) {
			if (!b) {
				setY(getY() + ConfigUtil.getHeight(30));
			}
		} else {
			if (b) {
				setY(getY() - ConfigUtil.getHeight(30));
			}
		}

		this.isUp = b;
	}

	@Override
	public void touchDown(InputProcessor.TouchEvent event, float x, float y) {
		// The click sound plays only for a fresh press on an enabled, clickable card.
		if (isEnabled() && isClickable() && !this.isPressed()) {
			SoundManager.play(SoundManager.CLICK_CARD);
		}
		super.touchDown(event, x, y);
	}

	/**
	 * 牌是否被选中
	 * 
	 * @return true选中
	 */
	public boolean isUp() {
		return isUp;
	}
}
