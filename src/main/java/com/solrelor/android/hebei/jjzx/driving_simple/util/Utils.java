package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 工具类：URL-decoding of server texts and video thumbnails.
 */
public class Utils {

	/**
	 * URL-decodes a UTF-8 text; "" when it is empty or cannot be decoded.
	 */
	public static String decodeString(String info) {
		if (TextUtils.isEmpty(info)) {
			return "";
		}
		String s = "";
		try {
			s = URLDecoder.decode(info, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * A frame of the video at path (full size), or null when the file has no readable frame.
	 */
	public static Bitmap createVideoThumbnail(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			bitmap = retriever.getFrameAtTime();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * A thumbnail of the video at path of the given kind (MediaStore.Images.Thumbnails
	 * MINI_KIND / FULL_SCREEN_KIND / MICRO_KIND), scaled and cropped to width x height; null when
	 * the video has no readable frame.
	 */
	public static Bitmap getVideoThumbnail(String path, int width, int height, int kind) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			bitmap = createVideoThumbnail(path);
		}
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
