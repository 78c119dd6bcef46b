/*
 * Worker thread that shares one bitmap and caption for a QQ login. run() converts the bitmap to
 * bytes once and sends them in two requests: first an AsyncHttpPostRunner post answered by
 * QqShareRequestListener, then TencentOpenAPI.uploadPic answered by QqShareCallback. Both
 * listeners wrap the same ShareCallback, and the credentials come from Prefs.
 */
package com.lanveria.bigtwopoker.util;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.lanveria.bigtwopoker.util.ShareUtils.ShareCallback;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.http.AsyncHttpPostRunner;

class QqShareTask extends Thread {

	private final String message;
	private final Bitmap bmp;
	private final ShareCallback callback;
	
	QqShareTask(Bitmap bmp, String msg, ShareCallback callback) {
		this.bmp = bmp;
		this.message = msg;
		this.callback = callback;
	}


	@Override
	public void run() {
		// The same byte array is used by both requests below, so the bitmap is encoded only once
		// per share.
		byte[] buffer = Util.bitmap2bytes(bmp);
		Bundle bundle = new Bundle();
		bundle.putString("content", message);
		bundle.putByteArray("pic", buffer);
		bundle.putString("syncflag", "0");
		// A missing prefs entry falls back to an empty string, which is sent as is.
		bundle.putString("access_token", Prefs.getConfig().getString("access_token", ""));
		bundle.putString("oauth_consumer_key", "YOUR_QQ_APP_ID");
		bundle.putString("openid", Prefs.getConfig().getString("sitemid", ""));

		AsyncHttpPostRunner runner = new AsyncHttpPostRunner();
		runner.request("https://graph.qq.com/t/add_pic_t ", bundle, new QqShareRequestListener(callback));
		
		
		Bundle params = new Bundle();
		params.putString("photodesc",message);
		params.putByteArray("picture",buffer);
		TencentOpenAPI.uploadPic(Prefs.getAccessToken(),"YOUR_QQ_APP_ID",Prefs.getSitemid(),params,new QqShareCallback(callback));
	}
}
