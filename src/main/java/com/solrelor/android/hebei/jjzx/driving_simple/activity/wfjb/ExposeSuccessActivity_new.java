/*
 * Shows the screen after a report has been sent. The submit button just closes it. Each of the
 * four service entries opens BaseWebViewActivity on a fixed address through goToMoreServices, and
 * every click goes through one switch bound in initViews.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity.wfjb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.bjjj_driving.nationwide.BaseWebViewActivity;
import com.solrelor.android.hebei.jjzx.home.activity.StatusBarCompat;

public class ExposeSuccessActivity_new extends Activity implements View.OnClickListener{
	private TextView tv_wfjb_xiche,tv_wfjb_park,tv_wfjb_jiayou,tv_wfjb_more_services;

	private Button bt_exposesuccess_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exposesuccess_new);

		initViews();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		StatusBarCompat.setColor(this, Color.parseColor("#0d70d8"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics session covers only the time this screen is in the
		// foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		bt_exposesuccess_submit = (Button) findViewById(R.id.bt_exposesuccess_submit);
		bt_exposesuccess_submit.setOnClickListener(this);

		tv_wfjb_xiche = (TextView) findViewById(R.id.tv_wfjb_xiche);
		tv_wfjb_park = (TextView) findViewById(R.id.tv_wfjb_park);
		tv_wfjb_jiayou = (TextView) findViewById(R.id.tv_wfjb_jiayou);
		tv_wfjb_more_services = (TextView) findViewById(R.id.tv_wfjb_more_services);

		tv_wfjb_xiche.setOnClickListener(this);
		tv_wfjb_park.setOnClickListener(this);
		tv_wfjb_jiayou.setOnClickListener(this);
		tv_wfjb_more_services.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_exposesuccess_submit:

				finish();
				break;
			case R.id.tv_wfjb_xiche:
				// All four service entries pass the same address, so for now they open the same
				// page.
				goToMoreServices("http://www.baidu.com");
				break;
			case R.id.tv_wfjb_park:
				goToMoreServices("http://www.baidu.com");
				break;
			case R.id.tv_wfjb_jiayou:
				goToMoreServices("http://www.baidu.com");
				break;
			case R.id.tv_wfjb_more_services:
				goToMoreServices("http://www.baidu.com");
				break;
		}
	}

	private void goToMoreServices(String cur_url) {
		// BaseWebViewActivity reads these extras: load_url is the page, and controlFlag 1 chooses
		// its WebViewClient. The last two flags are sent as the strings "false", not booleans, so
		// the receiver must read them as strings.
		Intent intent = new Intent(this, BaseWebViewActivity.class);
		intent.putExtra("load_url", cur_url);
		intent.putExtra("intent_from", "commonMethod");
		intent.putExtra("isShowRightView", true);//是否显示右边按钮
		intent.putExtra("controlFlag", 1);//根据controlFlag在webviewActivity里来区分是哪个WebViewClient
		intent.putExtra("htmlHasOrNoTitle","false");//网页是否有标题，true没有 false有标题
		intent.putExtra("isOrNoNeedRefresh","false");//true不需要处理，false需要传递数据，用于-web交互
		startActivity(intent);
	}

}
