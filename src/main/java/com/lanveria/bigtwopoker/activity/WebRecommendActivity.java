/*
 * Shows a full-screen in-app browser with a close button. The layout is built in code as a
 * FrameLayout, so its three children stack in the order they are added: the WebView at the bottom,
 * a row holding the close button at the top right, and a centred loading spinner on top. onCreate
 * builds the views before it configures the WebView. The page is loaded only after the WebView's
 * clients are in place. Back steps through the page history before it closes the screen.
 */
package com.lanveria.bigtwopoker.activity;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;

import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.cdd.sc.R;

public class WebRecommendActivity extends BaseActivity {
	/**
	 * Created in initViews and used by initWebView, onCreate and onBackPressed, so initViews must
	 * run first.
	 */
	WebView web;
	/**
	 * Visible only between a page's onPageStarted and onPageFinished callbacks.
	 */
	ProgressBar bar;
	Button bt_close;
	FrameLayout layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		
		initViews();
		
		initWebView();
		
		// This runs after initWebView, so the first load already reports progress to the spinner.
		web.loadUrl("http://facebook.com");
		
	}
	
	private void initViews(){
		layout = new FrameLayout(this);
		web = new WebView(this);
		layout.addView(web);
		
		// A full-size row with right and top gravity keeps the button in the top-right corner over
		// the page.
		LinearLayout line2 = new LinearLayout(this);
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		line2.setLayoutParams(params2);
		line2.setGravity(Gravity.RIGHT | Gravity.TOP);
		bt_close = new Button(this);
		bt_close.setBackgroundResource(R.drawable.close);
		bt_close.setId(R.id.bt_close);
		ButtonTouchStateListener.$(bt_close);
		// The activity is the click listener, and onClick picks the button by the id set above.
		bt_close.setOnClickListener(this);
		line2.addView(bt_close);
		layout.addView(line2);
		
		bar = new ProgressBar(this);
		// It starts INVISIBLE rather than GONE, so the centred row keeps its layout.
		bar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim));
		bar.setVisibility(View.INVISIBLE);
		LinearLayout line = new LinearLayout(this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		line.setLayoutParams(params);
		line.setGravity(Gravity.CENTER);
		line.addView(bar);
		layout.addView(line);		
		
		setContentView(layout);
	}
	
	private void initWebView(){
		WebSettings settings = web.getSettings();
		// JavaScript is on for every page this view loads.
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		
		web.setWebChromeClient(new WebChromeClient(){

		});
		web.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				bar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				bar.setVisibility(View.INVISIBLE);
			}

			@TargetApi(Build.VERSION_CODES.FROYO)
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// After any certificate error, handler.cancel() stops the load instead of
				// proceeding.
				handler.cancel();
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_close:
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// If there is no page history, Back closes the activity just as the close button does.
		if(web.canGoBack()){
			web.goBack();
		}else{
			finish();
		}
	}
	
}
