/*
 * Shows a city-specific web page inside a pull-to-refresh container and keeps the host activity's
 * title in step with that page. lazyLoad builds the page address from the fragment arguments, then
 * wires a progress/title client, a page client and touch handling. Pull-to-refresh is allowed only
 * when the page is scrolled to the top and the finger moves mostly downward. When the page client
 * asks for it, a dialog resolves the device's located city against a saved province/city JSON list
 * and stores the matching codes in preferences. MainActivity calls back through selectCityRefresh
 * and notifyUpdateTitle to switch the page or restore the saved title.
 */
package com.solrelor.android.hebei.jjzx.home.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.bjjj_driving.nationwide.BaseWebViewClient;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.CaseHandleActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.SelectCityActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.SelectCityBean;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.home.customView.CustomProgressWebView;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.lang.reflect.Type;
import java.util.List;

public class Zcbl_HomeFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, MainActivity.MainActivityCallBack {

    private CustomProgressWebView customProgressWebView;
    private ProgressBar progressBar;
    private WebView webView;
    private String url;
    public Boolean hasLogin=false;
    /**
     * Not read or written anywhere else in this class.
     */
    public boolean YExceedX=true;//是否是网页Y轴移动的距离大于X,true是，fasle不是、
    /**
     * Latest value reported by the web view wrapper: true while the page content sits at its top.
     * The touch handler uses it to decide whether a downward drag may start a refresh.
     */
    private boolean webViewContentLocationTop=true;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Dialog dialog;
    //定位至当前城市布局
    private TextView tv_location_select_cityName;
    private Button but_location_selectCity;
    private TextView tv_location_select_cityDesc;
    private Button but_location_confirm;
    /**
     * Address reloaded by onRefresh. It is set in lazyLoad and replaced by selectCityRefresh.
     */
    private String city_Url;
    private String city_code;
    /**
     * Set only when location gives a city but no district. It tells the confirm button to just
     * close the dialog and is cleared again there.
     */
    private boolean noOpenCity;
    /**
     * Replaced on each saveCityCode call with the list parsed from the saved province JSON;
     * save_Name reads codes from it by index.
     */
    private List<SelectCityBean> pro_city_list;
    private MyWebViewClient webViewClient;
    /**
     * Touch-down coordinates used to classify each later move as mostly horizontal or vertical;
     * reset to 0 on release.
     */
    private float startX;
    private float startY;
    /**
     * Last non-empty page title. notifyUpdateTitle writes it back to the activity title.
     */
    private String main_title="交警在线";//mainActivity的主题topic
    /**
     * Becomes true once a title has been taken from onReceivedTitle or onPageFinished. This class
     * only ever sets it to true, so after the first title onPageFinished leaves the title alone.
     */
    private boolean isNotReceiveTitle=false;


    @Override
    protected void iniView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        //设置下拉刷新颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor,
                android.R.color.holo_green_light,
                android.R.color.holo_purple,
                android.R.color.holo_red_light);
        // Starts the spinner before any page is loaded; onProgressChanged stops it when progress
        // reaches 100.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }

        customProgressWebView = (CustomProgressWebView) view.findViewById(R.id.customProgressWebView);
        // webView and progressBar come from the custom wrapper, and lazyLoad relies on them being
        // set here first.
        webView = customProgressWebView.getWebViewInstances();
        progressBar=customProgressWebView.getProgressInstances();

    }


    @Override
    protected int getLayoutID() {
        return R.layout.zcbl_home_fragment;
    }

    @Override
    protected void initializeSuccessButInvisible() {


    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so the login flag follows changes made on other screens.
        hasLogin = ConfigManager.getBoolean(getActivity(), "haslogin", false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void lazyLoad() {
        ((MainActivity) getActivity()).setmMainActivityCallBack(this);
        //从activity传来的参数中获取网页地址和城市编码
        Bundle arguments = getArguments();
        url = arguments.getString("city_Url");
        city_code = arguments.getString("city_code");

        //未设置网页地址 那么就加载交警在线的网页，地址是定死的，这是统一请求的地址 加上这个请求的城市ID
        if (TextUtils.isEmpty(url)){
            url = Constants.Ip_Port + Constants.home_pager+"?citycode="+city_code;
            city_Url = url;//下拉刷新重新加载的地址
            MyLogUtils.i(getClass().getSimpleName()+".当前webView1："+url);
            webView.loadUrl(url);
        }else{
          //设置网页地址
            city_Url=url+"?citycode="+city_code;
            MyLogUtils.i(getClass().getSimpleName()+".当前webView2："+city_Url);
            webView.loadUrl(city_Url);
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        // The client is kept in a field; its showLocationDialog and onPageFinished overrides reach
        // back into this fragment's dialog and title state.
        webViewClient = new MyWebViewClient(webView,getActivity());
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar and stops the spinner. Any lower value, for example
                // 40, shows the bar at 40 and restarts the spinner if it stopped, so a refresh the
                // user triggers shows the same indicator.
                if (newProgress==100){
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);

                }else{
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                    if (!swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (MainActivity.tv_wl_mainActivity_title!=null){
                    // An empty title shows the default text but leaves main_title unchanged, so
                    // notifyUpdateTitle still restores the last real title.
                    if (TextUtils.isEmpty(title)){
                        MainActivity.tv_wl_mainActivity_title.setText("交警在线");
                    }else{
                        main_title=title;
                        MainActivity.tv_wl_mainActivity_title.setText(title);
                    }
                }
                isNotReceiveTitle=true;

            }
        });
        customProgressWebView.setmWebViewLoactionTop(new CustomProgressWebView.WebViewLocationTop() {
            @Override
            public void getWebViewContentLocation(boolean isTop) {
                // Stored for the touch handler, which restores this state when the finger lifts.
                webViewContentLocationTop=isTop;
                if (isTop==true){
                    swipeRefreshLayout.setEnabled(true);
                }else{
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each new touch re-enables refresh; the move handling below narrows that
                        // down.
                        swipeRefreshLayout.setEnabled(true);
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release, refresh stays available only if the page is at its top.
                        swipeRefreshLayout.setEnabled(webViewContentLocationTop);
                        startX = 0;
                        startY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 如果左右滑动距离大于上下滑动距离，就认为手势是左右滑动，不需要进行下拉刷新的操作
                        if (Math.abs(event.getX() - startX) > Math.abs(event.getY() - startY)) {

                            swipeRefreshLayout.setEnabled(false);//当有左右滑动事件则禁用SwipeRefreshView的下滑操作

                        } else {

                                if (event.getY() < startY) {
                                    //向上滑动时禁用下拉刷新
                                    swipeRefreshLayout.setEnabled(false);
                                } else {
                                    if (webViewContentLocationTop == true) {
                                        swipeRefreshLayout.setEnabled(true);
                                    }
                                }


                        }
                        break;

                    default:
                        break;
                }
                // Returning false leaves the event to the WebView, so scrolling and taps on the
                // page still work.
                return false;

            }
        });
    }

    @Override
    public void onRefresh() {
        // Reloads city_Url rather than the current page, so an error page or in-page navigation is
        // replaced by the city page.
        webView.loadUrl(city_Url);//刷新页面
    }




    /**
     * Builds a full-screen, transparent-background dialog around the location_select layout and
     * fills it from the location fix held by MyApplication. It has three outcomes: no city shows a
     * failure message with a manual city-picker button; a city without a district is treated as
     * not open; otherwise the codes are resolved. Each call creates a new Dialog and replaces the
     * field.
     */
    private void location_dialog() {

        dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 自定义大小
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.location_select);
        tv_location_select_cityName = (TextView) window.findViewById(R.id.tv_location_select_cityName);
        String city = MyApplication.application.getCity();//定位返回的城市
        String district = MyApplication.application.getDistrict();//定位返回的县城
        but_location_selectCity = (Button) window.findViewById(R.id.but_location_selectCity);
        tv_location_select_cityDesc = (TextView) window.findViewById(R.id.tv_location_select_cityDesc);
        but_location_confirm = (Button) window.findViewById(R.id.but_location_confirm);
        //得到保存在xml的全国市区号码  格式为：json字符
        String provinceJson = ConfigManager.getString(getActivity(), "province_list", "");
        if (TextUtils.isEmpty(city)) {
            tv_location_select_cityDesc.setText("定位到您的城市在：");
            tv_location_select_cityName.setVisibility(View.VISIBLE);
            tv_location_select_cityName.setText("定位失败");
            but_location_selectCity.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(district)) {
                //先看县城是否在列表中，否则看城市
                if (provinceJson.contains(district)) {
                    saveCityCode(provinceJson, city, district);
                } else {
                    if (provinceJson.contains(city)){
                        saveCityCode(provinceJson, city, district);
                    }

                }
            } else {
                //没有定位到县城，按未开通处理
                noOpenCity = true;
                tv_location_select_cityDesc.setText("您所在的城市未开通，请拨打122");
                tv_location_select_cityName.setVisibility(View.GONE);
                but_location_selectCity.setVisibility(View.GONE);
            }
        }
        //事件监听
        but_location_selectCity.setOnClickListener(this);
        but_location_confirm.setOnClickListener(this);

        dialog.show();
    }

    /**
     * Parses the saved JSON into provinces, each with a city list, and scans them in order. Within
     * each province it first looks for an exact district name; a hit saves it and ends the whole
     * scan through the labelled break. Otherwise it looks for the city name, but a city hit does
     * not stop the scan, so a later matching province overwrites the earlier codes and label.
     */
    private void saveCityCode(String provinceJson, String city, String district) {
        Type type = new TypeToken<List<SelectCityBean>>() {
        }.getType();
        Gson gson = new Gson();
        if (pro_city_list!=null){
            pro_city_list.clear();
        }
        pro_city_list = gson.fromJson(provinceJson, type);
        MyLogUtils.i("解析省市json字符到集合:" + pro_city_list.toString());
        if (pro_city_list != null && pro_city_list.size() > 0) {
            loop_pro:
            for (int p = 0; p < pro_city_list.size(); p++) {
                //判断县城在不在
                if (pro_city_list.get(p).getCitylist() != null && pro_city_list.get(p).getCitylist().size() > 0) {
                    for (int c = 0; c < pro_city_list.get(p).getCitylist().size(); c++) {
                        //说明district在
                        if (pro_city_list.get(p).getCitylist().get(c).getName().equals(district)) {
                            save_Name(district,p,c);

                            break loop_pro;
                        }
                    }
                    //district区县不在该省的城市列表里面,就再判断城市在不在
                    for (int c = 0; c < pro_city_list.get(p).getCitylist().size(); c++) {
                        //说明city在
                        if (pro_city_list.get(p).getCitylist().get(c).getName().equals(city)) {
                            save_Name(city,p,c);
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存定位到的省市编码并显示城市名
     * @param name
     * @param provincerIndex
     * @param cityindex
     */
    private void save_Name(String name,int provincerIndex,int cityindex) {

        //保存定位的省份号码 市城号码
        ConfigManager.put(getActivity(), "insurance_provincecode", pro_city_list.get(provincerIndex).getCode());
        ConfigManager.put(getActivity(), "insurance_citycode", pro_city_list.get(provincerIndex).getCitylist().get(cityindex).getCode());
        tv_location_select_cityDesc.setText("定位到您的城市在：");
        tv_location_select_cityName.setVisibility(View.VISIBLE);
        tv_location_select_cityName.setText(name);
        // The picker button is hidden because a city was resolved.
        but_location_selectCity.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.but_location_confirm:
                //判断当前城市是否开通
                if (noOpenCity) {
                    dialog.dismiss();
                    noOpenCity = false;
                } else {
                    startActivity(new Intent(getActivity(), CaseHandleActivity.class));
                    dialog.dismiss();
                }

                break;
            case R.id.but_location_selectCity:

                dialog.dismiss();
                // The dialog closes before the picker opens. The chosen address comes back through
                // MainActivity into selectCityRefresh.
                startActivity(new Intent(getActivity(), SelectCityActivity.class));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Detaches the WebView and its progress bar from the wrapper before the fragment's
            // view is torn down.
            customProgressWebView.removeAllViews();//移除所有的子view
        }
        super.onDestroyView();
    }

    /**
     * 实现MainActivity定的数据接口：selectCity选择城市activity返回的定位选择网址，用于刷新网页
     * @param city_Url
     */
    @Override
    public void selectCityRefresh(String city_Url) {
        // An empty address is ignored, so the current page and the refresh address stay as they
        // are.
        if (!TextUtils.isEmpty(city_Url)){
            // The given address is used as is, with no citycode appended, and becomes the address
            // that pull-to-refresh reloads.
            this.city_Url=city_Url;
            webView.loadUrl(city_Url);
            MyLogUtils.i(getClass().getSimpleName()+".当前webView3："+city_Url);
        }
    }

    /**
     * 实现MainActivity定的数据接口：notifyUpdateTitle
     * 用保存的网页标题更新activity的标题
     */
    @Override
    public void notifyUpdateTitle() {
        if (MainActivity.tv_wl_mainActivity_title!=null){
            // main_title starts as the default text, so the fallback applies only if it has been
            // cleared.
            if (TextUtils.isEmpty(main_title)){
                MainActivity.tv_wl_mainActivity_title.setText("交警在线");
            }else{
                MainActivity.tv_wl_mainActivity_title.setText(main_title);
            }

        }
    }

    public class MyWebViewClient extends BaseWebViewClient {

        public MyWebViewClient(WebView view, Context context) {
            super(view, context);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Replaces the failed page with a bundled error page. city_Url is left unchanged, so
            // pulling to refresh retries the real page.
            webView.loadUrl("file:///android_asset/load_false.html");
        }

        @Override
        public void showLocationDialog() {
            super.showLocationDialog();
            // Runs the base handling first, then opens this fragment's location dialog.
            location_dialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            /**
             * 还没有收到标题时，用网页的标题更新activity的标题
             */
            if (!isNotReceiveTitle) {
                if (MainActivity.tv_wl_mainActivity_title != null) {
                    if (TextUtils.isEmpty(view.getTitle())) {
                        main_title = "交警在线";
                        MainActivity.tv_wl_mainActivity_title.setText("交警在线");
                    } else {
                        main_title = view.getTitle();
                        MainActivity.tv_wl_mainActivity_title.setText(main_title);
                    }
                }

                isNotReceiveTitle = true;
            }

        }

        @Override
        protected void open_Gallery() {

        }

        @Override
        protected void open_Camera() {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }
    }
}
