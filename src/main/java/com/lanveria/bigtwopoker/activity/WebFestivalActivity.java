/*
 * Shows a server-side activity page in a transparent WebView, opened by POSTing parameters based
 * on screen size to Config.URL. The page calls back into the app through a JavaScript bridge named
 * AndroidClient. The bridge can set or adjust the player's money in Me, open the store, task or
 * feedback screens, close this screen, and show or hide the progress bar during its requests. Back
 * first walks the WebView history; only when that history is empty does the screen refresh the
 * hall's money display and finish.
 */
package com.lanveria.bigtwopoker.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.PHPRequest;
import com.lanveria.bigtwopoker.net.socket.hall.HallInviteHandler;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.ViewCompat;
import com.lanveria.cdd.sc.R;

import java.util.TreeMap;

public class WebFestivalActivity extends BaseActivity {
	private final static String TAG = "WebActivity";

	private WebView webView;
	private ProgressBar progressBar;
	private View main_container;

	@TargetApi(5)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Renames the current thread, the one running onCreate.
		Thread.currentThread().setName("UIThread");
		setContentView(R.layout.web_festival);
		main_container = findViewById(R.id.main_container);
		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		initWebview();

		// The POST body is the form-style string from getApi, encoded with the platform default
		// charset.
		webView.postUrl(Config.URL, getApi().getBytes());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The background is set on resume and removed in onStop, so the drawable is not kept while
		// the screen is hidden.
		main_container.setBackgroundResource(R.drawable.all_bg);
		HallInviteHandler.setInviteObserver(new HallInviteHandler.SimpleInviteObserver(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			HallInviteHandler.setInviteObserver(null);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		main_container.setBackgroundDrawable(null);
	}

	private void initWebview() {
		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDefaultFontSize(20);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// Software rendering plus a fully transparent background lets the activity background show
		// through the page.
		ViewCompat.setLayerType(webView, View.LAYER_TYPE_SOFTWARE);
		ViewCompat.setCacheDrawBitmap(webView, false);
		webView.setBackgroundColor(Color.argb(0, 0, 0, 0)); // 设置背景色透明
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d(TAG, "onPageStarted:" + url);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d(TAG, "onPageFinished:" + url);
				progressBar.setVisibility(View.INVISIBLE);
			}

			@TargetApi(8)
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				handler.cancel();// 证书错误时中止加载
			}
		});

		// The name is the object the page's script calls, for example AndroidClient.close().
		webView.addJavascriptInterface(new WebInterface(), "AndroidClient");
		webView.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// JavaScript alerts are shown with the app's own dialog and confirmed at once so
				// the script does not block; returning true suppresses the WebView's default
				// dialog.
				showAlert(true, "提示", message);
				result.confirm();
				return true;
			}
			
		});
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// Consuming every long press disables the WebView's default long-press behaviour.
				return true;
			}
		});
	}

	/**
	 * 返回活动页面的请求参数
	 */
	private String getApi() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		//将宽高减小到原来的90%
		int w = (int)(dm.widthPixels * 0.90);
		int h = (int)(dm.heightPixels * 0.90);
		// A TreeMap keeps the keys sorted, so web_h always comes before web_w when the map is
		// iterated.
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("web_w", String.valueOf(w));
		params.put("web_h", String.valueOf(h));
		String str = "m=activities&api=" + PHPRequest.getAPI(params, null);
		Log.d(TAG, "getApi:" + str);
		return str;
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			HallActivity hall = App.getHallActivity();
			if (hall != null) {
				// Refreshes the hall's money display so changes made through the bridge are
				// visible after returning.
				hall.bottomFragment.updateMoney();
			}
			finish();
			Util.overridePendingTransitionClose(this);
		}
	}

	/** 页面JavaScript里的AndroidClient；targetSdkVersion 17起页面只能调用带@JavascriptInterface的方法 */
	class WebInterface {
		@JavascriptInterface
		public void setMoney(int money) {
			Log.d(TAG, "setMoney:" + money);
			Me.getInstance().money = money;
		}

		@JavascriptInterface
		public void updateMoney(int money) {
			Log.d(TAG, "updateMoney:" + money);
			Me.getInstance().money += money;
		}

		@JavascriptInterface
		public void toStore() {
			Log.d(TAG, "toStore");
			Class<? extends Activity> clz = Util.getMarketClass();
			startActivity(new Intent(WebFestivalActivity.this, clz));
			Util.overridePendingTransition(WebFestivalActivity.this,
					R.anim.activity_in_right2left,
					R.anim.activity_out_right2left);
		}

		@JavascriptInterface
		public void toTask() {
			Log.d(TAG, "toTask");
			startActivity(new Intent(WebFestivalActivity.this,
					TaskActivity.class));
			Util.overridePendingTransition(WebFestivalActivity.this,
					R.anim.activity_in_right2left,
					R.anim.activity_out_right2left);
		}

		@JavascriptInterface
		public void toFeedback() {
			Log.d(TAG, "toFeedback");
			startActivity(new Intent(WebFestivalActivity.this,
					FeedbackActivity.class));
			Util.overridePendingTransition(WebFestivalActivity.this,
					R.anim.activity_in_right2left,
					R.anim.activity_out_right2left);
		}

		@JavascriptInterface
		public void close() {
			Log.d(TAG, "close");
			 finish();
			 // Closing from the page uses the left-to-right animation pair, unlike the back key,
			 // which uses overridePendingTransitionClose.
			 Util.overridePendingTransition(WebFestivalActivity.this,R.anim.activity_in_left2right,R.anim.activity_out_left2right);
		}

		@JavascriptInterface
		public void beginAjax() {
			Log.d(TAG, "beginAjax");
			// Bridge methods are called on a WebView worker thread, so the progress bar change is
			// posted rather than made directly.
			post(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.VISIBLE);
				}
			});
		}

		@JavascriptInterface
		public void endAjax() {
			Log.d(TAG, "endAjax");
			post(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView after the activity is destroyed; it must not be used after this.
		webView.destroy();
	}

}
