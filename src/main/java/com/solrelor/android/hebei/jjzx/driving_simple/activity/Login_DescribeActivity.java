/*
 * Shows an explanation screen; leaving it by the return icon or by Back always opens LoginActivity
 * and closes this screen.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.solrelor.android.hebei.jjzx.R;

/**
 * 登录说明页面，返回时跳转到登录页面
 *
 */
public class Login_DescribeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView btn_login_describe_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, and the content view is set
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.describe_activity_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                // LoginActivity is started before finish, so the login page replaces this screen
                // instead of the previous screen showing.
                Intent intent=new Intent(mActivity,LoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initView() {
        btn_login_describe_return = (ImageView) findViewById(R.id.iv_return);
        btn_login_describe_return.setOnClickListener(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After redirecting, Back is consumed with true so the default Back handling does not also
        // run; other keys go to super.
        if(keyCode==event.KEYCODE_BACK){
            Intent intent=new Intent(mActivity,LoginActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
