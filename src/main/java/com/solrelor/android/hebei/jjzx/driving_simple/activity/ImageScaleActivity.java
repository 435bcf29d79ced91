/*
 * Shows a single image, named by the url extra, full screen in a zoomable GestureImageView, with
 * an optional title extra. initView builds the image options and finds the views that initData
 * uses, so it has to run first. An empty url leaves the view without a loaded image.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.polites.android.GestureImageView;
import com.solrelor.android.hebei.jjzx.R;

public class ImageScaleActivity extends BaseActivity
{
	private ImageView iv_return;
	private GestureImageView iv_image;
	private TextView tv_title;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_scale_activity_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		String url=getIntent().getStringExtra("url");
		String title=getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(title)){
			tv_title.setText(title);
		}
		if(!TextUtils.isEmpty(url)){
		ImageLoader.getInstance().displayImage(url,iv_image,options);
		}
	}

	@Override
	protected void initView() {
		 // Empty or failed loads show the default drawable. NONE keeps the decoded size unscaled,
		 // and ARGB_8888 costs 4 bytes per pixel, so a 2000x1500 image takes 12,000,000 bytes in
		 // the memory cache.
		 options = new DisplayImageOptions.Builder()
		    .showImageForEmptyUri(R.drawable.iv_default)
		    .showImageOnFail(R.drawable.iv_default)
		    .cacheInMemory()
		    .imageScaleType(ImageScaleType.NONE)
		    .bitmapConfig(Bitmap.Config.ARGB_8888)
		    .build();
		 iv_image = (GestureImageView) findViewById(R.id.iv_image);
		 tv_title=(TextView)findViewById(R.id.tv_title);
		 iv_return=(ImageView)findViewById(R.id.iv_return);
		 iv_return.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 finish();
			 }

		 });

	}


}
