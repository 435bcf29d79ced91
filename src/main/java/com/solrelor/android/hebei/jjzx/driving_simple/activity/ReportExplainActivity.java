/*
 * Shows the report explanation screen from its layout; initView and initData do nothing, so the
 * screen has no behaviour of its own.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.os.Bundle;

import com.solrelor.android.hebei.jjzx.R;

public class ReportExplainActivity extends BaseActivity {
    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportexplain_activity);
    }

    @Override
    protected void initData() {

    }
}
