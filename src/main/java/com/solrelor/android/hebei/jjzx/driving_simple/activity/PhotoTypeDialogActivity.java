package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;

/**
 * 拍照要求提示: a dialog-like screen over the photo grid that shows what a photo slot has to show
 * (String extra "phototype", the hint text) and closes on 知道了, on back or on a tap outside. It
 * returns no result.
 */
public class PhotoTypeDialogActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_phototype_hint;
    private Button btn_phototype_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photo_type_hint_dialog);
        // An empty BitmapDrawable leaves the window background blank, so the photo screen behind
        // stays visible around the hint.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Unlike the give-up dialog, a tap outside closes this hint.
        setFinishOnTouchOutside(true);
        super.onCreate(savedInstanceState);
    }

    /**
     * This override is empty and does not call super, so no focus handling from the base class
     * runs here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    protected void initView() {
        tv_phototype_hint = (TextView) findViewById(R.id.tv_phototype_hint);
        btn_phototype_close = (Button) findViewById(R.id.btn_phototype_close);
        btn_phototype_close.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without the extra, setText(null) shows an empty hint.
        tv_phototype_hint.setText(intent != null ? intent.getStringExtra("phototype") : null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_phototype_close:
                finish();
                break;
            default:
                break;
        }
    }
}
