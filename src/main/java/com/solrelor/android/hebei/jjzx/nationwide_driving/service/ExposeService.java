/*
 * A service that, on start, reads a cached ExposeInfo stored under the key "expose", logs it and
 * posts a runnable that only logs. Helper methods build a multipart request in the shared params
 * object. photo, video and detial each append URL-encoded JSON fields that carry an MD5 bid and an
 * MD5 sn signature. upLoad posts whatever params holds to the breachdetailall endpoint, so the
 * builders must run before it. A failed upload re-posts the logging runnable; a successful one
 * sets isSuccess.
 */
package com.solrelor.android.hebei.jjzx.nationwide_driving.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.ExposeInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ACache;
import com.solrelor.android.hebei.jjzx.driving_simple.util.Base64Utils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExposeService extends Service {
	/**
	 * Each sn signature field is the MD5 of this key, SN_SECRET and a user identifier,
	 * concatenated in that order.
	 */
	private static final String APPKEY = "YOUR_APP_KEY";
	private static final String SN_SECRET = "YOUR_SN_SECRET";

	private String thumbFolder_image;
	private String thumbFolder_thumbnail;
	private String thumbFolder_video;
	private String videoTime;
	private String videoSize;

	private String userId;
	private String uuid;
	private String tel;
	private String name;
	private String breachdate;
	private String breaddress;
	private String carAdd;
	private String exposeType;
	private String carNum;
	private String carColor;

	private String idCard;
	private String singto64;
	private int realnameflag;
	private String lon;
	private String lat;
	private HttpUtils httpUtils = new HttpUtils();
	/**
	 * This object is never reassigned or cleared in this class, so every photo, video or detial
	 * call adds to what upLoad sends.
	 */
	private RequestParams params = new RequestParams();
	private List<File> files_image;
	private List<File> files_video;
	private boolean isSuccess = false;
	
	private Handler handler = new Handler();
	/**
	 * Only writes a log line; posting it on start or on upload failure triggers no further work.
	 */
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			MyLogUtils.i("ExposeService:进来service了");
		}
	};

	public ExposeService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 读取缓存中的数据
		MyLogUtils.i(((ExposeInfo) ACache.get(this).getAsObject("expose")).toString());
		// The cached object is read and logged before this post, so the runnable runs only after
		// that read.
		handler.post(runnable);
		return super.onStartCommand(intent, flags, startId);
	}

	private void request() {

	}

	private void upLoad() {
		// A failure does not resend the request: it only re-posts the logging runnable, and the
		// callback does nothing else.
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://server.example:8000/app/mobile/standard" + "/breachdetailall", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				MyLogUtils.i(error + ".>>>>>>>>>>>>>>>ExposeService。<<<<<<<<<<<<<<<<<<<。.." + msg);
				handler.post(runnable);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MyLogUtils.i(responseInfo.result);
				isSuccess = true;
			}
		});
	}

	/**
	 * For each image index i, the method adds two body parts, both named "photo_i.jpg". One is the
	 * file thumbFolder_image/photo_i.jpg; the other is its URL-encoded JSON metadata. Photo
	 * entries sign with uuid, while the video and detail entries sign with userId.
	 */
	private void photo() throws JSONException, UnsupportedEncodingException {
		if (files_image != null && files_image.size() > 0) {
			for (int i = 0; i < files_image.size(); i++) {
				// 00张photoinfos 的数据,如果不存在,就用程序运行（上拍）的时间代替
				String image_name = files_image.get(i).getName();
				SharedPreferences sp_image = getSharedPreferences(image_name, 0);
				// The shot date is read from a preferences file named after the image, under the
				// key "photo_00" plus the index. Index 0 reads "photo_000", and index 12 reads
				// "photo_0012". The current time is used when the key is absent.
				String shotdate_image = sp_image.getString("photo_00" + i, getCurrentDate());

				File file = new File(thumbFolder_image + "/photo_" + i + ".jpg");
				JSONObject info_image = new JSONObject();
				info_image.put("bid", CipherUtil.encodeByMD5(userId + "_" + uuid));
				info_image.put("userid", uuid);
				info_image.put("photoname", image_name);
				info_image.put("shotdate", shotdate_image);
				info_image.put("lon", lon);
				info_image.put("lat", lat);
				info_image.put("appkey", APPKEY);
				info_image.put("sn", CipherUtil.encodeByMD5(APPKEY + SN_SECRET + uuid));
				params.addBodyParameter("photo_" + i + ".jpg", file);
				params.addBodyParameter("photo_" + i + ".jpg", URLEncoder.encode(info_image.toString(), "UTF-8"));
			}
		}
	}

	/**
	 * The list only decides whether the video is sent. The file names are fixed, so one
	 * video_shipin.mp4 and its video_shipin.jpg thumbnail are added however many files the list
	 * holds.
	 */
	private void video() throws JSONException, UnsupportedEncodingException {
		if (files_video != null && files_video.size() > 0) {
			MyLogUtils.i("files_video.size()....:" + files_video.size());
			SharedPreferences sp = getSharedPreferences("video_shipin", 0);
			String shotdate_video = sp.getString("video_shipin", getCurrentDate());

			// If the thumbnail cannot be decoded, bitmapToBase64 returns null, and org.json then
			// drops the "snapshot" key instead of storing a null value.
			String snapshot = bitmapToBase64(BitmapFactory.decodeFile(thumbFolder_thumbnail + "/video_shipin.jpg"));
			File file = new File(thumbFolder_video + "/video_shipin.mp4");
			JSONObject info_video = new JSONObject();
			info_video.put("bid", CipherUtil.encodeByMD5(userId + "_" + uuid));
			info_video.put("userid", userId);
			info_video.put("snapshot", snapshot);
			info_video.put("snapshotname", "video_shipin.jpg");
			info_video.put("size", videoSize);
			// The "duration" field receives the value read from the "video_shipin" preference, or
			// the current date-time when that preference is absent.
			info_video.put("duration", shotdate_video);
			info_video.put("videoname", "video_shipin.mp4");
			info_video.put("screendate", breachdate);
			info_video.put("lon", lon);
			info_video.put("lat", lat);
			info_video.put("appkey", APPKEY);
			info_video.put("sn", CipherUtil.encodeByMD5(APPKEY + SN_SECRET + userId));
			params.addBodyParameter("video_shipin.mp4", file);
			params.addBodyParameter("video_shipin.mp4", URLEncoder.encode(info_video.toString(), "UTF-8"));
		}
	}

	/**
	 * The parameters shadow the fields of the same names, so tel, name, idCard and singto64 come
	 * from the caller. The colour code "0", the breach type "1" and the empty address code are
	 * fixed.
	 */
	private void detial(String tel, String name, String idCard, String singto64) throws JSONException, UnsupportedEncodingException {
		JSONObject detail_json = new JSONObject();
		detail_json.put("bid", CipherUtil.encodeByMD5(userId + "_" + uuid));
		detail_json.put("userid", userId);
		detail_json.put("breachperson", name);// 姓名
		detail_json.put("idcard", idCard);// idcard
		detail_json.put("phoneno", tel);// 手机号
		detail_json.put("breachdate", breachdate);
		detail_json.put("breaddresscode", "");
		detail_json.put("breaddress", breaddress);
		detail_json.put("brecarno", carNum);
		detail_json.put("brecolorcode", "0");
		detail_json.put("breachtype", "1");
		detail_json.put("breachsign", singto64);
		detail_json.put("realnameflag", realnameflag + "");
		detail_json.put("appkey", APPKEY);
		detail_json.put("sn", CipherUtil.encodeByMD5(APPKEY + SN_SECRET + userId));
		params.addBodyParameter("detail", URLEncoder.encode(detail_json.toString(), "UTF-8"));
	}

	/**
	 * Returns the Base64 of a quality-100 JPEG. It returns null when the bitmap is null or an
	 * IOException occurs.
	 */
	public String bitmapToBase64(Bitmap bitmap) {

		String result = null;
		ByteArrayOutputStream baos = null;
		if (bitmap != null) {
			try {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64Utils.encodeToString(bitmapBytes, true);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing a ByteArrayOutputStream has no effect, so the second flush and close in
				// this block does no harm after the first.
				try {
					if (baos != null) {
						baos.flush();
						baos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Builds a new formatter on each call, so no SimpleDateFormat instance is shared between
	 * threads. It uses the default time zone and one-second resolution.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate() {

		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		return date;
	}
}
