/*
 * Shows the quick-settlement page of a past case in a WebView. initData reads resbookimgurl from
 * the historyDetailJson extra and loads it. If the Intent, the extra or the field is missing, or
 * the JSON does not parse, it shows a toast instead. Pulling the SwipeRefreshLayout reloads the
 * same URL, and a WebChromeClient turns the refresh spinner on and off from page-load progress.
 * Caching is disabled, so each load fetches the page again.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solrelor.android.hebei.jjzx.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *历史案件快处快赔
 */
public class HistoryCaseFastInfoActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshWebView mPullRefreshWebView;
	private DisplayImageOptions options;
	private ImageView iv_return;
	/**
	 * Set in initData and reused by the pull-to-refresh listener.
	 */
	private String resbookimgurl;
	private WebView web_view;
	private SwipeRefreshLayout swipeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_fastinfo_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed and the field is cleared only after the base teardown has run.
		web_view.removeAllViews();
		web_view = null;
		System.gc();
	}

	@Override
	public void initView() {

		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// Takes color resource ids, which the spinner cycles through.
		swipeLayout.setColorScheme(R.color.Seashell, R.color.LightSkyBlue,
				R.color.Ivory, R.color.SkyBlue);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				web_view.loadUrl(resbookimgurl);
			}
		});

		web_view = (WebView) findViewById(R.id.web_view);

		//设置WebView属性，能够执行Javascript脚本
		WebSettings webSettings = web_view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		//设置可以支持缩放
		webSettings.setSupportZoom(true);
		//设置出现缩放工具
		webSettings.setBuiltInZoomControls(true);
		//自适应屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		web_view.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Progress below 100 turns the spinner on only if it is not already running, so
				// repeated events do not restart it. For example, 30 turns it on, 60 leaves it
				// unchanged and 100 turns it off.
				if (newProgress == 100) {
					swipeLayout.setRefreshing(false);
				} else {
					if (!swipeLayout.isRefreshing()) {
						swipeLayout.setRefreshing(true);
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
  		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override
	public void initData() {
		try {
			WebSettings webSettings = web_view.getSettings();
			//设置WebView属性，能够执行Javascript脚本
			webSettings.setJavaScriptEnabled(true);
			//设置可以支持缩放
			webSettings.setSupportZoom(true);
			//设置出现缩放工具
			webSettings.setBuiltInZoomControls(true);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			Intent intent = getIntent();
			if (intent != null){
				String historyDetailJson = intent.getStringExtra("historyDetailJson");
				// Each failure path ends in the same toast, so the user cannot tell which step
				// failed.
				if (!TextUtils.isEmpty(historyDetailJson)){
					resbookimgurl = new JSONObject(historyDetailJson).optString("resbookimgurl");
					if (!TextUtils.isEmpty(resbookimgurl)){
						web_view.loadUrl(resbookimgurl);
					}else {
						showToask("此案件没有快处信息");
					}
				}else {
					showToask("此案件没有快处信息");
				}
			}else {
				showToask("此案件没有快处信息");
			}
		} catch (JSONException e) {
			showToask("此案件没有快处信息");
			e.printStackTrace();
		}
	}
}
