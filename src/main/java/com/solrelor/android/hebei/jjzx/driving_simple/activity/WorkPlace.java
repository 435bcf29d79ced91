/*
 * Shows points of interest for a fixed city on a map. The user picks a category from a tab strip,
 * and navigation runs from the device's first location fix to a tapped marker. initView wires
 * together the map, a POI search that reports back to this activity, a location client polling
 * every 1000 ms, and the tabs; each tab selection issues a new city search. A successful result
 * clears the map, draws one marker per POI and zooms to fit them. Tapping a marker shows a bubble,
 * and tapping the bubble opens app navigation, falling back to web navigation if that throws.
 * mLatLng is written by the location listener and read by navigation.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.lidroid.xutils.util.LogUtils;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.PagerSlidingTabStrip;

import java.util.List;

public class WorkPlace extends BaseActivity implements
		OnGetPoiSearchResultListener, BaiduMap.OnMarkerClickListener {
	public PoiResult poiResult;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private PoiSearch mPoiSearch = null;
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Set only on the first location fix and never updated afterwards, so navigation always starts
	 * from that first position.
	 */
	private LatLng mLatLng;
	// 定位经纬度
	private String city = "";
	boolean isFirstLoc = true;// 是否首次定位
	private InfoWindow mInfoWindow;
	public ImageView iv_return;//返回按钮

	@Override
	protected void onCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workplace);
		super.onCreate(arg0);

	}

	@Override
	protected void initView() {

		mMapView = (MapView) findViewById(R.id.bdmap);
		mMapView.showZoomControls(true);// 设置是否显示缩放控件
		mBaiduMap = mMapView.getMap();
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// 地图模式普通
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, null));
		// 是否显示定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// The listener is registered and the options are set before start, so the first fix
		// already reaches it; with a 1000 ms scan span, fixes arrive about once a second.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");
		// 设置坐标类型
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// Two searches are issued: this one and the first tab's keyword below. Both replies clear
		// the map, so whichever arrives last stays shown.
		getSearchInCity("保险公司");
		// dm must be read before setTabsValue, which converts dp and sp sizes with it.
		dm = getResources().getDisplayMetrics();// 获取屏幕参数
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);// 初始化分页导航栏
		tabs.getSelectObj(new Select_Tab()); // 选择导航栏时
		tabs.setViewPager2(titles);
		setTabsValue();
		getSearchInCity("车管所");

		iv_return = (ImageView)findViewById(R.id.iv_return);
		iv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WorkPlace.this.finish();
			}
		});

	}
	/**
	 * 分页导航相关
	 */
	private DisplayMetrics dm;
	private PagerSlidingTabStrip tabs;
	private final String[] titles = { "车管所","交通队", "进京证","保险公司" };

	/**
	 * Unit codes 1 and 2 passed to applyDimension are dp and sp. For example, at density 2.0 the 4
	 * dp indicator becomes 8 pixels and the 1 dp underline 2 pixels, truncated by the int cast.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度为1dp
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(1,
				1f, dm));
		// 设置Tab选中下划线的高度为4dp
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(1,
				4f, dm));
		// 设置Tab Text的大小为16sp
		tabs.setTextSize((int) TypedValue.applyDimension(2, 16f,
				dm));
		// 设置Tab选中下划线的颜色
		tabs.setIndicatorColor(Color.parseColor("#0d70d8"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#0d70d8"));
		// 设置Tab的背景色为透明
		tabs.setTabBackground(0);

	}

	class Select_Tab implements PagerSlidingTabStrip.SelectTab {

		@Override
		public void select(int position) {
			// The tab position indexes titles, the same array given to the tab strip. It triggers
			// a search in the fixed city for 30 results on page 0.
			getSearchInCity(titles[position]);

		}

	}

	/**
	 * 城市搜索兴趣点
	 * 
	 * @param keyword
	 */
	private void getSearchInCity(String keyword) {
		// 如果在一个城市要搜两个类别的POI，则调用两次

		mPoiSearch
				.searchInCity((new PoiCitySearchOption()).city("北京")
						.keyword(keyword).pageCapacity(30).pageNum(0));
	}

	/**
	 * 兴趣点周边检索
	 * 
	 * @param keyword
	 */
	public void searchNearPoi(String keyword) {
		PoiNearbySearchOption poi = new PoiNearbySearchOption();

		poi.location(mLatLng);
		poi.keyword(keyword);
		// 100000 metres is a 100 km radius around mLatLng, which stays null until the first fix.
		poi.radius(100000);// 半径，单位是米
		poi.pageNum(0);
		poi.pageCapacity(30);
		poi.sortType(PoiSortType.comprehensive);
		mPoiSearch.searchNearby(poi);
	}

	/**
	 * A null result or RESULT_NOT_FOUND shows a toast and leaves the map unchanged. Any other
	 * error code besides NO_ERROR is ignored without a message.
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			showToask("未找到结果");
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Clearing first means markers from earlier searches never pile up; only the current
			// keyword's POIs are drawn.
			mBaiduMap.clear();
			List<PoiInfo> list = result.getAllPoi();
			LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
			for (final PoiInfo poiInfo : list) {
				// The title joins name and address with a newline, and onMarkerClick later shows
				// it as the bubble text.
				OverlayOptions markerOptions = new MarkerOptions()
						.position(poiInfo.location)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.jyz_mark))
						.title(poiInfo.name + "\n" + poiInfo.address);
				mBaiduMap.addOverlay(markerOptions);
				boundsBuilder.include(poiInfo.location);
			}
			// Every POI position is included in the bounds, so the animated camera update frames
			// all markers at once.
			LatLngBounds bounds = boundsBuilder.build();
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
			mBaiduMap.animateMapStatus(u);
			mBaiduMap.setOnMarkerClickListener(this);

		}
	}

	/**
	 * Builds a button from the marker's title, renders it to a bitmap as the info window, and
	 * places it 50 pixels above the marker. Returning true marks the click as handled.
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {

		String title = marker.getTitle();
		Button button = new Button(getApplicationContext());
		// 设置气泡背景
		button.setBackgroundResource(R.drawable.popup);
		// 设置文本
		button.setText(title);
		button.setTextColor(getResources().getColor(R.color.bg_orange));

		InfoWindow.OnInfoWindowClickListener listener = null;
		{
			listener = new InfoWindow.OnInfoWindowClickListener() {
				public void onInfoWindowClick() {
					// The position is read from the captured marker when the bubble is tapped, and
					// the bubble is hidden after navigation is requested.
					LatLng ll = marker.getPosition();
					startNavi(ll);
					mBaiduMap.hideInfoWindow();// 影藏气泡
				}
			};
		}

		LatLng ll = marker.getPosition();
		// 为弹出的气泡设置属性
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button),
				ll, -50, listener);
		// 在地图上显示气泡
		mBaiduMap.showInfoWindow(mInfoWindow);

		return true;
	}

	/**
	 * 获取详情页面回调
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToask("抱歉，未找到结果");
		} else {

			showToask(result.getName() + ": " + result.getAddress());
		}

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailSearchResult result) {

	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult arg0) {

	}

	/**
	 * 开始导航
	 * 
	 * @param endLatlng
	 *            终点地址
	 */
	public void startNavi(LatLng endLatlng) {
		// mLatLng is null until the first location fix, so navigation does not start before that.
		if (mLatLng == null) {
			return;
		}
		LatLng pt1 = new LatLng(mLatLng.latitude, mLatLng.longitude);
		LatLng pt2 = new LatLng(endLatlng.latitude, endLatlng.longitude);
		// 构建 导航参数
		NaviParaOption para = new NaviParaOption().startPoint(pt1)
				.startName("从这里开始").endPoint(pt2).endName("到这里结束");

		try {
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			// If the map app cannot navigate, the same end point goes to web navigation; mLatLng
			// is already known to be non-null on this path.
			startWebNavi(endLatlng);
		}
	}

	/**
	 * 开始web页面导航
	 * 
	 * @param endLatlng
	 *            终点地址
	 */
	public void startWebNavi(LatLng endLatlng) {
		// Reached from startNavi after its null check, so mLatLng holds the first fix here.
		LatLng pt1 = new LatLng(mLatLng.latitude, mLatLng.longitude);
		LatLng pt2 = new LatLng(endLatlng.latitude, endLatlng.longitude);
		// 构建 导航参数
		NaviParaOption para = new NaviParaOption().startPoint(pt1)
				.endPoint(pt2);
		BaiduMapNavigation.openWebBaiduMapNavi(para, this);
	}

	/**
	 * 定位SDK监听函数
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored before it is dereferenced.
			if (location == null) {
				return;
			}
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			// The city is refreshed on every fix but only logged; searches keep using the fixed
			// city.
			city = location.getCity();

			LogUtils.d(" 定位城市是===" + city);

			// 把当前定位信息在地图上显示MyLocationData.Builder
			if (location != null && mMapView != null) {
				// Direction is fixed at 100 and accuracy comes from the fix radius. The mMapView
				// check skips map updates once onDestroy has set it to null.
				MyLocationData locDate = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(100)
						.latitude(lat).longitude(lng).build();
				mBaiduMap.setMyLocationData(locDate);
				if (isFirstLoc) {
					isFirstLoc = false;
					mLatLng = new LatLng(lat, lng);
					// 移动地图到当前坐标点
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLatLng);
					// 地图移动到当前坐标
					mBaiduMap.animateMapStatus(u);
				}
			}
		}

		public void onReceivePoi(BDLocation arg0) {

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView receives the activity's pause and resume calls so its rendering follows the
		// screen's lifecycle.
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped and the location layer disabled before the map view is
		// destroyed. Setting mMapView to null makes the listener's guard skip any late fix.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mPoiSearch.destroy();
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	protected void initData() {

	}

}
