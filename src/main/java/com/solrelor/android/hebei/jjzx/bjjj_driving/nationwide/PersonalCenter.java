/*
 * Shows the personal center screen. It fills in the saved login phone and the app version, sends
 * every row's clicks to one onClick, and routes each click to another screen, to the update check
 * or to the inner handler. Back, update, cache clearing, name/head and sharing work for anyone.
 * Every other row opens its screen only while the stored haslogin flag is true, and otherwise
 * opens the login screen. Cache clearing and the post-logout reset both run as handler messages:
 * DELETE_CACHE starts a background task, and message 9042 is posted by the logout request's
 * success callback. initView must run before initData, because initData writes into the version
 * label that initView finds.
 */
package com.solrelor.android.hebei.jjzx.bjjj_driving.nationwide;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.BaseActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.HistoryInsuranceListActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.LoginActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.Self_Center_PersonInfoActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.ShareAppActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.mine.MyCarList;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.mine.MySuggestActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.mine.MypushSetting;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.DeviceUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.FileUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.nationwide_driving.service.UploadPicService;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.File;
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 
 * @功能描述 个人中心界面
 * 
 */
public class PersonalCenter extends BaseActivity implements
        android.view.View.OnClickListener {
    // 处理清除缓存和退出登录的Handler
    private MyHandler handler;
    private static final int DOWNLOAD = 101;
    private static final int DOWNLOAD_FINISH = 102;
    /**
     * Message code that MyHandler turns into the background cache-clearing task; the logout reset
     * uses the literal code 9042 instead.
     */
    private static final int DELETE_CACHE = 1;
    private String mSavePath;
    private int progress;
    private Dialog dialog;
    private TextView but_expose_hint_cancel, but_expose_hint_confirm;
    private TextView tv_expose_hint_dialog;
    /**
     * Static, so each initView call replaces these with the views of the latest instance; the
     * logout reset in MyHandler writes to them through these fields.
     */
    public static Button btn_myinfo_tuichudenglu;
    public static TextView tv_myinfo_telnumber;
    private TextView tv_progress;
    private AlertDialog mDownloadDialog;
    private ProgressBar mProgress;
    private RelativeLayout rl_myinfo_baoan, rl_myinfo_chelian,
            rl_myinfo_ziliao, rl_myinfo_fenxiang, rl_myinfo_tucao,
            rl_myinfo_tuisongdingzhi, rl_myinfo_genxin;
    private View rl_myinfo_clearhuancun;
    private ImageView myHead, iv_personal_goback;
    private TextView tv_myinfo_versionDesc;
    /**
     * Set only as a side effect of getVersionName; only versionName is displayed.
     */
    private int versionCode;
    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myinfor_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        versionName = getVersionName();
        // getVersionName returns an empty string on failure, so in that case the label reads just
        // the app title.
        tv_myinfo_versionDesc.setText("交警在线" + versionName);
        // The handler is created here, and both cache clearing and the logout reset post to it, so
        // they depend on initData having run.
        handler = new MyHandler();
    }

    /**
     * 获取当前版本
     */
    public String getVersionName() {
        // Reads the installed package info with no extra flags, stores versionCode in the field
        // and returns versionName; any exception falls through to the empty string.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            versionCode = pi.versionCode;
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        tv_myinfo_telnumber = (TextView) findViewById(R.id.tv_myinfo_telnumber);
        tv_myinfo_telnumber.setOnClickListener(this);
        // Falls back to the register/login prompt when no phone was saved, which is the same text
        // the logout reset writes.
        String username = ConfigManager.getString(this, "save_login_phone", "");
        if (!TextUtils.isEmpty(username)) {
            tv_myinfo_telnumber.setText(username);
        } else {
            tv_myinfo_telnumber.setText("注册登录");
        }
        myHead = (ImageView) findViewById(R.id.myhead);
        myHead.setOnClickListener(this);
        // 保险
        rl_myinfo_baoan = (RelativeLayout) findViewById(R.id.rl_myinfo_baoan);
        rl_myinfo_baoan.setOnClickListener(this);
        // 车联
        rl_myinfo_chelian = (RelativeLayout) findViewById(R.id.rl_myinfo_chelian);
        rl_myinfo_chelian.setOnClickListener(this);
        // 资料
        rl_myinfo_ziliao = (RelativeLayout) findViewById(R.id.rl_myinfo_ziliao);
        rl_myinfo_ziliao.setOnClickListener(this);
        // 分享
        rl_myinfo_fenxiang = (RelativeLayout) findViewById(R.id.rl_myinfo_fenxiang);
        rl_myinfo_fenxiang.setOnClickListener(this);
        // 吐槽
        rl_myinfo_tucao = (RelativeLayout) findViewById(R.id.rl_myinfo_tucao);
        rl_myinfo_tucao.setOnClickListener(this);
        // 推送定制
        rl_myinfo_tuisongdingzhi = (RelativeLayout) findViewById(R.id.rl_myinfo_tuisongdingzhi);
        rl_myinfo_tuisongdingzhi.setOnClickListener(this);
        // 更新
        rl_myinfo_genxin = (RelativeLayout) findViewById(R.id.rl_myinfo_genxin);
        rl_myinfo_genxin.setOnClickListener(this);

        tv_myinfo_versionDesc = (TextView) findViewById(R.id.tv_myinfo_versionDesc);
        // 清除缓存
        rl_myinfo_clearhuancun = (RelativeLayout) findViewById(R.id.rl_myinfo_clearhuancun);
        rl_myinfo_clearhuancun.setOnClickListener(this);
        // 退出登录
        btn_myinfo_tuichudenglu = (Button) findViewById(R.id.btn_myinfo_tuichudenglu);
        btn_myinfo_tuichudenglu.setOnClickListener(this);
        // The logout button is visible only to a logged-in user, and the logout reset hides it
        // again.
        boolean hasLogin = ConfigManager.getBoolean(this, "haslogin", false);
        if (hasLogin) {
            btn_myinfo_tuichudenglu.setVisibility(View.VISIBLE);
        } else {
            btn_myinfo_tuichudenglu.setVisibility(View.GONE);
        }
        iv_personal_goback = (ImageView) findViewById(R.id.iv_personal_goback);
        iv_personal_goback.setVisibility(View.VISIBLE);
        iv_personal_goback.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Back, update, cache clearing, name/head and sharing are handled before the login check
        // below, so these work whether or not the user is logged in.
        if (v.getId() == R.id.iv_personal_goback) {
            finish();
            return;
        }
        if (v.getId() == R.id.rl_myinfo_genxin) {// 更新
            UpdateSoftware.getUpdateSoftwareInstance(this)
                    .postUpdate("personalCenter");
            return;
        }
        if (v.getId() == R.id.rl_myinfo_clearhuancun) {// 清除缓存
            // Clearing goes through the handler's DELETE_CACHE case, which starts the background
            // task.
            handler.sendEmptyMessage(DELETE_CACHE);
            return;
        }
        if (v.getId() == R.id.tv_myinfo_telnumber
                || v.getId() == R.id.myhead) {
            // 没有登录点击头像和登陆注册都可以去登陆
            boolean hasLogin = ConfigManager.getBoolean(PersonalCenter.this,
                    "haslogin", false);
            // A logged-in user tapping the name or the head gets no action here.
            if (!hasLogin) {// 登陆
                Intent in = new Intent(this, LoginActivity.class);
                startActivity(in);
            }
            return;
        }
        if (v.getId() == R.id.rl_myinfo_fenxiang) {
            // 分享app
            Intent i = new Intent(this, ShareAppActivity.class);
            startActivity(i);
            return;
        }

        // Read fresh on every click rather than cached, so a login or logout done since the screen
        // opened takes effect on the next tap.
        boolean hasLogin = ConfigManager.getBoolean(PersonalCenter.this,
                "haslogin", false);

        if (hasLogin) {
            switch (v.getId()) {
                case R.id.btn_myinfo_tuichudenglu:// 退出登录
                    dialog();
                    break;

                // The dialog button that dialog() labels 确定: it closes the dialog and sends the
                // logout request, and local state is reset only once the server confirms.
                case R.id.but_expose_hint_cancel:
                    dialog.dismiss();
                    // 注销登录，请求后台数据
                    request_logout();
                    break;
                // The button labeled 取消 only closes the dialog.
                case R.id.but_expose_hint_confirm:
                    dialog.dismiss();
                    break;
                case R.id.rl_myinfo_baoan:// 保险
                    Intent baoantiaozhuan = new Intent(this,
                            HistoryInsuranceListActivity.class);
                    startActivity(baoantiaozhuan);
                    break;
                case R.id.rl_myinfo_chelian:// 车联
                    Intent chelian_intent = new Intent(this,
                            MyCarList.class);
                    startActivity(chelian_intent);
                    break;
                case R.id.rl_myinfo_tucao:// 吐槽
                    Intent tucao_intent = new Intent(this,
                            MySuggestActivity.class);// 意见反馈
                    startActivity(tucao_intent);
                    break;
                case R.id.rl_myinfo_tuisongdingzhi:// 推送定制
                    Intent tuisongdingzhi_intent = new Intent(this,
                            MypushSetting.class);
                    startActivity(tuisongdingzhi_intent);
                    break;
                case R.id.rl_myinfo_ziliao: // 资料
                    Intent ziliao_intent = new Intent(this,
                            Self_Center_PersonInfoActivity.class);
                    startActivity(ziliao_intent);
                    break;

                default:
                    break;
            }
        } else {
            // Without login, the logout button only shows a warning; every other row that reaches
            // this point opens the login screen.
            if (v.getId() == R.id.btn_myinfo_tuichudenglu) {
                Toast.makeText(PersonalCenter.this, "您还未登陆",
                        Toast.LENGTH_SHORT).show();
            } else {
                Intent in = new Intent(this, LoginActivity.class);
                startActivity(in);
            }
        }
    }

    private void dialog() {
        // Builds a new full-screen confirmation dialog on each call and keeps it in the field so
        // that the button cases in onClick can dismiss it; both buttons route back to onClick.
        dialog = new Dialog(PersonalCenter.this);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);// 透明背景
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);// 设置窗体大小
        window.setContentView(R.layout.expose_hint_dialog);

        tv_expose_hint_dialog = (TextView) window
                .findViewById(R.id.tv_expose_hint_dialog);
        tv_expose_hint_dialog.setText("您确定要退出吗？");

        but_expose_hint_cancel = (TextView) window
                .findViewById(R.id.but_expose_hint_cancel);
        // The view named cancel carries the confirm label and the view named confirm carries the
        // cancel label; onClick matches by id, so the labels and the cases in onClick must change
        // together.
        but_expose_hint_cancel.setText("确定");

        but_expose_hint_confirm = (TextView) window
                .findViewById(R.id.but_expose_hint_confirm);
        but_expose_hint_confirm.setText("取消");

        but_expose_hint_cancel.setOnClickListener(this);
        but_expose_hint_confirm.setOnClickListener(this);

        dialog.show();
    }

    /**
     * Created with the no-argument constructor, so it delivers messages on the Looper of the
     * thread that built it in initData; it serves cache clearing and the post-logout reset.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELETE_CACHE:
                    new AsyncTask<Void, Void, Void>() {
                        // Written in doInBackground and read in onPostExecute; AsyncTask makes the
                        // background work visible to onPostExecute on the UI thread.
                        private String formatSize;

                        protected void onPreExecute() {
                            showProgressBar(mActivity, "正在清理，请稍候！");
                            super.onPreExecute();
                        }

                        @Override
                        protected Void doInBackground(Void... arg0) {
                            // The six directory sizes are summed before anything is deleted so the
                            // toast can report how much was freed; measuring afterwards would give
                            // only what remained.
                            long folderSize = FileUtils.getFolderSize(new File(
                                    Constants.PHOTOPATH))
                                    + FileUtils.getFolderSize(new File(
                                    Constants.SIGNPATH))
                                    + FileUtils.getFolderSize(new File(
                                    Constants.MYINFOPATH))
                                    + FileUtils.getFolderSize(new File(
                                    Constants.APKPATH))
                                    + FileUtils.getFolderSize(new File(
                                    Constants.MP3PATH))
                                    + FileUtils.getFolderSize(new File(
                                    Constants.INSURANCEPATH));
                            formatSize = FileUtils.getFormatSize(folderSize);
                            // Empties the same six directories that were measured above, one after
                            // another.
                            FileUtils.deleteFileofDirctor(new File(
                                    Constants.PHOTOPATH));
                            FileUtils.deleteFileofDirctor(new File(
                                    Constants.SIGNPATH));
                            FileUtils.deleteFileofDirctor(new File(
                                    Constants.MYINFOPATH));
                            FileUtils.deleteFileofDirctor(new File(
                                    Constants.APKPATH));
                            FileUtils.deleteFileofDirctor(new File(
                                    Constants.MP3PATH));
                            FileUtils.deleteFileofDirctor(new File(
                                    Constants.INSURANCEPATH));
                            return null;
                        }

                        protected void onPostExecute(Void result) {
                            // The progress bar opened in onPreExecute is closed before the toast
                            // reports the freed amount held in formatSize.
                            dismissProgressBar();
                            Toast.makeText(PersonalCenter.this,
                                    "清理" + formatSize + "缓存", Toast.LENGTH_SHORT)
                                    .show();
                            super.onPostExecute(result);
                        }
                    }.execute();
                    break;
                // Reached when request_logout's success callback sees resultcode 1; it restores
                // the logged-out look and stops the picture upload service.
                case 9042:
                    // 退出登录
                    btn_myinfo_tuichudenglu.setVisibility(View.GONE);
                    tv_myinfo_telnumber.setText("注册登录");
                    Intent intent = new Intent(getApplicationContext(),
                            UploadPicService.class);
                    getApplicationContext().stopService(intent);

                    // With the stored phone and userid removed, a later initView shows the login
                    // prompt and a later request_logout sends an empty userid.
                    ConfigManager.remove(PersonalCenter.this, "password");// 清除保存的密码
                    ConfigManager.remove(PersonalCenter.this, "userid");// 清除服务器分配的id和userid
                    ConfigManager.remove(PersonalCenter.this, "owner_phone");// 退出登录的时候清除手机号
                    ConfigManager.remove(PersonalCenter.this, "save_login_phone");
                    // 清除登陆标志
                    ConfigManager.put(PersonalCenter.this, "haslogin", false);
                    ConfigManager
                            .getBoolean(PersonalCenter.this, "haslogin", false);
                    ConfigManager.put(PersonalCenter.this, "hasguide", true);
                    // 记录进入主界面后登陆为true,否则为false
                    ConfigManager.put(PersonalCenter.this, "hashome", false);
                    break;

                default:
                    break;
            }

            // Runs after either case; other message codes fall through to default and do nothing
            // here.
            super.handleMessage(msg);
        }

    }

    /**
     * 退出登录---(注销登录，请求服务器数据)
     */
    public void request_logout() {
        // Builds a JSON body of userid, device id, app key and sn, where sn is the MD5 of the app
        // key, app secret and stored userid joined in that order; the whole JSON text is then
        // URL-encoded and sent as the raw string body.
        JSONObject jo = new JSONObject();
        StringEntity entity = null;
        try {
            jo.put("userid", ConfigManager
                    .getString(this, "userid", ""));
            jo.put("deviceid", DeviceUtil.getDeviceUUID(this).toString());
            Log.i("LOGIN", DeviceUtil.getDeviceUUID(this).toString());
            jo.put("appkey", "YOUR_APP_KEY");
            String md5_sn = CipherUtil.encodeByMD5("YOUR_APP_KEY"
                    + "YOUR_APP_SECRET"
                    + ConfigManager.getString(this, "userid", ""));
            jo.put("sn", md5_sn);
            entity = new StringEntity(
                    URLEncoder.encode(jo.toString(), "UTF-8"));
            MyLogUtils.i("发送退出请求串：" + jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncHttpUtil httpUtil = new AsyncHttpUtil(this);
        // Posts to the base URL with logout appended; onStart opens a progress bar that both
        // onSuccess and onFailure close.
        httpUtil.post_RequestHttp(Constants.URL + "logout", entity, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle ConfigBundle) {
                int rescode = ConfigBundle.getInt("resultcode");
                String msg = ConfigBundle.getString("resdes");
                String json_msg = ConfigBundle.getString("json_str");
                MyLogUtils.i("退出返回串:" + json_msg);
                // Only resultcode 1 counts as success, and the reset is posted to the handler
                // rather than done inline; any other code shows the server's resdes text as a
                // toast.
                if (rescode == 1) {// 退出成功
                    // 退出登录
                    Message mgs = new Message();
                    mgs.what = 9042;
                    handler.sendMessage(mgs);
                } else {// 退出失败
                    Toast.makeText(PersonalCenter.this, msg,
                            Toast.LENGTH_SHORT).show();
                }
                dismissProgressBar();
            }

            @Override
            public void onStart() {
                showProgressBar(mActivity, "正在退出中...");
            }

            @Override
            public void onFailure() {
                dismissProgressBar();
                Toast.makeText(PersonalCenter.this,
                        "网络不给力，请稍候重试",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

}
