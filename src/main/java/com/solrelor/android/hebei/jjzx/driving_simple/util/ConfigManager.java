package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrelor.android.hebei.jjzx.params.Constants;

/**
 * 配置存储：应用的键值设置，保存在 SharedPreferences 文件 Constants.PREF_NAME 中。
 * The string keys named in Constants (userid, haslogin, accidentno, ...) are entries of this file.
 * Writes are committed at once, so a value put here is read back by the next call from any screen.
 */
public class ConfigManager {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns def when the key is absent or holds a value of another type.
	 */
	public static String getString(Context context, String key, String def) {
		try {
			return getPreferences(context).getString(key, def);
		} catch (ClassCastException e) {
			return def;
		}
	}

	public static boolean getBoolean(Context context, String key, boolean def) {
		try {
			return getPreferences(context).getBoolean(key, def);
		} catch (ClassCastException e) {
			return def;
		}
	}

	public static int getInt(Context context, String key, int def) {
		try {
			return getPreferences(context).getInt(key, def);
		} catch (ClassCastException e) {
			return def;
		}
	}

	public static void put(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void put(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 删除指定key的值; removing a key that does not exist changes nothing.
	 */
	public static void remove(Context context, String key) {
		getPreferences(context).edit().remove(key).commit();
	}
}
