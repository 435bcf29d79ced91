/*
 * Checks the server for a newer build of the app, asks the user whether to update, downloads the
 * APK on a background thread behind a progress dialog, and passes the file to the system
 * installer. The flow runs postUpdate → showUpdateNoticeDialog → (confirm) showDownloadDialog →
 * downloadApk, which starts downloadApkThread. That thread posts DOWNLOAD and DOWNLOAD_FINISH
 * messages to MyHandler, and MyHandler updates the bar or calls installApk. installApk only opens
 * the installer when hasSameSignatureAsApp matches the archive's package name and signatures to
 * the running app. The single shared instance keeps its state in fields: the static context, the
 * progress value written by the thread and read by the handler, and mSavePath, which the thread
 * sets before installApk reads it.
 */
package com.solrelor.android.hebei.jjzx.bjjj_driving.nationwide;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ChannelUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.FileUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/*
 * 应用版本更新
 */
public class UpdateSoftware {

	/**
	 * Static and overwritten on every getUpdateSoftwareInstance call, so the shared instance
	 * builds dialogs and toasts from whichever Context was passed last.
	 */
	private static Context mContext;
	private String mSavePath;
	/**
	 * Percent complete, written by the download thread just before each DOWNLOAD message and read
	 * by MyHandler when it handles that message.
	 */
	private int progress;
	/**
	 * Message codes for MyHandler: DOWNLOAD refreshes the bar, and DOWNLOAD_FINISH triggers
	 * installApk.
	 */
	private static final int DOWNLOAD = 101;
	private static final int DOWNLOAD_FINISH = 102;
	private AlertDialog mDownloadDialog;
	private ProgressBar mProgress;
	private TextView tv_progress;
	private Dialog progress_dialog;
	private TextView but_expose_hint_confirm;
	private TextView but_expose_hint_cancel;
	private TextView tv_expose_hint_dialog;
	/**
	 * Update notice dialog, kept in a field so the button listeners can dismiss it.
	 */
	private Dialog dialog;
	/**
	 * Created anew in downloadApk for each download.
	 */
	private MyHandler handler;

	// 构建软件更新的单例
	public static UpdateSoftware getUpdateSoftwareInstance(Context context) {
		// The context is stored before the instance is returned, so later requests use the context
		// of the most recent caller.
		mContext = context;
		return SingletonHolder.INSTANCE;
	}

	// 构建软件更新单例
	private static class SingletonHolder {
		/**
		 * The holder class is only initialized when first referenced, so the instance is created
		 * once, on the first getUpdateSoftwareInstance call.
		 */
		static final UpdateSoftware INSTANCE = new UpdateSoftware();
	}

	/***
	 * 发送软件更新Post请求
	 */
	public void postUpdate(final String index) {
		JSONObject mJSOBObject = new JSONObject();
		StringEntity se = null;
		// Example: version name "2.1" with version code 21 is stored as "2.1-21".
		String version_name_code = ChannelUtil.getVersionName(mContext)+ "-" + ChannelUtil.getVersionCode(mContext);
		ConfigManager.put(mContext, "version_name_code",version_name_code);// 应用程序版本名称版本号
		try {
			mJSOBObject.put("curver", ChannelUtil.getVersionCode(mContext) + "");// 当前版本号
			mJSOBObject.put("platform", "android");// 平台(iphone\android)
			mJSOBObject.put("brand", "");// 手机品牌(华为、三星、小米)
			mJSOBObject.put("model", "");// 手机型号(iphone4s、iphone5)
			mJSOBObject.put("areacode", "all");// 所属地区
			mJSOBObject.put("softkey", "iiowner_android");
			MyLogUtils.i("软件更新请求串：" + mJSOBObject.toString());
			// The whole JSON text is URL-encoded and sent as the body. If building it throws, se
			// stays null and the post below is still made with it.
			se = new StringEntity(URLEncoder.encode(mJSOBObject.toString(),"UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		MyApplication.getAsyncHttpUtilInstance().post_RequestHttp(Constants.URL + "checksoft",
						se,
						new AsyncHttpUtil.AsynyHttpInterface() {
							@Override
							public void onSuccess(Bundle bundle) {
								// A resultcode of 1 means the request succeeded. Any other value
								// takes the same path as "no update".
								int resultCode = bundle.getInt("resultcode");
								String json_str = bundle.getString("json_str");
								MyLogUtils.i("软件更新返回串=" + json_str.toString());
								if (resultCode == 1) {// 请求成功
									JSONObject object = null;
									try {
										object = new JSONObject(json_str);
									} catch (Exception e) {
										e.printStackTrace();
										// An unparsable body ends the callback without any toast.
										return;
									}
									// optString returns an empty string for a missing key, so only
									// the literal "true" leads to an update prompt.
									if (object.optString("updateflag").equals("true")) {
										String mustUpdate = object.optString("mustupdate");
										String softUrl = object.optString("softurl");
										String descripe = object.optString("descripe");
										if (TextUtils.isEmpty(descripe))
											descripe = "";
										if (TextUtils.isEmpty(mustUpdate))
											mustUpdate = "";
										// With no download URL, neither a dialog nor a message is
										// shown.
										if (!TextUtils.isEmpty(softUrl))
											showUpdateNoticeDialog(softUrl,descripe, mustUpdate);
									} else {
										// The "already latest" toast appears only when the caller
										// passed "personalCenter", so checks from other callers
										// stay silent.
										if ("personalCenter".equals(index)) {
											Toast.makeText(mContext, "软件已是最新版本，无需更新",Toast.LENGTH_SHORT).show();
										}
									}
								} else {// 无更新
									if ("personalCenter".equals(index)) {
										Toast.makeText(mContext,"软件已是最新版本，无需更新",Toast.LENGTH_SHORT).show();
									}
								}
							}

							@Override
							public void onStart() {
							}

							@Override
							public void onFailure() {
								// On failure the toast is shown whatever index was passed.
								Toast.makeText(mContext, "软件已是最新版本，无需更新",Toast.LENGTH_SHORT).show();
							}
		});
	}

	/***
	 * 有新版本提示信息
	 * 
	 * @param softUrl 升级链接地址
	 * @param descripe 版本说明
	 * @param mustUpdate 是否必须更新(如果为1,则强制更新; 0或者其它，则为非强制更新)
	 */
	private void showUpdateNoticeDialog(final String softUrl,String descripe, String mustUpdate) {
		// A new Dialog is built on each call and replaces the field.
		dialog = new Dialog(mContext);
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		window.setContentView(R.layout.update_dialog);
		View update_midLine = window.findViewById(R.id.update_view_midLine);
		tv_expose_hint_dialog = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
		// Each "@&@" marker in the description becomes a line break, so "Fix A@&@Fix B" shows as
		// two lines.
		tv_expose_hint_dialog.setText(descripe.replaceAll("@&@", "\n"));
		but_expose_hint_cancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
		but_expose_hint_cancel.setText("取消");
		but_expose_hint_confirm = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
		but_expose_hint_confirm.setText("确定");
		// "1" hides the cancel button and divider and blocks back-key dismissal. "0" shows a
		// cancel button that dismisses. Any other value, including "" for a missing flag, leaves
		// the layout's own button visibility and the dialog's default cancelability, and sets no
		// cancel listener.
		if (mustUpdate.equals("1")) {
			// 强制更新
			but_expose_hint_cancel.setVisibility(View.GONE);
			update_midLine.setVisibility(View.GONE);
			dialog.setCancelable(false);
		} else if (mustUpdate.equals("0")) {// 非强制更新
			but_expose_hint_cancel.setVisibility(View.VISIBLE);
			dialog.setCancelable(true);
			but_expose_hint_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		// In every mode, confirm closes the notice and starts the download.
		but_expose_hint_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showDownloadDialog(softUrl);
			}
		});
		dialog.show();
	}

	/***
	 * 显示软件下载进度对话框，并开始下载
	 * @param softUrl : 下载地址
	 */
	private void showDownloadDialog(final String softUrl) {
		progress_dialog = new Dialog(mContext);
		Window window = progress_dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		window.setContentView(R.layout.softupdate_progress);
		mProgress = (ProgressBar) window.findViewById(R.id.update_progress);
		tv_progress = (TextView) window.findViewById(R.id.tv_progress);
		// Cannot be dismissed by the user; the download thread dismisses it when run ends.
		progress_dialog.setCancelable(false);
		progress_dialog.show();
		// The dialog and its views exist before the thread starts, so progress messages always
		// have a bar to update.
		downloadApk(softUrl);
	}

	/***
	 * 下载apk
	 * 
	 * @param softUrl
	 */
	private void downloadApk(String softUrl) {
		// A Handler built with no Looper binds to the calling thread. downloadApk runs from the
		// confirm click on the main thread, so handleMessage can touch views.
		handler = new MyHandler();
		downloadApkThread thread = new downloadApkThread(softUrl);
		thread.start();
	}

	/***
	 * 下载apk的线程
	 */
	public class downloadApkThread extends Thread {
		public String softurl;

		public downloadApkThread(String softurl) {
			this.softurl = softurl;
		}

		@Override
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					mSavePath = Constants.APKPATH;
					File deletefile = new File(Constants.APKPATH + "Nationwide_driving.apk");
					if (deletefile.exists()) {
						FileUtils.deleteFile(deletefile);
					}
					// 创建URL
					URL url = new URL(softurl);
					HttpURLConnection httpurlConnection = (HttpURLConnection) url.openConnection();
					// Both timeouts are 600000 ms, which is 10 minutes.
					httpurlConnection.setReadTimeout(600000);
					httpurlConnection.setConnectTimeout(600000);
					httpurlConnection.connect();
					// The server-reported length is the denominator for the percentage below.
					int length = (int) httpurlConnection.getContentLength();
					// 创建输入流
					InputStream inputstream = httpurlConnection.getInputStream();
					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only the last directory level of the path.
						file.mkdir();
					}
					File apkfile = new File(mSavePath,"Nationwide_Driving.apk");
					FileOutputStream fileoutputstream = new FileOutputStream(apkfile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						// Reads up to 1024 bytes at a time; read returns -1 at end of stream.
						// Example: with length 4096, the first full read gives count 1024 and
						// progress 25.
						int numread = inputstream.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						handler.sendEmptyMessage(DOWNLOAD);
						if (numread <= 0) {
							// 下载完成
							handler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fileoutputstream.write(buf, 0, numread);
					} while (true);
					fileoutputstream.close();
					inputstream.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached after a finished download, an error, or unmounted storage.
			if (progress_dialog != null) {
				progress_dialog.dismiss();
			}
		}
	}

	/***
	 * 自定义Handler类
	 */
	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// 设置进度条
				mProgress.setProgress(progress);
				tv_progress.setText(progress + "%");
				break;

			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			}
			super.handleMessage(msg);
		}
	}

	/***
	 * 安装apk文件
	 */
	private void installApk() {
		// Rebuilds the path the thread wrote to. If no file is there, it returns silently.
		File apkfile = new File(mSavePath, "Nationwide_Driving.apk");
		if (!apkfile.exists()) {
			return;
		}
		// A mismatched or unreadable archive is deleted and never passed to the installer.
		if (!hasSameSignatureAsApp(apkfile)) {
			FileUtils.deleteFile(apkfile);
			Toast.makeText(mContext, "安装失败，请您手动下载安装",Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because mContext may be a non-Activity context, and starting an activity from one
		// requires FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkfile),"application/vnd.android.package-archive");
		// resolveActivity is checked after the flags and data are set, so it resolves the APK type.
		if (intent.resolveActivity(mContext.getPackageManager()) != null) {
			mContext.startActivity(intent);
		} else {
			Toast.makeText(mContext, "安装失败，请您手动下载安装",Toast.LENGTH_SHORT).show();
		}
	}

	/***
	 * 校验下载的apk与当前应用包名及签名是否一致
	 */
	private boolean hasSameSignatureAsApp(File apkfile) {
		// Reads the archive's package info with signatures and rejects it if it cannot be parsed,
		// is unsigned, or has a different package name from this app.
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !mContext.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
				return false;
			}
			// Compares the signatures as sets, so order and duplicates do not matter. For example,
			// archive {A} against installed {A} passes, but {A} against {A, B} fails.
			return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package is not found, that counts as a mismatch.
			return false;
		}
	}

}
