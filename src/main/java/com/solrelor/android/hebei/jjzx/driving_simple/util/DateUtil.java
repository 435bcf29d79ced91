package com.solrelor.android.hebei.jjzx.driving_simple.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具.
 */
public class DateUtil {

	private static long lastTime1;

	/**
	 * The current time as "yyyy-MM-dd HH:mm:ss", the event time sent with photos and messages.
	 */
	public static String getDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * The current time as "yyyyMMddHHmmssSSS", used for file names and message ids. Each call
	 * returns a later value than the one before, so two calls in the same millisecond still give
	 * different names.
	 */
	public static synchronized String getTime1() {
		long now = System.currentTimeMillis();
		if (now <= lastTime1) {
			now = lastTime1 + 1;
		}
		lastTime1 = now;
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date(now));
	}
}
