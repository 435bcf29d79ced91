/*
 * A service that retries unsent videos on a 10-second cycle. A Timer thread sends message 1 to a
 * handler, which queries the PhotoInfos rows for the current carType whose uploadsuccess is
 * 'false'. Each row whose name ends in .mp4 is passed to UploadImageAndVideo.upVideo. carType is
 * replaced on every start command that has an intent.
 */
package com.solrelor.android.hebei.jjzx.nationwide_driving.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lidroid.xutils.util.LogUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.PhotoInfos;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.UploadImageAndVideo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

public class UploadVideoService extends Service {
	public FinalDb db;
	List<PhotoInfos> photoInfos;
	private UploadImageAndVideo uploadImageAndVideo;
	private String carType;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Serves as both the initial delay and the repeat interval, so the first check runs 10 s after
	 * onCreate.
	 */
	private int TIME = 10000;
	// 初始化定时线程

	@Override
	public void onCreate() {
		// The timer starts before db and uploadImageAndVideo exist; both are set well before the
		// first tick, which comes 10 s later.
		timer.schedule(task, TIME, TIME);
		if (db == null) {
			db = FinalDb.create(this.getApplicationContext());
		}
		uploadImageAndVideo = new UploadImageAndVideo(getApplicationContext());
		super.onCreate();
	}

	// 处理上传视频
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				// The quote doubling keeps a carType containing ' inside the literal; a null
				// carType queries the text 'null'.
				photoInfos = db.findAllByWhere(PhotoInfos.class,
						"carType='" + String.valueOf(carType).replace("'", "''") + "' and uploadsuccess='false'");
				MyLogUtils.i("上传视频的大小==" + photoInfos.size());
				if (photoInfos.size() > 0) {
					for (PhotoInfos info : photoInfos) {
						// Photos in the same result are skipped here; UploadPicService2 uploads
						// the .jpg rows.
						if (info.getImagename().endsWith(".mp4")) {
							LogUtils.d("没上传视频路径 ===" + info.getImagename());
							uploadImageAndVideo.upVideo(info);
						}
						
					}

				}

			}
			super.handleMessage(msg);
		}

	};
	// 建立定时器
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		public void run() {
			// 发送一个消息给handler
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A start without an intent keeps the previous carType.
			carType = intent.getStringExtra("carType");
			LogUtils.d("视频车类型===" + carType);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// The timer is cancelled and pending ticks are dropped, so nothing reaches the handler
		// after this service is destroyed.
		timer.cancel();
		handler.removeMessages(1);
		super.onDestroy();
	}
}
