/*
 * Holds engine-wide static state shared by the activity and the draw code: resources, input, the
 * UI handler, the running activity, frame timing and a queue of runnables. init runs from
 * GameApplication.onCreate and starts the shared Timer. dispose clears the timer and the queue and
 * drops the references; after that, postToUI and postToUIDelayed do nothing.
 */
package com.lanveria.bigtwopoker.engine;

import android.content.res.Resources;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里存贮引擎内的唯一变量，例如Handler
 */
public class Game {
	public static Resources res;
	public static InputProcessor input;
	protected static Handler handler;
	public static GameApplication app;
	/** 上一帧的时间戳(毫秒) **/
	private static long lastTime;
	/** DeltaTime是两帧之间的时间差,为毫秒,使用秒为单位的FloatTime时要除以1000 **/
	private static long deltaTime;
	private static long spent;
	private static int fps=0;
	private static int frames=0;
	
	protected static void init(GameApplication activity){
		app = activity;
		res = app.getResources();
		lastTime = System.currentTimeMillis();
		// Bound to the activity's main looper, so posted runnables run on the UI thread whichever
		// thread posts them.
		handler = new Handler(activity.getMainLooper());
		input = app.input;
		Timer.instance.init();
	}
	
	public static void dispose() {
		Timer.instance.clear();
		synchronized (runables) {
			runables.clear();
		}
		input = null;
		res = null;
		app = null;
		handler = null;
	}
	
	public static boolean isActivityAlive(){
		return app != null && !app.isFinishing();
	}
	
	/** 每帧调用该方法来更新deltaTime **/
	protected static void onDraw() {
		long time = System.currentTimeMillis();
		deltaTime = time - lastTime;
		spent += deltaTime;
		lastTime = time;
		frames++;
		// FPS is the number of frames counted in each full second. With 16 ms frames, the 63rd
		// frame brings spent to 1008, so fps becomes 63 and the extra 8 ms carry into the next
		// second.
		if(spent >= 1000){
			fps = frames;
			frames = 0;
			spent -= 1000;
		}
	}
	
	public static int getFPS(){
		return fps;
	}
	
	/**
	 * 获取自上一帧经过的以秒为单位的FloatTime
	 */
	public static float getDeltaTime() {
		return deltaTime/1000f;
	}


	/**
	 * 将runnable投入到UI线程中执行
	 * @param runnable
	 */
	public static void postToUI(Runnable runnable){
		if(handler != null){
			handler.post(runnable);
		}
	}
	
    public static void postToUIDelayed(Runnable r, long delayMillis) {
        if (handler != null) {
            handler.postDelayed(r, delayMillis);
        }
    }
    
    /**
     * Every access in this class synchronizes on the list itself.
     */
    final static List<Runnable> runables = new ArrayList<Runnable>();
    
    /**
     * 将Runnable投入到线程队列中，将在游戏主线程中被执行
     * @param runable
     */
    public static void post(Runnable runable){
    	synchronized (runables) {
			runables.add(runable);
		}
    }
}
