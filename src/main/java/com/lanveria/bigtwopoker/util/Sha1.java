/*
 * Turns a string into the hex text of its SHA-1 digest in one static call.
 */
package com.lanveria.bigtwopoker.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1摘要，用于商城地址的签名
 */
public class Sha1 {
	/**
	 * @return 字符串UTF-8字节的SHA-1，40位小写十六进制
	 */
	public static String Encrypt(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(40);
			for (byte b : digest) {
				// Each byte gives its high nibble and then its low nibble, so leading zeros are
				// kept: 0x0A becomes "0a", and a negative byte is masked to 4 bits.
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide both SHA-1 and UTF-8, so these checked
			// exceptions are rethrown unchecked.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
