/*
 * Fetches the image for a list key by treating the key as a URL, downloading it over HTTP and
 * decoding it. It runs inside the base class's background task, and any failure yields null, which
 * the base class passes to callbacks.
 */
package zzp.common.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ListImageUrlLoader extends ListImageLoader {
	public ListImageUrlLoader(Context context) {
		super(context);
	}

	@Override
	protected Bitmap getBitmap(String key) {
		Bitmap bmp = null;
		// An empty or null key skips the network and returns null.
		if (!TextUtils.isEmpty(key)) {
			HttpURLConnection conn = null;
			InputStream is = null;
			try {
				URL url = new URL(key);
				conn = (HttpURLConnection)url.openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// setDefaultUseCaches changes the default for URLConnections opened later, not
				// only for this one.
				conn.setDefaultUseCaches(true);
				is = conn.getInputStream();
				// decodeStream returns null when the data is not a decodable image.
				bmp = BitmapFactory.decodeStream(is);
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			} finally {
				if (is != null) {
					try { is.close(); } catch (Exception e) {}
				}
				if (conn != null) {
					try { conn.disconnect(); } catch (Exception e) {}
				}
			}
		}
		return bmp;
	}

}
