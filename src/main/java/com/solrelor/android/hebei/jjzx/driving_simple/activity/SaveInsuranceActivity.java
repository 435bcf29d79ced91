/*
 * A confirmation screen whose single button goes to CaseHandleActivity and closes this screen.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.solrelor.android.hebei.jjzx.R;

public class SaveInsuranceActivity extends BaseActivity implements View.OnClickListener{

    private Button btn_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView, as Android requires; super.onCreate runs only after the
        // layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.save_insurance_activity_layout);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    protected void initData() {
        
    }

    @Override
    protected void initView() {
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                Intent intent = new Intent(mActivity, CaseHandleActivity.class);
                // CLEAR_TOP finishes any activities above an existing CaseHandleActivity in the
                // task and returns to it instead of stacking a second copy. finish() then removes
                // this screen as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            break;
        }
    }
}
