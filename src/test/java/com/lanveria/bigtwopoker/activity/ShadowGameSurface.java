package com.lanveria.bigtwopoker.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanveria.bigtwopoker.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Gives the table's SurfaceView what a device gives it, which Robolectric's own holder lacks: a
 * valid surface and a canvas to lock (a bitmap of the screen), so the engine's draw thread runs,
 * and with it the engine's touches. It keeps the texts of the last frame drawn: what the table
 * shows in words.
 */
@Implements(SurfaceView.class)
public class ShadowGameSurface extends ShadowSurfaceView {

	public static class Holder extends FakeSurfaceHolder {
		private final Surface surface = new Surface() {
			@Override
			public boolean isValid() {
				return true;
			}
		};
		private Bitmap screen;
		private List<String> drawing = new ArrayList<String>();
		/** the texts of the last frame, and the frames drawn */
		public volatile List<String> texts = new ArrayList<String>();
		public volatile int frames;

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public Canvas lockCanvas() {
			if (screen == null) {
				screen = Bitmap.createBitmap(ConfigUtil.screenWidth, ConfigUtil.screenHeight, Bitmap.Config.ARGB_8888);
			}
			drawing = new ArrayList<String>();
			return new Canvas(screen) {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					drawing.add(text);
					super.drawText(text, x, y, paint);
				}

				@Override
				public void drawTextOnPath(String text, Path path, float h, float v, Paint paint) {
					drawing.add(text);
					super.drawTextOnPath(text, path, h, v, paint);
				}
			};
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			texts = drawing;
			frames++;
		}
	}

	/**
	 * The draw thread's frame pause (SystemClock.sleep) sleeps, as on a device. Robolectric's only
	 * moves the looper's clock: the thread then draws without pause, taking a core, and runs the
	 * clock ahead of time. The tests move the clock with real time while they wait.
	 */
	@Implements(SystemClock.class)
	public static class RealSleep extends ShadowPausedSystemClock {

		@Implementation
		protected static void sleep(long ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	final Holder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}
}
