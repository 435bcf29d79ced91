/*
 * Lets the user pick an address by tapping a Baidu map and returns it to the calling screen.
 * onCreate reads a start point, and initView wires the map-tap listener and a GeoCoder, then
 * reverse-geocodes that start point straight away. Each tap stores the point in latLng and starts
 * a new reverse geocode. The result callback redraws a single marker and an address bubble and
 * centres the map there. The confirm button returns the last resolved address with result code 4,
 * so it works once the first lookup succeeds, even before any tap.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;

public class RuleMapActivity extends Activity implements BaiduMap.OnMapClickListener ,View.OnClickListener {
    private MapView mMapView;
    private BaiduMap mBaidumap;
    //保存经纬度
    private double lat,lon;
    /**
     * Point where the next reverse-geocode result is drawn. initView and onMapClick write it, and
     * the callback reads it when the result arrives, so it holds whatever point was set last.
     */
    private LatLng latLng;
    /**
     * Lets MyLocationListener move the camera only on the first location fix; later fixes only
     * update the location dot.
     */
    private boolean isFitstIn = true;
    private LocationClient mLocationClient;
    private MyLocationListener mLocationListener;
    private GeoCoder mSearch;
    /**
     * Last address that was resolved without error. It stays null until a reverse geocode
     * succeeds, and a failed lookup keeps the previous value.
     */
    private String addressInfo = null;

    private ImageView iv_rulemap_goback;
    private TextView tv_rulemap_confirm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_rulemap);
        Intent intent = getIntent();
        // The application's stored latitude and longitude strings are parsed even when the extras
        // are present, so they must hold numeric text or parseDouble throws.
        lat = intent.getDoubleExtra("lat", Double.parseDouble(MyApplication.application.getLatitude()));
        lon = intent.getDoubleExtra("lon",Double.parseDouble(MyApplication.application.getLongitude()));
        initView();

    }

    private void initView() {
        iv_rulemap_goback = (ImageView) findViewById(R.id.iv_rulemap_goback);
        iv_rulemap_goback.setOnClickListener(this);
        tv_rulemap_confirm = (TextView) findViewById(R.id.tv_rulemap_confirm);
        tv_rulemap_confirm.setOnClickListener(this);
        // 确定按钮一直可见：未取得地址时点击只提示"请先选择路名"
        tv_rulemap_confirm.setVisibility(View.VISIBLE);
        mMapView = (MapView) findViewById(R.id.map);
        mBaidumap = mMapView.getMap();
        // 开启定位图层
        mBaidumap.setMyLocationEnabled(true);//显示我的位置图标
        mBaidumap.setOnMapClickListener(this);//地图点击监听
        //1.创建GeoCoder实例对象
        mSearch = GeoCoder.newInstance();
        //2.设置反地理编码监听 回调方法
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geocode) {
                if(geocode !=  null && geocode.error == SearchResult.ERRORNO.NO_ERROR){
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result or any error code goes to the toast, and addressInfo and the drawn
                // marker are left as they were.
                if(result != null && result.error ==  SearchResult.ERRORNO.NO_ERROR){
                    //获取点击位置的详细地址
                    addressInfo = result.getAddress();
                    //清除地图所有的Overlay覆盖物
                    mBaidumap.clear();
                    //2、在需要位置添加 Overlay
                    // 构建Marker图标
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_gcoding);
                    // 构建MarkerOption，用于在地图上添加Marker
                    MarkerOptions option = new MarkerOptions()
                            .position(latLng)
                            .icon(bitmap);
                    // 在地图上添加Marker，并显示
                    mBaidumap.addOverlay(option);
                    //2、实现 要 显示的 View 在地图上
                    /**
                     * 参数一：提示显示的 View
                     * 参数二：对应的经纬度（显示在这个经纬度的上边）
                     * 参数三：地图 Y 轴的偏移量
                     */
                    Button tv = new Button(getApplicationContext());
                    tv.setTextColor(Color.parseColor("#121212"));
                    tv.setText(addressInfo);

                    tv.setBackgroundResource(R.drawable.popup);
                    // The bubble is anchored at the same latLng as the marker and offset by -47 on
                    // the map's Y axis relative to that point.
                    InfoWindow infoWindow = new InfoWindow(tv,latLng,-47);
                    //显示 InfoWindow
                    mBaidumap.showInfoWindow(infoWindow);
                    //3、实现地图移动到选中的位置
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                            .newMapStatus(new MapStatus.Builder().target(latLng)  //设置需要移动到到位置
                                    .zoom(16f)    //设置缩放级别
                                    .build());
                    //更新地图
                    mBaidumap.setMapStatus(mapStatusUpdate);
                }
                else{
                    Toast.makeText(RuleMapActivity.this, "未找到准确地理位置", Toast.LENGTH_SHORT).show();
                }

            }
        };
        // The listener is registered before the first reverseGeoCode call below, so the start
        // point's result has a receiver.
        mSearch.setOnGetGeoCodeResultListener(listener);
        //创建一个经纬度用来显示地图的默认位置
        latLng = new LatLng(lat,lon);
        // Resolves the start point at once, so the marker, the bubble and addressInfo can be in
        // place before the user taps anything.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(latLng));
    }
    //Activity或Fragment销毁时，调用
    @Override
    protected void onDestroy() {
        //关闭定位图层
        mBaidumap.setMyLocationEnabled(false);
        //关闭地图
        mMapView.onDestroy();
        // Once the view is null, MyLocationListener ignores any location callbacks that arrive
        // afterwards.
        mMapView = null;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //关闭定位图层
        mBaidumap.setMyLocationEnabled(false);
    }

    /**
     * Each tap overwrites the shared latLng before the asynchronous lookup, and the callback
     * clears all overlays first, so only one marker and bubble show at a time.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        //1.获取点击位置经纬度，
        this.latLng = latLng;
        //2、经纬度转化为检索就能搜索到具体位置
        //参数一：经纬度
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    /**
     * Tapping a point of interest only logs its name and consumes the event; latLng and
     * addressInfo are not changed.
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        MyLogUtils.i(mapPoi.getName());
        return true;   //true消费事件
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_rulemap_goback:
                finish();
                break;
            case R.id.tv_rulemap_confirm:
                // The calling screen receives result code 4 with the extra "addressInfo". Without
                // a resolved address the screen stays open and asks the user to pick a road first.
                if(addressInfo != null){
                    //返回 选中的 地址信息
                    Intent intent = new Intent();
                    intent.putExtra("addressInfo",addressInfo);
                    setResult(4, intent);
                    finish();
                }else{
                    Toast.makeText(RuleMapActivity.this, "请先选择路名", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Feeds location fixes into the map's my-location layer, using the activity's mBaidumap and
     * its mMapView null check.
     */
    class MyLocationListener implements BDLocationListener{
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            //获取经纬度
            if (bdLocation != null && mMapView != null){
                //1、实现地图定位
                //1.1、定位数据的建造器
                MyLocationData data = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())  //设置定位精度
                        .direction(100)   //设置方向
                        .latitude(bdLocation.getLatitude())  //设置经纬度
                        .longitude(bdLocation.getLongitude())
                        .build();
                //1.2、设置定位的数据
                mBaidumap.setMyLocationData(data);
                // The camera follows only the first fix. For example, a first fix at (38.04,
                // 114.51) animates the map there once, and later fixes move just the dot.
                if(isFitstIn){
                    isFitstIn = false;
                    //2、实现地图移动到第一次定位成功的位置
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(
                            bdLocation.getLatitude(),bdLocation.getLongitude()//最新的经纬度（更新后）
                    ));
                    mBaidumap.animateMapStatus(mapStatusUpdate);
                }
            }
        }
    }
}
