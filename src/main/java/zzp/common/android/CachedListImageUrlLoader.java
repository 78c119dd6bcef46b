/*
 * Puts a file cache in front of the superclass's fetch. getBitmap reads the file named after the
 * key and falls back to fetching, then stores the fetched bitmap as PNG.
 */
package zzp.common.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.lanveria.bigtwopoker.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 带磁盘缓存的ListImageUrlLoader。图片存在cacheDir下，文件名是编码后的URL：
 * 有文件就从文件读，否则从网络获取并写入文件。
 */
public class CachedListImageUrlLoader extends ListImageUrlLoader {
	private final File dir;

	public CachedListImageUrlLoader(String cacheDir, Context context) {
		super(context);
		dir = new File(cacheDir);
	}

	/**
	 * 在后台线程中执行
	 */
	@Override
	protected Bitmap getBitmap(String key) {
		// An empty or null key returns null without touching disk or network.
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		// Uri.encode escapes slashes and colons, so a whole URL becomes a single file name inside
		// dir.
		File file = new File(dir, Uri.encode(key));
		if (file.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
			// 文件损坏时当作没有缓存，重新下载并覆盖
			if (bmp != null) {
				return bmp;
			}
		}
		Bitmap bmp = super.getBitmap(key);
		if (bmp != null) {
			// The directory is created before each write, so a deleted cache is recreated. A
			// failed write is only logged, and the fetched bitmap is still returned.
			dir.mkdirs();
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				Log.e("CachedListImageUrlLoader", e);
			} finally {
				if (out != null) {
					try { out.close(); } catch (IOException e) {}
				}
			}
		}
		return bmp;
	}
}
