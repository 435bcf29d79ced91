/*
 * A service that retries unsent photos on a 12-second cycle. A Timer thread sends message 1 to a
 * handler. The handler queries the PhotoInfos rows for the current carType whose uploadsuccess is
 * 'false' and hands each .jpg row to UploadImageAndVideo.upImg. carType comes from the most recent
 * start intent. Before any start it is null, so String.valueOf turns it into the literal text
 * 'null' in the query.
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

public class UploadPicService2 extends Service {
	public FinalDb db;
	private UploadImageAndVideo uploadImageAndVideo;
	private String carType;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Used both as the first delay and as the period, so the first query runs 12 s after creation.
	 */
	private int TIME = 12000;
	// 初始化定时线程

	@Override
	public void onCreate() {
		MyLogUtils.i("UploadPic_Service---onCreate");
		db = FinalDb.create(this.getApplicationContext());
		// Scheduled before uploadImageAndVideo is assigned. This order is only workable because
		// the first tick comes 12 s later.
		timer.schedule(task, TIME, TIME);
		super.onCreate();
		uploadImageAndVideo = new UploadImageAndVideo(getApplicationContext());
	}

	// 处理上传图片
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				// Runs on the thread whose looper created the handler, not on the timer thread,
				// because the query is reached through a message.
				photoInfos = db.findAllByWhere(PhotoInfos.class,
						"carType='" + String.valueOf(carType).replace("'", "''") + "' and uploadsuccess='false'");
				MyLogUtils.i("上传图片的大小==" + photoInfos.size());
				if (photoInfos.size() > 0) {
					for (PhotoInfos info : photoInfos) {
						// Only .jpg rows are sent here; .mp4 rows in the same result are left for
						// UploadVideoService.
						if (info.getImagename().endsWith(".jpg")) {
							LogUtils.d("视频路径===" + info.getImagename());
							uploadImageAndVideo.upImg(info);

						}
					}

				}

			}
			super.handleMessage(msg);
		}

	};
	// 建立定时器
	Timer timer = new Timer();
	/**
	 * Does no database work on the timer thread; it only sends message 1 to the handler.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			// 发送一个消息给handler
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	List<PhotoInfos> photoInfos;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			carType = intent.getStringExtra("carType");
			LogUtils.d("图片车类型===" + carType);

		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		MyLogUtils.i("UploadPic_Service---onDestroy");
		// The timer is cancelled before the queue is cleared, so no new tick can send a message
		// after removeMessages runs.
		timer.cancel();
		handler.removeMessages(1);
		db = null;
		super.onDestroy();
	}

}
