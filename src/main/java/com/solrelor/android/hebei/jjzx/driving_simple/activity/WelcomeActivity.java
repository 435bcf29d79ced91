/*
 * Chooses the first screen after launch. initData starts a location service. When a login flag and
 * a stored user id are both present, it posts the id to the existsUser endpoint. A "200" rescode
 * leads on to TurnPage, while any other code or a failed request first erases the stored login
 * keys. TurnPage reads the saved version_code, province code and the guide, login and home flags,
 * then queues either the guide or the loading screen. Every screen change goes through a MyHandler
 * message, so navigation happens on the handler's looper after a delay rather than inside the HTTP
 * callback.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.nationwide_driving.service.LocationService;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity  {
    private boolean haslogin = false;
    private boolean hasguide =false;
    private boolean hashome =false;
    private ImageView iv_welcome_ac_image;
    private String userID = "";
    /**
     * Created in initData with the no-argument constructor, so it posts to the looper of the
     * thread running initData; TurnPage and the HTTP callbacks rely on it being set before they
     * send messages.
     */
    private MyHandler handler;


    /**
     * Message codes matched against msg.what in MyHandler; each value must stay distinct.
     */
    private static final int GOTO_GUIDE = 100;
    private static final int GOTO_LOGIN = 200;
    private static final int GOTO_HOME = 300;
    private static final int REMOVE_DATA = 400;
    private static final int TURN_PAGE = 500;

    @Override
    protected void onCreate(Bundle arg0) {
        // requestWindowFeature must run before any content is set, which is why it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome_activity_layout);
        super.onCreate(arg0);
    }

    @Override
    protected void onDestroy() {
        System.gc();
        System.runFinalization();
        super.onDestroy();
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void initData() {
        handler = new MyHandler();

        // The location service is started on every launch, whether or not the stored login is
        // still valid.
        initService();
        haslogin = ConfigManager.getBoolean(getApplicationContext(),"haslogin",false);
        userID = ConfigManager.getString(getApplicationContext(),"userid","");

        // Both conditions are needed. A true flag with an empty id, or an id without the flag,
        // skips the server check and goes straight to TurnPage.
        if (haslogin && !TextUtils.isEmpty(userID)) {
            RequestIsExist(userID);
        } else {
            TurnPage();
        }
    }

    public void TurnPage(){
        PackageManager packageManager =mActivity.getPackageManager();

        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int version_code = packageInfo.versionCode;
        // A stored version_code lower than the installed one, including the default 0 when nothing
        // was saved, queues the guide after 2000 ms; for example stored 0 and installed 5 gives 0
        // >= 5, which is false. Only an equal or higher stored value reaches the flag checks with
        // the shorter 500 ms delay.
        if(ConfigManager.getInt(mActivity, "version_code",0) >= version_code) {
            String provinceCode = ConfigManager.getString(mActivity, "provincecode","");
            hasguide = ConfigManager.getBoolean(getApplicationContext(),"hasguide",false);
            haslogin = ConfigManager.getBoolean(getApplicationContext(),"haslogin",false);
            hashome = ConfigManager.getBoolean(getApplicationContext(),"hashome",false);

            // With no province code, only hasguide matters. With one, any true flag among hashome,
            // haslogin and hasguide queues the loading screen, and only all three false queues the
            // guide; for example hashome false and haslogin true gives GOTO_HOME.
            if (TextUtils.isEmpty(provinceCode)) {
                if (hasguide) {
                    handler.sendEmptyMessageDelayed(GOTO_HOME, 500);
                } else {
                    handler.sendEmptyMessageDelayed(GOTO_GUIDE, 500);
                }
            } else {
                if(hashome) {
                    handler.sendEmptyMessageDelayed(GOTO_HOME, 500);
                    MyLogUtils.i("WelcomeActivity--------hasLogin");
                }else if(haslogin){
                    MyLogUtils.i("非首次进去Welcome页面");
                    handler.sendEmptyMessageDelayed(GOTO_HOME, 500);
                }else if(hasguide){
                    MyLogUtils.i("WelcomeActivity--------hasguide");
                    handler.sendEmptyMessageDelayed(GOTO_HOME, 500);
                } else{
                    MyLogUtils.i("-------WelcomeActivity--------");
                    handler.sendEmptyMessageDelayed(GOTO_GUIDE, 500);
                }
            }
        }else{
            handler.sendEmptyMessageDelayed(GOTO_GUIDE, 2000);
        }
    }

    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GOTO_GUIDE:
                    try {
                        // Both the guide and home branches finish this activity after starting the
                        // next one, so Back does not return to it.
                        Intent intent = new Intent(getApplicationContext(), GuideActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case GOTO_LOGIN:

                    break;
                case GOTO_HOME:
                    try {
                        Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.umeng_socialize_fade_in,R.anim.umeng_socialize_fade_out);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case REMOVE_DATA:
                    // Removes the password, user id, phone keys and login flag, so the TurnPage
                    // call below rereads haslogin without the stored value.
                    ConfigManager.remove(mActivity, "password");
                    ConfigManager.remove(mActivity, "userid");
                    ConfigManager.remove(mActivity, "owner_phone");
                    ConfigManager.remove(mActivity, "save_login_phone");
                    ConfigManager.remove(mActivity, "haslogin");

                    TurnPage();
                    break;
                case TURN_PAGE:
                    TurnPage();
                    break;
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Turns the server's answer into a handler message and never navigates directly.
     */
    private void RequestIsExist(String userid){
        //发送查询是否存在的请求
        JSONObject jsonObject = new JSONObject();
        StringEntity se = null;
        try {
            jsonObject.put("userid", userid);
            // The whole JSON text, e.g. {"userid":"42"}, is URL-encoded as UTF-8 before becoming
            // the request body.
            se = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "existsUser", se,
                new AsyncHttpUtil.AsynyHttpInterface() {
                    // Kept on the callback object. If the response is not valid JSON it is never
                    // set, "200".equals(null) is false, and the reply is handled like an unknown
                    // user.
                    private String rescode;

                    @Override
                    public void onSuccess(Bundle response) {
                        String json_str = response
                                .getString("json_str");
                        try {
                            JSONObject jsonObject = new JSONObject(json_str);
                            rescode = jsonObject.optString("rescode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if ("200".equals(rescode)) {
                          handler.sendEmptyMessage(TURN_PAGE);
                        } else {
                            handler.sendEmptyMessage(REMOVE_DATA);
                        }
                    }

                    @Override
                    public void onStart() {}

                    @Override
                    public void onFailure() {
                        // A failed request is treated like a non-200 answer: stored login data is
                        // removed before TurnPage runs.
                        handler.sendEmptyMessage(REMOVE_DATA);
                    }
                });
    }
    private void initService() {
            startService(new Intent(getApplicationContext(),LocationService.class));
        }

}
