package com.solrelor.android.hebei.jjzx.home.customView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * startX, startY, endX and endY are never read; the class behaves as a plain ViewPager.
 */
public class CustomViewPager extends ViewPager {

    private float startX;
    private float startY;
    private float endX;
    private float endY;
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public CustomViewPager(Context context) {
        super(context);
    }
}
