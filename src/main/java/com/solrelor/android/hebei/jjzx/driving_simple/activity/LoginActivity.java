/*
 * Logs a user in with a phone number and a verification code that the server sends on request,
 * either plain or by voice, and then saves the returned account data and fetches more data. Every
 * click goes through onClick, which reads and checks the phone and code fields into shared fields
 * before it calls requestcode, requestvoicecode or loginactivity_login. Each of these posts JSON
 * through AsyncHttpUtil and uses the one shared LoadingProgressDialog. A successful login hands
 * the response to MyHandler, which stores the user id, token and province data in ConfigManager,
 * sets the activity result, calls getSelfInfo and requestCityCode, and finishes. TimeCount locks
 * the get-code button for 60 seconds and shows the voice-code option when 30 seconds remain.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.bjjj_driving.nationwide.PersonalCenter;
import com.solrelor.android.hebei.jjzx.bjjj_driving.nationwide.UpdateSoftware;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.DeviceUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.InputVerifyUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.LoadingProgressDialog;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.home.fragment.Zcbl_MineFragment;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * APPKEY goes out as the appkey query value in getSelfInfo, and together with APPSECRET and
     * the stored user id it forms the MD5 input for sn; APPSECRET itself is never sent.
     */
    private static final String APPKEY = "YOUR_APP_KEY";
    private static final String APPSECRET = "YOUR_APP_SECRET";

    private EditText edit_login_phone;
    private EditText edit_login_code;
    private Button bt_login_getcode;
    private TextView tv_login_xieyi;
    private ImageView iv_return;
    private Button btn_loginactivity_login;
    /**
     * Holds the trimmed phone text, re-read on every click, and is used by MyHandler when it saves
     * the login; getSelfInfo later overwrites it with the phone the server returns.
     */
    private String phone;
    /**
     * Holds the trimmed code text, re-read on every click and sent as valicode.
     */
    private String logincode;
    /**
     * Created in initData and receives message 9042 after a successful login.
     */
    private MyHandler handler;
    /**
     * Created in initData with a 60 s total and 1 s ticks, and started by requestcode.
     */
    private TimeCount time;
    private TextView tv_login_voicecode;
    private LinearLayout ll_login_voices;
    /**
     * One dialog is shared by the three request methods: each request's onStart shows it with its
     * own message, and success or failure dismisses it.
     */
    private LoadingProgressDialog loadingProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView, or Android rejects it; the
        // content view is also set before super.onCreate runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_activity_layout_new);
        super.onCreate(savedInstanceState);
        loadingProgressDialog = new LoadingProgressDialog(this);
        // Back cannot close the dialog, so it stays up until a request callback dismisses it.
        loadingProgressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read again and trimmed on every click, so each branch checks the current
        // text without leading or trailing spaces.
        phone = edit_login_phone.getText().toString().trim();
        logincode = edit_login_code.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.bt_login_getcode:
                // The empty check runs before the format check so an empty field gets its own
                // message, and each failure breaks out without sending a request.
                if (TextUtils.isEmpty(phone)) {
                    showToask("请您输入手机号");
                    break;
                } else if (!InputVerifyUtil.verifyPhoneno(phone)) {
                    showToask("手机号输入有误，请重新输入");
                    break;
                }
                // Reached only with a non-empty phone that passes InputVerifyUtil.verifyPhoneno.
                requestcode(phone);
                break;
            case R.id.tv_login_voicecode:
                if (TextUtils.isEmpty(phone)) {
                    showToask("请您输入手机号");
                    break;
                } else if (!InputVerifyUtil.verifyPhoneno(phone)) {
                    showToask("手机号输入有误，请重新输入");
                    break;
                }
                requestvoicecode(phone);
                break;
            case R.id.btn_loginactivity_login:
                if (TextUtils.isEmpty(phone)) {
                    showToask("请您输入手机号");
                    break;
                } else if (!InputVerifyUtil.verifyPhoneno(phone)) {
                    showToask("手机号输入有误，请重新输入");
                    break;
                } else if (TextUtils.isEmpty(logincode)) {
                    showToask("请输入验证码");
                    break;
                }
                loginactivity_login();

                break;

            case R.id.tv_login_xieyi:
                // Opens the agreement page bundled in the app's assets in WebViewActivity, passing
                // url and title extras.
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/rule.html");
                intent.putExtra("title", "协议");
                startActivity(intent);
                break;
        }
    }

    private void loginactivity_login() {
        // The coordinates are turned into text by string concatenation before they go into the
        // JSON.
        String lat = MyApplication.application.getLatitude() + "";
        String lon = MyApplication.application.getLongitude() + "";
        JSONObject object = new JSONObject();
        StringEntity stringEntity = null;
        try {
            object.put("phone", phone);
            object.put("valicode", logincode);
            // token carries this device's JPush registration id.
            object.put("token", JPushInterface.getRegistrationID(this));
            object.put("devicetype", "1");
            object.put("vertype", "1");
            object.put("deviceid", DeviceUtil.getDeviceUUID(mActivity));
            object.put("source", "0");
            object.put("lat", lat);
            object.put("lon", lon);
            // citycode is an empty string when insurance_citycode has never been stored.
            object.put("citycode", ConfigManager.getString(mActivity, "insurance_citycode", ""));
            MyLogUtils.i(DeviceUtil.getDeviceUUID(mActivity).toString());
            // The whole JSON text is URL-encoded as UTF-8 and sent as the raw body, so the body is
            // not plain JSON: for example, {"phone" becomes %7B%22phone%22. If any step throws,
            // the exception is only printed and stringEntity is still null when it is posted.
            stringEntity = new StringEntity(URLEncoder.encode(object.toString(), "UTF-8"));
            MyLogUtils.i("发送登录请求串：" + object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "login", stringEntity, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle b) {
                // resultcode 1 means the login succeeded; any other code shows the server's resdes
                // as a toast.
                int resultcode = b.getInt("resultcode");
                String resdes = b.getString("resdes");
                String json_str = b.getString("json_str");
                MyLogUtils.i("登录返回码:" + resultcode);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json_str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (resultcode == 1) {
                    // PersonalCenter's static phone view is updated only when it is set, and the
                    // logout button is then shown without its own null check.
                    if (PersonalCenter.tv_myinfo_telnumber != null) {//是从个人中心界面启动的
                        PersonalCenter.tv_myinfo_telnumber.setText("" + phone);//设置电话号码
                        PersonalCenter.btn_myinfo_tuichudenglu.setVisibility(View.VISIBLE);//显示退出登录按钮
                    }
                    // The raw response goes to MyHandler as message 9042, which stores it, starts
                    // the follow-up requests and finishes.
                    Message message = new Message();
                    message.obj = json_str;
                    message.what = 9042;
                    handler.sendMessage(message);
                } else {
                    showToask(resdes);
                }
                // Dismissed on both branches of success; onFailure does its own dismiss.
                loadingProgressDialog.dismiss();
            }

            @Override
            public void onStart() {
                loadingProgressDialog.setMessageContent("正在登录中，请稍候...");
                loadingProgressDialog.show();
            }

            @Override
            public void onFailure() {
                loadingProgressDialog.dismiss();
                showToask("网络不给力，请稍候重试");
            }
        });

    }

    /**
     * 请求城市编码集合
     *
     * @param userid 用户id
     */
    private void requestCityCode(String userid) {
        JSONObject object = new JSONObject();
        StringEntity stringEntity = null;
        try {
            object.put("userid", userid);
            // Encoded the same way as the login body: URL-encoded JSON text in UTF-8.
            stringEntity = new StringEntity(URLEncoder.encode(object.toString(), "UTF-8"));
            MyLogUtils.i("--------请求城市codeList参数---->" + object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onStart and onFailure are empty, so this request shows no dialog and a failure produces
        // no message.
        new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.GET_CITYCODELIST_URL + "getCitycodeList.do", stringEntity, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Bundle bundle) {
                int resultcode = bundle.getInt("resultcode");
                String resDes = bundle.getString("resdes");
                String json_str = bundle.getString("json_str");
                // Nothing is stored unless resultcode is 1, citycodeflag is the string true and
                // citycodelist is a JSON array.
                if (1 == resultcode) {
                    try {
                        JSONObject jsonObject = new JSONObject(json_str);
                        if ("true".equals(jsonObject.optString("citycodeflag"))) {//获取到数据了
                            JSONArray citycodelist = jsonObject.optJSONArray("citycodelist");
                            if (citycodelist == null) {
                                return;
                            }
                            // The list is saved as its raw JSON text, along with a flag that it
                            // has been fetched.
                            String citycodelistjsonstr = jsonObject.optString("citycodelist");
                            ConfigManager.put(LoginActivity.this, "request_cityCodeList_success", citycodelistjsonstr);
                            ConfigManager.put(LoginActivity.this, "had_got_city_code_list", true);
                            List<String> citycodeliststring = new ArrayList<String>();
                            for (int i = 0; i < citycodelist.length(); i++) {
                                String s = citycodelist.getString(i);
                                citycodeliststring.add(s);
                            }
                            // Turning the list into a set removes duplicates, so three entries
                            // with two alike give two push tags.
                            Set<String> addcitycodeset = new HashSet<String>(citycodeliststring);
                            //把城市编码设置为推送标签
                            JPushInterface.setTags(LoginActivity.this, addcitycodeset, new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {

                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 获取头像，名字，性别，电话号码
     */
    public void getSelfInfo(){
        // userid is read from ConfigManager, so this has to run after the user id is stored, as
        // MyHandler does. sn is CipherUtil.encodeByMD5 of APPKEY, APPSECRET and userid joined in
        // that order; for a userid of 42 the input is APPKEY + APPSECRET + "42".
        new AsyncHttpUtil(mActivity).get_RequestHttp(Constants.URL + "getpersonalinfor" + "?userid=" + ConfigManager.getString(mActivity, "userid", "") + "&appkey=" + APPKEY + "&sn=" + CipherUtil.encodeByMD5(APPKEY + APPSECRET + ConfigManager.getString(mActivity, "userid", "")), new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Bundle b) {
                int resultcode = b.getInt("resultcode");
                String resdes = b.getString("resdes");
                String json_str = b.getString("json_str");
                MyLogUtils.i("获取个人信息返回串=" + json_str.toString());
                // Only resultcode 1 stores anything: name, sex and driver licence number are
                // cached, and the phone field is replaced by the server's value.
                if(resultcode == 1){
                    try {
                        JSONObject object=new JSONObject(json_str);
                        String headurl =object.optString("headurl");
                        String name = object.optString("name");
                        phone = object.optString("phone");
                        String sex = object.optString("sex");
                        String driverlicenseno = object.optString("driverlicenseno");
                        ConfigManager.put(mActivity, "info_name", name);
                        ConfigManager.put(mActivity, "info_sex", sex);
                        ConfigManager.put(mActivity, "info_driver_license_num", driverlicenseno);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
    /**
     * Asks for the code to be delivered by voice; the body also carries a regist field with the
     * value regist.
     */
    private void requestvoicecode(String phone) {
        JSONObject object = new JSONObject();
        StringEntity stringEntity = null;
        try {
            object.put("phone", phone);
            object.put("regist", "regist");
            stringEntity = new StringEntity(URLEncoder.encode(object.toString(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLogUtils.i("发送验证码请求串：" + object.toString());
        new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "verificationvoice", stringEntity, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle b) {
                // The toast shows resdes whatever code comes back.
                int resultcode = b.getInt("rescode");
                final String resdes = b.getString("resdes");
                String json_str = b.getString("json_str");
                MyLogUtils.i("验证码返回串:" + json_str);
                showToask(resdes);
                loadingProgressDialog.dismiss();
            }

            @Override
            public void onStart() {
                loadingProgressDialog.setMessageContent("验证码请求中...");
                loadingProgressDialog.show();
            }

            @Override
            public void onFailure() {
                loadingProgressDialog.dismiss();
                showToask("网络不给力，请稍候重试");
            }
        });
    }

    private void requestcode(String phone) {
        // The countdown starts before the request is sent, so the button stays locked for the full
        // 60 s even if the request fails.
        time.start();
        JSONObject object = new JSONObject();
        StringEntity stringEntity = null;
        try {
            object.put("phone", phone);
            stringEntity = new StringEntity(URLEncoder.encode(object.toString(), "UTF-8"));
            MyLogUtils.i("发送验证码请求串：" + object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "verification", stringEntity, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle b) {
                // The toast shows resdes whatever resultcode is, and the dialog is dismissed
                // either way.
                int resultcode = b.getInt("resultcode");
                final String resdes = b.getString("resdes");
                String json_str = b.getString("json_str");
                MyLogUtils.i("验证码返回串:" + json_str);
                showToask(resdes);
                loadingProgressDialog.dismiss();
            }

            @Override
            public void onStart() {
                loadingProgressDialog.setMessageContent("正在提交验证码请求...");
                loadingProgressDialog.show();
            }

            @Override
            public void onFailure() {
                loadingProgressDialog.dismiss();
                showToask("网络不给力，请稍候重试");
            }
        });
    }


    /**
     * 拦截返回键，按下时直接关闭页面
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every Back event, down or up, is consumed here so super never sees it. Only the first
        // down event, with a repeat count of 0, calls finish, so holding Back does not call finish
        // again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initData() {
        // handler and time exist only after this runs; requestcode and the login success path both
        // depend on them.
        handler = new MyHandler();
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
        UpdateSoftware.getUpdateSoftwareInstance(this).postUpdate("login");
    }

    @Override
    protected void initView() {
        ll_login_voices = (LinearLayout) findViewById(R.id.ll_login_voices);
        tv_login_voicecode = (TextView) findViewById(R.id.tv_login_voicecode);
        btn_loginactivity_login = (Button) findViewById(R.id.btn_loginactivity_login);
        edit_login_phone = (EditText) findViewById(R.id.edit_login_phone);
        edit_login_code = (EditText) findViewById(R.id.edit_login_code);
        bt_login_getcode = (Button) findViewById(R.id.bt_login_getcode);
        tv_login_xieyi = (TextView) findViewById(R.id.tv_login_xieyi);
        // Every clickable view, the agreement text included, sends its clicks to onClick.
        tv_login_xieyi.setOnClickListener(this);
        // Html.fromHtml shows the agreement title in #0d70d8 after the plain lead-in text.
        tv_login_xieyi.setText(Html.fromHtml("登录代表您已同意" + "<font color=" + "#0d70d8" + ">《河北交警在线使用协议》</font>"));
        iv_return = (ImageView) findViewById(R.id.iv_return);
        bt_login_getcode.setOnClickListener(this);
        btn_loginactivity_login.setOnClickListener(this);
        tv_login_voicecode.setOnClickListener(this);
        iv_return.setOnClickListener(this);
    }

    /**
     * Drives bt_login_getcode: onTick keeps it locked and shows the seconds left, and onFinish
     * unlocks it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the button at text size 14 so another code can be requested.
            bt_login_getcode.setText("再次获取验证码");
            bt_login_getcode.setTextSize(14);
            bt_login_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is switched off again on every tick, so the button stays locked while
            // the count runs.
            bt_login_getcode.setClickable(false);
            // Shows whole seconds by integer division; for example, 45700 ms shows 45.
            bt_login_getcode.setText(millisUntilFinished / 1000 + "秒");
            // A tick whose whole seconds equal 30 (30000 to 30999 ms) shows the voice-code row and
            // underlines its link. Nothing in this class hides the row again, so it stays visible
            // once shown.
            if (millisUntilFinished / 1000 == 30) {
                ll_login_voices.setVisibility(View.VISIBLE);
                tv_login_voicecode.setText(Html.fromHtml("<u>语音验证码</u>"));
            }
        }
    }

    public class MyFinishBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction().equals("com.zcbl.action.finish.broadcast");
        }
    }

    /**
     * Handles messages on the looper of the thread that created it in initData; only what 9042 is
     * acted on.
     */
    public class MyHandler extends Handler {
        /**
         * The user id from the latest login response, passed on to requestCityCode.
         */
        private String userid;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9042:
                    try {
                        // haslogin is stored before the response is parsed, so a response that
                        // fails to parse leaves it true while none of the other keys are written.
                        ConfigManager.put(mActivity, "haslogin", true);
                        String json_str = (String) msg.obj;
                        JSONObject jsonobject = new JSONObject(json_str);
                        userid = jsonobject.optString("userid");
                        // optString returns an empty string for any key missing from the response,
                        // and that empty value is what gets stored.
                        ConfigManager.put(LoginActivity.this, "accesstoken", jsonobject.optString("accesstoken"));
                        String provincecode = jsonobject.optString("provincecode");
                        String provincetiny = jsonobject.optString("provincetiny");
                        ConfigManager.put(mActivity, "userid", userid);
                        // phone is still the typed number here, and it is written before
                        // getSelfInfo is called, so a later overwrite of the field does not change
                        // these stored values.
                        ConfigManager.put(mActivity, "owner_phone", phone);
                        ConfigManager.put(mActivity, "provincecode", provincecode);
                        ConfigManager.put(mActivity, "provincetiny", "京");
                        ConfigManager.put(LoginActivity.this,"save_login_phone" , phone);//把电话号码缓存起来，方便下次登录。
                        // Zcbl_MineFragment's static views are updated only when set, each behind
                        // its own null check.
                        if(Zcbl_MineFragment.tv_myinfo_telnumber!=null){
                            Zcbl_MineFragment.tv_myinfo_telnumber.setText(phone);
                        }
                        if(Zcbl_MineFragment.btn_myinfo_tuichudenglu!=null){
                            Zcbl_MineFragment.btn_myinfo_tuichudenglu.setVisibility(View.VISIBLE);
                        }
                        //按来源标签页设置返回值
                        String tab_index = getIntent().getStringExtra("tab_index");
                        Intent intent1 = new Intent();
                        if(!TextUtils.isEmpty(tab_index)){
                            if(tab_index.equals("1")){
                                setResult(1,intent1);
                            }else if(tab_index.equals("2")){
                                setResult(2,intent1);
                            }
                        }
                        // getSelfInfo reads the userid stored above, so it must come after those
                        // ConfigManager writes; finish is called once both request calls return.
                        getSelfInfo();
                        //登录成功后，请求城市编码列表
                        requestCityCode(userid);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    }

}
