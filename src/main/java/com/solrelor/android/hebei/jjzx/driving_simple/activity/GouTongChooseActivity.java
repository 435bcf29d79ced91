/*
 * Offers four contact options as buttons and reports the choice back to the opener. Three of the
 * buttons end the screen with result code 615, 616 or 617. The fourth reads the saved police
 * station coordinates; if either one is missing, it shows a full-screen hint to dial 122. initView
 * wires the four buttons to this activity, and initData does nothing. The window background is a
 * BitmapDrawable with no bitmap, so nothing is painted behind the layout.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;

public class GouTongChooseActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_jj_online;
	private Button btn_jj_tel;
	private Button btn_zxc;
	private Button btn_jjdh;
	private double lat,lon;
	private LocationClient mLocationClient;
	private MyLocationListener mLocationListener;
	private Dialog dialog;
	private TextView tv_expose_hint_dialog;
	private TextView but_expose_hint_cancel;
	private TextView but_expose_hint_confirm;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView; Android throws if content was
		// already added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goutong_activity_layout);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		super.onCreate(savedInstanceState);
	}
	
	private void initLocation() {

		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mLocationListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，
																					// 默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，
										// 建议设置为bd09ll;
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，
												// 可以在BDLocation.getLocationDescribe里得到，
												// 结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，
											// 设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要

		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	protected void initView() {
		btn_jj_online = (Button) findViewById(R.id.btn_jj_online);
		btn_jj_tel = (Button) findViewById(R.id.btn_jj_tel);
		btn_zxc = (Button) findViewById(R.id.btn_zxc);
		btn_jjdh = (Button) findViewById(R.id.btn_jjdh);
		
		btn_jj_online.setOnClickListener(this);
		btn_jj_tel.setOnClickListener(this);
		btn_zxc.setOnClickListener(this);
		btn_jjdh.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_jj_online:
			// The opener tells the choices apart by these result codes alone; no Intent data is
			// attached.
			setResult(615);
			finish();
			break;
		case R.id.btn_jj_tel:
			setResult(616);
			finish();
			break;
		case R.id.btn_zxc:
			setResult(617);
			finish();
			break;
		case R.id.btn_jjdh:
			// Both values come from ConfigManager with an empty default, so a missing key counts
			// as unset. When both are present, this click does nothing further here.
			String police_jjdh_lon = ConfigManager.getString(this, "now_police_lon", "");
			String police_jjdh_lat = ConfigManager.getString(this, "now_police_lat", "");
			if(TextUtils.isEmpty(police_jjdh_lat)||TextUtils.isEmpty(police_jjdh_lon)){
				dialog();
			}
			break;
		// The dialog's visible button carries the cancel id and reads 确定. This case is what closes
		// the dialog. The hidden confirm button has no case and falls through to default.
		case R.id.but_expose_hint_cancel:
		   dialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	private void dialog(){
		// Each call builds a new Dialog and replaces the field, so the cancel case dismisses the
		// most recent one.
		dialog = new Dialog(GouTongChooseActivity.this);
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// -1 is MATCH_PARENT for both sides, so the transparent dialog window covers the whole
		// screen.
		window.setLayout(-1, -1);
		window.setContentView(R.layout.expose_hint_dialog);
		tv_expose_hint_dialog = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
		tv_expose_hint_dialog.setText("您所在区域的交警大队未设置经纬度，请拨打122查询");
		but_expose_hint_cancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
		but_expose_hint_cancel.setText("确定");
		but_expose_hint_confirm = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
		but_expose_hint_confirm.setText("取消");
		but_expose_hint_confirm.setVisibility(View.GONE);
		but_expose_hint_cancel.setOnClickListener(this);
		but_expose_hint_confirm.setOnClickListener(this);
		dialog.show();
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {

	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			lat = location.getLatitude();
			lon = location.getLongitude();
			MyLogUtils.i(lat+",,,,,,"+lon);
		}

	}
}
