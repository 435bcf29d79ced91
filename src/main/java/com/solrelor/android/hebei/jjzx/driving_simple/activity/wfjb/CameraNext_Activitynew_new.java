/*
 * Final step of the violation report flow: it collects the violation type, plate colour, reporter
 * details and a drawn signature, then sends them with any recorded video and captured photos in
 * one multipart POST. onCreate sets up the views and lists the image folder once. Each submit
 * rebuilds the UUID, the video folder paths and all body parameters. commit validates the form,
 * then calls detial, video and photo in that order to fill the shared params object, and upLoad
 * posts it. Every part carries the same bid, an MD5 of userid and the per-submit UUID, while
 * realnameflag decides which checks apply.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity.wfjb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.solrelor.android.hebei.jjzx.driving_simple.activity.ExposeTypeAcivity;
import com.solrelor.android.hebei.jjzx.driving_simple.camera.CameraAty;
import com.solrelor.android.hebei.jjzx.driving_simple.util.Base64Utils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.FileSizeUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.LoadingProgressDialog;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc:确认提交违法视频、照片
 */
public class CameraNext_Activitynew_new extends Activity implements
        View.OnClickListener {
    private TextView tv_expose_report, tv_expose_exposeType;
    private EditText tv_expose_type, et_expose_tel, et_expose_name,
            et_expose_idcard;
    private LinearLayout ll_expose_realExpose;
    private LoadingProgressDialog loadingProgressDialog;
    // 声明HttpUtils对象
    private HttpUtils httpUtils;
    // 请求参数的实体对象
    private RequestParams params;
    private String url;
    // 声明选择违章行为的跳转的Intent
    private Intent intent;
    private Button bt_expose_submit;
    private ImageView bt_expose_sign, iv_expose_goback;
    // 照片、视频缩略图、视频所在文件夹路径
    private String thumbFolder_image;
    private String thumbFolder_thumbnail;
    private String thumbFolder_video;
    // 照片、视频文件集合
    private List<File> files_image;
    private List<File> files_video;
    // 用户点击举报类型index
    private String exposeType_index;
    // 制定唯一的UUid
    private String UUid;
    /**
     * Coordinates as strings, copied from the application object once in getLongitudeAndLatitude
     * and reused unchanged in the detail, video and photo JSON records.
     */
    private String lon;
    private String lat;
    // 违法照片拍摄时间
    private String photo_time;
    // 违法举报类型
    private String exposeType;
    // 车牌颜色类型
    private String carColor;
    // 违法时间
    private String breachdate;
    /**
     * As an int field this starts at 0, so the form begins in anonymous mode until the toggle or
     * the choice dialog sets it to 1.
     */
    private int realnameflag;// 举报方式：1：实名 0：匿名
    private Bitmap sign_bitmap;
    private String userid;
    private Thread thread;
    private boolean idTel;// 电话号码是否为空
    private boolean isName;// 名字是否为空
    private boolean isIdCard;// 身份证号码是否为空
    private boolean idExposeType;// 举报的违法行为是否为空
    /**
     * Set in commit from the video folder and reset to null first, so a submit without video sends
     * no size left over from an earlier attempt.
     */
    private String videosize;
    private String videoTime;
    /**
     * Video capture time, read from preferences in video() with the current time as fallback.
     */
    private String video_time;
    private ImageView iv_jubao_realname, iv_jubao_norealname;
    /**
     * Shared by showDialog, the delayed handler and the dialog button clicks; each showDialog call
     * with code 1 or 2 replaces it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which the platform requires
        // for requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_camera_next_new_new);
        // Order matters: the layout must exist before initViews looks up views, and the image list
        // is taken there only once, so photos added to the folder later are not seen by this
        // instance.
        initData();
        initViews();
        getLongitudeAndLatitude();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen to the analytics agent; it is paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initData() {
    }

    /**
     * Builds a fine-accuracy, low-power provider query, but the coordinates stored come from the
     * application object's longitude and latitude getters at this moment, not from that query.
     */
    public void getLongitudeAndLatitude() {
        // 创建位置管理器对象
        LocationManager locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        // 定义准则对象
        Criteria criteria = new Criteria();
        // 设置精度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否需要高度信息
        criteria.setAltitudeRequired(false);
        // 返回是否需要方向信息
        criteria.setBearingRequired(false);
        // 是否允许产生费用
        criteria.setCostAllowed(true);
        // 设置电源需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        locationManager.getBestProvider(criteria, true);
        lon = MyApplication.getApplication().getLongitude();
        lat = MyApplication.getApplication().getLatitude();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts the worker if one was set and drops the reference, so it is not held after
        // the activity is destroyed.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }

    }

    private void initViews() {
        tv_expose_report = (TextView) findViewById(R.id.tv_expose_report);
        tv_expose_report.setOnClickListener(this);
        ll_expose_realExpose = (LinearLayout) findViewById(R.id.ll_expose_realExpose);
        bt_expose_submit = (Button) findViewById(R.id.bt_expose_submit);
        bt_expose_submit.setOnClickListener(this);
        tv_expose_exposeType = (TextView) findViewById(R.id.tv_expose_exposeType);
        tv_expose_exposeType.setOnClickListener(this);
        bt_expose_sign = (ImageView) findViewById(R.id.bt_expose_sign);
        bt_expose_sign.setOnClickListener(this);
        iv_expose_goback = (ImageView) findViewById(R.id.iv_expose_goback);
        iv_expose_goback.setOnClickListener(this);
        tv_expose_type = (EditText) findViewById(R.id.tv_expose_type);
        et_expose_tel = (EditText) findViewById(R.id.et_expose_tel);
        // The phone is prefilled from the saved login phone, falling back to the owner_phone
        // config value and then to an empty string. The field is made non-focusable, so the
        // reporter cannot type a number, and an empty value still fails the real-name check.
        String string = ConfigManager.getString(this, "owner_phone", "");
        SharedPreferences sp = getSharedPreferences(
                "save_login_phone", Context.MODE_APPEND);
        String phoneno = sp.getString("save_login_phone", string);
        et_expose_tel.setText(phoneno);
        et_expose_tel.setFocusable(false);
        et_expose_name = (EditText) findViewById(R.id.et_expose_name);
        et_expose_idcard = (EditText) findViewById(R.id.et_expose_idcard);
        // 截取到的照片所在的文件夹
        thumbFolder_image = FileOperateUtil.getFolderPath(this,
                1, "test");
        // 照片所在文件夹的文件集合
        files_image = FileOperateUtil.listFiles(thumbFolder_image, ".jpg");
    }

    /**
     * Used by the failure dialog: the empty message arriving two seconds later closes whichever
     * dialog the field then holds.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
        }
    };

    /**
     * Code "1" builds the full-screen choice between real-name and anonymous reporting, which back
     * cannot dismiss; its two images are handled in onClick. Code "2" builds the full-screen
     * failure notice and schedules its close after 2 * 1000 = 2000 ms. The window gets its content
     * before the image lookups because findViewById searches that content.
     */
    private void showDialog(String error) {
        if ("1".equals(error)) {
            dialog = new Dialog(this);
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);// 设置dialog背景为透明
            window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            window.setContentView(R.layout.ac_camera_next_new_new_dialog);
            iv_jubao_realname = (ImageView) window
                    .findViewById(R.id.iv_jubao_realname);
            iv_jubao_norealname = (ImageView) window
                    .findViewById(R.id.iv_jubao_norealname);
            iv_jubao_realname.setOnClickListener(this);
            iv_jubao_norealname.setOnClickListener(this);
            // 设置Dialog不可取消
            dialog.setCancelable(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                }
            });
        } else if ("2".equals(error)) {
            dialog = new Dialog(this);
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);// 设置dialog背景为透明
            window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            window.setContentView(R.layout.ac_camera_next_new_new_dialog1);
            handler.sendMessageDelayed(handler.obtainMessage(), 2 * 1000);
        }
        dialog.show();

    }

    @Override
    public void onClick(View v) {
        // Both child screens are started for a result; onActivityResult tells them apart by result
        // code, not by these request codes.
        switch (v.getId()) {
            case R.id.iv_expose_goback:
                finish();
                break;
            case R.id.bt_expose_sign:
                intent = new Intent(CameraNext_Activitynew_new.this,
                        ExposeSignActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_expose_exposeType:
                intent = new Intent(CameraNext_Activitynew_new.this,
                        ExposeTypeAcivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_expose_report:
                // Toggles the mode; the label names the mode the next tap switches to. While
                // real-name (1) it offers anonymous and the identity section is shown. From the
                // default 0 the first tap switches to real-name.
                if (realnameflag == 1) {
                    tv_expose_report.setText("我要实名");
                    ll_expose_realExpose.setVisibility(View.GONE);
                    realnameflag = 0;
                } else if (realnameflag == 0) {
                    tv_expose_report.setText("我要匿名");
                    ll_expose_realExpose.setVisibility(View.VISIBLE);
                    realnameflag = 1;
                }

                break;
            // The two images come from the dialog built by showDialog("1"); each sets the mode
            // directly and closes that dialog.
            case R.id.iv_jubao_realname:
                realnameflag = 1;
                tv_expose_report.setText("我要匿名");
                ll_expose_realExpose.setVisibility(View.VISIBLE);
                dialog.dismiss();
                break;
            case R.id.iv_jubao_norealname:
                realnameflag = 0;
                ll_expose_realExpose.setVisibility(View.GONE);
                tv_expose_report.setText("我要实名");
                dialog.dismiss();
                break;
            case R.id.bt_expose_submit:
                commit();
                break;
        }
    }

    /**
     * The client and body parameters are rebuilt on every tap, so no parts from an earlier attempt
     * remain. A fresh UUID gives each submit a new bid. The signature is encoded first and is null
     * if no signature has come back yet.
     */
    private void commit() {
        httpUtils = new HttpUtils();
        params = new RequestParams();
        // 初始化UUID对象
        UUID uuid = UUID.randomUUID();
        // 获得字符串格式的UUID值
        UUid = uuid.toString();
        // 签名图片
        String sign = bitmapToBase64(sign_bitmap);
        // Violation time is the moment of submitting, not the capture time of any photo or video.
        breachdate = getCurrentDate();

        videosize = null;
        // 截取到的视频缩略图、视频所在的文件夹
        thumbFolder_thumbnail = FileOperateUtil.getFolderPath(this,
                2, "test");
        thumbFolder_video = FileOperateUtil.getFolderPath(this,
                3, "test");

        // 缩略图所在文件夹的文件集合
        FileOperateUtil.listFiles(thumbFolder_thumbnail, ".jpg");
        // 视频所在文件夹的文件集合
        files_video = FileOperateUtil.listFiles(thumbFolder_video, ".mp4");
        // Size is read only when at least one .mp4 was listed, and always from the fixed name
        // video_shipin.mp4, whatever other files the list holds.
        if ((files_video != null) && (files_video.size() > 0)) {
            // 获取视频大小
            videosize = "" + FileSizeUtil.getFileOrFilesSize(thumbFolder_video
                    + "/video_shipin.mp4", 2);
            MyLogUtils.i("videosize:" + videosize);
        }
        videoTime = "5";
        userid = ConfigManager.getString(CameraNext_Activitynew_new.this,
                "userid", "");
        exposeType = tv_expose_exposeType.getText().toString().trim();
        // 获得车辆颜色类型
        carColor = tv_expose_type.getText().toString().trim();
        // 获得手机号码
        String tel = et_expose_tel.getText().toString().trim();
        // 获得姓名
        String name = et_expose_name.getText().toString().trim();
        // 获得身份证号码
        String idCard = et_expose_idcard.getText().toString().trim();
        // Every field is checked and its red hint set even in anonymous mode; the branch below
        // decides which results count.
        if (!TextUtils.isEmpty(exposeType)) {
            // 举报的违法行为类型不为空
            idExposeType = true;
        } else {
            idExposeType = false;
            tv_expose_exposeType.setHint(Html
                    .fromHtml("<font color = red>*请选择违法类型</font>"));
        }
        if (!TextUtils.isEmpty(tel)) {
            // 电话号码不为空
            idTel = true;
        } else {
            idTel = false;
            // 电话号码为空
            et_expose_tel.setHint(Html
                    .fromHtml("<font color = red>*举报人电话不能为空</font>"));
        }
        if (!TextUtils.isEmpty(name)) {
            // 如果姓名不为空，再判断姓名长度
            Pattern p = Pattern.compile("[A-Za-z0-9\u4E00-\u9FA5]{0,10}$");
            boolean matches = p.matcher(name).matches();
            if (matches) {
                isName = true;
            } else {
                Toast.makeText(CameraNext_Activitynew_new.this, "名字最多十位",
                        Toast.LENGTH_SHORT).show();
                isName = false;
            }
        } else {
            et_expose_name.setHint(Html
                    .fromHtml("<font color = red>*举报人姓名不能为空</font>"));
            isName = false;
        }
        if (!TextUtils.isEmpty(idCard)) {
            // 如果号码不为空，再判断号码位数
            Pattern p = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
            boolean matches1 = p.matcher(idCard).matches();
            if (matches1) {
                isIdCard = true;
            } else {
                Toast.makeText(CameraNext_Activitynew_new.this, "身份证格式不正确",
                        Toast.LENGTH_SHORT).show();
                isIdCard = false;
            }
        } else {
            isIdCard = false;
            et_expose_idcard.setHint(Html
                    .fromHtml("<font color = red>*身份证号码不能为空</font>"));
        }

        // 校验不通过时不提交
        if (realnameflag == 1) {
            // 实名举报，需验证违法类型、电话、姓名、身份证号码和签名
            if (idExposeType != true) {
                // Real-name checks run in a fixed order and the first failure returns without
                // uploading. The hint or toast set above is the only feedback, except for the
                // signature toast below.
                idExposeType = false;
                return;
            } else if (idTel != true) {
                idTel = false;
                return;
            } else if (isName != true) {
                isName = false;
                return;
            } else if (isIdCard != true) {
                isIdCard = false;
                return;
            } else if (sign == null) {
                Toast.makeText(CameraNext_Activitynew_new.this, "请您先签名", Toast.LENGTH_SHORT).show();
                return;
            } else {
                try {
                    // All three append to the same params built above; video and photo rely on the
                    // UUID, folders and file lists set earlier in this method. A JSONException or
                    // encoding failure is only printed, and the upload below still runs with
                    // whatever parts were added before it.
                    detial(tel, name, idCard, sign);
                    video();
                    photo();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if (realnameflag == 0) {
            // 匿名举报，不要验证名字和手机号
            if (idExposeType != true) {
                idExposeType = false;
                return;
            } else {
                try {
                    // Anonymous reports send empty strings for phone, name, ID card and signature,
                    // so any drawn signature is not sent.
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
        // Reached only after one of the two branches built the parameters; every failed check
        // returns before this line.
        upLoad();

    }

    /**
     * Builds the main record as JSON, URL-encodes it as UTF-8 and adds it as the detail body
     * field. breachtype is the index string returned by the type picker, not the shown text.
     * Android's JSONObject drops a key whose value is null, so a missing index or coordinate
     * leaves that key out.
     */
    private void detial(String tel, String name, String idCard, String sign)
            throws JSONException, UnsupportedEncodingException {
        // 提交参数
        JSONObject jsonDetial = new JSONObject();
        // bid is the MD5 of userid, an underscore and this submit's UUID; video() and photo()
        // compute the same value, so every part of one report carries it.
        jsonDetial.put(
                "bid",
                CipherUtil.encodeByMD5(userid + "_" + UUid));
        jsonDetial
                .put("userid",
                        userid);
        jsonDetial.put("breachperson", name);
        jsonDetial.put("idcard", idCard);
        jsonDetial.put("phoneno", tel);
        jsonDetial.put("breachdate", breachdate);
        jsonDetial.put("breaddresscode", "");
        jsonDetial.put("brecolorcode", carColor);
        jsonDetial.put("breachtype", exposeType_index);
        jsonDetial.put("breachsign", sign);
        jsonDetial.put("realnameflag", "" + realnameflag);
        jsonDetial.put("lon", lon);
        jsonDetial.put("lat", lat);
        jsonDetial.put("appkey", "YOUR_APP_KEY");
        // sn is the MD5 of the app key, app secret and userid joined in that order, and is
        // repeated the same way in every part.
        jsonDetial.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
        // 执行提交参数操作
        params
                .addBodyParameter("detail", URLEncoder.encode(
                        jsonDetial.toString(), "UTF-8"));
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then posts params to the breachdetailall
     * path under Constants.WFJB; each callback closes that dialog.
     */
    private void upLoad() {
        // 提交数据包
        loadingProgressDialog = new LoadingProgressDialog(this);
        loadingProgressDialog.setCancelable(false);
        loadingProgressDialog.setMessageContent("努力提交中，请稍候...");
        loadingProgressDialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.WFJB + "breachdetailall",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadingProgressDialog.dismiss();
                        MyLogUtils.i(arg0 + ".。。。。。。httpUtils.send。。。。。。.."
                                + arg1);
                        showDialog("2");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        loadingProgressDialog.dismiss();
                        String result = arg0.result;
                        // 从result转换成JSONObject
                        JSONObject jsonfinally;
                        try {
                            jsonfinally = new JSONObject(result);
                            String rescode = jsonfinally.optString("rescode");
                            String resdes = jsonfinally.optString("resdes");
                            if ("200".equals(rescode)) {
                                Intent intent = new Intent(
                                        CameraNext_Activitynew_new.this,
                                        ExposeSuccessActivity_new.class);
                                startActivity(intent);
                                finish();
                            } else if ("201".equals(rescode)) {
                                Toast.makeText(
                                        CameraNext_Activitynew_new.this,
                                        resdes,
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loadingProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Returns null for a null bitmap, which the real-name path treats as no signature. Otherwise
     * it scales to 90 by 90, compresses to JPEG at quality 100 in memory and Base64-encodes the
     * bytes. Closing a ByteArrayOutputStream has no effect, so closing it twice changes nothing.
     */
    public String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                Bitmap zoomImg = zoomImg(bitmap, 90, 90);
                zoomImg.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                byte[] bitmapByte = baos.toByteArray();
                result = Base64Utils.encodeToString(bitmapByte, true);

                baos.flush();
                baos.close();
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
     * 图片缩放到指定宽高
     *
     * @param bitmap    源图片
     * @param newWidth  压缩后图片宽
     * @param newHeight 压缩后图片高
     * @return 压缩后图片
     */
    public Bitmap zoomImg(Bitmap bitmap, int newWidth, int newHeight) {

        // 获取这个图片的宽和高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放率，新尺寸除原始尺寸
        float scaleWidth = ((float) newWidth) / width;
        // The two factors are independent, so aspect ratio is not kept: a 180 by 360 source gives
        // 90/180 = 0.5 and 90/360 = 0.25, and both sides end at 90 pixels. The true flag asks
        // createBitmap to filter while scaling.
        float scaleHeight = ((float) newHeight) / height;
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);

        return bm;
    }

    // 违法时间
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDate() {
        // Formatted in the device's default time zone with a 24-hour clock, to whole seconds.
        String dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date());

        return dateformat;
    }

    /**
     * For each .jpg listed at creation, adds two body fields under the same name: the image file
     * and its URL-encoded JSON record. A null or empty list adds nothing.
     */
    private void photo() throws JSONException, UnsupportedEncodingException {
        // 提交时间和照片张数
        if ((files_image != null) && (files_image.size() > 0)) {
            for (int i = 0; i < files_image.size(); i++) {
                // Capture time is cut from fixed positions in the file name. Characters 6 to 9
                // give the year, 10-11 the month, 12-13 the day, 14-15 the hour, 16-17 the minute,
                // 18-19 the second and 20-22 the milliseconds, giving yyyy-MM-dd HH:mm:ss.SSS.
                // Each name therefore needs at least 23 characters, or substring throws
                // StringIndexOutOfBoundsException.
                String file_name = files_image.get(i).getName();
                MyLogUtils.i("file_name:" + file_name);
                getSharedPreferences(file_name, MODE_PRIVATE);
                // 从文件名中截取拍摄时间
                photo_time = file_name.substring(6, 10) + "-"
                        + file_name.substring(10, 12) + "-"
                        + file_name.substring(12, 14) + " "
                        + file_name.substring(14, 16) + ":"
                        + file_name.substring(16, 18) + ":"
                        + file_name.substring(18, 20) + "."
                        + file_name.substring(20, 23);
                MyLogUtils.i("photo_time" + photo_time);
                // 拼装照片文件路径
                File photo_file = new File(this.thumbFolder_image + "/" + file_name);
                // 拼装照片日志参数
                JSONObject jsonObj_image = new JSONObject();
                jsonObj_image
                        .put("bid",
                                CipherUtil
                                        .encodeByMD5(userid + "_" + UUid));
                jsonObj_image
                        .put("userid",
                                userid);
                jsonObj_image.put("photoname", file_name);
                jsonObj_image.put("shotdate", photo_time);
                jsonObj_image.put("lon", lon + "");
                jsonObj_image.put("lat", lat + "");
                jsonObj_image.put("appkey", "YOUR_APP_KEY");
                jsonObj_image.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
                // 添加照片文件及照片对应的日志参数
                params.addBodyParameter(file_name, photo_file);
                params.addBodyParameter(file_name,
                        URLEncoder.encode(jsonObj_image.toString(), "UTF-8"));
            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the image folder under the given name, then
     * recycles it, so the caller cannot use the bitmap afterwards. If writing throws, the
     * exception is printed and the bitmap is not recycled.
     */
    public void saveBitmapFile(Bitmap bitmap, String filename) {
        File file = new File(thumbFolder_image + "/" + filename);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the video only when commit listed at least one .mp4, and always uses the fixed names
     * video_shipin.mp4 and video_shipin.jpg in the video and thumbnail folders. The thumbnail is
     * decoded and Base64-encoded as snapshot. If decoding fails, bitmapToBase64 returns null and
     * the snapshot key is dropped.
     */
    private void video() throws JSONException, UnsupportedEncodingException {
        // 提交视频
        if ((files_video != null) && (files_video.size() > 0)) {
            SharedPreferences sp = getSharedPreferences("video_shipin",
                    MODE_PRIVATE);
            // Uses the capture time saved under video_shipin if present, otherwise the submit
            // time.
            video_time = sp.getString("video_shipin", getCurrentDate());
            // 创建一个视频缩略图的位图对象
            String bitmapFileName = thumbFolder_thumbnail + "/"
                    + "video_shipin.jpg";
            Bitmap bitmap = BitmapFactory.decodeFile(bitmapFileName);
            // 将视频缩略图转Base64
            String image_Base64 = bitmapToBase64(bitmap);
            // 设置存储视频的文件对象
            String videoFileName = thumbFolder_video + "/" + "video_shipin.mp4";
            File video = new File(videoFileName);
            // 组装视频参数
            JSONObject jsonObj_video = new JSONObject();
            jsonObj_video.put(
                    "bid",
                    CipherUtil.encodeByMD5(userid + "_"
                            + UUid));
            jsonObj_video.put("userid",
                    userid);
            jsonObj_video.put("snapshot", image_Base64);
            jsonObj_video.put("snapshotname",
                    "video_shipin.jpg");
            jsonObj_video.put("size", videosize);
            // duration is the static video_index counter of the camera screen, read at submit
            // time.
            jsonObj_video.put("duration", "" + CameraAty.video_index);
            jsonObj_video.put("videoname", "video_shipin.mp4");
            jsonObj_video.put("screendate", video_time);
            jsonObj_video.put("lon", lon);
            jsonObj_video.put("lat", lat);
            jsonObj_video.put("appkey", "YOUR_APP_KEY");
            jsonObj_video.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
            // 执行提交视频上传参数操作
            params.addBodyParameter("video_shipin.mp4", video);
            params.addBodyParameter("video_shipin.mp4",
                    URLEncoder.encode(jsonObj_video.toString(), "UTF-8"));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 界面跳转结束后执行的回调方法
        if (resultCode == 1) {
            // 返回选择的违法类型及其index
            String dateString = data.getStringExtra("expose_Type");
            exposeType_index = data.getStringExtra("index");
            tv_expose_exposeType.setText(dateString);
        } else if (resultCode == 2) {
            // 返回签名图片
            byte[] bis = data.getByteArrayExtra("bitmap");
            if (bis.length > 0) {
                sign_bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                bt_expose_sign.setImageBitmap(sign_bitmap);
            }
        }
    }

}
