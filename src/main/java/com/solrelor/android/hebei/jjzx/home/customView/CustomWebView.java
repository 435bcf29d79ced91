/*
 * WebView that reports every scroll-offset change to one ScrollInterface after the base class has
 * handled it. This lets a container such as CustomProgressWebView track the scroll position.
 */
package com.solrelor.android.hebei.jjzx.home.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * @describe 自定义webview
 */

public class CustomWebView extends WebView {
    private ScrollInterface scrollInterface;
    /**
     * 自定义接口
     */
    public interface ScrollInterface{
        public void onSChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called with no null check, so setScrollInterface has to run before the page can scroll.
        // The arguments are the new and old horizontal and vertical offsets in pixels.
        scrollInterface.onSChanged(l,t,oldl,oldt);
    }

    /**
     * 实例化接口
     * @param scrollInterface
     */
    public void setScrollInterface(ScrollInterface scrollInterface){this.scrollInterface=scrollInterface;}
}
