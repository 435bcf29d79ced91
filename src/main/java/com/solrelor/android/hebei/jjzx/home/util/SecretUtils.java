package com.solrelor.android.hebei.jjzx.home.util;

import android.content.Context;
import android.os.Build;

import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.File;
import java.util.UUID;

/**
 * 设备标识和签名图片目录
 */
public class SecretUtils {

	/**
	 * 由设备的 Build 信息生成的伪唯一标识（UUID 格式，不需要任何权限）。
	 * 同一型号、同一系统版本的设备结果相同；刷机或系统升级后可能变化。
	 */
	public static String getUniquePsuedoID() {
		String hardware = Build.BOARD + "/" + Build.BRAND + "/" + Build.DEVICE + "/"
				+ Build.HARDWARE + "/" + Build.MANUFACTURER + "/" + Build.MODEL + "/"
				+ Build.PRODUCT;
		String software = Build.FINGERPRINT + "/" + Build.ID + "/" + Build.TYPE + "/" + Build.TAGS;
		// Each 32-bit hashCode is sign-extended into one 64-bit half. The result always parses as
		// a UUID but carries only 64 bits of input.
		return new UUID(hardware.hashCode(), software.hashCode()).toString();
	}

	/**
	 * 签名图片所在目录（Constants.SIGNPATH，不存在时创建；不可用时退回应用私有目录）
	 */
	public static File getSign(Context context) {
		File dir = new File(Constants.SIGNPATH);
		// An existing directory is returned without calling mkdirs. mkdirs returns false when the
		// path cannot be created, which selects the fallback.
		if (dir.isDirectory() || dir.mkdirs()) {
			return dir;
		}
		File fallback = new File(context.getFilesDir(), "sign");
		fallback.mkdirs();
		return fallback;
	}
}
