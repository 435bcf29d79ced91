package com.solrelor.android.hebei.jjzx.nationwide_driving.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.home.util.LocationBaiduUtil;

/**
 * 定位服务：启动后做一次定位（结果由 LocationBaiduUtil 写入 MyApplication 并发出 12289 通知），
 * 运行期间登记在 MyApplication.locationService 上，stop() 停止定位并结束服务。
 */
public class LocationService extends Service {

	private LocationBaiduUtil locationUtil;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MyLogUtils.i("LocationService---onCreate");
		// Registering lets other code reach stop(). It is skipped when the application instance is
		// not set.
		if (MyApplication.application != null) {
			MyApplication.application.locationService = this;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLogUtils.i("LocationService---onStartCommand");
		// One util is reused across repeated start commands. Each command only starts locating
		// again.
		if (locationUtil == null) {
			locationUtil = new LocationBaiduUtil();
		}
		locationUtil.startLocation();
		// The system does not recreate the service after killing it. Locating resumes only on a
		// new startService.
		return START_NOT_STICKY;
	}

	/**
	 * 停止定位并结束服务
	 */
	public void stop() {
		stopLocation();
		stopSelf();
	}

	private void stopLocation() {
		// The null checks cover stop or destroy before the first onStartCommand.
		if (locationUtil != null && locationUtil.mLocationClient != null) {
			locationUtil.mLocationClient.stop();
		}
	}

	@Override
	public void onDestroy() {
		stopLocation();
		// Cleared only if the field still points here, so a newer instance stays registered.
		if (MyApplication.application != null && MyApplication.application.locationService == this) {
			MyApplication.application.locationService = null;
		}
		MyLogUtils.i("LocationService---onDestroy");
		super.onDestroy();
	}
}
