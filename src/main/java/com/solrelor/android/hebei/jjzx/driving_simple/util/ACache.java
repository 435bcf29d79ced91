package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：objects kept as serialized files in the app's cache folder "ACache", one file per key
 * (named by the key's hash code).
 */
public class ACache {

	private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static synchronized ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		ACache cache = INSTANCES.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			INSTANCES.put(dir.getAbsolutePath(), cache);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return cache;
	}

	/**
	 * The object stored under key, or null when there is none or it cannot be read back.
	 */
	public Object getAsObject(String key) {
		File file = new File(cacheDir, String.valueOf(key.hashCode()));
		if (!file.isFile()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
