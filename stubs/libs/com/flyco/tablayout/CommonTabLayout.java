// Stand-in for FlycoTabLayout (com.flyco.tablayout): CommonTabLayout, a row of tabs (a TextView each: icon
// above the title, a red dot on request); a tap selects the tab, switches the fragments given with the tab
// data (the current one shown, the others hidden) and tells the listener.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {

    /**
     * These title colours are fixed here, whereas FlycoTabLayout takes them from its
     * tl_textSelectColor and tl_textUnselectColor attributes.
     */
    static final int SELECTED_COLOR = 0xFF1E88E5;
    static final int UNSELECTED_COLOR = 0xFF888888;

    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<CustomTabEntity>();
    private boolean[] dots = new boolean[0];
    private int currentTab;
    private OnTabSelectListener listener;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        // attrs only reaches LinearLayout here, so no tl_ attributes are read and no indicator or
        // divider is drawn, unlike FlycoTabLayout, which styles its tabs from those attributes.
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        tabEntities.clear();
        tabEntities.addAll(tabEntitys);
        dots = new boolean[tabEntities.size()];
        removeAllViews();
        for (int i = 0; i < tabEntities.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabEntities.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setClickable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (currentTab >= tabEntities.size()) {
            currentTab = 0;
        }
        updateTabs();
    }

    /** Tabs plus fragments: every fragment goes into the container, only the current tab's one is shown. */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId,
                           ArrayList<Fragment> fragments) {
        this.fragmentManager = fa.getSupportFragmentManager();
        this.fragments = fragments;
        setTabData(tabEntitys);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            ft.add(containerViewId, fragments.get(i));
            if (i != currentTab) {
                ft.hide(fragments.get(i));
            }
        }
        ft.commit();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
        if (fragmentManager != null && fragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                if (i == currentTab) {
                    ft.show(fragments.get(i));
                } else {
                    ft.hide(fragments.get(i));
                }
            }
            ft.commit();
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** A red dot on the tab. */
    public void showDot(int position) {
        if (position >= 0 && position < dots.length) {
            dots[position] = true;
            updateTabs();
        }
    }

    /** Removes the tab's dot. */
    public void hideMsg(int position) {
        if (position >= 0 && position < dots.length) {
            dots[position] = false;
            updateTabs();
        }
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount() && i < tabEntities.size(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            CustomTabEntity entity = tabEntities.get(i);
            int iconRes = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            Drawable icon = iconRes != 0 ? getResources().getDrawable(iconRes, null) : null;
            if (icon != null) {
                // Icons are always drawn at 24dp above the title, whereas FlycoTabLayout sizes and
                // places them from its tl_iconWidth, tl_iconHeight and tl_iconGravity attributes.
                int size = dp(24);
                icon.setBounds(0, 0, size, size);
            }
            tab.setSelected(selected);
            tab.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            tab.setCompoundDrawables(null, icon, dots[i] ? dot(getContext()) : null, null);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The red dot drawn beside a tab's title. */
    static Drawable dot(Context context) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF0000);
        int size = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
        dot.setBounds(0, 0, size, size);
        return dot;
    }
}
