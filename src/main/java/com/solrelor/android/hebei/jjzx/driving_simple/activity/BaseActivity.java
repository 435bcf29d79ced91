/*
 * Shared base for screens. onCreate stores the activity, the screen size in pixels and a
 * FinalBitmap instance, then calls initView and initData in that order, so subclasses must set
 * their content view before calling super.onCreate. It also offers toasts, a one-off
 * ProgressDialog and a single reused loading dialog, which onDestroy dismisses.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.driving_simple.util.LoadingProgressDialog;
import com.solrelor.android.hebei.jjzx.home.activity.StatusBarCompat;

import net.tsz.afinal.FinalBitmap;

/**
 * 界面基类。子类在调用 super.onCreate 之前自己 requestWindowFeature 和 setContentView，
 * 这里不设置内容；onCreate 中准备公共字段后依次调用 initView() 和 initData()。
 */
public abstract class BaseActivity extends Activity {

	public Activity mActivity;
	/** 屏幕宽高（像素） */
	public int screen_w;
	public int screen_h;
	public FinalBitmap finalBitmap;
	private LoadingProgressDialog loadingProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		DisplayMetrics dm = new DisplayMetrics();
		// Size of the default display at creation time; it is not updated later.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_w = dm.widthPixels;
		screen_h = dm.heightPixels;
		finalBitmap = FinalBitmap.create(this);
		initView();
		initData();
	}

	/** 查找控件、设置监听 */
	protected abstract void initView();

	/** 填充数据、发起请求（控件已在 initView 中准备好） */
	protected abstract void initData();

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		StatusBarCompat.setColor(this, Color.parseColor("#0d70d8"));
	}

	public void showToask(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示进度对话框
	 */
	public ProgressDialog showProgress(String msg) {
		// The title is empty. The caller must keep the returned dialog and close it with
		// prodialogdis.
		return ProgressDialog.show(this, "", msg);
	}

	/**
	 * @param dialog 进程条取消
	 */
	public void prodialogdis(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void showProgressBar(Context context) {
		showProgressBar(context, null);
	}

	/**
	 * 显示加载框；已在显示时先关闭，新的提示替换旧的
	 */
	public void showProgressBar(Context context, String message) {
		// One dialog per activity, built with the first context passed in; later calls reuse it.
		if (loadingProgressDialog == null) {
			loadingProgressDialog = new LoadingProgressDialog(context);
		}
		if (loadingProgressDialog.isShowing()) {
			loadingProgressDialog.dismiss();
		}
		// A null message keeps whatever text the dialog showed last.
		if (message != null) {
			loadingProgressDialog.setMessageContent(message);
		}
		// The user cannot cancel it; it stays until dismissProgressBar or onDestroy.
		loadingProgressDialog.setCancelable(false);
		loadingProgressDialog.show();
	}

	public void dismissProgressBar() {
		if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
			loadingProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
		dismissProgressBar();
		super.onDestroy();
	}
}
