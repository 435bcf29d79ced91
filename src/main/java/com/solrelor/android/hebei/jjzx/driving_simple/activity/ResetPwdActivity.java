/*
 * Lets the user stored under "userid" change their password. Tapping confirm reads and trims the
 * three fields and checks them in InputValid. If they pass, postResetPwd sends MD5 hashes of the
 * old and new passwords, the userid and a signature to the updatepwd endpoint. A resultcode of 1
 * saves the new password through ConfigManager and closes the screen; any other code shows the
 * server's resdes text.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.DeviceUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.InputVerifyUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;
import java.text.MessageFormat;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 功能description:重置密码界面
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_old_pwd;
    private EditText et_pwd1;
    private EditText et_pwd2;
    private ImageView iv_eye1;
    private ImageView iv_eye2;
    private ImageView iv_return;
    private Button btn_confirm;
    private String pwd1;
    private String pwd2;
    private String old_pwd;
    private ProgressDialog progressDialog;
    /**
     * Both toggle flags start true and are flipped on every tap of their eye icon, so a field's
     * look depends on how many taps it has had.
     */
    private boolean isHidden1 = true;// 密码显示隐藏
    private boolean isHidden2 = true;// 密码显示隐藏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.resetpwd_activity_layout);
        // setContentView runs before super.onCreate, so the layout is already in place when the
        // superclass's onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
        et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
        iv_eye1 = (ImageView) findViewById(R.id.iv_eye1);
        iv_eye2 = (ImageView) findViewById(R.id.iv_eye2);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        //设置点击监听
        iv_eye1.setOnClickListener(this);
        iv_eye2.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_eye1:// 密码显示隐藏
                // When the flag is true, the field gets HideReturnsTransformationMethod (plain
                // text) and the visible icon; when false, it gets the password mask and the
                // invisible icon.
                isHidden1 = !isHidden1;
                if (isHidden1) {
                    et_pwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_eye1.setBackgroundResource(R.drawable.iv_password_visible);
                } else {
                    et_pwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_eye1.setBackgroundResource(R.drawable.iv_password_invisible);
                }
                break;
            case R.id.iv_eye2:// 密码显示隐藏
                isHidden2 = !isHidden2;
                if (isHidden2) {
                    et_pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_eye2.setBackgroundResource(R.drawable.iv_password_visible);
                } else {
                    et_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_eye2.setBackgroundResource(R.drawable.iv_password_invisible);
                }
                break;
            case R.id.btn_confirm:
                // Values are trimmed before validation and hashing, so spaces at either end are
                // never part of the password.
                old_pwd = et_old_pwd.getText().toString().trim();
                pwd1 = et_pwd1.getText().toString().trim();
                pwd2 = et_pwd2.getText().toString().trim();
                //校验
                if (InputValid()) {
                    // 密码重置，发起请求
                    postResetPwd();
                }
                break;
            case R.id.iv_return:
                finish();
                break;
        }
    }


    /**
     * 功能description:密码重置请求
     */
    public void postResetPwd() {
        StringEntity entity = null;
        JSONObject jsonObject = new JSONObject();
        try {
            // sn = md5(密钥 + userid)
            String userid = ConfigManager.getString(mActivity, "userid", "");
            jsonObject.put("userid", userid);
            // The signature is the MD5 of the fixed key text followed directly by the userid, with
            // no separator.
            String sn = MessageFormat.format("{0}{1}", "APP_SECRET_PLACEHOLDER", userid);
            jsonObject.put("sn", CipherUtil.encodeByMD5(sn));
            jsonObject.put("appkey", "APP_KEY_PLACEHOLDER");
            // Only MD5 hashes of the passwords are sent; the plain new password is only kept
            // locally, on success.
            jsonObject.put("oldpwd", CipherUtil.encodeByMD5(old_pwd));
            jsonObject.put("newpwd", CipherUtil.encodeByMD5(pwd1));
            Log.i("LOGIN", DeviceUtil.getDeviceUUID(mActivity).toString());
            MyLogUtils.i("重置密码请求串：userid=" + userid);
            // The whole JSON text is URL-encoded and becomes the request body.
            entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "updatepwd", entity, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle bundle) {
                int result = bundle.getInt("resultcode");
                String resdes = bundle.getString("resdes");
                MyLogUtils.i("重置密码返回串:" + bundle.getString("json_str"));
                // Only resultcode 1 counts as success. A missing key also lands in the else
                // branch, because Bundle.getInt returns 0 for it.
                if (result == 1) {
                    // The stored password is the plain trimmed value, not the hash that was sent.
                    ConfigManager.put(mActivity, "password", pwd1);
                    showToask("密码重置成功！");
                    finish();
                } else {
                    showToask(resdes);
                }
                // The progress dialog from onStart is dismissed on both server outcomes.
                prodialogdis(progressDialog);
            }

            @Override
            public void onStart() {
                // The dialog is kept in a field so that onSuccess and onFailure can dismiss it.
                progressDialog = showProgress("重置密码，请稍候！");
            }

            @Override
            public void onFailure() {
                prodialogdis(progressDialog);
                showToask("网络不给力，请稍候重试");
            }
        });

    }

    // 用户输入表单验证
    private boolean InputValid() {
        // Checks run in a fixed order and only the first failure is shown. For example, new
        // passwords "abc123" and "abc124" with a filled old password pass the empty checks and
        // stop at the mismatch.
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            showToask("请您输入新密码");
            return false;
        } else if (TextUtils.isEmpty(old_pwd)) {
            showToask("请您输入原始密码");
            return false;
        } else if (!pwd1.equals(pwd2)) {
            showToask("两次密码不一致");
            return false;
        } else if (!InputVerifyUtil.verifyPassword(pwd1)) {
            showToask("密码由6-20位数字或英文字母组成");
            return false;
        }
        return true;
    }

}
