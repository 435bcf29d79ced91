/*
 * Collects free-text feedback and posts it to the server's feedback endpoint. Pressing confirm
 * trims the text and rejects it with a toast when it is empty. Otherwise it builds a JSON body
 * with the stored user id and a signature, URL-encodes it and posts it. A progress dialog created
 * in the request's onStart is kept in a field, so the success and failure callbacks can close it
 * through prodialogdis. A result code of 1 closes the screen, and any other code shows the
 * server's description.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.home.activity.StatusBarCompat;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 平台吐糟
 */
public class MySuggestActivity extends Activity implements View.OnClickListener {
    private ImageView iv_return;
    private Button btn_confirm;
    private ProgressDialog progressDialog;
    private EditText et_suggest;
    /**
     * feedback is set from the input box on each confirm press and read by both checkInputValid
     * and postFeedback, so it has to be assigned before either one runs.
     */
    private String feedback,userid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mysuggest_layout);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("平台吐槽");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        StatusBarCompat.setColor(this, Color.parseColor("#0d70d8"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("平台吐槽");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        et_suggest = (EditText) findViewById(R.id.et_suggest);
        et_suggest.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        iv_return.setOnClickListener(this);
        et_suggest.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                this.finish();
                break;
            case R.id.btn_confirm:
                // Trimming makes input of only spaces count as empty: "   " becomes "" and is
                // rejected.
                feedback = et_suggest.getText().toString().trim();
                if(checkInputValid()){
                    postFeedback();
                }else{
                    Toast.makeText(this,"请输入内容后再提交意见",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 检验输入数据的正确性
     */
    private boolean checkInputValid() {
        // TextUtils.isEmpty returns true for null and for a zero-length string.
        if (TextUtils.isEmpty(feedback)) {
            return false;
        }
        return true;
    }

    private void postFeedback() {
        JSONObject jsonObject = new JSONObject();
        StringEntity stringEntity = null;
        try {
            // Read again on each post, with an empty string as the default when no user id has
            // been saved.
            userid = ConfigManager.getString(this, "userid", "");
            jsonObject.put("userid",userid);
            jsonObject.put("feedback",feedback);
            jsonObject.put("appkey", "YOUR_APP_KEY");
            // sn = MD5(appkey + secret + userid)
            jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
            // The whole JSON text is URL-encoded and sent as the raw request body, so the body is
            // percent-escaped text rather than plain JSON. For example, "{" is sent as "%7B".
            stringEntity = new StringEntity(URLEncoder.encode(jsonObject.toString(),"UTF-8"));
            MyLogUtils.i("发送意见请求串：" + jsonObject.toString());
        } catch (Exception e) {
            // If building the body fails, stringEntity stays null and is still passed to the post
            // call below.
            e.printStackTrace();
        }
        AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(this);
        asyncHttpUtil.post_RequestHttp(Constants.URL + "feedback", stringEntity, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onStart() {
                // Kept in the field so the completion callbacks can dismiss it.
                progressDialog = showProgress("正在提交意见反馈，请稍候！");
            }

            @Override
            public void onSuccess(Bundle content) {
                int resultcode = content.getInt("resultcode");
                String resdes = content.getString("resdes");
                String json_str = content.getString("json_str");
                MyLogUtils.i("意见返回串:"+json_str);
                if (resultcode == 1) {
                    Toast.makeText(MySuggestActivity.this,"意见反馈成功", Toast.LENGTH_SHORT).show();
                    // Finishing returns to the previous screen, and the dialog is still dismissed
                    // after this call.
                    MySuggestActivity.this.finish();
                } else {
                    // Concatenating with "" shows the text "null" when the server sends no
                    // description.
                    Toast.makeText(MySuggestActivity.this,""+resdes,Toast.LENGTH_LONG).show();
                }
                prodialogdis(progressDialog);
            }

            @Override
            public void onFailure() {
                prodialogdis(progressDialog);
                Toast.makeText(MySuggestActivity.this,"网络不给力，请稍候重试",Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * 关闭等待框
     *
     * @param progressDialog （等待框）
     */
    public void prodialogdis(ProgressDialog progressDialog) {
        // Checks both that a dialog exists and that it is still showing, so calling this more than
        // once does no harm.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public ProgressDialog showProgress(String msg) {
        // ProgressDialog.show creates and displays the dialog in a single call, here with an empty
        // title.
        ProgressDialog progressDialog = ProgressDialog.show(this, "",
                msg);
        return progressDialog;
    }

}
