/*
 * Collects a traffic-violation report on one screen and posts it, with the locally stored photos
 * and video, as a single multipart request. onCreate builds the views through initViews, and the
 * listeners keep a small shared state: the chosen violation row (exposeType_index), the real-name
 * or anonymous mode (realnameflag) and the signature bitmap that returns from the signing screen.
 * On submit, commit validates the form, creates fresh HttpUtils and RequestParams, and appends the
 * detail JSON, then the video part, then one part per photo. Every part carries the same bid,
 * hashed from the user id and a per-submit UUID. upLoad then posts everything and opens the
 * success screen only when the response text contains a 200 rescode.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity.wfjb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.linj.FileOperateUtil;
import com.umeng.analytics.MobclickAgent;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.ExposeSignActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.ExposeSuccessActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.camera.CameraAty;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ACache;
import com.solrelor.android.hebei.jjzx.driving_simple.util.Base64Utils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.FileSizeUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.LoadingProgressDialog;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, check-change and item-click listener, so every view wired in
 * initViews routes back into onClick or onCheckedChanged below. Most state lives in fields,
 * because commit fills them and detial, video, photo and the upload callback read them later.
 */
public class CameraNext_Activitynew extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    private TextView et_expose_carColor;
    private EditText et_expose_carNum;
    private LinearLayout ll_expose_exposeInfo, ll_expose_realExpose;
    private String photo_time, video_time;
    private HttpUtils httpUtils;

    /**
     * These are validation results written by commit on every submit. They are read only inside
     * that same call, so their values from an earlier attempt never decide a later one.
     */
    private boolean idTel, idCarNum, idExposeType, idCarColor;

    // 判断色值是哪一个
    private String color_index;
    private ArrayList<String> color_list;
    /**
     * Each entry is a colour string. The comment above detial maps brecolorcode values 0 to 4 onto
     * five plate colours, one code per entry in this array's order.
     */
    private String[] color_array = {"#0F6ED3", "#FDBF01", "#D1D4D8", "#121212", "#18B723"};

    private GeoCoder mSearch;
    private Dialog dialog;
    private ImageView ex_ac_camera_image1, ex_ac_camera_image2, ex_ac_camera_image3, ex_ac_camera_image4, ex_ac_camera_image5, ex_ac_camera_image6, ex_ac_camera_image7, ex_ac_camera_image8, ex_ac_camera_image9, ex_ac_camera_image10, ex_ac_camera_image11, ex_ac_camera_image12, ex_ac_camera_image13;

    private GridView gv_expose_address;
    private ArrayList<String> list;
    private ACache aCache;

    private ProgressDialog showProgress;

    private Intent intent;
    private boolean isCarAddress;
    private boolean isShow = false;
    private String flag = null;
    private TextView tv_second, tv_threeS;
    private TextView tv_address_bejing, tv_address_hebei, tv_address_other, tv_address_tianjin;
    private TextView tv_expose_carAddress, tv_expose_confirm, tv_expose_exposeType, tv_expose_keySearch;
    private RelativeLayout rl_expose_addMap;
    private boolean isIdCard;
    private boolean isName;

    private boolean isBreaddress;
    private ImageView iv_expose_qianMing;
    private Bitmap sign_bitmap;

    private String url, UUid;
    private Button bt_expose_location;

    /**
     * This is recreated at the start of each commit, so the detail, video and photo parts from one
     * submit never mix with parts from an earlier attempt.
     */
    private RequestParams params;

    private String userid, carNum, carColor, breachdate;

    /**
     * Holds 1 while the real-name checkbox is checked and 0 otherwise. It chooses which fields
     * commit requires, and it is sent to the server as the realnameflag string.
     */
    private int realnameflag;
    /**
     * These are parsed once in initViews from the application's stored location strings and then
     * sent unchanged in the detail, photo and video JSON.
     */
    private double lon, lat;
    private String videosize;
    /**
     * This stays empty until one of the thirteen violation rows is tapped. commit refuses to
     * submit while it is still empty, and detial sends it as breachtype.
     */
    private String exposeType_index = "";
    private String carAddress, breaddress;
    private String exposeType;
    private String videoTime;
    private String thumbFolder_image, thumbFolder_thumbnail, thumbFolder_video;

    /**
     * These are filled by commit from the image and video folders. photo and video check them for
     * null and empty before building any parts.
     */
    private List<File> files_image, files_video;
    private String ess;
    private int cou = 0;
    private ProgressDialog progDialog;
    private LoadingProgressDialog loadingProgressDialog;
    private LatLng auto_locaCode;
    private EditText et_expose_tel;
    private EditText et_expose_name;
    private EditText et_expose_idcard;
    private CheckBox cb_expose_check;
    private Button bt_expose_sign, bt_expose_submit;
    private LinearLayout ll_ac_camera_l1, ll_ac_camera_l2, ll_ac_camera_l3, ll_ac_camera_l4, ll_ac_camera_l5, ll_ac_camera_l6,
            ll_ac_camera_l7, ll_ac_camera_l8, ll_ac_camera_l9, ll_ac_camera_l10, ll_ac_camera_l11, ll_ac_camera_l12, ll_ac_camera_l13;
    private TextView tv_show_hint;
    private ImageView iv_expose_goback;
    private LinearLayout ll_show_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_camera_next_new);
        initViews();
        aCache = ACache.get(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
    }

    /**
     * Looks up every view, attaches this activity as their listener and fills in the reporter's
     * phone number. Nothing here runs a request, so the screen is usable offline until submit.
     */
    private void initViews() {
        // Double.parseDouble throws a NumberFormatException if the stored longitude or latitude is
        // not a numeric string, and a NullPointerException if it is null. The application object
        // must therefore hold a location before this screen opens.
        lon = Double.parseDouble(MyApplication.application.getLongitude());
        lat = Double.parseDouble(MyApplication.application.getLatitude());

        ll_expose_exposeInfo = (LinearLayout) findViewById(R.id.ll_expose_exposeInfo); // 　实名举报和匿名举报
        ll_expose_realExpose = (LinearLayout) findViewById(R.id.ll_expose_realExpose);
        iv_expose_qianMing = (ImageView) findViewById(R.id.iv_expose_qianMing); // 签名
        bt_expose_sign = (Button) findViewById(R.id.bt_expose_sign); // 　签名
        bt_expose_sign.setOnClickListener(this);
        bt_expose_submit = (Button) findViewById(R.id.bt_expose_submit); // 　提交
        bt_expose_submit.setOnClickListener(this);

        tv_second = (TextView) findViewById(R.id.tv_second); // 5倍
        // Html.fromHtml renders the font tag, so only the multiplier word in each hint line is
        // shown in blue.
        tv_second.setText(Html.fromHtml("* 实名举报的违法信息，会获得" + "<font color=blue>" + "5倍" + "</font>" + "的积分奖励。"));
        tv_threeS = (TextView) findViewById(R.id.tv_threeS); // 1倍
        tv_threeS.setText(Html.fromHtml("* 匿名举报，会获得" + "<font color=blue>" + "1倍" + "</font>" + "积分奖励。"));
        cb_expose_check = (CheckBox) findViewById(R.id.cb_expose_check);
        cb_expose_check.setOnCheckedChangeListener(this);

        et_expose_tel = (EditText) findViewById(R.id.et_expose_tel);
        // The phone field is filled from the save_login_phone preference file first. It falls back
        // to the owner_phone value from ConfigManager, and then to an empty string, which commit
        // later rejects in real-name mode.
        String login_phone = ConfigManager.getString(this, "owner_phone", "");
        SharedPreferences sharedPreferences = getSharedPreferences("save_login_phone", Context.MODE_APPEND);
        String phonenum = sharedPreferences.getString("save_login_phone", login_phone);
        et_expose_tel.setText(phonenum);
        // The field is made non-focusable so the prefilled number cannot be edited by typing. It
        // is still read and validated at submit time.
        et_expose_tel.setFocusable(false);
        et_expose_name = (EditText) findViewById(R.id.et_expose_name);
        et_expose_idcard = (EditText) findViewById(R.id.et_expose_idcard);

        ll_ac_camera_l1 = (LinearLayout) findViewById(R.id.ll_ac_camera_l1);
        ll_ac_camera_l2 = (LinearLayout) findViewById(R.id.ll_ac_camera_l2);
        ll_ac_camera_l3 = (LinearLayout) findViewById(R.id.ll_ac_camera_l3);
        ll_ac_camera_l4 = (LinearLayout) findViewById(R.id.ll_ac_camera_l4);
        ll_ac_camera_l5 = (LinearLayout) findViewById(R.id.ll_ac_camera_l5);
        ll_ac_camera_l6 = (LinearLayout) findViewById(R.id.ll_ac_camera_l6);
        ll_ac_camera_l7 = (LinearLayout) findViewById(R.id.ll_ac_camera_l7);
        ll_ac_camera_l8 = (LinearLayout) findViewById(R.id.ll_ac_camera_l8);
        ll_ac_camera_l9 = (LinearLayout) findViewById(R.id.ll_ac_camera_l9);
        ll_ac_camera_l10 = (LinearLayout) findViewById(R.id.ll_ac_camera_l10);
        ll_ac_camera_l11 = (LinearLayout) findViewById(R.id.ll_ac_camera_l11);
        ll_ac_camera_l12 = (LinearLayout) findViewById(R.id.ll_ac_camera_l12);
        ll_ac_camera_l13 = (LinearLayout) findViewById(R.id.ll_ac_camera_l13);

        ex_ac_camera_image1 = (ImageView) findViewById(R.id.ex_ac_camera_image1);
        ex_ac_camera_image2 = (ImageView) findViewById(R.id.ex_ac_camera_image2);
        ex_ac_camera_image3 = (ImageView) findViewById(R.id.ex_ac_camera_image3);
        ex_ac_camera_image4 = (ImageView) findViewById(R.id.ex_ac_camera_image4);
        ex_ac_camera_image5 = (ImageView) findViewById(R.id.ex_ac_camera_image5);
        ex_ac_camera_image6 = (ImageView) findViewById(R.id.ex_ac_camera_image6);
        ex_ac_camera_image7 = (ImageView) findViewById(R.id.ex_ac_camera_image7);
        ex_ac_camera_image8 = (ImageView) findViewById(R.id.ex_ac_camera_image8);
        ex_ac_camera_image9 = (ImageView) findViewById(R.id.ex_ac_camera_image9);
        ex_ac_camera_image10 = (ImageView) findViewById(R.id.ex_ac_camera_image10);
        ex_ac_camera_image11 = (ImageView) findViewById(R.id.ex_ac_camera_image11);
        ex_ac_camera_image12 = (ImageView) findViewById(R.id.ex_ac_camera_image12);
        ex_ac_camera_image13 = (ImageView) findViewById(R.id.ex_ac_camera_image13);

        tv_show_hint = (TextView) findViewById(R.id.tv_show_hint);
        tv_show_hint.setOnClickListener(this);

        ll_show_hint = (LinearLayout) findViewById(R.id.ll_show_hint);

        // Each of the thirteen rows gets this listener. onClick's switch on the view id is then
        // the only place that decides which violation type is selected.
        ll_ac_camera_l1.setOnClickListener(this);
        ll_ac_camera_l2.setOnClickListener(this);
        ll_ac_camera_l3.setOnClickListener(this);
        ll_ac_camera_l4.setOnClickListener(this);
        ll_ac_camera_l5.setOnClickListener(this);
        ll_ac_camera_l6.setOnClickListener(this);
        ll_ac_camera_l7.setOnClickListener(this);
        ll_ac_camera_l8.setOnClickListener(this);
        ll_ac_camera_l9.setOnClickListener(this);
        ll_ac_camera_l10.setOnClickListener(this);
        ll_ac_camera_l11.setOnClickListener(this);
        ll_ac_camera_l12.setOnClickListener(this);
        ll_ac_camera_l13.setOnClickListener(this);

        iv_expose_goback = (ImageView) findViewById(R.id.iv_expose_goback);
        iv_expose_goback.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            realnameflag = 1;
            // The signature can arrive before the box is checked, because onActivityResult stores
            // it whatever the mode. Re-checking therefore restores a signature that was captured
            // earlier instead of asking for it again.
            if (sign_bitmap != null) {
                iv_expose_qianMing.setVisibility(View.VISIBLE);
                iv_expose_qianMing.setImageBitmap(sign_bitmap);
            } else {
                iv_expose_qianMing.setVisibility(View.GONE);
            }
            ll_expose_realExpose.setVisibility(View.VISIBLE);
            ll_expose_exposeInfo.setVisibility(View.VISIBLE);
        } else {
            realnameflag = 0;
            ll_expose_realExpose.setVisibility(View.GONE);
            ll_expose_exposeInfo.setVisibility(View.VISIBLE);
            iv_expose_qianMing.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_expose_goback:
                finish();
                break;
            // Toggles the full list of violation types. isShow records whether it is currently
            // expanded, and the label text flips to match, so repeated taps alternate between
            // showing and hiding.
            case R.id.tv_show_hint:
                if (!isShow) {
                    ll_show_hint.setVisibility(View.VISIBLE);
                    tv_show_hint.setText("点击隐藏");
                    isShow = !isShow;
                } else {
                    ll_show_hint.setVisibility(View.GONE);
                    tv_show_hint.setText("显示全部违法类型");
                    isShow = !isShow;
                }
                break;
            // Each row case marks its own icon as selected and resets the other twelve, so at most
            // one row looks chosen. It then stores that row's zero-based position as a string; the
            // first row gives "0" and the thirteenth gives "12".
            case R.id.ll_ac_camera_l1:
                ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_selected);
                ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
                exposeType_index = "0";
                break;
            case R.id.ll_ac_camera_l2:
                ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_selected);
                ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
                exposeType_index = "1";
                break;
            case R.id.ll_ac_camera_l3:
                ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_selected);
                ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
                exposeType_index = "2";
                break;
            case R.id.ll_ac_camera_l4:
                ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_selected);
                ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
                exposeType_index = "3";
                break;
            case R.id.ll_ac_camera_l5:
                ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_selected);
                ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
                exposeType_index = "4";
                break;
            case R.id.ll_ac_camera_l6:
                ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_selected);
                ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
                exposeType_index = "5";
                break;
            case R.id.ll_ac_camera_l7:
                ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_selected);
                ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
                exposeType_index = "6";
                break;
            case R.id.ll_ac_camera_l8:
                ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_selected);
                ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
                exposeType_index = "7";
                break;
            case R.id.ll_ac_camera_l9:
                ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_selected);
                ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
                exposeType_index = "8";
                break;
            case R.id.ll_ac_camera_l10:
                ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_selected);
                ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
                exposeType_index = "9";
                break;
            case R.id.ll_ac_camera_l11:
                ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_selected);
                ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
                exposeType_index = "10";
                break;
            case R.id.ll_ac_camera_l12:
                ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_selected);
                ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
                exposeType_index = "11";
                break;
            case R.id.ll_ac_camera_l13:
                ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
                ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_selected);
                exposeType_index = "12";
                break;
            // Opens the signing screen with request code 2. onActivityResult, however, checks the
            // result code, not this request code, so the signing screen must return result code 2
            // for the signature to be kept.
            case R.id.bt_expose_sign:
                intent = new Intent(this, ExposeSignActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.bt_expose_submit:
                // 上传
                commit();
                break;

        }
    }

    /**
     * 提交举报信息
     */
    private void commit() {
        httpUtils = new HttpUtils();
        params = new RequestParams();

        // A new UUID on each submit gives a new bid. Resubmitting therefore creates a fresh report
        // id, while all parts within one submit share the same one.
        UUid = UUID.randomUUID().toString();
        url = Constants.WFJB_STANDARD;
        // 获取签名图片
        String signData = null;
        if (sign_bitmap != null) {
            // The signature is converted before validation so the real-name branch can simply test
            // signData for null. That branch shows the sign-first toast when no signature was
            // captured.
            signData = bitmapToBase64(sign_bitmap);
        }

        breachdate = getCurrentDate(); // 提交时间

        // 保存 videosize
        videosize = null;

        // 路径
        thumbFolder_image = FileOperateUtil.getFolderPath(this, 1, "test");
        thumbFolder_thumbnail = FileOperateUtil.getFolderPath(this, 2, "test");
        thumbFolder_video = FileOperateUtil.getFolderPath(this, 3, "test");
        files_image = FileOperateUtil.listFiles(thumbFolder_image, ".jpg");
        FileOperateUtil.listFiles(thumbFolder_thumbnail, ".jpg");
        files_video = FileOperateUtil.listFiles(thumbFolder_video, ".mp4");
        // Size is measured only when the video folder lists at least one .mp4. The measured path
        // is always the fixed video_shipin.mp4 name, not whichever file was listed.
        if (files_video != null && files_video.size() > 0) {
            videosize = FileSizeUtil.getFileOrFilesSize(thumbFolder_video + "/" + "video_shipin" + ".mp4", 2) + "";
            MyLogUtils.i("videosize:" + videosize);
        }
        videoTime = "5";

        userid = ConfigManager.getString(CameraNext_Activitynew.this, "userid", "");
        String phoneNo = et_expose_tel.getText().toString().trim(); // 举报人号码
        String breachPerson = et_expose_name.getText().toString().trim();// 举报人姓名
        String idCard = et_expose_idcard.getText().toString().trim(); // 身份证号码
        // 判断 是否选择违法类型
        if ("".equals(exposeType_index)) {
            Toast.makeText(this, "请选择违法类型", Toast.LENGTH_SHORT).show();
            idExposeType = false;
        } else {
            idExposeType = true;
        }
        // 判断 举报人号码
        if (!TextUtils.isEmpty(phoneNo)) {
            idTel = true;
        } else {
            idTel = false;
            et_expose_tel.setHint(Html.fromHtml("<font color = red>" + "*举报人电话不能为空" + "</font>"));
        }
        // 判断 举报人姓名
        if (!TextUtils.isEmpty(breachPerson)) {
            // matches() requires the whole trimmed name to be 0 to 10 Latin letters, digits or CJK
            // ideographs, and emptiness was already ruled out above. A 10-character name passes,
            // while an 11-character name or one with a space or punctuation fails.
            if (Pattern.compile("[A-Za-z0-9\u4e00-\u9fa5]{0,10}$").matcher(breachPerson).matches()) {
                isName = true;
            } else {
                isName = false;
                Toast.makeText(this, "名字最多十位", Toast.LENGTH_SHORT).show();
            }
        } else {
            isName = false;
            et_expose_name.setHint(Html.fromHtml("<font color = red>" + "*举报人姓名不能为空" + "</font>"));
        }
        // 判断 身份证号
        if (!TextUtils.isEmpty(idCard)) {
            // Accepts exactly 15 or 18 characters: 14 or 17 digits followed by one digit or
            // letter. An 18-character number ending in X passes, while 16 characters or a letter
            // before the last position fails.
            if (Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])").matcher(idCard).matches()) {
                isIdCard = true;
            } else {
                Toast.makeText(this, "身份证格式不正确", Toast.LENGTH_SHORT).show();
                isIdCard = false;
            }
        } else {
            isIdCard = false;
            et_expose_idcard.setHint(Html.fromHtml("<font color = red>" + "*身份证号码不能为空" + "</font>"));
        }

        // 传输数据 实名举报 和 匿名举报
        if (realnameflag == 1) {
            if (!idExposeType) {
                idExposeType = false;
                return;
            }
            if (!idTel) {
                idTel = false;
                return;
            }
            if (!isName) {
                isName = false;
                return;
            }
            if (!isIdCard) {
                isIdCard = false;
                return;
            }
            if (signData == null) {
                Toast.makeText(this, "请您先签名", Toast.LENGTH_SHORT).show();
                return;
            } else {
                try {
                    // The parts are added in this order: detail, then video, then photos, and all
                    // go into the same params. If a JSON or encoding exception occurs partway,
                    // only the parts added so far are in the body.
                    detial(phoneNo, breachPerson, idCard, signData);
                    video();
                    photo();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if (realnameflag == 0) {
            if (!idExposeType) {
                idExposeType = false;
                return;
            } else {
                try {
                    // Anonymous reports send empty strings for the reporter's name, ID number,
                    // phone and signature. realnameflag is still sent as "0", so the server can
                    // tell the two modes apart.
                    detial("", "", "", "");
                    video();
                    photo();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // This is reached only when no validation return fired above, so the request is posted
        // with whatever parts were appended.
        upLoad();
    }

    /**
     * 上传
     */
    private void upLoad() {
        loadingProgressDialog = new LoadingProgressDialog(this);
        loadingProgressDialog.setCancelable(false);
        loadingProgressDialog.setMessageContent("努力提交中，请稍候...");
        loadingProgressDialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.WFJB + "breachdetailall", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // 异常
                loadingProgressDialog.dismiss();
                MyLogUtils.i(error + ".。。。。。。httpUtils.send。。。。。。.." + msg);
                Toast.makeText(CameraNext_Activitynew.this, "提交失败，请重试...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadingProgressDialog.dismiss();
                MyLogUtils.i(responseInfo.result);
                // The response is inspected as plain text with contains(), not parsed as JSON.
                // Each known message is matched by its exact quoted substring, and these checks
                // are independent, so one response can trigger more than one toast.
                if (responseInfo.result.contains("\"网络异常\"")) {
                    Toast.makeText(CameraNext_Activitynew.this, "网络异常,请重试", Toast.LENGTH_SHORT).show();
                }
                // Success is recognised only by the literal substring rescode set to the string
                // 200. On success the flag is reset, the success screen gets the car and address
                // extras, and this activity finishes so back does not return to a submitted form.
                if (responseInfo.result.contains("\"rescode\":\"200\"")) {
                    realnameflag = 0;
                    Intent intent = new Intent(CameraNext_Activitynew.this, ExposeSuccessActivity.class);
                    intent.putExtra("carAddress", carAddress);
                    intent.putExtra("carNum", carNum);
                    intent.putExtra("breaddress", breaddress);
                    intent.putExtra("exposeType", exposeType);
                    startActivity(intent);
                    finish();
                } else {
                    if (responseInfo.result.contains("参数不完整")) {
                        Toast.makeText(CameraNext_Activitynew.this, "提交参数不完整", Toast.LENGTH_SHORT).show();
                    } else if (responseInfo.result.contains("\"同步坐席平台举报信息发生错误!网络异常\"")) {
                        Toast.makeText(CameraNext_Activitynew.this, "同步坐席平台举报信息发生错误!网络异常", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    // Bitmap-->Base64
    public String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                bitmap = zoomImg(bitmap, 90, 90);
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
                // still returns the full image after close. The same applies to the second close
                // in the finally block.
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64Utils.encodeToString(bitmapBytes, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取现在时间
     *
     * @return 返回时间类型 yyyy-MM-dd HH:mm:ss
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    // 举报详情：分组参数 bid、用户、举报人信息、违法时间地点、车牌、违法类型、签名（Base64）、是否实名及位置
    // 车牌颜色代码 brecolorcode：0 蓝色，1 黄色，2 白色，3 黑色，4 绿色
    // sn 为 appkey、密钥与 userid 拼接后的 MD5
    private void detial(String phoneNo, String breachPerson, String idCard, String signData) throws JSONException, UnsupportedEncodingException {

        // All values go into one JSON object that is URL-encoded as UTF-8 and sent as the single
        // detail body part. brecarno joins carAddress and carNum with no separator.
        JSONObject jsonObject = new JSONObject();
        // The same expression appears in photo and video. Because UUid is fixed for the whole
        // submit, all parts of one report carry an identical bid.
        jsonObject.put("bid", CipherUtil.encodeByMD5(userid + "_" + UUid));
        jsonObject.put("userid", userid);
        jsonObject.put("breachperson", breachPerson);
        jsonObject.put("idcard", idCard);
        jsonObject.put("phoneno", phoneNo);
        jsonObject.put("breachdate", breachdate);
        jsonObject.put("breaddresscode", "");
        jsonObject.put("breaddress", breaddress);
        jsonObject.put("brecarno", carAddress + carNum);
        jsonObject.put("brecolorcode", color_index);
        jsonObject.put("breachtype", exposeType_index);
        jsonObject.put("breachsign", signData);
        jsonObject.put("realnameflag", realnameflag + "");
        jsonObject.put("lon", lon);
        jsonObject.put("lat", lat);
        jsonObject.put("appkey", "YOUR_APP_KEY");
        jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
        params.addBodyParameter("detail", URLEncoder.encode(jsonObject.toString(), "UTF-8"));

    }

    // 多张照片：以照片文件名为参数名，先添加照片文件，再添加 json 格式的照片信息
    // 拍摄时间从文件名中的 yyyyMMddHHmmss 部分解析
    private void photo() throws JSONException, UnsupportedEncodingException {
        if (files_image != null && files_image.size() > 0) {
            for (int i = 0; i < files_image.size(); i++) {
                String file_name = files_image.get(i).getName();

                MyLogUtils.i("file_name:" + file_name);

                getSharedPreferences(file_name, MODE_PRIVATE);
                // The shot time is cut from fixed positions in the file name. Characters 6 to 9
                // give the year, 10 to 11 the month, 12 to 13 the day and 14 to 19 the time,
                // producing the same yyyy-MM-dd HH:mm:ss shape as getCurrentDate. Any name shorter
                // than 20 characters makes substring throw a StringIndexOutOfBoundsException.
                photo_time = file_name.substring(6, 10) + "-" + file_name.substring(10, 12) + "-" + file_name.substring(12, 14) + " " + file_name.substring(14, 16) + ":" + file_name.substring(16, 18) + ":" + file_name.substring(18, 20);
                MyLogUtils.i("photo_time" + photo_time);
                // The file is rebuilt from the folder path and the name, so it points to the same
                // file that listFiles returned from that folder.
                File file = new File(thumbFolder_image + "/" + file_name);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bid", CipherUtil.encodeByMD5(userid + "_" + UUid));
                jsonObject.put("userid", userid);
                jsonObject.put("photoname", file_name);
                jsonObject.put("shotdate", photo_time);
                jsonObject.put("lon", lon + "");
                jsonObject.put("lat", lat + "");
                jsonObject.put("appkey", "YOUR_APP_KEY");
                jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
                params.addBodyParameter(file_name, file);
                params.addBodyParameter(file_name, URLEncoder.encode(jsonObject.toString(), "UTF-8"));
            }
        }
    }

    // 视频：封面图片 Base64 编码、大小（MB）、时长（秒）、文件名、拍摄时间及位置
    private void video() throws JSONException, UnsupportedEncodingException {
        if (files_video != null && files_video.size() > 0) {
            SharedPreferences sharedPreferences = getSharedPreferences("video_shipin", MODE_PRIVATE);
            // The recorded time is read from the video_shipin preference file. If no time was
            // stored there, the current time at submit is used instead.
            video_time = sharedPreferences.getString("video_shipin", getCurrentDate());
            // 封面图片转为 Base64
            Bitmap bitmap = BitmapFactory.decodeFile(thumbFolder_thumbnail + "/" + "video_shipin" + ".jpg");
            String snapshot = bitmapToBase64(bitmap);
            final File file = new File(thumbFolder_video + "/" + "video_shipin" + ".mp4");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bid", CipherUtil.encodeByMD5(userid + "_" + UUid));
            jsonObject.put("userid", userid);
            jsonObject.put("snapshot", snapshot);
            jsonObject.put("snapshotname", "video_shipin.jpg");
            jsonObject.put("size", videosize);
            // The duration comes from the static video_index field on CameraAty rather than from
            // the file, so it reflects that class's current value at submit time.
            jsonObject.put("duration", CameraAty.video_index + "");
            jsonObject.put("videoname", "video_shipin.mp4");
            jsonObject.put("screendate", video_time);
            jsonObject.put("lon", lon);
            jsonObject.put("lat", lat);
            jsonObject.put("appkey", "YOUR_APP_KEY");
            jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
            params.addBodyParameter("video_shipin.mp4", file);
            params.addBodyParameter("video_shipin.mp4", URLEncoder.encode(jsonObject.toString(), "UTF-8"));
        }
    }

    /**
     * 图片缩放方法
     *
     * @param bm 要缩放的图片
     * @param newWidth 新的图片宽度
     * @param newHeight 新的图片高度
     * @return 返回缩放后的图片
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // Scales each axis independently, so the aspect ratio is not kept. For a 180 by 360 input,
        // the factors are 0.5 and 0.25, and the output is 90 by 90. The true flag turns on
        // bilinear filtering during the scale.
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 2) {
            byte[] datas = data.getByteArrayExtra("bitmap");
            // This check skips an empty array, but it relies on the signing screen always
            // returning data with a bitmap extra whenever it reports result code 2.
            if (datas.length > 0) {
                sign_bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
                ll_expose_exposeInfo.setVisibility(View.VISIBLE);
                iv_expose_qianMing.setVisibility(View.VISIBLE);
                iv_expose_qianMing.setImageBitmap(sign_bitmap);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
