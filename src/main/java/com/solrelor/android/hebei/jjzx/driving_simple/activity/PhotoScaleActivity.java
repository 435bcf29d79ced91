/*
 * Shows a stored photo full-screen in a GestureImageView and lets the user go back or ask for a
 * retake. initData reads phototype and photoname from the launch intent and decodes
 * Constants.PHOTOPATH plus photoname. The rephoto button returns phototype as the result code, so
 * the caller can tell which photo to retake, and onDestroy recycles the bitmap.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.util.LogUtils;
import com.polites.android.GestureImageView;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.params.Constants;

/**
 * 照片放大查看界面，可选择重新拍照
 */
public class PhotoScaleActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_return;
    private GestureImageView iv_scale_photo;
    private String photoname;
    private int phototype;
    private Bitmap decodeFile;
    private Button btn_rephoto;
    private LinearLayout ll_rephoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photoscale_activity_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // phototype is 0 when the extra is absent.
            phototype = intent.getIntExtra("phototype", 0);
            photoname = intent.getStringExtra("photoname");
            LogUtils.d("type==" + phototype);
        }
        if (!TextUtils.isEmpty(photoname)) {
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
            // which leaves the view empty.
            decodeFile = BitmapFactory.decodeFile(Constants.PHOTOPATH + photoname);
            iv_scale_photo.setImageBitmap(decodeFile);
        }
    }


    @Override
    protected void initView() {
        ll_rephoto = (LinearLayout) findViewById(R.id.ll_rephoto);
        btn_rephoto = (Button) findViewById(R.id.btn_rephoto);
        btn_rephoto.setOnClickListener(this);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_scale_photo = (GestureImageView) findViewById(R.id.iv_scale_photo);
        iv_return.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_rephoto:
                Intent intent=getIntent();
                // Reuses the launching intent and adds phototype as a String extra; phototype 3
                // gives result code 3 and the extra "3".
                intent.putExtra("phototype",""+phototype);
                setResult(phototype,intent);
                finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling frees the bitmap's pixels once the screen is gone; the null check covers a
        // photo that was never decoded.
        if (decodeFile!=null){
            decodeFile.recycle();
            decodeFile=null;
        }
    }
}
