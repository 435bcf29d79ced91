/*
 * Shows a web page passed in the Intent inside a pull-to-refresh WebView, and titles the screen
 * from the "index" extra. initView reads the extras, sets the title, attaches the refresh
 * listener, enables JavaScript and loads the page. The WebChromeClient and the refresh listener
 * share isCom, the latest load progress. Both of them drive the one ProgressDialog kept in
 * progDialog, which opens while a page loads and closes once progress reaches 50. The return image
 * steps back through the page history before it closes the screen.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;

/**
 * 历史查询,我的积分界面
 *
 */
public class ExposeFirstActivity extends Activity implements View.OnClickListener{
	/**
	 * Created lazily by showProgressDialog and then reused for every later load, because it is
	 * only assigned while still null.
	 */
	private ProgressDialog progDialog;
    /**
	 * 点击返回图片
	 */
	private ImageView iv_exposeWebView_return;
	/**
	 * 抬头信息.
	 */
	private TextView tv_expose_webview;
	private String index;
	private WebView wv_expose;
	/**
	 * Lets the WebChromeClient open the dialog on its first progress callback only. After that,
	 * only a pull-to-refresh opens it again.
	 */
	private boolean isFirst = true;
	
	private WebView mWebView;
	
	private PullToRefreshWebView exppse_pull_scrollview;
	
	/**
	 * Last progress reported by the WebChromeClient. It is reset to 0 once a load reaches 50, so 0
	 * means no load is in progress or none has reported yet.
	 */
	private int isCom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_expose_webview);
		initView();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mWebView is assigned only after a non-empty url was received, so it can still be null
		// here.
		if (mWebView != null) {
			mWebView.destroy();
		}
	}
	private void initView() {
		Intent intent = getIntent();
		index = intent.getStringExtra("index");
		final String url = intent.getStringExtra("url");
		// Without a url nothing else is set up: the layout shows, but the return image gets no
		// listener and no page loads.
		if(url==null||url.isEmpty()){return;}
		iv_exposeWebView_return = (ImageView) findViewById(R.id.iv_exposeWebView_return);
		iv_exposeWebView_return.setOnClickListener(this);
		tv_expose_webview = (TextView) findViewById(R.id.tv_expose_webview);
		// Any other index value leaves the title text as the layout defines it.
		if(index.equals("history")){
			tv_expose_webview.setText("历史查询");
		}else if(index.equals("jifen")){
			tv_expose_webview.setText("我的积分");
		}else if(index.equals("helper")){
			tv_expose_webview.setText("使用帮助");
		}
		
		exppse_pull_scrollview = (PullToRefreshWebView) findViewById(R.id.wv_expose);
		mWebView = exppse_pull_scrollview.getRefreshableView();
		
		exppse_pull_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
					MyLogUtils.i("你刷新了。。。。。。。。。。");
					// The help page is never reloaded; the pull gesture is just ended.
					if("helper".equals(index)){
						refreshView.onRefreshComplete();
					}else{
						mWebView.loadUrl(url);
						refreshView.onRefreshComplete();
						// The pull indicator closes at once and the dialog covers the wait
						// instead. For example, after a finished load isCom is 0, so the dialog
						// opens; with a load still at 30, isCom is 30 and no second dialog is
						// opened.
						if(isCom==0){
							showProgressDialog("正在加载中，请稍候...");
						}
					}
			}
		});

		WebSettings s = mWebView.getSettings();
		// 启用JavaScript
		s.setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= 21) {
			// http resources can load inside https pages. The setting exists only from API 21,
			// which is why it sits behind the version check.
			s.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		// 保证网页打开的url在这个WebView中跳转，而不是调用系统浏览器
		mWebView.setWebViewClient(new SampleWebViewClient());
		// 加载首页
		mWebView.loadUrl(url);

		mWebView.setWebChromeClient(new WebChromeClient(){
			private ProgressDialog showProgress;

			public void onProgressChanged(WebView view, int newProgress) {
				isCom = newProgress;
				System.out.println(isCom+":.................................");
				if(progDialog == null && isFirst){
					showProgressDialog("正在加载中，请稍候...");
					isFirst = false;
				}
				// Progress of 50 or more counts as loaded. The dialog closes and isCom goes back
				// to 0, so the next refresh opens it again. For example, callbacks of 10, 60 and
				// 100 leave isCom at 10, then 0, then 0.
				if (newProgress >= 50) {
					dissmissProgressDialog();
					isCom = 0;
				}
			}
			
		});
	}
	
	private void requestLoad(String url) {
		wv_expose.loadUrl(url);
		wv_expose.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv_expose.setWebViewClient(new WebViewClient(){
			@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient(){
			private ProgressDialog showProgress;

			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 50) {
					dissmissProgressDialog();
				} else {
					if(!index.equals("history")){
					showProgressDialog("正在加载中，请稍候...");
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.iv_exposeWebView_return){
			// Back first walks the WebView's own history; the activity closes only when there is
			// no earlier page.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return;
			}else{
				finish();
			}
		}
	}
	/**
	 * 显示自定义进度条.
	 */
	private void showProgressDialog(String message) {
		// Each call updates the message on the same dialog and shows it again. Back can dismiss
		// it, but a tap outside cannot.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setMessage(message);
		progDialog.setCancelable(true);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.show();

	}
	
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	
	/**
	 * Returning true marks the link as handled here, after loadUrl has already started it in the
	 * same view.
	 */
	private static class SampleWebViewClient extends WebViewClient {
		@Override
		@SuppressWarnings("deprecation")
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
}
