/*
 * Tests the engine's Timer, which hands due tasks to Game.runables for the game thread, and the
 * actions that UIView.act runs. It also tests GifDecoder on a two-frame GIF written with ImageIO,
 * and UIAnimation drawing from shared frames. runPosted does the draw loop's part by draining
 * Game.runables, so a timer task runs only when a test calls it. clearTimer empties both the timer
 * and that list after each test so that no task carries into the next one.
 */
package com.lanveria.bigtwopoker.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.lanveria.bigtwopoker.engine.action.MoveTo;
import com.lanveria.bigtwopoker.engine.action.Parallel;
import com.lanveria.bigtwopoker.engine.action.Repeat;
import com.lanveria.bigtwopoker.engine.action.SizeTo;
import com.lanveria.bigtwopoker.gif.GifDecoder;
import com.lanveria.bigtwopoker.gif.GifFrame;
import com.lanveria.cdd.sc.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The engine's scheduler, actions and GIF decoder, on which the table's animations and emoticons rest. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	@After
	public void clearTimer() {
		Timer.instance.clear();
		Game.runables.clear();
	}

	/** Runs what the timer handed to the game thread, as the draw loop does. */
	private static void runPosted() {
		List<Runnable> due;
		// Copies and clears the list under its lock, then runs the tasks outside it, so a tick
		// that arrives meanwhile doesn't change the list being iterated.
		synchronized (Game.runables) {
			due = new ArrayList<Runnable>(Game.runables);
			Game.runables.clear();
		}
		for (Runnable r : due) {
			r.run();
		}
	}

	@Test
	public void timerRepeatsUntilCancelledAndACancelledTaskNeverRuns() throws Exception {
		Timer.instance.init();
		final AtomicInteger runs = new AtomicInteger();
		Timer.Task repeating = new Timer.Task() {
			@Override
			public void run() {
				runs.incrementAndGet();
			}
		};
		// Starts now and repeats every 0.02 s; ticks count only once runPosted runs them, hence
		// the polling loop with its 5 s limit.
		Timer.schedule(repeating, 0, 0.02f);
		long end = System.currentTimeMillis() + 5000;
		while (runs.get() < 3 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			runPosted();
		}
		assertTrue(runs.get() >= 3);

		Thread.sleep(50); // ticks already handed over must not run once cancelled
		repeating.cancel();
		// Counted right after the cancel, while ticks from the 50 ms wait are still queued;
		// running them below must leave the count unchanged.
		int afterCancel = runs.get();
		Thread.sleep(100);
		runPosted();
		assertEquals(afterCancel, runs.get());

		Timer.Task once = new Timer.Task() {
			@Override
			public void run() {
				runs.addAndGet(100);
			}
		};
		// A one-shot task with a 0.05 s delay, cancelled before it is due; after 150 ms it must
		// not have added its 100.
		Timer.schedule(once, 0.05f);
		once.cancel();
		Thread.sleep(150);
		runPosted();
		assertEquals(afterCancel, runs.get());
	}

	@Test
	public void actionsReachTheirEndStateAndFireTheirListenerOnce() {
		UIView view = new UIView(0, 0, 10, 10, (Bitmap) null);
		final AtomicInteger completed = new AtomicInteger();
		view.action(Parallel.$(MoveTo.$(100, 50, 1f), SizeTo.$(20, 30, 1f))
				.setCompletionListener(a -> completed.incrementAndGet()));
		// Half of the 1 s duration: x is halfway from 0 to 100, that is 50, and the listener has
		// not fired yet.
		view.act(0.5f);
		assertEquals(50f, view.x, 0.01f);
		assertEquals(0, completed.get());
		// The extra 0.6 s goes past the end, so the values must stop at their targets, and the
		// further 0.1 s step must not fire the listener a second time.
		view.act(0.6f);
		view.act(0.1f);
		assertEquals(100f, view.x, 0.01f);
		assertEquals(50f, view.y, 0.01f);
		assertEquals(20f, view.width, 0.01f);
		assertEquals(30f, view.height, 0.01f);
		assertEquals(1, completed.get());
		assertFalse(view.hasAction());

		// a repeated move starts again from where the view was each time it ran
		UIView mover = new UIView(0, 0, 10, 10, (Bitmap) null);
		mover.action(Repeat.$(com.lanveria.bigtwopoker.engine.action.MoveBy.$(10, 0, 1f), 3));
		// Four 1 s steps drive three 10-pixel moves; the fourth finds the repeat done, so x stops
		// at 30 and not 40.
		for (int i = 0; i < 4; i++) {
			mover.act(1f);
		}
		assertEquals(30f, mover.x, 0.01f);
	}

	@Test
	public void gifDecoderGivesEveryFrameWithItsColours() throws Exception {
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		ImageOutputStream out = ImageIO.createImageOutputStream(gif);
		writer.setOutput(out);
		writer.prepareWriteSequence(null);
		// Two solid 6x4 frames, red then blue, written as one animated sequence.
		for (int rgb : new int[] { 0xFF0000, 0x0000FF }) {
			BufferedImage frame = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 6; x++) {
				for (int y = 0; y < 4; y++) {
					frame.setRGB(x, y, rgb);
				}
			}
			writer.writeToSequence(new IIOImage(frame, null, null), null);
		}
		writer.endWriteSequence();
		out.close();

		final boolean[] ended = new boolean[2];
		// The listener gets index -1 when decoding ends, with ok telling whether it succeeded;
		// other indices are ignored here.
		GifDecoder decoder = new GifDecoder(new ByteArrayInputStream(gif.toByteArray()), (ok, index) -> {
			if (index == -1) {
				ended[0] = true;
				ended[1] = ok;
			}
		});
		decoder.start();
		// Decoding runs on its own thread, and join waits up to 5 s for it.
		decoder.join(5000);
		assertTrue(ended[0] && ended[1]);
		assertEquals(2, decoder.getFrameCount());
		GifFrame first = decoder.next();
		assertEquals(6, first.image.getWidth());
		// Color.RED and Color.BLUE are exact opaque values, so the decoded pixels must keep pure
		// red and pure blue.
		assertEquals(Color.RED, first.image.getPixel(3, 2));
		assertEquals(Color.BLUE, decoder.next().image.getPixel(0, 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anAnimationStillDrawsItsFramesAfterAnotherOnTheSameFramesEndsAndIsRemoved() throws Exception {
		// Both animations share one frames array; the 0.5 s animation runs out during the 600 ms
		// sleep, while the 10 s one does not.
		UIView.Res[] frames = { UIView.Res.$(R.drawable.ani_shunzi_zi) };
		UIAnimation playing = new UIAnimation(0, 0, 10, 10, new Animation<UIView.Res>(10f, frames));
		UIAnimation ending = new UIAnimation(0, 0, 10, 10, new Animation<UIView.Res>(0.5f, frames));
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		Game.onDraw();
		Game.onDraw();
		playing.draw(canvas);
		ending.draw(canvas);
		Thread.sleep(600);
		Game.onDraw();
		ending.draw(canvas);
		assertTrue(ending.shouldRemove());
		// Drawing the still-running animation after the other has ended must not throw, and that
		// is the test's only check on it.
		playing.draw(canvas);
	}
}
