/*
 * Shows an accident video page by loading the videourl extra into a WebView wrapped in a
 * SwipeRefreshLayout. initView configures the WebView, the refresh gesture and the progress
 * callback. initData then stores the URL in the url field and loads it, and the refresh listener
 * reloads that same field. Link clicks stay inside the WebView, and downloads go to another app
 * through an ACTION_VIEW intent. Both the on-screen return button and the hardware back key step
 * back through the WebView history before closing the activity. When the extra is empty, url stays
 * null and nothing is loaded.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.solrelor.android.hebei.jjzx.R;

public class HistoryCaseVideoActivity extends BaseActivity
{
    private TextView tv_title;
    private ImageView iv_return;
    private PullToRefreshWebView mPullRefreshWebView;
    private WebView web_view;
    private String url, title;
    private SwipeRefreshLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history_video_activity_layout);
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        web_view = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = web_view.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        webSettings.setSupportZoom(true); // 可以缩放
        webSettings.setBuiltInZoomControls(true); // 显示放大缩小按钮
        // The wide viewport, together with overview mode and the single-column layout below, zooms
        // the page out to fit the screen width.
        webSettings.setUseWideViewPort(true); // 使用宽视口
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // With no cache, every load, including a pull-to-refresh, fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back in page history first and only closes the screen when there is
                // nothing to go back to.
                if (web_view.canGoBack()) {
                    web_view.goBack();
                } else {
                    finish();
                }
            }
        });
        swipeLayout.setColorScheme(R.color.Seashell, R.color.LightSkyBlue, R.color.Ivory, R.color.SkyBlue);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                web_view.loadUrl(url); //重新加载web_view
            }
        });
        web_view.setWebChromeClient(new WebChromeClient() { //用来设置页面跳转时加载中的进度条
          @Override
          public void onProgressChanged(WebView view, int newProgress) {
              // Progress drives the spinner. A value below 100, such as 30 while a tapped link
              // loads, turns it on if it is off, and 100 turns it off, which also ends a
              // pull-to-refresh.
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
    }

    @Override
    protected void initData() {
        /**
         * 历史案件进来
         */
        Intent intent = getIntent();//获取历史案件传值
        if (intent != null) {
            tv_title.setText("事故视频");
            if (!TextUtils.isEmpty(intent.getStringExtra("videourl"))) {
                url = intent.getStringExtra("videourl");
                web_view.loadUrl(url);//加载url
                web_view.setDownloadListener(new MyWebViewDownLoadListener());
                web_view.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        //使用WebView加载显示url
                        view.loadUrl(url);
                        // Returning true after loading the URL into the same view keeps tapped
                        // links inside this screen.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Hands a download URL to whichever app handles ACTION_VIEW for it, instead of downloading
     * inside the WebView.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If there is history, the key is consumed to go back a page. Otherwise the activity
        // finishes and the event still reaches the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) { //监听物理返回键
           if (web_view.canGoBack()) {
               web_view.goBack();
               return true;
           } else {
               finish();
           }
        }
        return super.onKeyDown(keyCode, event);
    }
}
