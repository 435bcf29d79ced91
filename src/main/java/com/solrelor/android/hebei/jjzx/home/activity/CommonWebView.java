/*
 * Shows a web page or an inline HTML string passed in the launching Intent, with pull-to-refresh,
 * a title bar fed by page titles, and back navigation. The base class calls initView before
 * initData. initView wires the views, the web view client and the refresh listener. initData reads
 * the extras, chooses loadUrl or loadDataWithBaseURL by detailType, then installs the chrome
 * client, the top-position callback and the touch listener. The chrome client's progress and title
 * callbacks drive the spinner, the progress bar and the title stack, while isRefresh keeps a
 * reload from pushing its title twice.
 */
package com.solrelor.android.hebei.jjzx.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.bjjj_driving.nationwide.BaseWebViewClient;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ShareUtils;
import com.solrelor.android.hebei.jjzx.home.customView.CustomProgressWebView;

import java.util.ArrayList;
import java.util.List;

public class CommonWebView extends NewBaseActivity implements View.OnClickListener
{

    private TextView titleTextView;

    private ImageView backImage;

    private ImageView shareImage;

    private ProgressBar progressBar;

    private WebView webView;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Raw "advertisementUrl" extra; depending on detailType it holds a URL or HTML markup, and it
     * is reloaded on pull and passed to sharing.
     */
    private String url;

    private String webViewTitle;

    private String cityUrl;

    private String cityCode;

    /**
     * Null means the screen was opened without a type, and leaving then starts MainActivity; "1"
     * and "1001" load url as an address, and any other value renders it as HTML.
     */
    private String detailType;

    /**
     * Stack of titles, one per newly loaded page; the back button pops it so the header follows
     * WebView history, e.g. [A, B, C] becomes [A, B] and shows B.
     */
    private List<String> title_List = new ArrayList<>();

    private CustomProgressWebView zcbl_commmonWebView;

    private String description;

    private RelativeLayout rl_top_title;

    /**
     * Point of the last ACTION_DOWN, compared on each move to tell a downward pull from other
     * drags; reset to 0 on ACTION_UP.
     */
    private float startX,startY;

    /**
     * Last value reported by CustomProgressWebView; a pull refresh is allowed only while it is
     * true, and it starts true so the first pull works before any report.
     */
    private boolean webViewContentLocationTop = true;

    /**
     * True from a pull until onPageFinished, so the title that arrives for the reload is not
     * stacked again.
     */
    private boolean isRefresh = false;

    /**
     * Passes detailType "1001", so url is loaded as an address and back simply finishes this
     * screen.
     */
    public static void launch(Activity mActivity, String advertisementUrl) {
        Intent intent = new Intent(mActivity, CommonWebView.class);
        intent.putExtra("advertisementUrl", advertisementUrl);
        intent.putExtra("detailType", "1001");
        mActivity.startActivity(intent);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.zcbl_common_webview;
    }

    @Override
    public void initView()
    {
        rl_top_title = (RelativeLayout) getView(R.id.rl_top_title);
        backImage = (ImageView) getView(R.id.zcbl_iv_commonWebView_back);
        titleTextView = (TextView) getView(R.id.zcbl_tv_commonWebView_title);
        shareImage = (ImageView) getView(R.id.zcbl_iv_commonWebView_share);
        backImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        shareImage.setVisibility(View.GONE);
        zcbl_commmonWebView = (CustomProgressWebView) getView(R.id.zcbl_commmonWebView);
        // Loading and progress both go through these two instances taken from the custom
        // container.
        webView = zcbl_commmonWebView.getWebViewInstances();
        progressBar = zcbl_commmonWebView.getProgressInstances();
        MyWebViewClient client = new MyWebViewClient(webView, CommonWebView.this);
        webView.setWebViewClient(client);

        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.common_webView_swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor, android.R.color.holo_green_light, android.R.color.holo_purple, android.R.color.holo_red_light);
        // Shows the spinner at once so the first load looks like a refresh; onProgressChanged
        // turns it off at 100.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Flags the reload before loading so onReceivedTitle skips stacking the same
                // title; url is read at pull time, after initData has set it.
                isRefresh = true;
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public void initData()
    {
        Intent intent = getIntent();
        url = intent.getStringExtra("advertisementUrl");
        cityUrl = intent.getStringExtra("city_Url");
        cityCode = intent.getStringExtra("city_code");
        description = intent.getStringExtra("desciption");
        // A missing or empty url returns before anything is loaded and before any of the listeners
        // below are installed.
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        detailType = intent.getStringExtra("detailType");
        if (detailType != null)
        {
            if ("1".equals(detailType))
            {
                webView.loadUrl(url);
            } else if ("1001".equals(detailType))
            {
                webView.loadUrl(url);
            } else
            {
                // The extra is treated as the markup itself: a null base URL with "text/html" and
                // UTF-8 renders it as an inline document.
                webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
            }
        } else
        {
            // Without a type the extra is loaded as an address; only the exit path differs from
            // types "1" and "1001".
            webView.loadUrl(url);
        }
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                // At 100 the load is done, so the bar hides and the spinner stops; any lower value
                // shows the bar and restarts the spinner, e.g. after a link click on a finished
                // page.
                if (newProgress == 100)
                {
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                } else
                {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                    if (!swipeRefreshLayout.isRefreshing())
                    {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, final String title)
            {
                super.onReceivedTitle(view, title);
                // A page with no title gets the fixed fallback text, which is never stacked in
                // title_List.
                if (TextUtils.isEmpty(title))
                {
                    webViewTitle = "消息详情";
                    titleTextView.setText("消息详情");
                } else
                {
                    webViewTitle = title;
                    titleTextView.setText(title);
                    if (!isRefresh)
                    {
                        title_List.add(title);
                    }
                }
            }
        });
        zcbl_commmonWebView.setmWebViewLoactionTop(new CustomProgressWebView.WebViewLocationTop()
        {
            @Override
            public void getWebViewContentLocation(boolean top)
            {
                // Refresh is enabled only while the content is scrolled to the top, so a downward
                // drag inside a scrolled page scrolls it instead.
                webViewContentLocationTop = top;
                if (top)
                {
                    swipeRefreshLayout.setEnabled(true);
                }else{
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Classifies drags by their offset from the down point. Example: down at
                // (100,200), move to (110,260): dx 10 ≤ dy 60 and y grew, so refresh is enabled if
                // at top; a move to (180,220) has dx 80 > 20 and disables it.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Each new gesture starts enabled; the move events below decide whether it
                        // stays so.
                        swipeRefreshLayout.setEnabled(true);
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(event.getX() - startX) > Math.abs(event.getY() - startY))
                        {
                            swipeRefreshLayout.setEnabled(false);
                        }else if (event.getY() < startY){
                            swipeRefreshLayout.setEnabled(false);
                        }else{
                            if (webViewContentLocationTop) {
                                swipeRefreshLayout.setEnabled(true);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // After the gesture, refresh goes back to what the top-position callback
                        // last reported.
                        swipeRefreshLayout.setEnabled(webViewContentLocationTop);
                        startX = 0;
                        startY = 0;
                        break;
                }
                // Returning false lets the WebView still handle every touch for scrolling and
                // clicks.
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key leaves in one press, without using WebView history and without the base
        // class's press-twice rule; with no detailType, MainActivity is started with the city
        // extras first.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (detailType == null)
            {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("city_Url", cityUrl);
                intent.putExtra("city_code", cityCode);
                startActivity(intent);
                finish();
            } else
            {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Client bound to this screen's web view: it swaps in a bundled error page, ends refresh mode
     * when a page finishes, and lets the page toggle the native title bar.
     */
    public class MyWebViewClient extends BaseWebViewClient
    {


        public MyWebViewClient(WebView webView, Context mContext)
        {
            super(webView, mContext);
        }

        @Override
        public void onReceivedError(WebView view, int i, String s, String s1)
        {
            super.onReceivedError(view, i, s, s1);
            // Any load error replaces the page with the local asset page; that load also goes
            // through the chrome client's progress and title callbacks.
            webView.loadUrl("file:///android_asset/load_false.html");
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // Clears the refresh flag so titles of later navigations are stacked again.
            isRefresh = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Gallery and camera hooks from BaseWebViewClient have empty bodies on this screen.
         */
        @Override
        protected void open_Gallery()
        {

        }

        @Override
        protected void open_Camera()
        {

        }

        @Override
        public void notificationNativeHideTitleBar(boolean isHide)
        {
            // isHide true hides the whole top bar and false shows it again.
            if (rl_top_title != null)
            {
                if (isHide)
                {
                    rl_top_title.setVisibility(View.GONE);
                } else
                {
                    rl_top_title.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.zcbl_iv_commonWebView_back:
                // History is used first, and the title stack is popped to the previous page's
                // title; one entry is always kept, so [A, B] shows A and [A] leaves the header
                // unchanged.
                if (webView.canGoBack())
                {
                    webView.goBack();
                    if (title_List.size() > 1)
                    {
                        title_List.remove(title_List.size() - 1);
                        titleTextView.setText(title_List.get(title_List.size() - 1));
                    }
                } else
                {
                    // Same exit rule as the back key: no detailType returns to MainActivity with
                    // the city extras.
                    if (detailType == null)
                    {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("city_Url", cityUrl);
                        intent.putExtra("city_code", cityCode);
                        startActivity(intent);
                        finish();
                    } else
                    {
                        finish();
                    }
                }
                break;
            case R.id.zcbl_iv_commonWebView_share:
                // "" + description turns a missing description into the text "null".
                ShareUtils.showShare(this, webViewTitle, "" + description, url, "");
                break;
        }
    }
}
