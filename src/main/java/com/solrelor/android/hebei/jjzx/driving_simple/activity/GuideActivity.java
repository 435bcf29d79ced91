/*
 * Builds one page view per PAGES row in code, not from layouts, and feeds the views to a ViewPager
 * through an inner adapter that adds and removes those same View objects. A page-change listener
 * keeps the n/total indicator and the start button in step with the current page. Either the skip
 * text or the start button leads to enterApp. That method records in preferences that the guide
 * was shown, together with the installed version code, then opens LoadingActivity and closes this
 * screen.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：首次运行或新版本时由 WelcomeActivity 打开。左右滑动浏览功能介绍，最后一页的
 * “立即体验”或任意页的“跳过”记下已看过引导（hasguide）和当前版本号（version_code），
 * 然后进入 LoadingActivity。
 */
public class GuideActivity extends Activity implements View.OnClickListener {

    /**
     * Each row is {title, description}. The number of rows sets the page count, the indicator
     * total and which page shows the start button.
     */
    private static final String[][] PAGES = {
            {"事故快处快赔", "轻微交通事故，现场拍照取证、在线定责、快速理赔，不再等待"},
            {"随手举报交通违法", "拍下违法行为的照片或视频，匿名或实名提交，共建文明交通"},
            {"我的车辆与案件", "绑定车辆、查询违章，随时查看历史案件和理赔进度"},
    };

    private ViewPager vp_guide_pager;
    private TextView tv_guide_indicator;
    private Button btn_guide_start;
    private final List<View> pageViews = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity_layout);

        vp_guide_pager = (ViewPager) findViewById(R.id.vp_guide_pager);
        tv_guide_indicator = (TextView) findViewById(R.id.tv_guide_indicator);
        btn_guide_start = (Button) findViewById(R.id.btn_guide_start);
        findViewById(R.id.tv_guide_skip).setOnClickListener(this);
        btn_guide_start.setOnClickListener(this);

        // Views are made once and kept in pageViews. The adapter reuses these instances instead of
        // creating new ones.
        for (String[] page : PAGES) {
            pageViews.add(buildPage(this, page[0], page[1]));
        }
        vp_guide_pager.setAdapter(new GuidePagerAdapter());
        vp_guide_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The listener fires only on later page changes, so the first page's indicator and button
        // state are set here.
        showPage(0);
    }

    private static View buildPage(Context context, String title, String desc) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setPadding(40, 40, 40, 40);
        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        // setTextSize with one argument takes scaled pixels (sp).
        tvTitle.setTextSize(24);
        tvTitle.setTextColor(Color.parseColor("#0d70d8"));
        tvTitle.setGravity(Gravity.CENTER);
        page.addView(tvTitle);
        TextView tvDesc = new TextView(context);
        tvDesc.setText(desc);
        tvDesc.setTextSize(16);
        tvDesc.setTextColor(Color.parseColor("#666666"));
        tvDesc.setGravity(Gravity.CENTER);
        tvDesc.setPadding(0, 30, 0, 0);
        page.addView(tvDesc);
        return page;
    }

    private void showPage(int position) {
        // Example with three pages: position 2 shows "3/3" and makes the start button visible,
        // while positions 0 and 1 hide it.
        tv_guide_indicator.setText((position + 1) + "/" + pageViews.size());
        // INVISIBLE, not GONE, keeps the button's space, so the layout does not shift between
        // pages.
        btn_guide_start.setVisibility(position == pageViews.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_guide_skip:
            // Skip falls through to the start case, so both leave the guide the same way.
            case R.id.btn_guide_start:
                enterApp();
                break;
        }
    }

    /** 记下引导已看过和当前版本号，进入加载页 */
    private void enterApp() {
        ConfigManager.put(this, Constants.hasguide, true);
        // Stays 0 if the package lookup fails, and that 0 is what gets stored.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // ConfigManager 的设置文件（WelcomeActivity 用 ConfigManager.getInt 读回）
        getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE).edit()
                .putInt(Constants.VERSION_CODE, versionCode).commit();
        // finish() removes the guide from the back stack, so back from the loading screen does not
        // return here.
        startActivity(new Intent(this, LoadingActivity.class));
        finish();
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the View itself, which instantiateItem returns as its key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Hands out the prebuilt view for this position. Adding a View that still has a parent
            // throws, so destroyItem must remove it before it can be added again.
            View page = pageViews.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
