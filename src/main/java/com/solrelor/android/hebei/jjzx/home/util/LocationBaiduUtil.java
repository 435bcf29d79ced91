/*
 * Starts a Baidu location client on the application context and waits for a location result. When
 * the result type is GPS, network, offline or cache, it copies province, city, coordinates,
 * address and district into the shared MyApplication object. Every result, usable or not, is then
 * broadcast through InsideUpdate.sendNotify with code 12289, and the client is stopped. So the
 * client is stopped after the first callback, even though the options ask for a new request every
 * 1000 ms.
 */
package com.solrelor.android.hebei.jjzx.home.util;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.common.InsideUpdate;

public class LocationBaiduUtil implements BDLocationListener{
	/**
	 * Replaced on every startLocation call; the callback stops whichever client this field holds
	 * when it runs.
	 */
	public LocationClient mLocationClient = null;

	public void startLocation(){
		// The listener is registered and the options are set before start(), so the first result
		// reaches this object and uses these options.
		mLocationClient = new LocationClient(MyApplication.application);
		//声明LocationClient类
		mLocationClient.registerLocationListener( this );
		//注册监听函数
		LocationClientOption option = initOption();
		mLocationClient.setLocOption(option );
		mLocationClient.start();
	}

	/**
	 * 接收定位结果
	 */
	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		double lat  = bdLocation.getLatitude(); //获取纬度信息
		double lon  = bdLocation.getLongitude(); //获取经度信息
		float radius = bdLocation.getRadius();    //获取定位精度，默认值为0.0f
		String coorType = bdLocation.getCoorType();//获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准
		int errorCode = bdLocation.getLocType();	//获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明
		// Only these four location types count as a usable fix; any other type skips the store
		// below but still reaches the notification.
		if (bdLocation != null && (errorCode == BDLocation.TypeGpsLocation
				|| errorCode == BDLocation.TypeNetWorkLocation
				|| errorCode == BDLocation.TypeOffLineLocation
				|| errorCode == BDLocation.TypeCacheLocation)) {
			MyApplication.application.setProvince(bdLocation.getProvince());
			MyApplication.application.setCity(bdLocation.getCity());
			// Coordinates are stored as strings by concatenation, so a latitude of 38.04 is saved
			// as "38.04".
			MyApplication.application.setLatitude(""+bdLocation.getLatitude());
			MyApplication.application.setLongitude(""+bdLocation.getLongitude());
			MyApplication.application.setAddress(bdLocation.getAddrStr());
			MyApplication.application.setDistrict(bdLocation.getDistrict());
			Log.d("Common", "定位成功:" + bdLocation.getLatitude()+"__"+bdLocation.getLongitude());
			mLocationClient.stop();
		}
		// Sends the raw BDLocation whatever its type, so receivers of 12289 must check the
		// location type themselves.
		InsideUpdate.sendNotify(12289, bdLocation);
		mLocationClient.stop();
	}

	/**
	 * Builds the request options: high-accuracy mode, address and location description, bd09ll
	 * coordinates, a 1000 ms scan span and GPS enabled.
	 */
	private LocationClientOption initOption(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		//可选，是否需要地址信息，默认为不需要，即参数为false
		//如果开发者需要获得当前点的地址信息，此处必须为true
		option.setCoorType("bd09ll");
		//可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
		option.setScanSpan(1000);
		//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setOpenGps(true);
		//可选，默认false,设置是否使用gps
		option.setLocationNotify(true);
		//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
		option.setIgnoreKillProcess(false);
		//可选，默认true，定位SDK内部是一个service，并放到了独立进程。
		//设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
		//可选。默认false，设置是否收集CRASH信息，默认收集
		option.SetIgnoreCacheException(false);
		//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
		option.setEnableSimulateGps(false);
		return option;
	}
}
