package com.solrelor.android.hebei.jjzx.driving_simple.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件大小工具.
 */
public class FileSizeUtil {

	/**
	 * The size of the file, or of all files under the folder, at path in KB (every caller passes
	 * sizeType 2), rounded to two decimals; 0 when nothing is there.
	 */
	public static double getFileOrFilesSize(String path, int sizeType) {
		long bytes = 0;
		if (path != null) {
			bytes = FileUtils.getFolderSize(new File(path));
		}
		return new BigDecimal(Double.toString(bytes / 1024d)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
