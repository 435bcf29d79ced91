/*
 * Shows a landscape signature pad and saves what is drawn as a small JPEG. After storage
 * permission is granted, the drawn bitmap is scaled to 160 px wide at the screen's aspect ratio
 * and written under SecretUtils.getSign, using the title extra as the file name. The index and
 * title extras are then handed back with the file path. onDestroy recycles the view's bitmaps.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.common.AppPermissionUtil;
import com.solrelor.android.hebei.jjzx.common.AppUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.customeview.SignView;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.home.util.SecretUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class Case_SignActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Width in pixels of the saved image; initData derives the height so the saved image keeps the
	 * screen's aspect ratio.
	 */
	private float signbitmap_w = 160;//保存的签名图片宽度
	private float signbitmap_h;
	private int index;
	private SignView view;
	private TextView tv_sign_return;
	private TextView tv_sign_ok;
	private TextView txt_sign_title;
	private String title;
	private FrameLayout fl_sign;
	/**
	 * Scale factor from screen width to saved width, reused to scale the height.
	 */
	private float bili;
	private ActivityManager mActivityManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Display size read here is what initData uses to compute the saved image height.
		screen_w = wm.getDefaultDisplay().getWidth();
		screen_h = wm.getDefaultDisplay().getHeight();
		setContentView(R.layout.case_sign);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		// Example: a 1280x720 screen gives bili 160/1280 = 0.125 and a saved height of 720 × 0.125
		// = 90.
		bili = signbitmap_w / screen_w;
		this.signbitmap_h = screen_h*bili;

		Intent intent = getIntent();
		try {
			// If the Intent has no extras the exception is caught, leaving title null and index 0.
			title = intent.getExtras().getString("title");
			index = intent.getExtras().getInt("index");
			txt_sign_title.setText(title);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sign_return:

			// The button named return clears the drawing through signAgain; it does not close the
			// screen.
			view.signAgain();
			break;
		case R.id.tv_sign_ok:
			//判断下权限
			AppPermissionUtil.requestPermission(this, new AppPermissionUtil.OnPermissionResult() {
				@Override
				public void onGranted(int requestCode, List<String> grantedPermissions) {
					if (requestCode == 102) {
						// A previous touch point of (0, 0) on both axes is taken to mean nothing
						// has been drawn.
						if ((view.preX != 0.0f) || (view.preY != 0.0f)) {
							// The file name is the title plus ".jpg", so signing again with the
							// same title replaces the earlier file.
							final File file = new File(SecretUtils.getSign(Case_SignActivity.this), title+ ".jpg");

							// 生成文件的输出流
							try {
								FileOutputStream fout = new FileOutputStream(file);
								// Scaled without filtering, then written as JPEG at quality 55.
								Bitmap bitmaps = Bitmap.createScaledBitmap(
										view.cacheBitmap, (int) signbitmap_w,
										(int) signbitmap_h, false);
								bitmaps.compress(Bitmap.CompressFormat.JPEG,
										55, fout);
								fout.close();

								// 应该把bitmap清空
								if (bitmaps!=null) {
									bitmaps.recycle();
									MyLogUtils.i("bitmap.recycle()");
								}
								System.gc();
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(mActivity, "签名保存失败", Toast.LENGTH_LONG)
										.show();
								// On a write failure the screen stays open and no result is set.
								return;
							}

							// The result is returned after an 800 ms delay, and only if
							// writing the file did not fail. The caller receives result code
							// 13137 along with the index and path.
							view.postDelayed(new Runnable() {

								@Override
								public void run() {
									Log.d("Common", "签名地址" + file.toString()
											+ "\n签名位置：" + index);
									Intent intent = new Intent();
									intent.putExtra("index", index);
									intent.putExtra("photoname", title);
									intent.putExtra("pic_file",
											file.getAbsolutePath());
									setResult(13137,
											intent);
									finish();
								}
							}, 800);
						} else {
							Toast.makeText(mActivity, "请签名！", Toast.LENGTH_LONG)
									.show();
						}
					}
				}

				@Override
				public void onDenied(int requestCode, List<String> deniedPermissions) {
					AppUtils.showToast("请在设置中开启授权");
				}

				@Override
				public void onAlwaysDenied(int requestCode, List<String> deniedPermissions) {
					if (requestCode == 101) {
						AppUtils.showToast("请在设置中开启授权");
					}
				}
			}, 102, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

			break;
		case R.id.fl_sign:
			// Tapping this layer hides it, exposing the signing area beneath.
			fl_sign.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	@Override
	public void initView() {
		tv_sign_return = (TextView) findViewById(R.id.tv_sign_return);
		tv_sign_ok = (TextView) findViewById(R.id.tv_sign_ok);
		txt_sign_title = (TextView) findViewById(R.id.txt_sign_title);
		view = (SignView) findViewById(R.id.signview);
		fl_sign = (FrameLayout) findViewById(R.id.fl_sign);
		txt_sign_title.setText(title);
		fl_sign.setOnClickListener(this);
		tv_sign_return.setOnClickListener(this);
		tv_sign_ok.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//应该把签名和涂鸦的bitmap都回收掉
		if(view.cacheBitmap!=null){
			view.cacheBitmap.recycle();
			view.cacheBitmap=null;
			MyLogUtils.i("cacheBitmap.recycle()");
		}
		//回收背景
		if(view.basebitmap!=null){
			view.basebitmap.recycle();
			view.basebitmap=null;
			MyLogUtils.i("basebitmap.recycle()");
		}
		//清空
		if(view!=null){
			view=null;
		}
		System.gc();
	}

}
