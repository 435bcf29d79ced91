/*
 * Shows the violation-report entry screen. On creation it posts a signed request for first-page
 * data, keeps the history and instructions URLs in list_url, and caches the breach type list
 * through ConfigManager. onClick gates the report entry behind a location check and a camera probe
 * before starting CameraAty. It opens history or instructions in ExposeFirstActivity from list_url
 * index 0 or 1. It also drives one hint dialog whose text and confirm action depend on the flag
 * field set just before dialog() builds it; the dialog's buttons use this activity as listener, so
 * their ids share the same switch.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity.wfjb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.ExposeFirstActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.SuggestionActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.ExposeFirstBean;
import com.solrelor.android.hebei.jjzx.driving_simple.camera.CameraAty;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.DialogUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.LoadingProgressDialog;
import com.solrelor.android.hebei.jjzx.home.activity.NewBaseActivity;
import com.solrelor.android.hebei.jjzx.home.activity.StatusBarCompat;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExposeActivitynew extends Activity implements View.OnClickListener {
    private TextView but_expose_hint_cancel, but_expose_hint_confirm;

    private TextView tv_expose_hint_dialog;

    private RelativeLayout re_ac_expose_new_jubao, re_ac_expose_new_lishi,
            re_ac_expose_new_shuoming;
    private TextView tv_expose_suggestion, tv_expose_call;
    private ImageView iv_return;

    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Holds the history URL at index 0 and the instructions URL at index 1, filled only after a
     * response containing rescode "200"; while empty, the history and instructions entries fall
     * back to reloading.
     */
    private List<String> list_url = new ArrayList<String>();
    private Dialog dialog;
    /**
     * Either "location" or "dial", always assigned right before dialog() is called; it picks both
     * the dialog text and what the confirm button does, and stays null until the first dialog.
     */
    private String flag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_expose_new);

        initViews();

        // Starts the first-page request as soon as the views exist, so list_url can be ready
        // before the user taps history or instructions.
        loadUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        StatusBarCompat.setColor(this, Color.parseColor("#0d70d8"));
    }

    private void initViews() {
        re_ac_expose_new_jubao = (RelativeLayout) findViewById(R.id.re_ac_expose_new_jubao);
        re_ac_expose_new_lishi = (RelativeLayout) findViewById(R.id.re_ac_expose_new_lishi);
        re_ac_expose_new_shuoming = (RelativeLayout) findViewById(R.id.re_ac_expose_new_shuoming);

        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_expose_suggestion = (TextView) findViewById(R.id.tv_expose_suggestion);
        tv_expose_call = (TextView) findViewById(R.id.tv_expose_call);

        re_ac_expose_new_jubao.setOnClickListener(this);
        re_ac_expose_new_lishi.setOnClickListener(this);
        re_ac_expose_new_shuoming.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        tv_expose_suggestion.setOnClickListener(this);
        tv_expose_call.setOnClickListener(this);
    }

    /**
     * 获取首页地址
     */
    private void loadUrl() {
        loadingProgressDialog = new LoadingProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it by hand; onSuccess and onFailure dismiss
        // it when the request ends.
        loadingProgressDialog.setCancelable(false);
        loadingProgressDialog.setMessageContent("努力加载中，请稍候...");
        loadingProgressDialog.show();

        // Falls back to an empty userid when none is stored, and the request is still built and
        // sent with it.
        String userid = ConfigManager.getString(this, "userid", "");
        // The sign sn is the MD5 of a fixed prefix followed by userid, so it changes with each
        // user.
        String key = "APP_SIGN_SECRET_PLACEHOLDER" + userid;
        String sn = CipherUtil.encodeByMD5(key);
        JSONObject jsonObject = new JSONObject();
        StringEntity postData = null;
        try {
            jsonObject.put("userid", userid);
            jsonObject.put("appkey", "APP_KEY_PLACEHOLDER");
            jsonObject.put("dicver", 1);
            jsonObject.put("sn", sn);

            // The whole JSON text is URL-encoded and sent as the body; if encoding or a put fails,
            // postData stays null and post_RequestHttp is still called with it.
            postData = new StringEntity(URLEncoder.encode(jsonObject.toString(),
                    "UTF-8"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        new AsyncHttpUtil(this).post_RequestHttp(Constants.WFJB
                        + "breachfirstpage", postData,
                new AsyncHttpUtil.AsynyHttpInterface() {

                    @Override
                    public void onSuccess(Bundle bundle) {

                        loadingProgressDialog.dismiss();
                        int rescode = bundle.getInt("resultcode");
                        String json_str = bundle.getString("json_str");

                        // Success is detected by a substring match on the raw JSON, so rescode
                        // must arrive as the string "200" with no spaces around the colon.
                        if (json_str.contains("\"rescode\":\"200\"")) {
                            Gson gson = new Gson();
                            ExposeFirstBean obj = gson.fromJson(json_str,
                                    ExposeFirstBean.class);
                            String crediturl = obj.getCrediturl();
                            String historyurl = obj.getHistoryurl();
                            String instructionsurl = obj.getInstructionsurl();

                            // Both branches end with exactly two entries, historyurl then
                            // instructionsurl, replacing any earlier pair; onClick relies on this
                            // order when it reads index 0 and 1.
                            if (list_url != null && list_url.size() > 0) {
                                list_url.clear();
                                list_url.add(historyurl);
                                list_url.add(instructionsurl);
                            } else {
                                list_url.add(historyurl);
                                list_url.add(instructionsurl);

                            }
                        }

                        // Runs whether or not rescode matched; a missing breachtypelist throws
                        // JSONException, which is caught, and an empty list is not stored, so in
                        // both cases the earlier cached BREACHTYPELIST value stays.
                        JSONArray jsonArray = new JSONArray();
                        try {
                            jsonArray = new JSONObject(json_str)
                                    .getJSONArray("breachtypelist");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                ConfigManager.put(
                                        ExposeActivitynew.this,
                                        "BREACHTYPELIST",
                                        jsonArray.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                        loadingProgressDialog.show();
                    }

                    // 当前请求失败的动作
                    @Override
                    public void onFailure() {
                        // Only hides the loading dialog; list_url keeps whatever it held before,
                        // so a failure leaves an empty list empty.
                        loadingProgressDialog.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_ac_expose_new_jubao:

                // Location must be on before anything else: if it is off, the hint dialog asks for
                // it and the camera is not probed.
                if (!NewBaseActivity.isOPen(this)) {
                    flag = "location";
                    dialog();
                    return;
                }
                // Probes the camera before opening CameraAty; if the probe fails, the permission
                // reminder is shown instead.
                if (!getCameraInstance()) {
                    showOpenCameraDialog();
                    return;
                }
                startActivity(new Intent(this, CameraAty.class));
                break;
            case R.id.re_ac_expose_new_lishi:

                // History uses index 0; with no URL yet it shows a toast, calls loadUrl again,
                // then checks the list once more. If the list is still empty, it shows a retry
                // toast and dismisses the loading dialog that loadUrl had just shown.
                if (list_url.size() > 0) {
                    String url = list_url.get(0);
                    String index = "history";
                    startIntent(url, index);
                    return;
                }
                Toast.makeText(this, "网络请求出现问题，正在重新请求", Toast.LENGTH_SHORT)
                        .show();
                loadUrl();

                if (list_url.size() > 0) {
                    String url = list_url.get(0);
                    String index = "history";
                    startIntent(url, index);
                    return;
                }
                Toast.makeText(this, "网络请求出现问题，请点击重试", Toast.LENGTH_SHORT)
                        .show();
                loadingProgressDialog.dismiss();

                break;
            case R.id.re_ac_expose_new_shuoming:

                // Same flow as the history entry, but instructions use index 1 and the "helper"
                // index.
                if (list_url.size() > 0) {
                    String url = list_url.get(1);
                    String index = "helper";
                    startIntent(url, index);
                    return;
                }
                Toast.makeText(this, "网络请求出现问题，正在重新请求", Toast.LENGTH_SHORT)
                        .show();
                loadUrl();

                if (list_url.size() > 0) {
                    String url = list_url.get(1);
                    String index = "helper";
                    startIntent(url, index);
                    return;
                }
                Toast.makeText(this, "网络请求出现问题，请点击重试", Toast.LENGTH_SHORT)
                        .show();
                loadingProgressDialog.dismiss();

                break;

            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_expose_suggestion:
                // 到意见反馈页面
                startActivity(new Intent(this, SuggestionActivity.class));
                break;
            case R.id.tv_expose_call:
                flag = "dial";
                dialog();
                break;
            case R.id.but_expose_hint_cancel:
                dialog.dismiss();
                break;
            case R.id.but_expose_hint_confirm:
                // With flag "location", confirm opens the system location settings if GPS is still
                // off; if it has been turned on meanwhile, it goes straight to CameraAty.
                if (flag.equals("location")) {
                    if (!isOPen(this)) {
                        Intent locationIntent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(locationIntent);
                    } else {
                        startActivity(new Intent(this, CameraAty.class));
                    }
                } else if (flag.equals("dial")) {
                    dialCall();
                }
                // The dialog closes after either action, so coming back from settings or a call
                // shows the main screen.
                dialog.dismiss();
                break;

            default:
                break;
        }

    }

    private void dialog() {
        // A new Dialog is built on each call and replaces the field, so cancel and confirm always
        // dismiss the latest one.
        dialog = new Dialog(this);
        Window window = dialog.getWindow();
        // The transparent background and full-window layout let expose_hint_dialog draw its own
        // frame and dimming.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.expose_hint_dialog);
        tv_expose_hint_dialog = (TextView) window
                .findViewById(R.id.tv_expose_hint_dialog);
        // Any other flag value leaves the text view with whatever text the layout gives it.
        if (flag.equals("location")) {
            tv_expose_hint_dialog.setText("违法举报行为需要提供违法行为的地点信息"
                    + "\n\n请打开定位");
        } else if (flag.equals("dial")) {
            tv_expose_hint_dialog.setText("拨打报警电话：122");
        }
        but_expose_hint_cancel = (TextView) window
                .findViewById(R.id.but_expose_hint_cancel);
        but_expose_hint_confirm = (TextView) window
                .findViewById(R.id.but_expose_hint_confirm);
        but_expose_hint_confirm.setTextColor(Color.parseColor("#0d70d8"));

        but_expose_hint_cancel.setOnClickListener(this);
        but_expose_hint_confirm.setOnClickListener(this);

        dialog.show();
    }

    // 拨打报警电话
    private void dialCall() {
        // ACTION_CALL places the call directly without showing the dialer; Android only allows
        // this with the CALL_PHONE permission.
        Uri uri = Uri.parse("tel:" + 122);
        Intent it = new Intent(Intent.ACTION_CALL, uri);
        startActivity(it);
    }

    /**
     * Only the GPS provider decides the result: a device with network location on but GPS off
     * counts as off. For example, gps=false and network=true returns false.
     */
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络确定的位置
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (gps) {
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any DialogUtils dialog, such as the camera permission reminder, when the screen
        // leaves the foreground.
        DialogUtils.getInstance(this).dismiss();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the shared DialogUtils dialog on stop, so the next getInstance call starts a
        // new one.
        DialogUtils.destoryDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 开启拍照权限提醒
     */
    public void showOpenCameraDialog() {
        // The reminder's single button opens the system location settings screen.
        DialogUtils.getInstance(this).setMsg("拍照取证需要调取系统相机，请在应用权限设置里面手动打开“交警在线”的拍照权限")
                .setBottomText("确定")
                .setBottomListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent locationIntent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(locationIntent);
                    }
                }).show();
    }

    /**
     * 描述：判断当前系统相机是否可用
     */
    public boolean getCameraInstance() {
        boolean result = true;
        Camera c = null;
        try {
            // Opening the default camera and writing its own parameters back proves the device has
            // a camera and that this app may use it. Any exception, whether the camera is in use,
            // absent or permission is denied, makes the result false.
            c = Camera.open(); // attempt to get a Camera instance
            Camera.Parameters parameters = c.getParameters(); // 得到Camera属性
            c.setParameters(parameters);

        } catch (Exception e) {
            result = false;
            // camera is not available (in use or does not exist)
        }
        // The camera is released whether or not the probe succeeded, so CameraAty can open it
        // afterwards.
        if (c != null) {
            try {
                c.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private void startIntent(String url, String index) {
        // ExposeFirstActivity gets the page address as "url" and which page it is as "index",
        // either "history" or "helper".
        Intent intent = new Intent(this, ExposeFirstActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
