/*
 * Stores, reads and removes string values in the private preferences file named by CONFIG. Each
 * method first loads the shared static handle from the given context if it is still null, so the
 * first caller's context supplies it and later calls reuse it.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类描述：SharedPreferences工具类
 */

public class SharedPreferencesUtil {

	private static SharedPreferences sharedPreferences;

	private static String CONFIG = "config";

	public static void saveStringData(Context context, String key,
			String value) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(CONFIG,
					Context.MODE_PRIVATE);
		}
		// commit writes to disk synchronously before returning.
		sharedPreferences.edit().putString(key, value).commit();

	}
	public static String getStringData(Context context, String key,String value) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(CONFIG,
					Context.MODE_PRIVATE);
		}
		// The value argument is the default, returned when the key has no stored entry.
		return sharedPreferences.getString(key,value);
	}
	/**
	 * 删除指定key的值
	 * @param context
	 * @param key
	 */
	public static void removeStringData(Context context, String key) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(CONFIG,
					Context.MODE_PRIVATE);
		}
		sharedPreferences.edit().remove(key).commit();


	}

}
