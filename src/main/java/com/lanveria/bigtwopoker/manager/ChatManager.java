/*
 * Shows chat bubbles and animated expressions beside the four player frames, indexed by client
 * seat 0 to 3. A static block works out all positions once from UserManager's frame geometry.
 * showChat replaces a seat's bubble with a background view and a scrolling label; the label clears
 * the bubble when its scroll ends, and text equal to a preset phrase also plays a voice clip.
 * showGIF queues an expression into a per-seat GifView created on first use, which draw paints
 * after the managed views.
 */
package com.lanveria.bigtwopoker.manager;

import android.graphics.Canvas;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UIScrollLabel;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.gif.ExpressionConstants;
import com.lanveria.bigtwopoker.gif.GifView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

public class ChatManager extends Manager {
	/**
	 * Preset phrases; index i pairs with SoundManager.MCUI[i] and FMCUI[i].
	 */
	private static final String[] strs = App.res.getStringArray(R.array.common_language);
	/**
	 * These arrays are indexed by client seat id, so all four entries must be filled before any
	 * seat shows chat.
	 */
	public static int CHAT_BG_X[] = new int[4];
	public static int CHAT_BG_Y[] = new int[4];
	public static int CHAT_BG_WIDTH;
	public static int CHAT_BG_HEIGHT;
	public static int CHAT_TEXT_WIDTH;
	public static int GIF_X[] =new int[4];
	public static int GIF_Y[] =new int[4];
	public static int GIF_WIDTH;
	public static int GIF_HEIGHT;
	private UIView[] ui_chatbg;
	private UIScrollLabel[] ui_chattext;
	private GifView[] gifviews;

	public ChatManager(Stage stage) {
		super(stage);
		ui_chatbg = new UIView[4];
		ui_chattext = new UIScrollLabel[4];
		gifviews = new GifView[4];
		
	}

	static {
		init();
	}

	private static void init() {
		CHAT_BG_WIDTH = ConfigUtil.getWidth(400);
		CHAT_BG_HEIGHT = ConfigUtil.getHeight(80);

		// Seat 0's bubble ends at its frame's left edge, seat 1's is centred under its frame, and
		// seats 2 and 3 start at their frame's right edge.
		CHAT_BG_X[0] = UserManager.USER_FRAMES_SIZE_X[0] - CHAT_BG_WIDTH;
		CHAT_BG_X[1] = UserManager.USER_FRAMES_SIZE_X[1] + UserManager.USER_FRAMES_SIZE_WIDTH / 2
				- CHAT_BG_WIDTH / 2;
		CHAT_BG_X[2] = UserManager.USER_FRAMES_SIZE_X[2] + UserManager.USER_FRAMES_SIZE_WIDTH;
		CHAT_BG_X[3] = UserManager.USER_FRAMES_SIZE_X[3] + UserManager.USER_FRAMES_SIZE_WIDTH;

		CHAT_BG_Y[0] = UserManager.USER_FRAMES_SIZE_Y[0] + UserManager.USER_FRAMES_SIZE_HEIGHT / 2;
		CHAT_BG_Y[1] = UserManager.USER_FRAMES_SIZE_Y[1] + UserManager.USER_FRAMES_SIZE_HEIGHT;
		CHAT_BG_Y[2] = UserManager.USER_FRAMES_SIZE_Y[2] + UserManager.USER_FRAMES_SIZE_HEIGHT / 2;
		// Seat 3's bubble is centred vertically on its frame's top edge.
		CHAT_BG_Y[3] = UserManager.USER_FRAMES_SIZE_Y[3] - CHAT_BG_HEIGHT / 2;

		CHAT_TEXT_WIDTH = ConfigUtil.getWidth(300);

		// GIFs follow the same layout, except seats 2 and 3 are offset by the ready width instead
		// of the frame width.
		GIF_X[0] = UserManager.USER_FRAMES_SIZE_X[0] - ExpressionConstants.GIFVIEW_WIDTH;
		GIF_X[1] = UserManager.USER_FRAMES_SIZE_X[1] + UserManager.USER_FRAMES_SIZE_WIDTH / 2
				- ExpressionConstants.GIFVIEW_WIDTH / 2;
		GIF_X[2] = UserManager.USER_FRAMES_SIZE_X[2] + UserManager.USER_READY_SIZE_WIDTH;
		GIF_X[3] = UserManager.USER_FRAMES_SIZE_X[3] + UserManager.USER_READY_SIZE_WIDTH;

		GIF_Y[0] = UserManager.USER_FRAMES_SIZE_Y[0];
		GIF_Y[1] = UserManager.USER_FRAMES_SIZE_Y[1] + UserManager.USER_FRAMES_SIZE_HEIGHT;
		GIF_Y[2] = UserManager.USER_FRAMES_SIZE_Y[2];
		GIF_Y[3] = UserManager.USER_FRAMES_SIZE_Y[3] - ExpressionConstants.GIFVIEW_HIGH / 2;
	}
	@Override
	public void draw(Canvas canvas) {
		// GIFs are painted after super.draw, so they appear over the bubbles.
		super.draw(canvas);
		for (GifView gifview : gifviews) {
			if (gifview != null) {
				gifview.drawSelf(canvas);
			}
		}
	}
	public void showChat(int userId, String content) {
		Log.d(this, "ChatManager.showChat:" + userId + "," + content);
		UserManager um = App.getRoomActivity().getUserManager();
		User chatuser = um.getUserByUserId(userId);
		if (chatuser != null) {
			//内容以昵称开头时，去掉昵称只保留内容
			if (content.startsWith(chatuser.nickName)) {
				// Strips the nickname and one separator character; Math.min keeps the index in
				// range, e.g. nickname "Ann" with content "Ann" gives substring(3), which is "",
				// and "Ann: hi" gives " hi".
				content = content.substring(Math.min(chatuser.nickName.length() + 1, content.length()));
			} 
			final int clientSeatId = chatuser.clientSeatId;

			// There is no break, so every equal phrase plays; sex 0 selects the MCUI set and any
			// other value FMCUI.
			for (int i = 0, length = strs.length; i < length; i++) {
				final String str = strs[i];
				if (str.equals(content)) {
					if (chatuser.sex == 0) {
						SoundManager.play(SoundManager.MCUI[i]);
					} else {
						SoundManager.play(SoundManager.FMCUI[i]);
					}
				}
			}

			// The previous bubble is removed first, so a seat shows only one at a time.
			this.clearUserChat(clientSeatId);
			// The background drawable is looked up by the name chat_bg_ followed by the seat id.
			int resid = App.res.getIdentifier("chat_bg_" + clientSeatId, "drawable", App.getInstance().getPackageName());
			UIView.Res res = UIView.Res.$(resid);
			ui_chatbg[clientSeatId] = new UIView(CHAT_BG_X[clientSeatId], CHAT_BG_Y[clientSeatId], CHAT_BG_WIDTH,
					CHAT_BG_HEIGHT, res);
			ui_chattext[clientSeatId] = new UIScrollLabel(CHAT_BG_X[clientSeatId] + ConfigUtil.getX(40),
					CHAT_BG_Y[clientSeatId] + ConfigUtil.getY(20), CHAT_TEXT_WIDTH, content);
			ui_chatbg[clientSeatId].setVisible(true);
			ui_chatbg[clientSeatId].setAlpha(0.6f);
			this.addView(ui_chatbg[clientSeatId]);

			ui_chattext[clientSeatId].setVisible(true);
			ui_chattext[clientSeatId].setTextSize(ConfigUtil.getWidth(25));
			ui_chattext[clientSeatId].setScrollSpeed(ConfigUtil.getWidth(50));
			this.addView(ui_chattext[clientSeatId]);
			ui_chattext[clientSeatId].setOnFinishListener(new UIScrollLabel.OnFinishListener() {
				@Override
				public void onFinish() {
					clearUserChat(clientSeatId);
				}
			});
		}
	}

	public void showGIF(int userId, int gifId) {
		UserManager um = App.getRoomActivity().getUserManager();
		User chatuser = um.getUserByUserId(userId);
		if (chatuser != null) {
			int clientSeatId = chatuser.clientSeatId;
			// Each seat's GifView is created on the first expression and reused afterwards.
			if (gifviews[clientSeatId] == null) {
				gifviews[clientSeatId] = new GifView(GIF_X[clientSeatId],GIF_Y[clientSeatId]);
			}
			// Server ids are mapped to local ids, and only a positive local id is queued.
			int localGifId = ExpressionConstants.changeServerGifIdToLocal(gifId);
			if (localGifId>0) {
				gifviews[clientSeatId].addView(localGifId);
			}
		}
	}


	public void clearUserChat(int clientSeatId) {
		removeView(ui_chatbg[clientSeatId]);
		removeView(ui_chattext[clientSeatId]);
	}

}
