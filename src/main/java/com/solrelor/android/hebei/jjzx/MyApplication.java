/*
 * Process-wide state for the app. onCreate stores the instance in a static field, sets up the
 * image loader and the toast, push and map SDKs, and clears the shared HTTP helper so the next
 * getAsyncHttpUtilInstance call builds it from this instance. The static getters therefore depend
 * on onCreate having run. The latest latitude, longitude and address parts are written through the
 * setters and read back from the same instance.
 */
package com.solrelor.android.hebei.jjzx;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.nationwide_driving.service.LocationService;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：初始化各个 SDK，并保存最近一次定位得到的位置信息
 */
public class MyApplication extends Application {

    /** 当前应用实例，onCreate 中赋值 */
    public static MyApplication application;

    /** 全局图片加载器（已用 ImageLoaderConfiguration 初始化） */
    public static ImageLoader imageLoader;

    /** 共享的网络访问工具，第一次使用时创建 */
    private static AsyncHttpUtil asyncHttpUtil;

    /** 正在运行的定位服务，服务启动时登记，停止时清除；没有运行时为 null */
    public LocationService locationService;

    /**
     * 纬度、经度（文本）。定位成功前为 "0"，保证调用处总能按数字解析。
     */
    public String Latitude = "0";
    public String Longitude = "0";

    private String province = "";
    private String city = "";
    private String address = "";
    private String district = "";

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Cleared so a helper built for an earlier Application instance in the same process is not
        // reused; getAsyncHttpUtilInstance rebuilds it on first use.
        asyncHttpUtil = null;
        initImageLoader();
        // 吐司框架（AppUtils.showToast 使用）
        ToastUtils.init(this);
        // 极光推送
        JPushInterface.init(this);
        // 百度地图（地图界面使用）
        SDKInitializer.initialize(getApplicationContext());
    }

    private void initImageLoader() {
        // Three download threads at priority NORM_PRIORITY - 2 (that is 3). Only one cached size
        // per image is kept in memory. The disk cache holds 50 * 1024 * 1024 = 52,428,800 bytes.
        // LIFO order loads the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            // 同一进程中重新创建了 Application（例如测试宿主），换用新的上下文
            loader.destroy();
        }
        loader.init(config);
        imageLoader = loader;
    }

    public static MyApplication getApplication() {
        return application;
    }

    /**
     * 全应用共享的 AsyncHttpUtil
     */
    public static synchronized AsyncHttpUtil getAsyncHttpUtilInstance() {
        // The method is synchronized, so two threads calling at once still share one helper. The
        // helper is built with whatever application holds at that moment.
        if (asyncHttpUtil == null) {
            asyncHttpUtil = new AsyncHttpUtil(application);
        }
        return asyncHttpUtil;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        // Null becomes "0" so the field keeps its parse-as-number guarantee; the address setters
        // below have no such guard and store null as given.
        Latitude = latitude == null ? "0" : latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude == null ? "0" : longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
