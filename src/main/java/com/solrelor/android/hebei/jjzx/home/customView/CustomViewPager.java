/*
 * ViewPager that lets several page-change listeners receive events at once. Every listener given
 * through addOnPageChangeListener or setOnPageChangeListener is kept in a list. A dispatcher
 * installed on the base class forwards each scroll, selection and state change to all of them, in
 * the order they were added.
 */
package com.solrelor.android.hebei.jjzx.home.customView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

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

    // support-v4 r7 holds a single listener: the tab strip sets one and the news page adds its own beside it.
    private final List<OnPageChangeListener> pageChangeListeners = new ArrayList<OnPageChangeListener>();

    /**
     * Each call installs a new dispatcher over the previous one, but every dispatcher reads the
     * same list, so no listener is lost. Adding the same listener twice makes it receive every
     * event twice.
     */
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (OnPageChangeListener l : pageChangeListeners) l.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                for (OnPageChangeListener l : pageChangeListeners) l.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (OnPageChangeListener l : pageChangeListeners) l.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }
}
