package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件工具：storage check, folder sizes and clearing cache folders.
 */
public class FileUtils {

	/**
	 * Whether external storage is mounted and writable.
	 */
	public boolean sdCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Total size in bytes of the files under file (itself, if it is a file); 0 when it is missing.
	 */
	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * A byte count as text with two decimals in the largest fitting unit, e.g. "0B", "12.50KB",
	 * "3.20MB", "1.05GB".
	 */
	public static String getFormatSize(double size) {
		if (size < 1024) {
			return new BigDecimal(size).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString() + "B";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		double value = size / 1024;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ units[unit];
	}

	/**
	 * Deletes everything inside the folder (sub-folders included) but keeps the folder itself,
	 * so the app can go on writing into it.
	 */
	public static void deleteFileofDirctor(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			deleteFile(child);
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}
}
