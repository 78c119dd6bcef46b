/*
 * Builds card face bitmaps by stacking resource images: a plain background, the rank glyph, a
 * small and a large suit mark, and for J, Q and K a picture. card2resid loads the layers for one
 * card into static fields that drawNormal reads right after, so the two run as a pair for each
 * card. Layer rectangles are laid out on an 86 by 117 template and scaled to the requested width
 * by getChangeSize. Decoded resources are cached by id, but each getCardBmp call draws a new
 * bitmap.
 */
package com.lanveria.bigtwopoker.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.cdd.sc.R;

/**
 * 扑克图片的生成
 * 
 * 
 */
public class CardMake {

	/**
	 * Decoded resources keyed by resource id, filled by getBitmap and reused across cards.
	 */
	private static SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();

	/**
	 * 资源id转bitmap
	 * 
	 * @param resId
	 *            资源id
	 * @return 转换得到的bitmap
	 */
	private static Bitmap getBitmap(int resId) {
		Bitmap bmp;
		// Id 0 gives null without decoding, so a rank of 0 leaves cardRes at 0 and no rank glyph
		// is drawn. A cached bitmap that has been recycled is decoded again and replaces its
		// entry.
		if (resId == 0) {
			bmp = null;
		} else {
			bmp = bitmaps.get(resId);
			if (bmp == null || bmp.isRecycled()) {
				bmp = BitmapFactory.decodeResource(App.res, resId);
				if (bmp != null) {
					bitmaps.put(resId, bmp);
				}
			}
		}
		return bmp;
	}

	/**
	 * 加载图片
	 * 
	 * @param id
	 *            图片资源id
	 * @param out_src_rect
	 *            源图像矩形范围，目前不起作用
	 * @return 得到的bitmap
	 */
	private static Bitmap loadBitmap(int id, Rect out_src_rect) {
		Bitmap bitmap = null;

		bitmap = getBitmap(id);

		if (bitmap != null) {
			// 不填默认全部
			if (out_src_rect == null) {
				out_src_rect = new Rect();
				out_src_rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			}
		}
		return bitmap;
	}

	/**
	 * 加载图片
	 * 
	 * @param resId
	 *            图片资源id
	 * @return 得到的bitmap
	 */
	private static Bitmap loadBitmap(int resId) {
		return loadBitmap(resId, null);
	}

	/**
	 * 确定资源图片所占的范围,分4种花色及点数
	 * 
	 * @param color
	 *            花色
	 * @param card
	 *            点数
	 */
	private static void card2resid(int color, int card) {

		/** 数字 */
		int cardRes = 0;

		/** 大图的颜色背景资源id */
		int bigBmpColorRes;
		/** 小图的颜色背景资源id */
		int smallBmpColorRes;
		/** J/Q/K 的图案 */
		int wreathRes = -1;
		// With pokerType 2, suit values 0 and 1 are swapped before any lookup, so suit 0 gets the
		// clubs images and a black glyph, and suit 1 gets the diamond images and a red glyph.
		if (RoomData.pokerType == 2) {// 方块梅花对调
			if (color == 0) {
				color = 1;
			} else if (color == 1) {
				color = 0;
			}
		}
		// Both background tables are indexed in the order diamond, clubs, hearts, spades.
		smallBmpColorRes = mSmallPokerBg[color];
		bigBmpColorRes = mBigPokerBg[color];

		// Ranks run from 1 (A) to 13 (K), and suits 0 and 2 take the red glyphs; e.g. card 0x2B
		// gives rank 11 and suit 2, so the red J glyph mRedCard[10], the hearts marks and the
		// picture mWreathRed[0].
		if (card > 0) {
			if (color == 0 || color == 2) {
				cardRes = mRedCard[card - 1];
				if (card > 10) {
					wreathRes = mWreathRed[card - 11];
				}
			} else {
				cardRes = mBlackCard[card - 1];
				if (card > 10) {
					wreathRes = mWreathBlack[card - 11];
				}
			}
		}
		// 牌背景
		mPokerBgBmp = loadBitmap(mPokerBg);
		// 数字
		mCardBmp = loadBitmap(cardRes);
		// 大图的颜色背景
		mBigPokerBgBmp = loadBitmap(bigBmpColorRes);
		// 小图的颜色背景
		mSmallPokerBgBmp = loadBitmap(smallBmpColorRes);
		// mWreathBmp is cleared for ranks without a picture, so the previous card's picture is not
		// drawn again.
		if (wreathRes != -1) {
			mWreathBmp = loadBitmap(wreathRes);
		} else {
			mWreathBmp = null;
		}

	}

	/**
	 * 初始化扑克图片各图层初始坐标
	 */
	private static void setBmpPosition() {
		/** 牌上显示的点数的位置 28*39 */
		mNumRect = new Rect(0, 0, 28, 39);
		/** 花色大图标 51*55 */
		mBigBmpColorRect = new Rect(0, 0, 51, 55);
		/** 牌上颜色小图标 */
		mSmallBmpColorRect = new Rect(0, 0, 28, 30);
		/** J/Q/K 图案 */
		mWreathRect = new Rect(0, 0, 72, 97);
		/** 牌的背景 86*117 */
		mCardBgRect = new Rect(0, 0, 86, 117);

		// After these offsets the template layers are: rank (8,8)-(36,47), small suit
		// (5,45)-(33,75), large suit (25,55)-(76,110), and picture (7,15)-(79,112), all inside the
		// 86x117 background.
		mNumRect.offset(8, 8);
		mBigBmpColorRect.offset(25, 55);
		mSmallBmpColorRect.offset(5, 45);
		mWreathRect.offset(7, 15);
	}

	private static Bitmap mPokerBgBmp;// 单张牌的背景
	private static Bitmap mCardBmp;// 牌上的数字
	private static Bitmap mBigPokerBgBmp;// 大花色
	private static Bitmap mSmallPokerBgBmp;// 小花色
	private static Bitmap mWreathBmp;// J/Q/K 的图案

	private static Rect mNumRect;// 位置
	private static Rect mBigBmpColorRect;// 位置
	private static Rect mSmallBmpColorRect;// 位置
	private static Rect mWreathRect;// 位置
	private static Rect mCardBgRect;// 位置
	private static final int mPokerBg = R.drawable.poker_bg;// 单张牌的背景
	private static final int[] mRedCard = { R.drawable.big_text_red_a,
			R.drawable.big_text_red_2, R.drawable.big_text_red_3,
			R.drawable.big_text_red_4, R.drawable.big_text_red_5,
			R.drawable.big_text_red_6, R.drawable.big_text_red_7,
			R.drawable.big_text_red_8, R.drawable.big_text_red_9,
			R.drawable.big_text_red_10, R.drawable.big_text_red_j,
			R.drawable.big_text_red_q, R.drawable.big_text_red_k, };// 红色
	private static final int[] mBlackCard = { R.drawable.big_text_black_a,
			R.drawable.big_text_black_2, R.drawable.big_text_black_3,
			R.drawable.big_text_black_4, R.drawable.big_text_black_5,
			R.drawable.big_text_black_6, R.drawable.big_text_black_7,
			R.drawable.big_text_black_8, R.drawable.big_text_black_9,
			R.drawable.big_text_black_10, R.drawable.big_text_black_j,
			R.drawable.big_text_black_q, R.drawable.big_text_black_k, };// 黑色
	private static final int[] mBigPokerBg = { R.drawable.poker_bg_diamond,
			R.drawable.poker_bg_clubs, R.drawable.poker_bg_hearts,
			R.drawable.poker_bg_spades };
	private static final int[] mSmallPokerBg = { R.drawable.wreath_diamond,
			R.drawable.wreath_clubs, R.drawable.wreath_heats,
			R.drawable.wreath_spades };
	private static final int[] mWreathBlack = { R.drawable.wreath_black_j,// J/Q/K 图案
			R.drawable.wreath_black_q, R.drawable.wreath_black_k, };
	private static final int[] mWreathRed = { R.drawable.wreath_red_j,
			R.drawable.wreath_red_q, R.drawable.wreath_red_k, };

	/**
	 * Declared before the static block, which runs after it in textual order and turns on
	 * anti-aliasing and bitmap filtering.
	 */
	private static Paint paint = new Paint();
	static {
		setBmpPosition();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); // 开启抗锯齿
	}

	/**
	 * 获取指定大小的牌
	 * 
	 * @param card
	 *            指定牌花色及点数，从高位到低位，前4位表示花色，后4位表示点数
	 * @param destRect
	 *            指定大小的矩形范围
	 * @return 生成的扑克图片
	 */
	public static Bitmap getCardBmp(byte card, Rect destRect) {

		// A null destRect falls back to the 86x117 template size; the copy is moved to the origin
		// so layers are drawn from the new bitmap's top-left corner.
		Rect dest_rect = destRect;
		if (dest_rect == null) {
			dest_rect = mCardBgRect;
		}
		Rect rect = new Rect(dest_rect);
		rect.offsetTo(0, 0);

		Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		drawNormal(canvas, rect, paint, card);
		canvas.save();

		return bitmap;
	}

	/**
	 * 画实牌
	 * 
	 * @param canvas
	 *            画布
	 * @param rectDst
	 *            画牌的矩形范围
	 * @param paint
	 *            画笔
	 * @param card
	 *            指定牌花色及点数，从高位到低位，前4位表示花色，后4位表示点数
	 */
	public static void drawNormal(Canvas canvas, Rect rectDst, Paint paint,
			byte card) {
		// The low four bits give the rank and the next four the suit, e.g. 0x3D is rank 13, suit
		// 3.
		int c = card & 0xf;// 点
		int color = (card >> 4) & 0xf;// 花色

		card2resid(color, c);
		// 背景底
		if (mPokerBgBmp != null) {
			canvas.drawBitmap(mPokerBgBmp, null, rectDst, paint);
		}
		// 点数
		if (mCardBmp != null) {
			// The rank glyph is drawn with this class's own paint; the other layers use the paint
			// argument.
			canvas.drawBitmap(mCardBmp, null, getChangeSize(rectDst, mNumRect),
					CardMake.paint);
		}
		// 小图的颜色
		if (mSmallPokerBgBmp != null) {
			canvas.drawBitmap(mSmallPokerBgBmp, null,
					getChangeSize(rectDst, mSmallBmpColorRect), paint);
		}
		// 大图的颜色
		if (mBigPokerBgBmp != null) {
			canvas.drawBitmap(mBigPokerBgBmp, null,
					getChangeSize(rectDst, mBigBmpColorRect), paint);
		}
		// J/Q/K 图案
		if (mWreathBmp != null) {
			canvas.drawBitmap(mWreathBmp, null,
					getChangeSize(rectDst, mWreathRect), paint);
		}
	}

	/**
	 * 根据要求的大小，返回大小换算过的各层坐标
	 * 
	 * @param rectDst
	 *            要求的特定大小，由于模板图中大小是确定的，因而实际是根据长度变化而变化
	 * @param rect
	 *            模板图的矩形大小
	 * @return 输入的矩形范围
	 */
	private static Rect getChangeSize(Rect rectDst, Rect rect) {

		// Scales a template rectangle by destination width / 86 on both axes, rounding to the
		// nearest value, then shifts it to the destination's corner. E.g. a destination at (0,0)
		// that is 172 wide gives a rate of 2.0 and turns the rank rectangle (8,8)-(36,47) into
		// (16,16)-(72,94). With a null destination the shared template rectangle itself is
		// returned.
		Rect rectDst1 = rect;
		if (rectDst != null) {
			rectDst1 = new Rect(rect);
			int left = rectDst.left;
			int top = rectDst.top;
			int rate_x = rectDst.width();
			float rate = rate_x / (float) mCardBgRect.width();
			rectDst1.left = (int) (rate * rectDst1.left + 0.5f);
			rectDst1.top = (int) (rate * rectDst1.top + 0.5f);
			rectDst1.right = (int) (rate * rectDst1.right + 0.5f);
			rectDst1.bottom = (int) (rate * rectDst1.bottom + 0.5f);

			rectDst1.offset(left, top);
		}

		return rectDst1;
	}

}
