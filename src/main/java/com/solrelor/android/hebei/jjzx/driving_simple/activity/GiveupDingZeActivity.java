package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.solrelor.android.hebei.jjzx.R;

/**
 * 放弃定责: asks whether to give up waiting for the police's remote liability decision. 确定
 * returns RESULT_OK, after which Case_Police_WaitActivity cancels the case (taskstate 0,0) and
 * closes; 取消 or back returns RESULT_CANCELED and the waiting goes on.
 */
public class GiveupDingZeActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_giveup_confirm;
    private Button btn_giveup_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.giveup_dingze_dialog);
        // An empty BitmapDrawable leaves the window background blank, so the waiting screen stays
        // visible around the dialog.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Only the two buttons decide; a tap beside the dialog must not count as an answer.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
    }

    /**
     * This override is empty and does not call super, so no focus handling from the base class
     * runs for this dialog.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    protected void initView() {
        btn_giveup_confirm = (Button) findViewById(R.id.btn_giveup_confirm);
        btn_giveup_cancel = (Button) findViewById(R.id.btn_giveup_cancel);
        btn_giveup_confirm.setOnClickListener(this);
        btn_giveup_cancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Nothing to load. Back without an answer leaves the default RESULT_CANCELED, so the
        // waiting goes on.
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_giveup_confirm:
                // RESULT_OK is the only answer that makes the waiting screen cancel the case.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_giveup_cancel:
                // This is the same as the default result. It is set explicitly so that only the
                // confirm button can end the waiting.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }
}
