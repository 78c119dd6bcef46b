/*
 * Plays queued GIF expressions one at a time inside a fixed rectangle. addView decodes a raw
 * resource into a GifWrapper and appends it to the queue. drawSelf, called once per rendered
 * frame, draws the head of the queue and advances its frames by elapsed game time. It drops a
 * wrapper after two full plays. A wrapper draws nothing until its decoder reports that parsing has
 * finished.
 */
package com.lanveria.bigtwopoker.gif;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.engine.Game;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class GifView{
	private Vector<GifWrapper> giflist = new Vector<GifWrapper>();
	private Rect rect = new Rect();
	private GifWrapper currentWrapper;

	public GifView(int x, int y) {
		this.rect.left = x;
		this.rect.top = y;
		this.rect.right = ExpressionConstants.GIFVIEW_WIDTH + x;
		this.rect.bottom = ExpressionConstants.GIFVIEW_HIGH + y;
	}

	public void addView(int resId) {
		// Accepts new views while three or fewer are queued, so the queue holds at most four;
		// further requests are not added.
		if (giflist.size() <= 3) {
			GifWrapper gif = null;
			try {
				gif = new GifWrapper(resId);
			} catch (Exception e) {
				Log.i("解析表情出错，表情资源id:" + resId);
				e.printStackTrace();
			}
			if (gif != null) {
				giflist.add(gif);
			}
		}
	}

	//绘制
	public void drawSelf(Canvas canvas) {
		if (giflist.size()==0) {
			return;
		}
		if (currentWrapper == null) {
			currentWrapper = giflist.get(0);
		}
		if (currentWrapper.currentFrame==null) {
			return;
		}
		canvas.drawBitmap(currentWrapper.currentFrame.image, null, rect, null);
		currentWrapper.spent += Game.getDeltaTime();
		// A frame stays on screen until the summed delta reaches delay/500; for example, a delay
		// of 100 advances once spent reaches 0.2.
		if (currentWrapper.spent >= currentWrapper.currentFrame.delay / 500f) {
			currentWrapper.currentFrame = currentWrapper.decoder.next();
			currentWrapper.spent = 0;
			currentWrapper.past++;
			if (currentWrapper.past >= currentWrapper.frameCount) {
				currentWrapper.past = 0;
				currentWrapper.playtimes++;
				if (currentWrapper.playtimes >= 2) {
					// currentWrapper was taken from index 0, so removing index 0 removes it, and
					// the next call starts the following GIF.
					giflist.remove(0);
					currentWrapper = null;
				}
			}
		}
	}
	
	public int getBuffGifCount() {
		return giflist.size();
	}
	
	public void clearAll() {
		giflist.clear();
		currentWrapper = null;
	}
	


	class GifWrapper {
		GifDecoder decoder;
		GifFrame currentFrame;
		float spent = 0;
		int frameCount = 0;
		int past = 0;
		int playtimes = 0;
		int resId;

		public GifWrapper(int resId) {
			this.resId = resId;
			Log.d(this,"解析表情："+resId);
			final InputStream in = App.res.openRawResource(resId);
			decoder = new GifDecoder(in, new GifAction() {
				@Override
				public void parseOk(boolean parseStatus, int frameIndex) {
					// frameIndex -1 counts as the end of parsing: the stream is closed, the frame
					// count is recorded, and the first frame becomes drawable.
					if (frameIndex == -1) {
						try {
							in.close();
						} catch (IOException e) {
							
						}
						frameCount = decoder.getFrameCount();
						currentFrame = decoder.next();
					}
				}
			});
			decoder.start();
		}
	}
}
