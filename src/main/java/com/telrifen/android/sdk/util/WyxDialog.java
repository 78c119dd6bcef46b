/*
 * Shows a web page in a dialog and turns navigation to special URLs into calls on a
 * DialogListener. onCreate places a white background the size of the display in a FrameLayout,
 * then stacks a WebView on it that loads the given URL. The inner WebViewClient shows a progress
 * spinner while each page loads and checks every navigated URL: a success URL built from the app
 * key is parsed into a Bundle for onComplete, a cancel URL or a load error calls onCancel, and a
 * URL containing paymentsuccess=1 reports a paymentStatus of 1; each of these then dismisses the
 * dialog.
 */
package com.telrifen.android.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrifen.android.sdk.Wyx;
import com.telrifen.android.sdk.WyxDomain;

public class WyxDialog extends Dialog {

	private WyxCustomProgressDialog mSpinner;
	private WebView mWebView;
	private FrameLayout mContent;
	private String mUrl;
	private DialogListener mListener;

	public WyxDialog(Context context, String url, DialogListener listener) {
		super(context);
		mUrl = url;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The spinner is built here, before the WebView starts loading, because onPageStarted
		// shows it.
		mSpinner = new WyxCustomProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.init(null,null);

		mContent = new FrameLayout(getContext());
		Display dis = getWindow().getWindowManager().getDefaultDisplay();
		ImageView backround = new ImageView(getContext());
		backround.setLayoutParams(new LinearLayout.LayoutParams(dis.getWidth(), dis.getHeight()));
		backround.setBackgroundColor(Color.WHITE);
		mContent.addView(backround);

		// Runs after mContent exists, so the WebView is added above the white background.
		setUpWebView();

		setContentView(mContent);
	}

	private void setUpWebView() {

		mWebView = new WebView(getContext());
		mContent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
		        FrameLayout.LayoutParams.FILL_PARENT));
		wyxWebViewClient = new WyxWebViewClient();
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.setWebViewClient(wyxWebViewClient);
		mWebView.getSettings().setJavaScriptEnabled(true);// 设置是否启用了JavaScript脚本.
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 设置WebView如何滚动显示滚动条
		mWebView.loadUrl(mUrl);// 加载来自于URL的内容。
	}

	protected void setDialogSize() {
		int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		// For a 1600-pixel-wide display, x is 1600/10/16 = 10 and the window width is 1440.
		int x = width/10/16;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.x =  x;
		lp.width = width * 9/10;
		lp.height = getWindow().getWindowManager().getDefaultDisplay().getHeight()*8/10;
		getWindow().setAttributes(lp);
		addContentView(mContent, lp);
	}

	public interface DialogListener {

		public void onComplete(Bundle values);

		public void onCancel();

	}

	private WyxWebViewClient wyxWebViewClient;

	private class WyxWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from loading the URL itself; each branch that sets
            // result to false lets the load go ahead.
            boolean result = true;
			// Only URLs containing this prefix with the current app key count as success.
			if (url.contains("wyx" + Wyx.getInstance().getAppKey() + "://success")) {
            	Bundle db = WyxUtil.getBrowseUrl(url);
            	mListener.onComplete(db);
            	dismiss();
            } else if (url.contains("wyx" + Wyx.getInstance().getAppKey() + "://cancle")) {
                mListener.onCancel();
                dismiss();
            }else if(url.contains("cleanCookie")){//清除缓存后重新加载登录页
            	// Clears the cache, then reloads the landing page in place of the requested URL.
            	view.clearCache(true);
            	view.loadUrl(WyxDomain.getLandingUrl());
            	result = false;
            } else if(url.contains("paymentsuccess=1")) {
            	Bundle bundle = new Bundle();
            	bundle.putInt("paymentStatus", 1);
            	mListener.onComplete(bundle);
            	dismiss();
            }else {
            	result = false;
            }
			return result;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error ends the dialog as a cancel, not with an error value.
			mListener.onCancel();
			dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mSpinner.dismiss();
			// This check catches a payment-success page even when it was loaded without passing
			// through shouldOverrideUrlLoading.
			if(url.contains("paymentsuccess=1")) {
            	Bundle bundle = new Bundle();
            	bundle.putInt("paymentStatus", 1);
            	mListener.onComplete(bundle);
            	dismiss();
			}
		}
	}
}
