/*
 * Vertical LinearLayout that stacks a thin horizontal ProgressBar above a CustomWebView, which
 * takes the remaining height. init builds both children, turns on JavaScript, DOM storage, file
 * and content access and other WebSettings, and hooks the web view's scroll events. On each scroll
 * it recomputes isWebViewisLocationTop and passes it to the WebViewLocationTop listener if one is
 * set. The bar starts at 0 of 100 and is never advanced here; callers reach the bar and the web
 * view through the two getters.
 */
package com.solrelor.android.hebei.jjzx.home.customView;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solrelor.android.hebei.jjzx.R;

/**
 * @describe 在基础webview上增加的progressbar
 */

public class CustomProgressWebView extends LinearLayout{
    private Context mContext;
    private ProgressBar mProgressBar;
    private CustomWebView mWebView;
    private int mBarHeight=5;//进度条高度
    public CustomProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public CustomProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * All three constructors call this method, so both children exist however the view is created.
     * The attrs argument is not read.
     */
    private void init(Context context){
        mContext=context;
        setOrientation(VERTICAL);
        // The bar is inflated with no parent, so the layout's own size params are dropped and its
        // height comes from addView below.
        mProgressBar=(ProgressBar)LayoutInflater.from(mContext).inflate(R.layout.progress_horizontal,null);//自定义进度条
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the bar is exactly 5
        // px tall at any screen density.
        addView(mProgressBar,LayoutParams.MATCH_PARENT,(int)TypedValue.applyDimension(TypedValue
        .COMPLEX_UNIT_PX,mBarHeight,getResources().getDisplayMetrics()));//高度以像素为单位
        mWebView=new CustomWebView(mContext);
        WebSettings webSettings=mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//使图片进入控件大小
        // LOAD_NO_CACHE fetches each page from the network instead of from the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);//允许使用localStorage来存储网页数据的形式
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSaveFormData(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadsImagesAutomatically(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // setMixedContentMode exists only from API 21 onward, hence the version check. Older
        // versions keep their default mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        //高度为0,按权重填满剩余空间
        LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,0,1);
        addView(mWebView,layoutParams);
        // CustomWebView calls this interface on every scroll change without a null check, so it is
        // registered here before the view can be scrolled.
        mWebView.setScrollInterface(new CustomWebView.ScrollInterface() {
            @Override
            public void onSChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The two getHeight terms cancel, leaving scrollY <= 0.01. A scrollY of 0 gives
                // true, and any positive offset, such as 1 px, gives false.
                if((mWebView.getHeight()+mWebView.getScrollY()-mWebView.getHeight())<=0.01){
                    //网页内容到头部
                    isWebViewisLocationTop=true;
                }else {
                    //网页内容不在头部
                    isWebViewisLocationTop=false;
                }
                //处理滑动事件
                isWebViewisLocationTop();
            }
        });

    }
    public WebView getWebViewInstances(){
        return mWebView;
    }
    public ProgressBar getProgressInstances(){
        return mProgressBar;
    }

    /**
     * 获取webview是否滑动到顶部
     */
    public boolean isWebViewisLocationTop=true;
    /**
     * 处理滑动事件
     */
    public void isWebViewisLocationTop(){
        if (mWebViewLoactionTop!=null){
            mWebViewLoactionTop.getWebViewContentLocation(isWebViewisLocationTop);
        }
    }

    private WebViewLocationTop mWebViewLoactionTop;
    /**
     * 自定义回调函数
     */
    public interface WebViewLocationTop{
        void getWebViewContentLocation(boolean isTop);
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setmWebViewLoactionTop(WebViewLocationTop mWebViewLoactionTop) {
        this.mWebViewLoactionTop = mWebViewLoactionTop;
    }
}
