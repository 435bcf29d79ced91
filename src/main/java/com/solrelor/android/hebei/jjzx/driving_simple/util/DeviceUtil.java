package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 设备标识：a UUID that stays the same for this install. It is derived from ANDROID_ID when the
 * device has a usable one, otherwise made at random, and kept in the preferences file "device_id"
 * so every later call returns the same value.
 */
public class DeviceUtil {

	private static final String PREFS_FILE = "device_id";
	private static final String PREFS_DEVICE_ID = "device_id";
	/** The ANDROID_ID that many devices of one old release share; it identifies nothing. */
	private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

	private static UUID uuid;

	public static synchronized UUID getDeviceUUID(Context context) {
		if (uuid != null) {
			return uuid;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String stored = prefs.getString(PREFS_DEVICE_ID, null);
		if (stored != null) {
			try {
				uuid = UUID.fromString(stored);
				return uuid;
			} catch (IllegalArgumentException e) {
				// an unreadable value is replaced below
			}
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		UUID made;
		if (androidId != null && androidId.length() > 0 && !BROKEN_ANDROID_ID.equals(androidId)) {
			try {
				made = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				made = UUID.randomUUID();
			}
		} else {
			made = UUID.randomUUID();
		}
		prefs.edit().putString(PREFS_DEVICE_ID, made.toString()).commit();
		uuid = made;
		return uuid;
	}
}
