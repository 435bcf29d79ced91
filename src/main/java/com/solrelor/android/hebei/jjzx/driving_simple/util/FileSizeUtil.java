package com.solrelor.android.hebei.jjzx.driving_simple.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件大小工具.
 */
public class FileSizeUtil {

	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/**
	 * The size of the file, or of all files under the folder, at path in the unit sizeType
	 * (1 = B, 2 = KB, 3 = MB, 4 = GB), rounded to two decimals; 0 when nothing is there.
	 */
	public static double getFileOrFilesSize(String path, int sizeType) {
		long bytes = 0;
		if (path != null) {
			bytes = FileUtils.getFolderSize(new File(path));
		}
		double value;
		switch (sizeType) {
			case SIZETYPE_KB:
				value = bytes / 1024d;
				break;
			case SIZETYPE_MB:
				value = bytes / (1024d * 1024d);
				break;
			case SIZETYPE_GB:
				value = bytes / (1024d * 1024d * 1024d);
				break;
			default:
				value = bytes;
				break;
		}
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
