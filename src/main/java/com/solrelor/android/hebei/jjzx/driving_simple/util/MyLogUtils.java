package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.util.Log;

import com.solrelor.android.hebei.jjzx.params.Constants;

/**
 * 日志工具：writes to logcat only when Constants.DEBUG is on, so release builds stay silent.
 */
public class MyLogUtils {

	private static final String TAG = "jjzx";

	public static void i(String msg) {
		if (Constants.DEBUG) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (Constants.DEBUG) {
			Log.i(tag == null ? TAG : tag, String.valueOf(msg));
		}
	}

	public static void d(String msg) {
		if (Constants.DEBUG) {
			Log.d(TAG, String.valueOf(msg));
		}
	}
}
