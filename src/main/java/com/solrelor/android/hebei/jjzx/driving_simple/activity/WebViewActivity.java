/*
 * Shows a web page under a title bar, where the title comes from the intent's "title" extra or, if
 * that is empty, from the page's own title. onCreate reads the "title" and "url" extras. initView
 * then wires the views and configures the WebView, and only after that does loadPage start the
 * first load, so the settings and both clients are in place for it. The WebChromeClient drives the
 * progress bar and the title. The WebViewClient keeps links inside this WebView and shows a
 * bundled error page when a load fails. The back key and the on-screen back button both call
 * goBack, which steps back through the page history before closing the activity.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.home.activity.StatusBarCompat;

/**
 * 普通网页（使用说明、图解定责、协议、远程沟通记录等）：标题栏显示传入的标题，下面是网页。
 * Intent 参数：title（标题，可空，空时用网页标题）、url（网页地址，可为 file:///android_asset/...）。
 * 返回先退回网页的上一页，没有上一页时关闭界面。
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

    /** 加载失败时显示的本地页面 */
    private static final String LOAD_FALSE_URL = "file:///android_asset/load_false.html";

    private TextView tv_plain_webview_back;
    private TextView tv_plain_webview_title;
    private ProgressBar pb_plain_webview;
    private WebView wv_plain_webview;
    /**
     * Both values are read once in onCreate and never changed afterwards, so onReceivedTitle can
     * rely on title to tell whether the caller supplied one.
     */
    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.plain_webview_activity);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // initView has to come first: loadPage only calls loadUrl, and the settings and callbacks
        // must already be set for the first page.
        initView();
        loadPage();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, gained or lost, so the status bar colour is applied again
        // each time.
        StatusBarCompat.setColor(this, Color.parseColor("#0d70d8"));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        tv_plain_webview_back = (TextView) findViewById(R.id.tv_plain_webview_back);
        tv_plain_webview_back.setOnClickListener(this);
        tv_plain_webview_title = (TextView) findViewById(R.id.tv_plain_webview_title);
        pb_plain_webview = (ProgressBar) findViewById(R.id.pb_plain_webview);
        wv_plain_webview = (WebView) findViewById(R.id.wv_plain_webview);

        if (!TextUtils.isEmpty(title)) {
            tv_plain_webview_title.setText(title);
        }

        WebSettings webSettings = wv_plain_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // With a wide viewport and overview mode, the page is laid out at its own viewport width
        // and then zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Ignores the cache, so every load, including going back, fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        wv_plain_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 网页内的链接留在本界面打开
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Logs the error code, description and URL, then shows the bundled error page in
                // place of the failed one.
                super.onReceivedError(view, errorCode, description, failingUrl);
                MyLogUtils.i("WebViewActivity load error " + errorCode + " " + description + " " + failingUrl);
                view.loadUrl(LOAD_FALSE_URL);
            }
        });
        wv_plain_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides once loading completes and shows again whenever a later load
                // reports a value below 100; for example, 35 shows the bar at 35.
                if (newProgress >= 100) {
                    pb_plain_webview.setVisibility(View.GONE);
                } else {
                    pb_plain_webview.setVisibility(View.VISIBLE);
                    pb_plain_webview.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // 调用者给了标题就一直用它，否则用网页标题
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                    tv_plain_webview_title.setText(pageTitle);
                }
            }
        });
    }

    private void loadPage() {
        // A null or empty url loads the bundled error page instead of leaving the WebView blank.
        if (TextUtils.isEmpty(url)) {
            MyLogUtils.i("WebViewActivity: no url");
            wv_plain_webview.loadUrl(LOAD_FALSE_URL);
        } else {
            wv_plain_webview.loadUrl(url);
        }
    }

    /** 网页有上一页时退回上一页，否则关闭界面 */
    private void goBack() {
        // Shared by the back key and the back button, so both walk the page history the same way.
        if (wv_plain_webview.canGoBack()) {
            wv_plain_webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Returning true consumes the back key, so the default handling that would finish the
            // activity does not run; every other key goes to the default.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_plain_webview_back:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (wv_plain_webview != null) {
            // Stops any load in progress and destroys the WebView before super.onDestroy runs.
            wv_plain_webview.stopLoading();
            wv_plain_webview.destroy();
        }
        super.onDestroy();
    }
}
