/*
 * Downloads the quick-handling report image from the address passed in resbookimgurl and shows it
 * in a draggable image view. initView binds the views and starts the download at once.
 * AsyncHttpUtil reports through callbacks that show or hide the progress bar and, on success,
 * decode the saved file from Constants.PHOTOPATH. A failed download opens a dialog whose confirm
 * button calls downPic again.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.customeview.DragImage;
import com.solrelor.android.hebei.jjzx.driving_simple.customeview.MyDialog;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.util.Calendar;
import java.util.Locale;

/**
 * 事故快处信息
 * 
 */

public class AccidentFastInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView iv_return;
	private DragImage iv_fast_info;
	private ProgressBar pb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accident_fast_info);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		default:
			break;
		}
		// finish is also called after the switch, so a click on any view with this listener ends
		// the screen.
		finish();
	}

	@Override
	public void initView() {
		iv_return = (ImageView)findViewById(R.id.iv_return);
		pb = (ProgressBar)findViewById(R.id.pb);
		
		iv_return.setOnClickListener(this);
		
		// The image view and progress bar are assigned before downPic because the download
		// callbacks use both.
		this.iv_fast_info = (DragImage)findViewById(R.id.iv_fast_info);
		downPic();
		
	}
    /**
     * 下载图片并且显示图片
     */
	public void downPic() {
		String address = this.getIntent().getStringExtra("resbookimgurl");
		DateFormat fm = new DateFormat();
		// The name comes from the current time, and hh is the 12-hour field, so 14:05:09 gives a
		// time part of 020509; each call builds a fresh name.
		final String filename = fm.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
		
		MyLogUtils.i("address="+address);
		MyLogUtils.i("filename="+filename);
		
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		
		asyncHttpUtil.downFile_post(address, filename, new AsyncHttpUtil.AsynyDownloadInterface() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				MyLogUtils.i("照片加载成功");
				if(pb!=null){
					pb.setVisibility(View.GONE);
				}
			    if(iv_fast_info!=null){
			    	// Reads the file back as Constants.PHOTOPATH plus the name built above, so the
			    	// download has to save it there; if decoding fails the view receives a null
			    	// bitmap.
			    	iv_fast_info.setImageBitmap(BitmapFactory.decodeFile(Constants.PHOTOPATH+filename));
			    }
				
				
			}
			
			@Override
			public void onStart() {
				if(pb!=null){
					pb.setVisibility(View.VISIBLE);
				}
				MyLogUtils.i("开始加载照片");
			}
			@Override
			public void onProgress(int cur, int total) {
			
			}
			
			@Override
			public void onFailure() {
				if(pb!=null){
					pb.setVisibility(View.GONE);
				}
				new MyDialog().creatDialog("图片下载失败是否重新尝试", "是", "否", mActivity, new MyDialog.DialogImp() {
					
					@Override
					public void setPosotive() {
						// Retrying reruns downPic, which rereads the extra and builds a new file
						// name.
						downPic();
					}
					
					@Override
					public void setNegative() {
						
					}
					
					@Override
					public void onCancel() {
						
					}
				}).show();
			}
		}, 2);
	}
	
	@Override
	public void initData() {
		
	} 

}
