/*
 * Diagnostic helpers. testNetWork shows a cancelable progress dialog, fetches a fixed page with
 * HttpRequest on an AsyncRunner, then shows the page text or the exception text in an alert.
 * testReflect prints whether setLayerType(int, Paint) is found on View and WebView by public and
 * by declared lookup.
 */
package com.lanveria.bigtwopoker.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;

import com.lanveria.bigtwopoker.AsyncRunner;

import java.io.IOException;

import zzp.common.net.HttpRequest;
import zzp.common.net.Method;

public class TestUtils {
	static final String TAG = "TestUtils";

	public static void testNetWork(final Activity act) {
		final ProgressDialog dlg = new ProgressDialog(act);
		final AsyncRunner runner = new AsyncRunner() {
			// Filled in doInBackground with the response body or the IOException text, and read by
			// onFinish.
			String str = null;

			@Override
			public void onFinish() {
				dlg.dismiss();
				// This local dlg shadows the progress dialog, and the dismiss just above still
				// targets the progress dialog.
				AlertDialog dlg = new AlertDialog.Builder(act).setMessage(str)
						.setPositiveButton("网络木有问题呀", null).create();
				dlg.show();
			}

			@Override
			public void doInBackground() {
				HttpRequest http = new HttpRequest("http://www.baidu.com/");
				http.setMethod(Method.GET);
				try {
					str = http.executeString();
				} catch (IOException e) {
					str = e.toString();
				}
				http.close();
			}
		};
		dlg.setCancelable(true);
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the progress dialog, for example with the back key, also cancels the
				// runner.
				runner.cancel();
			}
		});
		dlg.setMessage("正在测试网络");
		dlg.show();
		runner.execute();
	}

	public static void testReflect() {
		try {
			// getMethod finds public methods, inherited ones included, while getDeclaredMethod
			// finds only methods the class itself declares. On WebView, the declared lookup
			// therefore succeeds only if WebView declares its own setLayerType.
			View.class.getMethod("setLayerType", int.class, Paint.class);
			System.out.println("从view中找到setLayerType方法");
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}

		try {
			View.class.getDeclaredMethod("setLayerType", int.class, Paint.class);
			System.out.println("从view中找到declared setLayerType方法");
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}

		try {
			WebView.class.getMethod("setLayerType", int.class, Paint.class);
			System.out.println("从webview中找到setLayerType方法");
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}

		try {
			WebView.class.getDeclaredMethod("setLayerType", int.class,
					Paint.class);
			System.out.println("从webview中找到declared setLayerType方法");
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
	}

}
