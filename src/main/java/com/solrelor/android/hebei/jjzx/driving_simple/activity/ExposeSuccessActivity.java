/*
 * Confirms that a report was submitted and leads back to the reporting screen. The return image
 * just closes this screen. The finish button starts ExposeActivitynew with
 * FLAG_ACTIVITY_CLEAR_TOP, so if an instance already sits in the task, the activities above it are
 * closed. This screen then finishes itself.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.wfjb.ExposeActivitynew;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 显示本次提交简要信息界面
 *
 */
public class ExposeSuccessActivity extends Activity implements View.OnClickListener{
	/**
	 * 点击返回图片
	 */
	private ImageView iv_exposesuccess_return;
	/**
	 * 显示提交简要信息
	 */
	private TextView tv_exposesuccess_descInfo;
	/**
	 * 点击完成，去首页
	 */
	private Button bt_exposesuccess_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_expose_success);
		initView();
	}

	private void initView() {
		Intent i = getIntent();
		String date = getCurrentDate();
		String carAddress = i.getStringExtra("carAddress");
		String recordId = i.getStringExtra("carNum");
		String address = i.getStringExtra("breaddress");
		String type = i.getStringExtra("exposeType");
		//返回
		iv_exposesuccess_return = (ImageView) findViewById(R.id.iv_exposesuccess_return);
		iv_exposesuccess_return.setOnClickListener(this);
		
		tv_exposesuccess_descInfo = (TextView) findViewById(R.id.tv_exposesuccess_descInfo);
		bt_exposesuccess_submit = (Button) findViewById(R.id.bt_exposesuccess_submit);
		bt_exposesuccess_submit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_exposesuccess_return:
			finish();
			break;
			
		case R.id.bt_exposesuccess_submit:
			Intent intent = new Intent(ExposeSuccessActivity.this, ExposeActivitynew.class);
			// CLEAR_TOP reuses an existing ExposeActivitynew in the task, rather than stacking a
			// second copy on top of the submission flow.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 显示时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		String date = formatter.format(curDate);
		return date;
	}
}
