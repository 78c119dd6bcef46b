/*
 * Runs the game's render loop on an Android SurfaceView. The surface callbacks start a background
 * draw thread when the surface is created, and stop and join it when the surface is destroyed.
 * Each pass of that thread calls Game.onDraw(), runs the tasks queued on Game.runables, clears the
 * canvas and lets the hosting Context, which must implement ApplicationListener, render. It then
 * optionally prints the FPS, posts the frame and sleeps to keep to about 25 frames per second. The
 * volatile running flag is how the UI thread tells the draw loop to end.
 */
package com.lanveria.bigtwopoker.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanveria.bigtwopoker.Log;

import java.util.ArrayList;
import java.util.List;

public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Written by the UI thread in startDrawThread and stopDrawThread, and read by the draw loop on
     * each pass. It is volatile so that clearing it is seen and the loop exits before join
     * returns.
     */
    volatile boolean running = false;
    ApplicationListener app;
    private boolean drawFPS = false;
    private DrawThread drawThread;
    private PaintFlagsDrawFilter drawFilter;
    private final List<Runnable> runnables = new ArrayList<Runnable>();
    /**
     * Target frame time in seconds: 1/25 = 0.04 s, which is 40 ms per frame.
     */
    private static final float secondPerFrame = 1 / 25F;

    public GameSurfaceView(Context context) {
        super(context);
        // The hosting Context is also the renderer. Any other Context fails at construction with a
        // RuntimeException.
        if (context instanceof ApplicationListener) {
            app = (ApplicationListener) context;
        } else {
            throw new RuntimeException(context + "必须实现  " + ApplicationListener.class.getName() + " 接口");
        }
        getHolder().addCallback(this);
        // Clears no paint flags and adds anti-aliasing and bitmap filtering. It is set on every
        // locked canvas, so all drawing is smoothed whatever Paint each caller uses.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public void drawFPS(boolean b) {
        this.drawFPS = b;
    }

    void startDrawThread() {
        Log.d(getClass().getSimpleName(), "startDrawThread");
        // The flag is set even when a thread already exists, so that thread keeps looping. A new
        // thread is created only when none is held.
        running = true;
        if (drawThread == null) {
            drawThread = new DrawThread();
            drawThread.start();
        }
    }

    void stopDrawThread() {
        Log.d(getClass().getSimpleName(), "stopDrawThread");
        running = false;
        if (drawThread != null) {
            try {
                // Blocks the caller, which is the UI thread when called from surfaceDestroyed,
                // until the loop sees running false and finishes its current frame. This keeps any
                // frame from being drawn to a destroyed surface.
                drawThread.join();
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), e);
            }
        }
        // Cleared so the next surfaceCreated builds a new thread, because a Thread cannot be
        // started twice.
        drawThread = null;
    }

    public interface ApplicationListener {
        void render(Canvas canvas);

        boolean isClosing();
    }

    public interface Drawable {
        void draw(Canvas canvas);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        System.out.println("surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        System.out.println("surfaceCreated");
        startDrawThread();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(getClass().getSimpleName(), "gameSurfaceView.surfaceDestroyed");
        Log.d(getClass().getSimpleName(), "thread:" + Thread.currentThread().getName());
        stopDrawThread();
        // Bitmaps are recycled only when the app reports it is closing. On an ordinary surface
        // loss the cache is kept for the next surface.
        if (app.isClosing()) {
            ResourcePool.clear();//释放资源
        }
    }

    class DrawThread extends Thread {
        Paint paint;

        public DrawThread() {
            Log.d(getClass().getSimpleName(), "DrawThread.constructor");
            running = true;
            paint = new Paint();
            paint.setColor(Color.RED);
            paint.setTextSize(25);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void run() {
            super.run();
            Log.d(this, "gameSurfaceView开始");
            while (running) {
                SurfaceHolder holder = getHolder();
                // With no valid surface the loop goes round again at once, with no drawing and no
                // sleep.
                if (holder == null || !holder.getSurface().isValid()) {
                    continue;
                }
                // lockCanvas can return null if the surface went away between the validity check
                // and the lock.
                Canvas canvas = holder.lockCanvas();
                if (canvas == null) {
                    continue;
                }
                Game.onDraw();
                // Copies Game.runables into a list owned by this thread while holding its lock,
                // then runs the tasks outside the lock so other threads can keep queuing. A task
                // that throws is logged, and the remaining tasks still run.
                runnables.clear();
                synchronized (Game.runables) {
                    runnables.addAll(Game.runables);
                    Game.runables.clear();
                }
                for (Runnable run : runnables) {
                    try {
                        run.run();
                    } catch (final Throwable t) {
                        Log.e("GameSurfaceView", t);
                    }
                }
                canvas.setDrawFilter(drawFilter);
                // CLEAR mode with TRANSPARENT wipes the previous frame's pixels to fully
                // transparent before rendering.
                canvas.drawColor(Color.TRANSPARENT,
                        android.graphics.PorterDuff.Mode.CLEAR);
                try {
                    // A rendering exception is logged instead of ending the thread, and the canvas
                    // is still posted.
                    app.render(canvas);
                } catch (Exception t) {
                    Log.e(this, "绘制线程异常");
                    Log.e(this, t);
                }
                if (drawFPS)
                    canvas.drawText("" + Game.getFPS(), 0, 25, paint);
                holder.unlockCanvasAndPost(canvas);
                // 帧速度控制
                float delta = Game.getDeltaTime();
                // Sleeps off the rest of the 40 ms budget. If Game.getDeltaTime() gives 0.015, it
                // sleeps (0.04 - 0.015) * 1000 = 25 ms. A delta of 0.04 or more gets no sleep.
                if (delta < secondPerFrame) {
                    int time = (int) ((secondPerFrame - delta) * 1000);
                    SystemClock.sleep(time);
                }
            }
            Log.d(this, "gameSurfaceView结束");
        }
    }
}
