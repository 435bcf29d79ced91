package com.solrelor.android.hebei.jjzx.driving_simple.util;

/**
 * Base64 编码 (standard alphabet, with padding).
 */
public class Base64Utils {

	private static final char[] CA = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * Encodes data as Base64. With lineSep a "\r\n" follows every 76 characters (not after the
	 * last line), the MIME line length; without it the result is one line. null or empty data
	 * gives "".
	 */
	public static String encodeToString(byte[] data, boolean lineSep) {
		int len = data != null ? data.length : 0;
		if (len == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder((len + 2) / 3 * 4 + (lineSep ? len / 57 * 2 : 0));
		int lineChars = 0;
		for (int i = 0; i < len; i += 3) {
			int b0 = data[i] & 0xff;
			int b1 = i + 1 < len ? data[i + 1] & 0xff : 0;
			int b2 = i + 2 < len ? data[i + 2] & 0xff : 0;
			int v = (b0 << 16) | (b1 << 8) | b2;
			if (lineSep && lineChars == 76) {
				sb.append("\r\n");
				lineChars = 0;
			}
			sb.append(CA[(v >>> 18) & 0x3f]);
			sb.append(CA[(v >>> 12) & 0x3f]);
			sb.append(i + 1 < len ? CA[(v >>> 6) & 0x3f] : '=');
			sb.append(i + 2 < len ? CA[v & 0x3f] : '=');
			lineChars += 4;
		}
		return sb.toString();
	}
}
