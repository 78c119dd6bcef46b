/*
 * Reads whole byte arrays or strings from a stream, a URL or a file. The URL and file methods both
 * open a stream and pass it to getBytesFromStream, which drains it into memory and closes it, so
 * callers get the full content or an IOException.
 */
package zzp.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 输入的帮助器
 */
public class ReaderHelper {
	/**
	 * 通过编码格式获取字符串
	 */
	public final static String getStringFromStream(InputStream is, String charEncoding) throws IOException {
		byte[] b = getBytesFromStream(is);
		// A null stream gives null here, not an exception and not an empty string.
		if (b == null) return null;
		// A null charset falls back to UTF-8.
		if (charEncoding == null) charEncoding = "UTF-8";
		return new String(b, charEncoding);
	}
	
	/**
	 * 获取字节流
	 */
	public final static byte[] getBytesFromStream(InputStream is) throws IOException {
		if (is != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Reads in 1024-byte chunks and writes only the len bytes actually read, so the final
			// partial chunk carries no stale bytes.
			byte[] b = new byte[1024];
			int len = -1;
			try {
				while ((len = is.read(b)) != -1) {
					baos.write(b, 0, len);
				}
			} finally {
				// The caller's stream is closed here, even if reading fails, so it cannot be reused.
				is.close();
			}
			baos.flush();
			byte[] data = baos.toByteArray();
			baos.close();
			return data;
		} else {
			return null;
		}
	}
	
	/**
	 * 获取url的字节流
	 */
	public final static byte[] getBytesFromUrl(String urlPath) throws MalformedURLException, IOException {
		URL url = new URL(urlPath);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		// Only a 10-second read timeout is set; the connect step keeps the connection's default
		// timeout.
		conn.setReadTimeout(10000);
		try {
			InputStream is = conn.getInputStream();
			byte[] data = getBytesFromStream(is);
			return data;
		} finally {
			// getBytesFromStream has already closed the input stream, so disconnecting afterwards
			// is safe whether reading succeeded or threw.
			conn.disconnect();
		}
	}
	
	/**
	 * 通过文件获取字节流
	 */
	public final static byte[] getBytesFromFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		// The FileInputStream opened above is closed inside getBytesFromStream.
		return getBytesFromStream(is);
	}
}
