/*
 * ListView subclass whose only override, overScrollBy, passes every argument to ListView
 * unchanged. It therefore scrolls and over-scrolls exactly like a plain ListView, while giving one
 * place where that behaviour could be altered.
 */
package com.solrelor.android.hebei.jjzx.home.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomNewsListView extends ListView {
    public CustomNewsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomNewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNewsListView(Context context) {
        super(context);
    }

    /**
     * Changing maxOverScrollY before this super call is where a bounce distance at the ends of the
     * list would be set.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
