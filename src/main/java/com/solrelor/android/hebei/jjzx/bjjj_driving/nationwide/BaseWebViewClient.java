/*
 * Connects a WebView's JavaScript to native screens: the constructor registers named handlers with
 * the WVJB bridge, and each one parses the page's JSON payload. A handler then starts an activity,
 * shows a dialog, or answers through its callback on the UI thread. pushViewController maps a
 * numeric type to one of the private launch methods. Several of those types need the "haslogin"
 * flag in ConfigManager, and otherwise the user is sent to LoginActivity. openCamera records a
 * position and shows a bottom photo dialog whose buttons come back to onClick, which hands off to
 * the subclass's open_Camera or open_Gallery.
 */
package com.solrelor.android.hebei.jjzx.bjjj_driving.nationwide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.HistoryInsuranceListActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.LoginActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.ShareAppActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.WebViewActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj.AddcarActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj.WVJBWebViewClient;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.wfjb.ExposeActivitynew;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.ExposeAddressAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.camera.JudgeIsOpenCamera;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CommonUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.DeviceUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.DialogUtils;
import com.solrelor.android.hebei.jjzx.home.activity.NewBaseActivity;
import com.solrelor.android.hebei.jjzx.home.customView.ShareUtilsNoDialog;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract because the camera and gallery steps of the photo dialog are supplied by subclasses
 * through open_Camera and open_Gallery.
 */
public abstract class BaseWebViewClient extends WVJBWebViewClient implements View.OnClickListener {
    /**
     * Several handlers and dialogs cast this to Activity, so the context passed to the constructor
     * needs to be an Activity or those paths throw ClassCastException.
     */
    private Context mContext;
    private Button but_dialog_camera;
    private Button but_dialog_gallery;
    /**
     * Shared by showDialog, which replaces it on every call, and onClick, which dismisses
     * whichever photo dialog was created last.
     */
    private Dialog dialog;
    /**
     * Re-read from ConfigManager at the start of every pushViewController call, so a login made
     * after construction is seen on the next call.
     */
    private Boolean hasLogin;
    /**
     * Holds the last "position" sent by openCamera; if a later payload lacks the key, the previous
     * value stays.
     */
    private String position;
    private Button but_dialog_cancel;
    private WebView web_view;

    /**
     * Counts taps on the app-settings button in handle_e_accident; it starts at 0 and lives as
     * long as this client, so the fallback message replaces that dialog once it reaches 2.
     */
    private int recode_Num;
    /**
     * Values the page sends in the "type" field of pushViewController; for example type 8 (JJZ)
     * opens the page built in jinJingZheng, and 100 (COMMON) opens the page's own commonUrl.
     */
    private static final int SGECL = 0, SYSM = 1, TJDZ = 2, TJCL = 3, GRZX = 4, LSAJ = 5,
            FX = 6, JQZ = 7, JJZ = 8, WFJB = 9, COMMON = 100;

    /**
     * All bridge handlers are registered here, once per client; the view is handed to the bridge
     * superclass and is also used directly by the openNavigator handler.
     */
    public BaseWebViewClient(final WebView view, final Context context) {
        super(view);
        this.mContext = context;
        this.web_view = view;
        /*推出本地JS*/
        registerHandler("pushViewController", new WVJBHandler() {
            // These fields live in the handler object, so they persist between calls; each
            // successful parse overwrites all five before they are read.
            private int index;
            private String commonUrl;
            private int controlFlag;
            private String htmlHasOrNoTitle;
            private String isOrNoNeedRefresh;


            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                try {
                    JSONObject obj = new JSONObject(data.toString());
                    if (obj != null) {
                        hasLogin = ConfigManager.getBoolean(mContext, "haslogin", false);
                        // The type must be a decimal string such as "3"; when it is absent,
                        // optString gives "", and parseInt then throws NumberFormatException,
                        // which this handler does not catch because it only catches JSONException.
                        index = Integer.parseInt(obj.optString("type"));
                        commonUrl = obj.optString("commonUrl");
                        // Missing keys fall back to controlFlag 1, htmlHasOrNoTitle "false" and
                        // isOrNoNeedRefresh "true"; these values are only passed on when the
                        // COMMON branch runs.
                        controlFlag = obj.optInt("controlFlag", 1);
                        htmlHasOrNoTitle = obj.optString("htmlHasOrNoTitle", "false");
                        isOrNoNeedRefresh = obj.optString("isOrNoNeedRefresh", "true");


                    }
                    // COMMON with an empty commonUrl drops into the else chain: 100 matches no
                    // branch there, so a logged-in user gets nothing and a logged-out user is sent
                    // to LoginActivity.
                    if (index == COMMON && !TextUtils.isEmpty(commonUrl)) {
                        commonMethod(commonUrl, controlFlag, htmlHasOrNoTitle, isOrNoNeedRefresh);
                    } else {
                        // SYSM, TJDZ, GRZX and FX are handled before the login check, so they work
                        // without a login.
                        if (index == SYSM) {
                            shiYongShuoMing();
                        }
                        else if (index == TJDZ) {
                            tuJieDingZe();
                        } else if (index == GRZX) {
                            GeRenZhongXin();
                        } else if (index == FX) {
                            FenXiang();
                        } else {

                            // Every other type needs a login; for example type 3 (TJCL) opens
                            // AddcarActivity when logged in, while any type opens LoginActivity
                            // when not, and an unknown type such as 42 does nothing for a
                            // logged-in user.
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
                                Intent i = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(i);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /*原生分享*/
        registerHandler("nativeShare", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                try {
                    JSONObject obj = new JSONObject(data.toString());


                    // getString throws JSONException if any of the five keys is missing, so all
                    // five are required even though only title is checked for emptiness.
                    String title = obj.getString("title");
                    String describtion = obj.getString("describtion");
                    String targetUrl = obj.getString("targetUrl");
                    String imageUrl = obj.getString("imageUrl");
                    String platform = obj.getString("platform");


                    // Only the platform values "wx" and "wx_circle" share, through
                    // SHARE_MEDIA.WEIXIN and WEIXIN_CIRCLE; any other platform, or an empty title,
                    // ends with no share and no reply.
                    if (!TextUtils.isEmpty(title)) {
                        if ("wx".equals(platform)) {
                            new ShareUtilsNoDialog(mContext).share(mContext, SHARE_MEDIA.WEIXIN, title, describtion, targetUrl, imageUrl);
                        } else if ("wx_circle".equals(platform)) {
                            new ShareUtilsNoDialog(mContext).share(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, title, describtion, targetUrl, imageUrl);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

        /*隐藏掉此头部*/
        registerHandler("setNavigationBarHidden", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                try {
                    JSONObject obj = new JSONObject(data.toString());
                    // A missing key throws JSONException and leaves the title bar untouched; an
                    // empty string is also ignored.
                    String showNavigationBar = obj.getString("showNavigationBar");
                    if (!TextUtils.isEmpty(showNavigationBar)) {
                        // Only the exact text "false" passes false; any other non-empty value,
                        // such as "0" or "False", passes true.
                        if ("false".equals(showNavigationBar)) {
                            notificationNativeHideTitleBar(false);
                        } else {
                            notificationNativeHideTitleBar(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        /*返回到首页。。*/
        registerHandler("goToFirstPager", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                ((Activity) mContext).finish();
            }
        });

        /*跳转到百度地图导航*/
        registerHandler("openNavigator", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {

                try {
                    // The download listener is cleared on this WebView before navigation starts.
                    view.setDownloadListener(null);

                    JSONObject obj = new JSONObject(data.toString());
                    String startLatitude = obj.optString("startLatitude");
                    String startLontitude = obj.optString("startLontitude");
                    String startName = obj.optString("startName");
                    String endLatitude = obj.optString("endLatitude");
                    String endLontitude = obj.optString("endLontitude");
                    String endName = obj.optString("endName");
                    // The installed app is given only the end coordinates; the start point and
                    // both names are used only in the web fallback below.
                    if (isInstallByread("com.baidu.BaiduMap")) {
                        // Intent.getIntent parses the intent: URI string, and a malformed string
                        // such as one with bad coordinates ends in the URISyntaxException catch
                        // with nothing launched.
                        Intent intent = Intent.getIntent("intent://map/navi?location=" + endLatitude + "," +
                                endLontitude + "&type=BLK&src=thirdapp.navi.yourCompanyName.yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        context.startActivity(intent);
                    } else {
                        // The fallback replaces the current page in this same WebView with a
                        // driving-directions page built from both latlng pairs and names.
                        view.loadUrl("http://api.map.baidu.com/direction?origin=latlng:" +
                                startLatitude + "," + startLontitude + "|name:" + startName + "&destination=latlng:" + endLatitude + "," +
                                endLontitude + "|name:" + endName + "&mode=driving&region=中国&output=html&src=yourCompanyName|yourAppName");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });

        /*登陆（跳转到登陆页面）*/
        registerHandler("showLoginView", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                // Opens the login screen without checking whether the user is already logged in.
                Intent i = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(i);
            }
        });

        /*判断是否登陆*/
        registerHandler("isLogin", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                // 令牌、用户和设备信息只交给应用自己服务器的页面
                if (!isOwnPage()) {
                    return;
                }
                try {
                    final JSONObject obj = new JSONObject();
                    obj.put("gpslon", MyApplication.application.getLongitude());
                    obj.put("gpslat", MyApplication.application.getLatitude());
                    // imei and deviceid carry the same value from DeviceUtil.getDeviceUUID.
                    obj.put("imei", DeviceUtil.getDeviceUUID(mContext));
                    obj.put("imsi", ConfigManager.getString(mContext, "device_sim_number", ""));
                    // Each ConfigManager read has its own default, so a fresh install still sends
                    // accesstoken "Android", an empty userid and version "-1".
                    obj.put("accesstoken", ConfigManager.getString(mContext, "accesstoken", "Android"));
                    obj.put("token", "android");
                    obj.put("userid", ConfigManager.getString(mContext, "userid", ""));
                    obj.put("appkey", "YOUR_APP_KEY");
                    obj.put("deviceid", DeviceUtil.getDeviceUUID(mContext));
                    // Appending "" turns the stored boolean into the text "true" or "false" before
                    // it goes to the page.
                    obj.put("isLogin", ConfigManager.getBoolean(mContext, "haslogin", false) + "");
                    obj.put("phoneNum", ConfigManager.getString(mContext, "owner_phone", ""));
                    obj.put("userName", ConfigManager.getString(mContext, "info_name", ""));
                    obj.put("version", ConfigManager.getString(mContext, "version_name_code", "-1"));
                    obj.put("systemVersion", Build.MODEL + "-" + Build.VERSION.RELEASE);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(obj);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


        registerHandler("sendCityName", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {

            }
        });

        registerHandler("getLocationCoordinate", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                try {
                    final JSONObject obj = new JSONObject();
                    obj.put("lat", MyApplication.application.getLatitude());
                    obj.put("lon", MyApplication.application.getLongitude());
                    // When no city code has been stored, the default "1101" is sent.
                    obj.put("citycode", ConfigManager.getString(mContext, "insurance_citycode", "1101"));
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(obj);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        /*根据默认车牌号， 调到相应的车牌界面，选择简称，然后返回一个简称*/
        registerHandler("addNewCar", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                try {
                    JSONObject obj = new JSONObject(data.toString());
                    String defaultSimpleName = obj.optString("defaultSimpleName");
                    // The activity is started for a result with request code 0, so the result
                    // arrives in the hosting activity's onActivityResult, not in this handler, and
                    // nothing is returned through the callback here.
                    Intent i = new Intent(mContext, AddcarActivity.class);
                    i.putExtra("addCarIndex", "JJZ");
                    i.putExtra("defaultSimpleName", defaultSimpleName);
                    ((Activity) mContext).startActivityForResult(i, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


        /*将相机拍照的图片处理后传给网页*/
        registerHandler("loadingCameraImage", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                try {
                    JSONObject obj = new JSONObject(data.toString());
                    final String imageId = obj.optString("imageId");
                    // The reply's imageString is the value CommonUtil.security returns for the
                    // page's imageId, and rescode is always "200" once the JSON is built.
                    final String imageString = CommonUtil.security(imageId);
                    final JSONObject jsonObj = new JSONObject();
                    jsonObj.put("imageString", imageString);
                    jsonObj.put("rescode", "200");
                    jsonObj.put("redescribe", "callBack success");
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(jsonObj);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        /* 选择拍照或相册 */
        registerHandler("openCamera", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                try {
                    JSONObject obj = new JSONObject(data.toString());
                    // If "position" is missing, the catch skips the store below, but showDialog
                    // still runs because it sits after the try block.
                    position = obj.getString("position");
                    // The position is also saved under "camera_number" in ConfigManager, so it
                    // outlives this call.
                    ConfigManager.put(mContext, "camera_number", position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                showDialog();
            }
        });

        /*将简称在选择本地简称对话框中展现出来，进行选择*/
        registerHandler("chooseSimpleCarLocation", new WVJBHandler() {
            // Both fields shadow the outer ones; list is read by index when a grid item is tapped,
            // and this dialog is separate from the photo dialog.
            private ArrayList<String> list;
            private Dialog dialog;

            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                try {
                    JSONObject obj = new JSONObject(data.toString());
                    String position = obj.getString("position");
                    carAddress(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            // Builds a full-screen dialog with a transparent background around the jjz_car_address
            // grid.
            private void carAddress(String position) {
                dialog = new Dialog(mContext);
                Window window = dialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setLayout(android.app.ActionBar.LayoutParams.MATCH_PARENT,
                        android.app.ActionBar.LayoutParams.MATCH_PARENT);

                window.setContentView(R.layout.jjz_car_address);
                GridView gridView = (GridView) window.findViewById(R.id.gv_jjz_car_gridview);
                list = new ArrayList<String>();
                list.clear();
                // Each branch copies Constants.carno_list in its original order, so the grid shows
                // the same entries whatever position the page sends.
                if ("0".equals(position)) {
                    for (int i = 0; i < Constants.carno_list.size(); i++) {
                        list.add(Constants.carno_list.get(i));
                    }
                } else if ("1".equals(position)) {
                    for (int i = 0; i < Constants.carno_list.size(); i++) {
                        list.add(Constants.carno_list.get(i));
                    }
                } else {
                    for (int i = 0; i < Constants.carno_list.size(); i++) {
                        list.add(Constants.carno_list.get(i));
                    }
                }
                gridView.setAdapter(new ExposeAddressAdapter(mContext, list));
                // A tap sends the chosen name to the page through callHandler
                // "webviewGetSimpleCarLocation", then closes the dialog straight away without
                // waiting for the page's reply.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            final JSONObject obj = new JSONObject();
                            obj.put("simpleName", list.get(i));
                            callHandler("webviewGetSimpleCarLocation", obj, new WVJBResponseCallback() {
                                @Override
                                public void callback(Object data) {
                                    try {
                                        JSONObject obj = new JSONObject(data.toString());
                                        // Any rescode other than "200" shows a retry toast; a
                                        // reply without rescode throws JSONException, so no toast
                                        // appears.
                                        String rescode = obj.getString("rescode");
                                        if (!rescode.equals("200")) {
                                            Toast.makeText(mContext, "车牌选择失败，请重试", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            dialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                dialog.show();


            }
        });
    }

    /**
     * Inflates a new view and dialog on every call and rebinds the three buttons to this client's
     * onClick.
     */
    private void showDialog() {
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        View view = inflater.inflate(R.layout.photo_choose_dialog, null);
        but_dialog_camera = (Button) view.findViewById(R.id.but_dialog_camera);
        but_dialog_gallery = (Button) view.findViewById(R.id.but_dialog_gallery);
        but_dialog_cancel = (Button) view.findViewById(R.id.but_dialog_cancel);

        but_dialog_camera.setOnClickListener(this);
        but_dialog_gallery.setOnClickListener(this);
        but_dialog_cancel.setOnClickListener(this);

        dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The y offset is the full display height in pixels, for example 1920 on a 1920-pixel-tall
        // screen, with x at 0.
        wl.y = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_dialog_camera://相机
                if (!JudgeIsOpenCamera.getCameraInstance()) {
                    JudgeIsOpenCamera.showOpenCameraDialog(mContext);
                } else {
                    open_Camera();
                    dialog.dismiss();
                }
                break;
            case R.id.but_dialog_gallery://相册
                open_Gallery();
                dialog.dismiss();
                break;
            case R.id.but_dialog_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Called from onClick before the photo dialog is dismissed.
     */
    protected abstract void open_Gallery();


    protected abstract void open_Camera();

    /*设置页面标题的隐藏与显示 */
    public void notificationNativeHideTitleBar(boolean b) {
    }





    /*证书错误时取消加载*/
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every certificate error cancels the load; there is no path that proceeds.
        handler.cancel();
    }

    /*打开通用网页*/
    private void commonMethod(String commonUrl, int controlFlag, String htmlHasOrNoTitle, String isOrNoNeedRefresh) {
        // Only this launch passes the page's controlFlag and title flag, together with
        // isShowRightView true.
        Intent i = new Intent(mContext, BaseWebViewActivity.class);
        i.putExtra("load_url", commonUrl);
        i.putExtra("intent_from", "commonMethod");
        i.putExtra("isShowRightView", true);
        i.putExtra("controlFlag", controlFlag);
        i.putExtra("htmlHasOrNoTitle", htmlHasOrNoTitle + "");
        i.putExtra("isOrNoNeedRefresh", isOrNoNeedRefresh + "");
        mContext.startActivity(i);
    }

    /**
     * Unlike jinQinZheng, this launch also sets intent_from, and both build the URL by joining an
     * address constant with a path constant.
     */
    private void jinJingZheng() {
        Intent i = new Intent(mContext, BaseWebViewActivity.class);
        i.putExtra("load_url", Constants.JJZ_IP_PORT + Constants.jjz);
        i.putExtra("intent_from", "jinJingZheng");
        i.putExtra("isShowRightView", false);
        i.putExtra("isOrNoNeedRefresh", "true");
        mContext.startActivity(i);
    }

    private void jinQinZheng() {
        Intent i = new Intent(mContext, BaseWebViewActivity.class);
        i.putExtra("load_url", Constants.JQZ_IP_PORT + Constants.jqz);
        i.putExtra("isShowRightView", false);
        i.putExtra("isOrNoNeedRefresh", "true");
        mContext.startActivity(i);
    }


    /*添加车辆*/
    private void tianJiaCheLian() {
        // TJCL opens AddcarActivity without the addCarIndex or defaultSimpleName extras that the
        // addNewCar handler sends.
        Intent intent = new Intent(mContext, AddcarActivity.class);
        mContext.startActivity(intent);

    }

    /*历史案件*/
    private void LiShiAnJian() {
        Intent i = new Intent(mContext, HistoryInsuranceListActivity.class);
        mContext.startActivity(i);
    }

    /*分享*/
    private void FenXiang() {
        Intent i = new Intent(mContext, ShareAppActivity.class);
        mContext.startActivity(i);
    }

    private void GeRenZhongXin() {
    }

    /*图解定责*/
    private void tuJieDingZe() {
        // Opens WebViewActivity with a fixed title and a URL made from Constants.STATIC_Ip_Port
        // and the page path.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("title", "图解定责");
        intent.putExtra("url", Constants.STATIC_Ip_Port + Constants.tujieurl);
        mContext.startActivity(intent);
    }

    private void shiYongShuoMing() {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("title", "使用说明");
        intent.putExtra("url", Constants.STATIC_Ip_Port + Constants.sysmurl);
        mContext.startActivity(intent);
    }

    /*违法举报*/
    private void weiFaJuBao() {
        // The camera check comes first, so with both camera and GPS unavailable the user sees only
        // the camera prompt.
        if (!JudgeIsOpenCamera.getCameraInstance()) {
            JudgeIsOpenCamera.showOpenCameraDialog(mContext);
        } else {
            /*判断GPS是否打开*/

            if (!NewBaseActivity.isOPen(mContext)) {
                // The dialog's button only opens the location settings; the report screen is not
                // opened afterwards, so the page must request it again.
                DialogUtils.getInstance(mContext).setMsg("违法举报需要您的位置信息，请打开GPS定位功能")
                        .setBottomText("确定").setBottomListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).show();
            }

            else {
                Intent intent = new Intent(mContext, ExposeActivitynew.class);
                mContext.startActivity(intent);
            }
        }
    }

    /*事故处理*/
    private void handle_e_accident() {
        // With GPS off, the dialog points to the location settings and nothing else happens on
        // this call.
        if (!NewBaseActivity.isOPen(mContext)) {
            DialogUtils.getInstance(mContext).setMsg("事故处理需要您的位置信息，请打开GPS定位功能")
                    .setBottomText("确定").setBottomListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                }
            }).show();
        }

        else {
            // GPS is on but no city is known; the first two times, the dialog offers the app
            // settings, and each tap of its button raises recode_Num, for example 0 to 1 to 2,
            // after which the 122 message is shown instead.
            if (TextUtils.isEmpty(MyApplication.application.getCity())) {
                if (recode_Num < 2) {
                    DialogUtils.getInstance(mContext).setMsg("事故处理需要您的位置信息，请打开'应用权限管理'中的GPS定位功能")
                            .setBottomText("确定").setBottomListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                            // The count rises only when the button is tapped; simply showing the
                            // dialog does not raise it.
                            recode_Num++;
                        }
                    }).show();
                } else {
                    DialogUtils.getInstance(mContext).setMsg("系统未获取到您的位置信息，可能造成您的案件处理和保险理赔失败，建议您拨打122处理").setBottomText("知道了").setBottomListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.getInstance(mContext).dismiss();
                        }
                    }).show();
                }
            } else {
                // A known city hands off to showLocationDialog, which does nothing unless a
                // subclass overrides it.
                showLocationDialog();
            }

        }
    }


    /*判断是否安装了指定应用*/
    private boolean isInstallByread(String packageName) {
        // An empty or null package name counts as not installed.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // Flags 0 ask only for basic package info; a NameNotFoundException leaves packageInfo
            // null.
            packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A null packageInfo, which means lookup failed, gives false; any returned PackageInfo
        // counts as installed.
        if (packageInfo == null)
            return false;
        else
            return true;
    }


    /**
     * Empty hook, called from handle_e_accident only after GPS is on and a city is known.
     */
    public void showLocationDialog() {

    }


}
