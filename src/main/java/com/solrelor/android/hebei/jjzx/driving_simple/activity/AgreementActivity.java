/*
 * Loads an agreement web page inside a pull-to-refresh WebView. initView enables JavaScript and
 * installs a WebViewClient, then initData checks the url extra and either loads it or shows a
 * toast. A confirm button opens SaveInsuranceActivity on top. The hardware back key is swallowed,
 * so only the return icon closes the screen.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;

/**
 * 加载用户协议等网页
 * 
 */
public class AgreementActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_return;
	private PullToRefreshWebView mPullRefreshWebView;
	private WebView web_view;
	private Button btn_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.agreement_activity_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_confirm:
			// This screen is not finished, so returning from SaveInsuranceActivity lands back on
			// the agreement.
			startActivity(new Intent(mActivity, SaveInsuranceActivity.class));
			break;
		}
	}

	@Override
	public void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		
		mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.web_view);
		// The actual WebView is taken from the pull-to-refresh wrapper; settings and loads go to
		// it, not to the wrapper.
		web_view = mPullRefreshWebView.getRefreshableView();
		web_view.getSettings().setJavaScriptEnabled(true);
		
		web_view.setWebViewClient(new WebViewClient(){

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书错误时由默认实现取消加载
				super.onReceivedSslError(view, handler, error);
			}
			
		});
		
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			if (TextUtils.isEmpty(intent.getStringExtra("url"))
					|| !intent.getStringExtra("url").startsWith("http")) {
				showToask("网页加载失败，请稍候再试...");
			} else {
				MyLogUtils.i("--------->" + intent.getStringExtra("url"));
				web_view.loadUrl(intent.getStringExtra("url"));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so it neither moves back in the WebView's history
		// nor closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
