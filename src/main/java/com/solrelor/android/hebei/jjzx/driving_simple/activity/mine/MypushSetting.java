/*
 * Shows the user's push-notification switches and keeps them in step with the server. On creation
 * it reads the stored user id and asks the server for the current settings, which set the two
 * switch flags and their icons. Each tap on a switch flips its flag, swaps the icon, shows a toast
 * and sends both flags back to the server. Both requests share the loading-dialog field, which
 * each request's start callback creates and its success or failure callback dismisses. The return
 * button closes the screen.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.LoadingProgressDialog;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the switches and the return button itself. The two booleans below are the
 * only switch state and are always sent together.
 */
public class MypushSetting extends Activity implements View.OnClickListener {

    private ImageView iv_push_weizhang;
    private ImageView iv_push_jiaotong;
    private ImageView iv_push_pingtai;
    private ImageView iv_return;
    private String userid;
    protected LoadingProgressDialog loadingProgressDialog;
    private ProgressDialog progressDialog;
    /**
     * 违章是否打开开关
     */
    private boolean weizhang_open;
    /**
     * 交通是否打开开关
     */
    private boolean jiaotong_open;
    /**
     * Raw values from the last settings query: conf1 drives the traffic switch (jiaotong), conf2
     * the violation switch (weizhang).
     */
    private String conf1;
    private String conf2;
    /**
     * 平台是否打开
     */
    private boolean pingtai_open=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pushsetting_layout);
        // The query starts here, before initViews finds the views; its success callback sets icons
        // on those views, so it relies on initViews having run by the time the reply is handled.
        initData();
        initViews();
    }

    private void initData() {
        // Falls back to an empty string when no user id is stored, and that empty id is still sent
        // in the query.
        userid = ConfigManager.getString(MypushSetting.this, "userid", "");
        postGetmessagesetting();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        iv_push_weizhang = (ImageView) findViewById(R.id.iv_push_weizhang);
        iv_push_jiaotong = (ImageView) findViewById(R.id.iv_push_jiaotong);
        iv_push_pingtai = (ImageView) findViewById(R.id.iv_push_pingtai);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_push_weizhang.setOnClickListener(this);
        iv_push_jiaotong.setOnClickListener(this);
        iv_push_pingtai.setOnClickListener(this);
        iv_return.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The platform switch gets a listener but has no case here, so taps on it fall to default
        // and do nothing.
        switch (v.getId()) {
            case R.id.iv_push_weizhang:
                // The flag is flipped before anything is tested, so every check below sees the new
                // state. Example: weizhang off, jiaotong on, tap: weizhang_open becomes true, the
                // else branch shows the on icon, and only the true/true check matches, posting
                // ("1","1").
                weizhang_open=!weizhang_open;
                if (weizhang_open==false) {
                    iv_push_weizhang.setImageResource(R.drawable.wfcx_off_icon);
                    // The four checks cover the four combinations of the two flags, so exactly one
                    // posts. The first argument always follows jiaotong_open (conf1) and the
                    // second follows weizhang_open (conf2).
                    if (weizhang_open==true&&jiaotong_open==true) {
                        postmessagesetting("1","1");
                    }
                    if (weizhang_open==false&&jiaotong_open==false) {
                        postmessagesetting("0", "0");
                    }
                    if (weizhang_open==false&&jiaotong_open==true) {
                        postmessagesetting("1","0");
                    }
                    if (weizhang_open==true&&jiaotong_open==false) {
                        postmessagesetting("0","1");
                    }
                    Toast.makeText(this, "违章推送关闭", Toast.LENGTH_SHORT).show();
                } else {
                    iv_push_weizhang.setImageResource(R.drawable.wfcx_on_icon);
                    Toast.makeText(this, "违章推送打开", Toast.LENGTH_SHORT).show();
                    if (weizhang_open==true&&jiaotong_open==true) {
                        postmessagesetting("1","1");
                    }
                    if (weizhang_open==false&&jiaotong_open==false) {
                        postmessagesetting("0", "0");
                    }
                    if (weizhang_open==false&&jiaotong_open==true) {
                        postmessagesetting("1","0");
                    }
                    if (weizhang_open==true&&jiaotong_open==false) {
                        postmessagesetting("0","1");
                    }
                }

                break;
            case R.id.iv_push_jiaotong:
                // Same pattern as the violation switch: flip first, then exactly one of the four
                // checks posts both flags. Example: weizhang on, jiaotong on, tap: jiaotong_open
                // becomes false, the off icon is shown, and only the true/false check matches,
                // posting ("0","1").
                jiaotong_open=!jiaotong_open;
                if (jiaotong_open==false) {
                    iv_push_jiaotong.setImageResource(R.drawable.wfcx_off_icon);
                    if (weizhang_open==true&&jiaotong_open==true) {
                        postmessagesetting("1","1");
                    }
                    if (weizhang_open==false&&jiaotong_open==false) {
                        postmessagesetting("0", "0");
                    }
                    if (weizhang_open==false&&jiaotong_open==true) {
                        postmessagesetting("1","0");
                    }
                    if (weizhang_open==true&&jiaotong_open==false) {
                        postmessagesetting("0","1");
                    }
                    Toast.makeText(this, "交通推送关闭", Toast.LENGTH_SHORT).show();
                } else {
                    iv_push_jiaotong.setImageResource(R.drawable.wfcx_on_icon);
                    if (weizhang_open==true&&jiaotong_open==true) {
                        postmessagesetting("1","1");
                    }
                    if (weizhang_open==false&&jiaotong_open==false) {
                        postmessagesetting("0", "0");
                    }
                    if (weizhang_open==false&&jiaotong_open==true) {
                        postmessagesetting("1","0");
                    }
                    if (weizhang_open==true&&jiaotong_open==false) {
                        postmessagesetting("0","1");
                    }
                    Toast.makeText(this, "交通推送打开", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.iv_return:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Saves both flags as conf1 (traffic) and conf2 (violation). The flags and icon are already
     * changed before this call, so a failed request leaves the screen showing the new state next
     * to the failure toast.
     */
    private void postmessagesetting(String one, String two) {
        JSONObject jsonobject=new JSONObject();
        StringEntity postentity = null;
        try {
            jsonobject.put("userid", userid);
            // The signature is the MD5 of a fixed prefix joined to the user id, so it is the same
            // on every request from the same user.
            jsonobject.put("sn",CipherUtil.encodeByMD5("YOUR_SIGN_SECRET"+userid));
            jsonobject.put("appkey", "YOUR_APP_KEY");
            jsonobject.put("conf1", one);
            jsonobject.put("conf2", two);
            MyLogUtils.i("推送请求字符串----->conf1"+one+"conf2"+two);
            // The whole JSON text is percent-encoded as UTF-8 before being wrapped, so for example
            // the opening brace is sent as %7B.
            postentity = new StringEntity(URLEncoder.encode(jsonobject.toString(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncHttpUtil asyncHttp=new AsyncHttpUtil(this);
        asyncHttp.post_RequestHttp(Constants.URL+"savepushconf",postentity, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle cb) {
                String response = cb.getString("json_str");

                try {
                    // The reply is only parsed and logged; nothing in it changes the switches.
                    JSONObject j = new JSONObject(response);
                    MyLogUtils.i("推送定制返回字符串---->"+response);
                    String rescode = j.optString("rescode");
                    String resdes = j.optString("resdes");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismisses the dialog that onStart stored in the shared field, so it assumes
                // onStart ran first.
                loadingProgressDialog.dismiss();
            }

            @Override
            public void onStart() {
                // A new dialog is created for each request and overwrites the shared field.
                loadingProgressDialog = new LoadingProgressDialog(MypushSetting.this);
                loadingProgressDialog.setMessageContent("正在加载中...");
                loadingProgressDialog.show();
            }

            @Override
            public void onFailure() {
                loadingProgressDialog.dismiss();
                Toast.makeText(MypushSetting.this, "网络不给力，请稍候重试", Toast.LENGTH_SHORT).show();

            }

        });

    }

    /**
     * 查询获取推送设置
     */
    private void postGetmessagesetting() {
        // Same signed body as the save request but without the two flags, posted to the
        // getpushconf endpoint.
        JSONObject jsonobject=new JSONObject();
        StringEntity postentity = null;
        try {
            jsonobject.put("userid", userid);
            jsonobject.put("sn",CipherUtil.encodeByMD5("YOUR_SIGN_SECRET"+userid));
            jsonobject.put("appkey", "YOUR_APP_KEY");
            postentity = new StringEntity(URLEncoder.encode(jsonobject.toString(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        AsyncHttpUtil asyncHttp=new AsyncHttpUtil(this);
        asyncHttp.post_RequestHttp(Constants.URL+"getpushconf",postentity, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle cb) {
                String response = cb.getString("json_str");

                try {
                    JSONObject j = new JSONObject(response);
                    String rescode = j.optString("rescode");
                    String resdes = j.optString("resdes");
                    conf1 = j.optString("conf1");
                    conf2 = j.optString("conf2");
                    // Only the exact strings "1" and "0" change a switch. optString returns an
                    // empty string for a missing key, so any other value leaves that flag at its
                    // default false and the icon as the layout set it.
                    if("1".equals(conf1)){
                        iv_push_jiaotong.setImageResource(R.drawable.wfcx_on_icon);
                        jiaotong_open=true;
                    }
                    if("0".equals(conf1)){
                        iv_push_jiaotong.setImageResource(R.drawable.wfcx_off_icon);
                        jiaotong_open=false;
                    }
                    if("1".equals(conf2)){
                        iv_push_weizhang.setImageResource(R.drawable.wfcx_on_icon);
                        weizhang_open=true;
                    }
                    if("0".equals(conf2)){
                        iv_push_weizhang.setImageResource(R.drawable.wfcx_off_icon);
                        weizhang_open=false;
                    }
                    MyLogUtils.i("====推送定制返回字符串====" + response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also reached after a JSON parse error, so the dialog closes even when the reply
                // cannot be read.
                loadingProgressDialog.dismiss();
            }

            @Override
            public void onStart() {
                loadingProgressDialog = new LoadingProgressDialog(MypushSetting.this);
                loadingProgressDialog.setMessageContent("正在加载中...");
                loadingProgressDialog.show();
            }

            @Override
            public void onFailure() {
                loadingProgressDialog.dismiss();
                Toast.makeText(MypushSetting.this, "网络不给力，请稍候重试", Toast.LENGTH_SHORT).show();

            }

        });

    }



    /**
     * Does nothing for null or for a dialog that is no longer showing, so repeated calls are
     * harmless.
     */
    public void prodialogdis(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a progress dialog with an empty title and returns it, so the caller can later close it
     * through prodialogdis.
     */
    public ProgressDialog showProgress(String text) {
        return ProgressDialog.show(this, "", text);
    }

}
