package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solrelor.android.hebei.jjzx.R;

/**
 * Second tip screen, opened from Prompt1Activity: shows the next tip. Return or the confirm
 * button closes it.
 */
public class Prompt2Activity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.prompt2_activity_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_prompt2_return).setOnClickListener(this);
        findViewById(R.id.btn_prompt2_confirm).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Both the return control and the confirm button simply close the screen, which returns no
        // result.
        switch (v.getId()) {
            case R.id.tv_prompt2_return:
            case R.id.btn_prompt2_confirm:
                finish();
                break;
        }
    }
}
