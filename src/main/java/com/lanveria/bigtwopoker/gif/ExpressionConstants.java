/*
 * Maps the app's expression drawables to integer ids used with the server, and maps thumbnail
 * buttons to their animations. Five pairs of parallel arrays list the button and gif drawables of
 * each set; the same index in a pair names one expression. Each set owns its own numeric id range,
 * and the two change methods convert between an offset in that range and an array entry.
 * Reordering a gifs array therefore changes the ids it produces. GifView takes its drawing size
 * from the two size constants.
 */
package com.lanveria.bigtwopoker.gif;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

public class ExpressionConstants {
	/**
	 * Width and height come from ConfigUtil, each scaled from a base of 165.
	 */
	public static final int GIFVIEW_WIDTH = ConfigUtil.getWidth(165);
	public static final int GIFVIEW_HIGH = ConfigUtil.getHeight(165);
	/**
	 * Each range starts one past its base: ids 1, 257, 65537, 262145 and 1048577 map to index 0 of
	 * the Q, m, happybaby, exp3 and spring gifs. For example, 3 gives expression_Q_gifs[2] and 259
	 * gives expression_m_gifs[2]. Ids that match no branch, such as 256, 512 or 70000 (4463 past
	 * the happybaby base), return -1.
	 */
	public static int changeServerGifIdToLocal(int gid) {
		int gif_id = -1;
		try {
			// A gid of 0 or less also passes this test and indexes at -1 or below; the exception
			// is caught below and -1 is returned.
			if ((gid < 256) && (gid - 1 < expression_Q_gifs.length)) {
				gif_id = expression_Q_gifs[gid - 1];
			} else if ((gid > 256) && (gid < 512)
					&& (gid - 257 < expression_m_gifs.length)) {
				gif_id = expression_m_gifs[gid - 257];
			} else if ((gid > 65536)
					&& (gid - 65537 < expression_happybaby_gifs.length)) {
				gif_id = expression_happybaby_gifs[gid - 65537];
			} else if (gid > 262144 && (gid - 262145 < exp3_gif.length)) {
				gif_id = exp3_gif[gid - 262145];
			} else if (gid > 1048576 && (gid - 1048577 < spring_gif.length)) {
				gif_id = spring_gif[gid - 1048577];
			}
		} catch (Exception e) {
			// gif_id is still -1 here, so a caught failure returns -1.
			Log.e(ExpressionConstants.class.getSimpleName(), e);
		}

		return gif_id;
	}

	/** 将本地的表情id转换为一个整型给服务器 */
	public static int changeLocalGifIdToServer(int gif_id) {
		// Searches the sets in the same order as the ranges and returns the first match plus that
		// range's base. For example, expression_m_gifs[2] gives 259, which
		// changeServerGifIdToLocal turns back into the same drawable. A drawable found in no array
		// returns -1.
		int lenQ = expression_Q_gifs.length;
		int i;
		try {
			for (i = 0; i < lenQ; i++) {
				if (gif_id == expression_Q_gifs[i])
					return i + 1;
			}
			int lenM = expression_m_gifs.length;
			for (i = 0; i < lenM; i++) {
				if (gif_id == expression_m_gifs[i])
					return 257 + i;
			}
			int lenB = expression_happybaby_gifs.length;
			for (i = 0; i < lenB; i++) {
				if (gif_id == expression_happybaby_gifs[i])
					return 65537 + i;
			}
			int lenC = exp3_gif.length;
			for (i = 0; i < lenC; i++) {
				if (gif_id == exp3_gif[i])
					return 262145+i;
			}
			
			int lenD = spring_gif.length;
			for (i = 0; i < lenD; i++) {
				if (gif_id == spring_gif[i])
					return 1048577 + i;
			}
		} catch (Exception e) {
			Log.e(ExpressionConstants.class.getSimpleName(), e);
		}
		return -1;
	}

	/** 将表情Button的id转换成 真正gif播放的id **/
	public static int changeButtonId2GifId(int buttonExpressionId) {
		// A button id that no case lists leaves the result at 0. Each case pairs the n-th button
		// of a set with its n-th gif, matching the parallel arrays below.
		int gifId = 0;
		switch (buttonExpressionId) {
		case R.drawable.exp3_btn1:
			gifId = R.drawable.exp3_1;
			break;
		case R.drawable.exp3_btn2:
			gifId = R.drawable.exp3_2;
			break;
		case R.drawable.exp3_btn3:
			gifId = R.drawable.exp3_3;
			break;
		case R.drawable.exp3_btn4:
			gifId = R.drawable.exp3_4;
			break;
		case R.drawable.exp3_btn5:
			gifId = R.drawable.exp3_5;
			break;
		case R.drawable.exp3_btn6:
			gifId = R.drawable.exp3_6;
			break;
		case R.drawable.exp3_btn7:
			gifId = R.drawable.exp3_7;
			break;
		case R.drawable.exp3_btn8:
			gifId = R.drawable.exp3_8;
			break;
		case R.drawable.expression_button1:
			gifId = R.drawable.expression1;
			break;
		case R.drawable.expression_button10:
			gifId = R.drawable.expression10;
			break;
		case R.drawable.expression_button11:
			gifId = R.drawable.expression11;
			break;
		case R.drawable.expression_button2:
			gifId = R.drawable.expression2;
			break;
		case R.drawable.expression_button3:
			gifId = R.drawable.expression3;
			break;
		case R.drawable.expression_button4:
			gifId = R.drawable.expression4;
			break;
		case R.drawable.expression_button5:
			gifId = R.drawable.expression5;
			break;
		case R.drawable.expression_button6:
			gifId = R.drawable.expression6;
			break;
		case R.drawable.expression_button7:
			gifId = R.drawable.expression7;
			break;
		case R.drawable.expression_button8:
			gifId = R.drawable.expression8;
			break;
		case R.drawable.expression_button9:
			gifId = R.drawable.expression9;
			break;
		case R.drawable.expression_m_button1:
			gifId = R.drawable.expression_m1;
			break;
		case R.drawable.expression_m_button10:
			gifId = R.drawable.expression_m10;
			break;
		case R.drawable.expression_m_button11:
			gifId = R.drawable.expression_m11;
			break;
		case R.drawable.expression_m_button2:
			gifId = R.drawable.expression_m2;
			break;
		case R.drawable.expression_m_button3:
			gifId = R.drawable.expression_m3;
			break;
		case R.drawable.expression_m_button4:
			gifId = R.drawable.expression_m4;
			break;
		case R.drawable.expression_m_button5:
			gifId = R.drawable.expression_m5;
			break;
		case R.drawable.expression_m_button6:
			gifId = R.drawable.expression_m6;
			break;
		case R.drawable.expression_m_button7:
			gifId = R.drawable.expression_m7;
			break;
		case R.drawable.expression_m_button8:
			gifId = R.drawable.expression_m8;
			break;
		case R.drawable.expression_m_button9:
			gifId = R.drawable.expression_m9;
			break;
		case R.drawable.happybaby_b_button1:
			gifId = R.drawable.happybaby1;
			break;
		case R.drawable.happybaby_b_button10:
			gifId = R.drawable.happybaby10;
			break;
		case R.drawable.happybaby_b_button11:
			gifId = R.drawable.happybaby11;
			break;
		case R.drawable.happybaby_b_button2:
			gifId = R.drawable.happybaby2;
			break;
		case R.drawable.happybaby_b_button3:
			gifId = R.drawable.happybaby3;
			break;
		case R.drawable.happybaby_b_button4:
			gifId = R.drawable.happybaby4;
			break;
		case R.drawable.happybaby_b_button5:
			gifId = R.drawable.happybaby5;
			break;
		case R.drawable.happybaby_b_button6:
			gifId = R.drawable.happybaby6;
			break;
		case R.drawable.happybaby_b_button7:
			gifId = R.drawable.happybaby7;
			break;
		case R.drawable.happybaby_b_button8:
			gifId = R.drawable.happybaby8;
			break;
		case R.drawable.happybaby_b_button9:
			gifId = R.drawable.happybaby9;
			break;
		case R.drawable.spring_btn1:
			gifId = R.drawable.spring_gif1;
			break;
		case R.drawable.spring_btn2:
			gifId = R.drawable.spring_gif2;
			break;
		case R.drawable.spring_btn3:
			gifId = R.drawable.spring_gif3;
			break;
		case R.drawable.spring_btn4:
			gifId = R.drawable.spring_gif4;
			break;
		case R.drawable.spring_btn5:
			gifId = R.drawable.spring_gif5;
			break;
		case R.drawable.spring_btn6:
			gifId = R.drawable.spring_gif6;
			break;
		case R.drawable.spring_btn7:
			gifId = R.drawable.spring_gif7;
			break;
		case R.drawable.spring_btn8:
			gifId = R.drawable.spring_gif8;
			break;
		}
		return gifId;
	}
	/**
	 * Eleven buttons, in the same order as expression_Q_gifs, entry for entry.
	 */
	public static final int[] expression_Q_buttons = {
			R.drawable.expression_button1, R.drawable.expression_button2,
			R.drawable.expression_button3, R.drawable.expression_button4,
			R.drawable.expression_button5, R.drawable.expression_button6,
			R.drawable.expression_button7, R.drawable.expression_button8,
			R.drawable.expression_button9, R.drawable.expression_button10,
			R.drawable.expression_button11 };
	/**
	 * Index i is server id i+1; because ids must stay below 256, only indices 0 to 254 can be
	 * reached.
	 */
	public static final int[] expression_Q_gifs = { R.drawable.expression1,
			R.drawable.expression2, R.drawable.expression3,
			R.drawable.expression4, R.drawable.expression5,
			R.drawable.expression6, R.drawable.expression7,
			R.drawable.expression8, R.drawable.expression9,
			R.drawable.expression10, R.drawable.expression11 };
  
	public static final int[] expression_m_buttons = {
			R.drawable.expression_m_button1, R.drawable.expression_m_button2,
			R.drawable.expression_m_button3, R.drawable.expression_m_button4,
			R.drawable.expression_m_button5, R.drawable.expression_m_button6,
			R.drawable.expression_m_button7, R.drawable.expression_m_button8,
			R.drawable.expression_m_button9, R.drawable.expression_m_button10,
			R.drawable.expression_m_button11 };
	/**
	 * Index i is server id 257+i; because ids must stay below 512, at most 255 entries can be
	 * reached.
	 */
	public static final int[] expression_m_gifs = {
			R.drawable.expression_m1, R.drawable.expression_m2,
			R.drawable.expression_m3, R.drawable.expression_m4,
			R.drawable.expression_m5, R.drawable.expression_m6,
			R.drawable.expression_m7, R.drawable.expression_m8,
			R.drawable.expression_m9, R.drawable.expression_m10,
			R.drawable.expression_m11 };
	
	/********************************* 哈皮小宝贝 *****************************************/	 
	public static final int[] expression_happybaby_b_buttons = {
			R.drawable.happybaby_b_button1, R.drawable.happybaby_b_button2,
			R.drawable.happybaby_b_button3, R.drawable.happybaby_b_button4,
			R.drawable.happybaby_b_button5, R.drawable.happybaby_b_button6,
			R.drawable.happybaby_b_button7, R.drawable.happybaby_b_button8,
			R.drawable.happybaby_b_button9, R.drawable.happybaby_b_button10,
			R.drawable.happybaby_b_button11 };
	
	/**
	 * Index i is server id 65537+i; happybaby_b_button n pairs with happybaby n.
	 */
	public static final int[] expression_happybaby_gifs = {
			R.drawable.happybaby1, R.drawable.happybaby2,
			R.drawable.happybaby3, R.drawable.happybaby4,
			R.drawable.happybaby5, R.drawable.happybaby6,
			R.drawable.happybaby7, R.drawable.happybaby8,
			R.drawable.happybaby9, R.drawable.happybaby10,
			R.drawable.happybaby11};
	/********************************* 圣诞表情 *****************************************/
	public static final int[] exp3_btn = new int[] { R.drawable.exp3_btn1,
			R.drawable.exp3_btn2, R.drawable.exp3_btn3, R.drawable.exp3_btn4,
			R.drawable.exp3_btn5, R.drawable.exp3_btn6, R.drawable.exp3_btn7,
			R.drawable.exp3_btn8 };
	/**
	 * Index i is server id 262145+i; exp3_btn lists the matching buttons in the same order.
	 */
	public static final int[] exp3_gif = new int[] { R.drawable.exp3_1,
			R.drawable.exp3_2, R.drawable.exp3_3, R.drawable.exp3_4,
			R.drawable.exp3_5, R.drawable.exp3_6, R.drawable.exp3_7,
			R.drawable.exp3_8 };
	/** 春节表情 */
	public final static int[] spring_btn = new int[] { R.drawable.spring_btn1,
			R.drawable.spring_btn2, R.drawable.spring_btn3,
			R.drawable.spring_btn4, R.drawable.spring_btn5,
			R.drawable.spring_btn6, R.drawable.spring_btn7,
			R.drawable.spring_btn8 };
	/**
	 * Index i is server id 1048577+i; ExpressionAction adds this set only under its display flag
	 * or free VIP use.
	 */
	public final static int[] spring_gif = new int[] { R.drawable.spring_gif1,
			R.drawable.spring_gif2, R.drawable.spring_gif3,
			R.drawable.spring_gif4, R.drawable.spring_gif5,
			R.drawable.spring_gif6, R.drawable.spring_gif7,
			R.drawable.spring_gif8 };

}
