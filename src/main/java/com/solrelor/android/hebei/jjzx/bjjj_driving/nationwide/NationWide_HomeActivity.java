/*
 * Hosts the home screen as a WebView page and turns the page's bridge calls into native screens.
 * initView fills the title from the cached province and city, picks the start URL and sets up the
 * WebView and pull-to-refresh. MyWebViewClient registers a "pushViewController" handler: a JSON
 * message from the page carries a numeric "type" that picks a target screen, and several types
 * first require the hasLogin flag refreshed in onResume. The accident flow checks GPS and the
 * located city, then shows a location dialog that matches the city against a cached province list
 * and stores its codes. The single dialog field is shared by that dialog and the back-key exit
 * prompt, and onClick serves the buttons of both.
 */
package com.solrelor.android.hebei.jjzx.bjjj_driving.nationwide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.BaseActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.CaseHandleActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.HistoryInsuranceListActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.LoginActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.SelectCityActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.ShareAppActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.WebViewActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj.AddcarActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj.WVJBWebViewClient;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.wfjb.ExposeActivitynew;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.SelectCityBean;
import com.solrelor.android.hebei.jjzx.driving_simple.camera.JudgeIsOpenCamera;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.DialogUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NationWide_HomeActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Re-read from ConfigManager key "haslogin" on every onResume, so a login finished on another
   * screen counts once this screen comes back; the bridge handler reads it to decide which types
   * open the login screen.
   */
  public Boolean hasLogin = false;
  /**
   * Static flag set true in onCreate and false in onDestroy, so it tells other code whether an
   * instance of this screen is alive.
   */
  public static boolean isBoot;
  private MyWebViewClient webViewClient;
  private WebView web_view;
  /**
   * Shared by location_dialog and exit; each assigns a new Dialog, so onClick dismisses whichever
   * of the two was shown last.
   */
  private Dialog dialog;
  private Button but_location_selectCity;
  private Button but_location_confirm;
  private TextView tv_location_select_cityName;
  private TextView tv_location_select_cityDesc;
  private TextView tv_fg_home_webview_title;
  private String str_sele_pro;
  private List<SelectCityBean> pro_city_list;
  private SwipeRefreshLayout swipeLayout;// 刷新
  /**
   * Page to load at start and on pull-to-refresh; it holds only a network URL from the "city_Url"
   * intent extra, otherwise it is null and the built-in home page is used.
   */
  private String city_Url;
  /**
   * Set when the located city is not in the province list; onClick reads it so the confirm button
   * only closes the dialog, then clears it.
   */
  private boolean noOpenCity;
  /**
   * Counts taps on the "open app permission settings" prompt in handle_e_accident; after two taps
   * the prompt switches to the advice to call 122, and onDestroy resets it.
   */
  private int recode_Num = 0;
  private TextView tv_expose_hint_dialog;
  private TextView but_expose_hint_cancel;
  private TextView but_expose_hint_confirm;

  /**
   * Values of the "type" field sent by the page; COMMON opens an arbitrary page URL through
   * commonMethod, the others each map to one native screen.
   */
  private static final int SGECL = 0;
  private static final int SYSM = 1;
  private static final int TJDZ = 2;
  private static final int TJCL = 3;
  private static final int GRZX = 4;
  private static final int LSAJ = 5;
  private static final int FX = 6;
  private static final int JQZ = 7;
  private static final int JJZ = 8;
  private static final int WFJB = 9;
  private static final int COMMON = 100;

  @Override protected void onCreate(Bundle bundle) {
    // Window features must be requested before any content is set, so this call has to precede
    // setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.fg_home_webview);
    // The content view is set before the base class runs, so the views of fg_home_webview already
    // exist for any findViewById that follows.
    super.onCreate(bundle);
    isBoot = true;
  }

  @Override protected void onStop() {
    super.onStop();
    DialogUtils.destoryDialog();
  }

  @Override public void onResume() {
    super.onResume();
    hasLogin = ConfigManager.getBoolean(this, "haslogin", false);
  }

  @Override public void onPause() {
    super.onPause();
    // Hides the shared DialogUtils dialog so it is not left over when the screen leaves the
    // foreground; onStop and onDestroy also destroy it.
    DialogUtils.getInstance(this).dismiss();
  }

  @Override public void onDestroy() {
    isBoot = false;
    if (web_view != null) {
      // The WebView is detached from its children and destroyed before the activity goes,
      // releasing its resources.
      web_view.removeAllViews();
      web_view.destroy();
    }
    recode_Num = 0;
    DialogUtils.destoryDialog();
    System.gc();
    super.onDestroy();
  }

  @Override protected void initView() {

    //加载加载等待动画
    showProgressBar(mActivity);

    //标题可以根据不同的城市来显示
    tv_fg_home_webview_title = (TextView) findViewById(R.id.tv_fg_home_webview_title);
    // 获取省和市的缓存数据
    MyApplication.application.getProvince();
    // Worked title example: province "河北省" and city "石家庄市" each lose their last character, giving
    // the title "河北石家庄交警".
    String select_province_name =
        ConfigManager.getString(this, "select_province_name", "");
    MyApplication.application.getCity();
    // The default "交警在线" doubles as the marker that no city was chosen, so the title stays generic
    // in that case.
    String select_city_name =
        ConfigManager.getString(this, "select_city_name", "交警在线");
    // 根据缓存数据来并处理设置首页标题的显示
    if (!select_city_name.equals("交警在线")) {
      // Only this province keeps a prefix in the title; for any other province only the city name
      // is shown.
      if ("河北省".equals(select_province_name)) {
        str_sele_pro = select_province_name.substring(0, select_province_name.length() - 1);
      } else {
        str_sele_pro = "";
      }
      // Drops the last character of the city name; a cached name that is empty would make
      // substring throw here.
      String str_sele_city = select_city_name.substring(0, select_city_name.length() - 1);
      tv_fg_home_webview_title.setText(str_sele_pro + str_sele_city + "交警");
    } else {
      tv_fg_home_webview_title.setText("交警在线");
    }

    swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
    // 下拉刷新样式的初始化
    // 设置下拉进度的主题颜色
    swipeLayout.setColorSchemeResources(android.R.color.holo_green_light,
        android.R.color.holo_blue_light, android.R.color.holo_purple,
        android.R.color.holo_red_light);
    swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        // Refresh reloads the same page chosen at start, either the city URL or the built-in home
        // page.
        if (TextUtils.isEmpty(city_Url)) {
          web_view.loadUrl(Constants.Ip_Port + Constants.home_pager);
        } else {
          web_view.loadUrl(city_Url);
        }
      }
    });

    web_view = (WebView) findViewById(R.id.web_view);
    // 开启了JavaScript，设置缓存模式
    WebSettings webSettings = web_view.getSettings();
    // The bridge handler registered in MyWebViewClient needs JavaScript on the page, so turning it
    // off would stop every native button on the home page.
    webSettings.setJavaScriptEnabled(true);
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    webSettings.setDomStorageEnabled(true);
    webSettings.setAllowContentAccess(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setSaveFormData(true);
    // File URLs are refused for the pages, yet the error page loaded in onReceivedError is an
    // asset URL.
    webSettings.setAllowFileAccess(false);
    // webview缓存支持,缓存数据库
    webSettings.setAppCacheEnabled(true);
    webSettings.setDatabaseEnabled(true);
    // 适配
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    webSettings.setLoadsImagesAutomatically(true);
    web_view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    web_view.setHorizontalScrollBarEnabled(false);
    web_view.setVerticalScrollBarEnabled(false);
    // Replaced in initData by a client that also drives the refresh indicator.
    web_view.setWebChromeClient(new WebChromeClient());
    city_Url = getIntent().getStringExtra("city_Url");
    // Accepts the extra only when URLUtil sees an http or https URL; any other scheme is dropped
    // and the home page is loaded instead.
    if (!TextUtils.isEmpty(city_Url) && !URLUtil.isNetworkUrl(city_Url)) {
      city_Url = null;
    }
    if (TextUtils.isEmpty(city_Url)) {
      web_view.loadUrl(Constants.Ip_Port + Constants.home_pager);
    } else {
      web_view.loadUrl(city_Url);
    }
    // 设置WebViewClient
    webViewClient = new MyWebViewClient(web_view, this);
    web_view.setWebViewClient(webViewClient);
  }

  /**
   * Bridge client whose constructor registers the page-to-native handler; the private methods
   * below each open one screen and are called only from that handler.
   */
  public class MyWebViewClient extends BaseWebViewClient {

    public MyWebViewClient(WebView webView, Context context) {
      super(webView, context);// 必须要执行父类的构造方法
      // Each call from the page sends a JSON string; the fields below hold the last parsed values
      // and are overwritten on every call.
      registerHandler("pushViewController", new WVJBWebViewClient.WVJBHandler() {
        private int index;
        private String commonUrl;//公共平台默认处理，可以没有
        private int controlFlag;//公共平台默认处理，可以没有
        private boolean htmlHasOrNoTitle;//公共平台默认处理，可以没有
        private boolean isOrNoNeedRefresh;//公共平台默认处理，可以没有

        // Parses the message, then handles types in order: COMMON with a non-empty commonUrl, then
        // SYSM, TJDZ, GRZX and FX, all without login; any other type needs hasLogin, and without
        // it the login screen opens. For example, type 8 while logged out opens LoginActivity;
        // while logged in it opens the entry-permit page. A logged-in type with no matching case
        // does nothing.
        @Override public void request(Object o, WVJBWebViewClient.WVJBResponseCallback callback) {
          try {
            JSONObject jsonObject = new JSONObject(o.toString());
            if (jsonObject != null) {
              //拿到数据就解析数据
              index = Integer.parseInt(jsonObject.optString("type"));
              commonUrl = jsonObject.optString("commonUrl");
              controlFlag = jsonObject.optInt("controlFlag");
              htmlHasOrNoTitle = jsonObject.optBoolean("htmlHasOrNoTitle");
              isOrNoNeedRefresh = jsonObject.optBoolean("isOrNoNeedRefresh");
            }
            //公共平台默认处理
            if (index == COMMON && !TextUtils.isEmpty(commonUrl)) {
              commonMethod(commonUrl, controlFlag, htmlHasOrNoTitle, isOrNoNeedRefresh);
              return;
            }

            //其他页面处理
            //使用说明
            if (index == SYSM) {
              shiYongShuoMing();
              return;
            }

            //图解定责
            if (index == TJDZ) {
              tuJieDingZe();
              return;
            }

            //个人中心
            if (index == GRZX) {
              GeRenZhongXin();
              return;
            }

            //分享
            if (index == FX) {
              FenXiang();
              return;
            }

            //判断是否已经登录，没有登录跳转到登录页面
            if (hasLogin) {
              switch (index) {
                case SGECL:

                  handle_e_accident();
                  break;
                case TJCL:

                  tianJiaCheLian();
                  break;
                case LSAJ:

                  LiShiAnJian();
                  break;
                case JQZ:

                  jinQinZheng();
                  break;
                case JJZ:

                  jinJingZheng();
                  break;
                case WFJB:

                  weiFaJuBao();
                  break;
              }
            } else {
              Intent loginActivity = new Intent(NationWide_HomeActivity.this, LoginActivity.class);
              startActivity(loginActivity);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      });
    }

    //goCommon
    private void commonMethod(String commonUrl, int controlFlag, boolean htmlHasOrNoTitle, boolean isOrNoNeedRefresh) {
      // One fixed URL is handled like the JJZ type, so it needs login and loads the entry-permit
      // page with the top-right view hidden; every other URL is opened as given, with the right
      // view shown and the flags passed through.
      Intent intent = new Intent(NationWide_HomeActivity.this, BaseWebViewActivity.class);
      if (!TextUtils.isEmpty(commonUrl) && "https://api.traffic.example/mobile/jsp/jjzbl/jjzbl.html".equals(commonUrl)) {
        //使用原来的方式，因为需要登陆，这样跳转到登陆页面
        if (hasLogin) {
          intent.putExtra("load_url", Constants.JJZ_IP_PORT + Constants.jjz);
          intent.putExtra("intent_from", "jinJingZheng");//WebView设置右上角控件控制
          intent.putExtra("isShowRightView", false);//判断是否显示右上角，默认是显示，当需要隐藏时，需要传递此参数
          startActivity(intent);
        } else {
          Intent loginActivity = new Intent(NationWide_HomeActivity.this, LoginActivity.class);
          startActivity(loginActivity);
        }
      } else {
        intent.putExtra("load_url", commonUrl);
        intent.putExtra("intent_from", "commonMethod");//WebView设置右上角控件控制
        intent.putExtra("isShowRightView", true);//判断是否显示右上角，默认是显示，当需要隐藏时，需要传递此参数
        //下面是共有的5个参数
        intent.putExtra("controlFlag", controlFlag);
        // The two booleans are sent as the strings "true" or "false", not as boolean extras, so
        // the receiving screen must read them as strings.
        intent.putExtra("htmlHasOrNoTitle", htmlHasOrNoTitle+"");
        intent.putExtra("isOrNoNeedRefresh", isOrNoNeedRefresh+"");
        startActivity(intent);
      }
    }

    //进京证
    private void jinJingZheng() {
      Intent intent = new Intent(NationWide_HomeActivity.this, BaseWebViewActivity.class);
      intent.putExtra("load_url", Constants.JJZ_IP_PORT + Constants.jjz);
      intent.putExtra("intent_from", "jinJingZheng");//WebView设置右上角控件控制
      intent.putExtra("isShowRightView", false);//判断是否显示右上角，默认是显示，当需要隐藏时，需要传递此参数
      startActivity(intent);
    }

    //进津证
    private void jinQinZheng() {
      Intent intent = new Intent(NationWide_HomeActivity.this, BaseWebViewActivity.class);
      // Unlike jinJingZheng, no "intent_from" extra is set, so the receiving screen gets only the
      // URL and the hidden right view.
      intent.putExtra("load_url", Constants.JQZ_IP_PORT + Constants.jqz);
      intent.putExtra("isShowRightView", false);//判断是否显示右上角，默认是显示，当需要隐藏时，需要传递此参数
      startActivity(intent);
    }

    //添加车联
    private void tianJiaCheLian() {
      Intent intent1 = new Intent(NationWide_HomeActivity.this, AddcarActivity.class);
      startActivity(intent1);
    }

    //历史案件
    private void LiShiAnJian() {
      Intent intent1 = new Intent(NationWide_HomeActivity.this, HistoryInsuranceListActivity.class);
      startActivity(intent1);
    }

    //分享
    private void FenXiang() {
      Intent intent = new Intent(NationWide_HomeActivity.this, ShareAppActivity.class);
      startActivity(intent);
    }

    //个人中心
    private void GeRenZhongXin() {
      Intent intent = new Intent(NationWide_HomeActivity.this, PersonalCenter.class);
      startActivity(intent);
    }

    //图解定责
    private void tuJieDingZe() {
      Intent intent = new Intent(NationWide_HomeActivity.this, WebViewActivity.class);
      intent.putExtra("title", "图解定责");
      intent.putExtra("url", Constants.STATIC_Ip_Port + Constants.tujieurl);
      startActivity(intent);
    }

    //使用说明
    private void shiYongShuoMing() {
      Intent intent = new Intent(NationWide_HomeActivity.this, WebViewActivity.class);
      intent.putExtra("title", "使用说明");
      intent.putExtra("url", Constants.STATIC_Ip_Port + Constants.sysmurl);
      startActivity(intent);
    }

    //违法举报
    private void weiFaJuBao() {
      // Camera access is checked first, and only when it is available is GPS checked; either
      // failure shows a prompt in place of the report screen.
      if (!JudgeIsOpenCamera.getCameraInstance()) {
        JudgeIsOpenCamera.showOpenCameraDialog(NationWide_HomeActivity.this.mActivity);
      } else {
        if (!isOPen(NationWide_HomeActivity.this.mActivity)) {
          DialogUtils.getInstance(NationWide_HomeActivity.this)
              .setMsg("事故处理需要您的位置信息，请打开GPS定位功能")
              .setBottomText("确定")
              .setBottomListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                  startActivity(new Intent(
                      android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
              })
              .show();
          return;
        }
        Intent intent3 = new Intent(NationWide_HomeActivity.this.mActivity, ExposeActivitynew.class);
        startActivity(intent3);
      }
    }

    //事故处理
    private void handle_e_accident() {
      // Three outcomes: GPS off leads to the location settings; GPS on but no city known from
      // MyApplication leads to the app settings prompt or the 122 advice; a known city opens
      // location_dialog.
      if (!isOPen(NationWide_HomeActivity.this)) {
        DialogUtils.getInstance(NationWide_HomeActivity.this)
            .setMsg("事故处理需要您的位置信息，请打开GPS定位功能")
            .setBottomText("确定")
            .setBottomListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
              }
            })
            .show();
      } else {
        if (TextUtils.isEmpty(MyApplication.application.getCity())) {
          // recode_Num rises only when the user taps the prompt's button, so the prompt is shown
          // again until it has been tapped twice.
          if (recode_Num < 2) {
            DialogUtils.getInstance(NationWide_HomeActivity.this)
                .setMsg("事故处理需要您的位置信息，请打开'应用权限管理'中的GPS定位功能")
                .setBottomText("确定")
                .setBottomListener(new View.OnClickListener() {
                  @Override public void onClick(View v) {
                    startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                    recode_Num++;
                  }
                })
                .show();
          } else {
            DialogUtils.getInstance(NationWide_HomeActivity.this)
                .setMsg("系统未获取到您的位置信息，可能造成您的案件处理和保险理赔失败，建议您拨打122处理")
                .setBottomText("知道了")
                .setBottomListener(new View.OnClickListener() {
                  @Override public void onClick(View v) {
                    DialogUtils.getInstance(NationWide_HomeActivity.this).dismiss();
                  }
                })
                .show();
          }
        } else {
          location_dialog();
        }
      }
    }

    @Override
    protected void open_Camera() {
    }

    @Override
    protected void open_Gallery() {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      MyLogUtils.i("--------------------description------------------->:" + description);
      // Any load error swaps the page for the bundled failure page, so pull-to-refresh is how the
      // user gets back to the real URL.
      web_view.loadUrl("file:///android_asset/load_false.html");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // 关闭加载等待动画
      dismissProgressBar();
    }
  }

  /**
   * 判断GPS是否打开
   */
  public static final boolean isOPen(final Context context) {
    // Result depends only on the GPS provider being enabled; the network provider is queried but
    // its value is not used.
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // 获取GPS定位状态
    boolean gps_permission = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    // 获取网络定位状态
    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    return gps_permission ? true : false;
  }

  /**
   * Builds a full-screen transparent dialog from location_select and sets its text by how the
   * located city matches the cached "province_list" JSON string.
   */
  private void location_dialog() {
    dialog = new Dialog(this);
    Window window = dialog.getWindow();
    window.setBackgroundDrawableResource(android.R.color.transparent);
    window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    window.setContentView(R.layout.location_select);
    tv_location_select_cityName =
        (TextView) window.findViewById(R.id.tv_location_select_cityName);
    String city = MyApplication.application.getCity();
    String district = MyApplication.application.getDistrict();
    but_location_selectCity = (Button) window.findViewById(R.id.but_location_selectCity);
    tv_location_select_cityDesc =
        (TextView) window.findViewById(R.id.tv_location_select_cityDesc);
    but_location_confirm = (Button) window.findViewById(R.id.but_location_confirm);
    // The checks below are plain substring tests on the raw JSON string, done before parsing, so
    // any match anywhere in the text counts, such as inside another name.
    String province_list =
        ConfigManager.getString(this, "province_list", "");
    // Empty city means location failed, so the manual city picker button is offered.
    if (TextUtils.isEmpty(city)) {
      // 城市为空，定位失败的处理
      tv_location_select_cityDesc.setText("定位到您的城市在：");
      tv_location_select_cityName.setVisibility(View.VISIBLE);
      tv_location_select_cityName.setText("定位失败");
      but_location_selectCity.setVisibility(View.VISIBLE);
    } else if (province_list.contains(district)) {
      // 判断列表中是否包含区县，并获取到相应的缓存数据
      saveCityCode(province_list, city, district);
    } else if (province_list.contains(city)) {
      // 判断列表中是否包含城市，并获取到相应的缓存数据
      saveCityCode(province_list, city, district);
    } else {
      // No match in the list marks the city as not yet served; both text and picker are hidden and
      // confirm only closes the dialog.
      noOpenCity = true;
      tv_location_select_cityDesc.setText("您所在的城市未开通，请拨打122");
      tv_location_select_cityName.setVisibility(View.GONE);
      but_location_selectCity.setVisibility(View.GONE);
    }
    but_location_selectCity.setOnClickListener(this);
    but_location_confirm.setOnClickListener(this);
    dialog.show();
  }

  // 遍历列表，并保存城市的code和名字
  private void saveCityCode(String province_list, String city, String district) {
    Type type = new TypeToken<List<SelectCityBean>>() {
    }.getType();
    Gson gson = new Gson();
    // The old list is cleared before the field is replaced by a newly parsed list.
    if (pro_city_list != null) pro_city_list.clear();
    pro_city_list = gson.fromJson(province_list, type);
    MyLogUtils.i("解析省市json字符到集合:" + pro_city_list);
    // An empty or unparsable list leaves the codes unsaved and the dialog text unchanged.
    if (pro_city_list != null && pro_city_list.size() > 0) {
      for (int i = 0; i < pro_city_list.size(); i++) {
        if (pro_city_list.get(i).getCitylist() != null
            && pro_city_list.get(i).getCitylist().size() > 0) {
          // 先遍历匹配相应的区县
          for (int j = 0; j < pro_city_list.get(i).getCitylist().size(); j++) {
            if (pro_city_list.get(i).getCitylist().get(j).getName().equals(district)) {
              save_Name(district, i, j);
              return;
            }
          }
          // 遍历匹配相应的城市
          for (int j = 0; j < pro_city_list.get(i).getCitylist().size(); j++) {
            if (pro_city_list.get(i).getCitylist().get(j).getName().equals(city)) {
              save_Name(city, i, j);
            }
          }
        }
      }
    }
  }

  /**
   * Saves the province code of entry i and the city code of entry j of its city list, then shows
   * the matched name with the picker hidden.
   */
  private void save_Name(String city, int i, int j) {
    ConfigManager.put(this, "insurance_provincecode",
        pro_city_list.get(i).getCode());
    ConfigManager.put(this, "insurance_citycode",
        pro_city_list.get(i).getCitylist().get(j).getCode());
    tv_location_select_cityDesc.setText("定位到您的城市在：");
    tv_location_select_cityName.setVisibility(View.VISIBLE);
    tv_location_select_cityName.setText(city);
    but_location_selectCity.setVisibility(View.GONE);
  }

  /**
   * Serves the location dialog and the exit dialog; both use the shared dialog field, so the one
   * dismissed is the one last created.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.but_location_selectCity:
        dialog.dismiss();
        // 手动刷新城市
        startActivity(new Intent(this, SelectCityActivity.class));
        break;
      case R.id.but_location_confirm:
        if (noOpenCity) {
          dialog.dismiss();
          noOpenCity = false;
        } else {
          // 确定按钮的逻辑处理
          Intent intent = new Intent(this, CaseHandleActivity.class);
          startActivity(intent);
          dialog.dismiss();
        }
        break;
      // This button shows "取消" in exit, so it only closes the prompt.
      case R.id.but_expose_hint_confirm:

        dialog.dismiss();
        break;
      // This button shows "确定" in exit, so tapping it closes the prompt and finishes the activity.
      case R.id.but_expose_hint_cancel:
        dialog.dismiss();
        finish();
        break;
    }
  }

  @Override protected void initData() {
    // Replaces the plain client set in initView so page progress drives the refresh spinner: below
    // 100 it is turned on, at 100 it is turned off.
    web_view.setWebChromeClient(new WebChromeClient() {
      @Override public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
          swipeLayout.setRefreshing(false);
        } else {
          // The isRefreshing check avoids setting the spinner again on every progress step.
          if (!swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(true);
          }
        }
        super.onProgressChanged(view, newProgress);
      }
    });
    // 更新检查
    UpdateSoftware.getUpdateSoftwareInstance(NationWide_HomeActivity.this)
        .postUpdate("homePager");
  }

  /**
   * 点击返回按钮，退出APP
   */
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Back is consumed on both down and up so the system never closes the screen itself; only the
    // first down, with repeat count 0, opens the exit prompt, so holding the key does not stack
    // dialogs.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (event.getAction() == KeyEvent.ACTION_DOWN
          && event.getRepeatCount() == 0) {
        exit();
      }
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * Reuses expose_hint_dialog with swapped labels: the view named cancel reads "确定" and exits, the
   * one named confirm reads "取消" and stays.
   */
  private void exit() {
      dialog = new Dialog(this);
      Window window = dialog.getWindow();
      window.setBackgroundDrawableResource(android.R.color.transparent);
      window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      window.setContentView(R.layout.expose_hint_dialog);
      tv_expose_hint_dialog = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
      tv_expose_hint_dialog.setText("您确定要退出吗？");
      but_expose_hint_cancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
      but_expose_hint_cancel.setText("确定");
      but_expose_hint_confirm = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
      but_expose_hint_confirm.setText("取消");
      but_expose_hint_cancel.setOnClickListener(this);
      but_expose_hint_confirm.setOnClickListener(this);
      dialog.show();
  }
}
