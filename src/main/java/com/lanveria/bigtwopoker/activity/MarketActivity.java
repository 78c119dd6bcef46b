/*
 * Shows the purchase page in a full-screen WebView. The page URL carries the app name, site id, an
 * app id chosen from the login role, the player's sitemid, the current time, and a signature made
 * by Sha1.Encrypt over those values plus KEY. Navigation to the success or failure address is
 * caught in onPageStarted: success fetches the player's money in the background and reports it,
 * while failure shows an alert. Both paths end in exit(), which back also reaches once the WebView
 * has no history left.
 */
package com.lanveria.bigtwopoker.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanveria.bigtwopoker.AsyncRunner;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.ProgressDlg;
import com.lanveria.bigtwopoker.net.CmdSender;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.Sha1;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

import java.util.Date;

public class MarketActivity extends FragmentActivity {
	static final String MARKETADDRESS_SUCCESS_URL = "http://pay.example/android/success.php";
	static final String MARKETADDRESS_FAIL_URL = "http://pay.example/android/fail.php";
	/**
	 * Joined into the signed string by sig(); it is never placed in the URL itself.
	 */
	static final String KEY = "YOUR_SIG_KEY";
	static final int SID = 7;
	static final int APPID_CDD_FB = 152;
	static final int APPID_CDD_GUEST = 153;
	static final int APPID_BIGTWO_FB = 154;
	static final int APPID_BIGTWO_GUEST = 155;
	/**
	 * Placeholders in order are app, sid, appid, sitemid, t, sig and lc, matching the arguments of
	 * the format call in getURL.
	 */
	static final String URL = "http://pay.example/m/index.php?app=%1$s&sid=%2$d&appid=%3$d&sitemid=%4$s&t=%5$d&sig=%6$s&lc=%7$s";
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setWebview();
		setContentView(webView);
		String url = null;
		try {
			url = getURL();
		} catch (Exception e) {
			Log.e(this, e);
		}
		Log.d(this, url);
		if (url != null) {
			webView.loadUrl(url);
		} else {
			Util.showAlert(this, getString(R.string.error));
		}
	}

	private String getURL() {
		String url;

		String app = "bigtwo";
		int sid = MarketActivity.SID;
		int appid = 0;
		Log.d(this, "锄大地");
		// Role 1 selects APPID_CDD_GUEST and role 2 selects APPID_CDD_FB. Any other role leaves
		// appid at 0, which is still signed and sent.
		switch (Me.getInstance().loginRole) {
		case 1:
			appid = APPID_CDD_GUEST;
			break;
		case 2:
			appid = APPID_CDD_FB;
			break;
		default:
			break;
		}
		String sitemid = Me.getInstance().sitemid;
		// Milliseconds since the epoch. The same t goes into both the signature and the URL, so
		// the two match.
		long t = new Date().getTime();
		String lc = "TW";
		String sig = sig(sid, appid, sitemid, KEY, t);
		url = String.format(URL, app, sid, appid, sitemid, t, sig, lc);
		return url;
	}

	private void setWebview() {
		webView.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
		webView.setVerticalScrollBarEnabled(false);// 垂直不显示滚动条
		WebSettings w = webView.getSettings();
		w.setJavaScriptEnabled(true);// 支持javascript脚本
		w.setLoadsImagesAutomatically(true);
		// Exposes close() to page scripts under the given name, and it runs exit().
		webView.addJavascriptInterface(new Object() {
			public void close() {
				exit();
			}
		}, "mokredit");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d(this, "pageStarted:" + url);
				// An exact string match, so the address with a query string or any other variant
				// does not count.
				if (url.equals(MARKETADDRESS_SUCCESS_URL)) {
					onSuccess();
				} else if (url.equals(MARKETADDRESS_FAIL_URL)) {
					Util.showAlert(MarketActivity.this, false,
							getString(R.string.buy_failed_tip),
							getString(R.string.buy_failed),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									exit();
								}
							});
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			@TargetApi(Build.VERSION_CODES.FROYO)
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 默认处理会取消加载，不信任有问题的证书
				super.onReceivedSslError(view, handler, error);
				Log.d(this, "receiveSslError");
			}

		});
	}

	private void onSuccess() {
		// Cancelling the wait dialog tells the player to log in again to see the coins. The
		// background fetch still finishes afterwards and shows its own alert.
		final ProgressDlg dlg = new ProgressDlg(MarketActivity.this);
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setMessage(getString(R.string.buy_success_loading));
		dlg.show();
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				Util.showAlert(MarketActivity.this, false, "提示",
						"\t購買成功，請退出遊戲後重新登錄查看金幣。",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								exit();
							}
						});
			}
		});
		AsyncRunner asyncRunner = new AsyncRunner() {
			// -1 marks an unknown balance; any other value returned by updateMyMoney is written to
			// Me.
			int money = -1;

			@Override
			public void onFinish() {
				dlg.dismiss();
				String msg;
				if (money != -1) {
					Me.getInstance().money = money;
					msg = getString(R.string.buy_success_text1)
							+ Me.getInstance().money;
				} else {
					msg = getString(R.string.buy_success_text2);
				}

				Util.showAlert(MarketActivity.this, true, "提示", msg,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								exit();
							}
						});
			}

			@Override
			public void doInBackground() {
				money = CmdSender.updateMyMoney();
			}
		};
		asyncRunner.execute();
	}

	private String sig(int sid, int appid, String sitemid, String key, long time) {
		// For example, sid 7, appid 153, sitemid "abc" and time 1000 give "7|153|abc|" + key +
		// "|1000", which is then passed to Sha1.Encrypt.
		String sig = sid + "|" + appid + "|" + sitemid + "|" + key + "|" + time;
		return Sha1.Encrypt(sig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		// Back is routed to onBackPressed, so it first steps back through the WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			exit();
		}
	}

	/**
	 * Finishes with the same left-to-right animation pair that the hall uses when backing out.
	 */
	private void exit() {
		this.finish();
		Util.overridePendingTransition(this,
				R.anim.activity_in_left2right, R.anim.activity_out_left2right);
	}
}
