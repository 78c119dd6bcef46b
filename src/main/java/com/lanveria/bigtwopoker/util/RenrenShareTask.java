/*
 * Worker thread that uploads a bitmap with a caption through RMConnectCenter. run() sets the
 * client info, writes the bitmap as PNG to share.png in the app cache dir, and changes its mode.
 * It then sends an UploadBinPhotoRequest whose result goes to RenrenShareListener.
 */
package com.lanveria.bigtwopoker.util;

import android.graphics.Bitmap;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.util.ShareUtils.ShareCallback;
import com.meltavex.mobile.rmsdk.core.RMConnectCenter;
import com.meltavex.mobile.rmsdk.photos.UploadBinPhotoRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class RenrenShareTask extends Thread {
	private final String message;
	private final Bitmap bmp;
	private final ShareCallback callback;

	RenrenShareTask(Bitmap bmp, String msg, ShareCallback callback) {
		this.bmp = bmp;
		this.message = msg;
		this.callback = callback;
	}

	@Override
	public void run() {
		RMConnectCenter rr = RMConnectCenter.getInstance(App.getInstance()
				.getApplicationContext());
		rr.setClientInfo("YOUR_RENREN_API_KEY",
				"YOUR_RENREN_SECRET", "YOUR_RENREN_APP_ID");
		File cacheDir = App.getInstance().getCacheDir();
		// The name is fixed and FileOutputStream truncates an existing file, so each share
		// replaces the previous image.
		File f = new File(cacheDir, "share.png");
		try {
			if (!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(f);
			boolean written = bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
			out.close();
			// If compression fails or writing throws, run returns before the request, so the
			// ShareCallback hears nothing.
			if (!written) {
				return;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Util.chmod("777", f.getAbsolutePath());
		UploadBinPhotoRequest req = new UploadBinPhotoRequest.Builder(f)
				.setCaption(message).create();
		rr.request(req, new RenrenShareListener(callback));
	}
}
