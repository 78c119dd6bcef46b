/*
 * Base activity for game screens. It builds a full-screen layout with a plain background view
 * beneath a translucent surface, connects input and the shared Game state, and starts or stops the
 * surface's draw thread when the activity resumes or pauses. It is abstract, so each game screen
 * subclasses it.
 */
package com.lanveria.bigtwopoker.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.BaseActivity;

public abstract class GameApplication extends BaseActivity implements GameSurfaceView.ApplicationListener{
	protected InputProcessor input;
	protected GameSurfaceView surfaceView;
	protected Handler handler;
	protected PowerManager.WakeLock wakeLock;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK,"GameApplication");
		
		FrameLayout frameLayout = new FrameLayout(this);
		surfaceView = new GameSurfaceView(this);
		// Keeping the surface on top and translucent lets the background view show through the
		// surface's transparent pixels.
		surfaceView.setZOrderOnTop(true);
		surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		surfaceView.setKeepScreenOn(true);
		handler = new Handler();
		
		// Must be created before Game.init, which copies app.input into Game.input.
		input = new InputProcessor(surfaceView);
		Game.init(this);//初始化单例中的变量
		// A fixed id lets setSurfaceBackGround find this view again; the literal used there must
		// match.
		final int BACKGROUND_ID = 0x10000001;
		View background = new View(this);
		background.setId(BACKGROUND_ID);
		// Added first so it lies beneath the surface in the FrameLayout.
		frameLayout.addView(background);
		frameLayout.addView(surfaceView);
		setContentView(frameLayout);
		Thread.currentThread().setName("GameApplicationThread");
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	protected void setSurfaceBackGround(int res){
		View v = findViewById(0x10000001);
		if(v!=null) v.setBackgroundResource(res);
	}
	
	protected void drawFPS(boolean yes){
		surfaceView.drawFPS(yes);
	}
	
	@Override
	public boolean isClosing() {
		return isFinishing();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The draw thread runs only between onResume and onPause.
		surfaceView.startDrawThread();
	}
	
	@Override
	public void render(Canvas canvas) {
		// Queued touch events are handled once per rendered frame, so a subclass that overrides
		// render without calling super.render skips them.
		input.processTouchEvents();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(getClass().getSimpleName(), "gameApplication.onPause");
		surfaceView.stopDrawThread();
	}
	
	/**
	 * 退出
	 */
	public void exit(){
		finish();
	}
}
