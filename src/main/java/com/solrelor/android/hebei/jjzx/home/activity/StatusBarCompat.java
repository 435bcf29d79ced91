/*
 * Colors an activity's status bar. On Android 5.0 and later it sets the window's status bar color,
 * and -1 leaves the existing color untouched. On 4.4 it makes the status bar translucent, adds a
 * colored view of status bar height to the content frame, and makes the activity's root layout fit
 * system windows so it sits below that view. Below 4.4 nothing happens.
 */
package com.solrelor.android.hebei.jjzx.home.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 改变状态栏的颜色
 *
 */
public class StatusBarCompat {

    /**
     * Marker for "no color given"; an opaque white passed as an int equals -1 and is treated the
     * same way.
     */
    private static final int INVALID_VAL = -1;
    //默认颜色
    private static final int COLOR_DEFAULT = Color.parseColor("#0d70d8");

    /**
     * 改变状态栏颜色
     *
     * @param activity 对应的窗体
     * @param color    状态栏颜色值
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setColor(Activity activity, int color) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)//5.0及以上
        {
            if (color != INVALID_VAL) {
                activity.getWindow().setStatusBarColor(color);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)//4.4以上5.0以下的版本
        {
            // Only on 4.4 is the marker replaced, by the default blue, because a colored view must
            // always be drawn there.
            color = color == INVALID_VAL ? COLOR_DEFAULT : color;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            View view = new View(activity);
            // The height comes from getStatusBarHeight; a result of 0 makes the added view
            // invisible.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            view.setBackgroundColor(color);

            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            decorView.addView(view, layoutParams);

            // Child 0 is the activity's own layout only if setContentView ran before this call.
            // With fitsSystemWindows it is padded by the status bar inset, so its content starts
            // below the colored view.
            ViewGroup rootView = (ViewGroup) decorView.getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    /**
     * 若颜色为默认颜色，调用该方法
     *
     * @param activity 对应的窗体
     */
    public static void setColor(Activity activity) {
        setColor(activity, INVALID_VAL);
    }

    /**
     * 获取状态栏的高度
     * @return 状态栏高度，取不到时为0
     */
    public static int getStatusBarHeight(Context context) {

        int result = 0;
        // Looks up the platform dimen by name; an id of 0 means it was not found and the height
        // stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
