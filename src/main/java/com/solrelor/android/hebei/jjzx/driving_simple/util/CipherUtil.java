package com.solrelor.android.hebei.jjzx.driving_simple.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具：MD5 digest of a text, used for the "sn" signatures of the requests.
 */
public class CipherUtil {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Returns the MD5 of the UTF-8 bytes of text as 32 lower-case hex digits, or null for null.
	 */
	public static String encodeByMD5(String text) {
		if (text == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
