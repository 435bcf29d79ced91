/*
 * Builds the personal-center screen of a lazily loaded fragment. It binds the rows and buttons,
 * shows the saved phone number and the app version, and sends every click through one onClick,
 * which opens activities, starts an update check, asks to log out or cancel the account, or clears
 * caches. The stored "haslogin" flag decides which buttons show and whether a guarded row opens
 * its page or the login screen. Logout and account cancellation both post a signed JSON body
 * through AsyncHttpUtil, and a result code of 1 sends message 9042 to MyHandler, which resets the
 * views and removes the stored credentials. Cache clearing also goes through MyHandler, and one
 * LoadingProgressDialog is reused for every wait.
 */
package com.solrelor.android.hebei.jjzx.home.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.bjjj_driving.nationwide.UpdateSoftware;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.HistoryInsuranceListActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.LoginActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.Self_Center_PersonInfoActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.ShareAppActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.mine.MyCarList;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.mine.MySuggestActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.mine.MypushSetting;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.DeviceUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.FileUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.LoadingProgressDialog;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.home.activity.CommonWebView;
import com.solrelor.android.hebei.jjzx.nationwide_driving.service.UploadPicService;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.File;
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Views are bound in iniView, while the version text and the handler are set in lazyLoad, so both
 * methods must have run before clicks that use the handler arrive.
 */
public class Zcbl_MineFragment extends LazyFragment implements View.OnClickListener {
	private ImageView myHead;
	/**
	 * These dialog views are looked up again each time dialog() or dialogZhuxiao() builds a new
	 * dialog, so they always point at the most recent one.
	 */
	private TextView but_expose_hint_confirm, but_expose_hint_cancel,
			tv_expose_hint_dialog,
			tv_myinfo_versionDesc;
	private RelativeLayout rl_myinfo_baoan, rl_myinfo_chelian,
			rl_myinfo_ziliao, rl_myinfo_fenxiang,
			rl_myinfo_tucao, rl_myinfo_genxin;

	private RelativeLayout rl_myinfo_tuisongdingzhi;

	private String versionName;

	/**
	 * Message code for clearing the cache in MyHandler; it must stay different from 9042, the
	 * logged-out message.
	 */
	private final static int DELETE_CACHE = 1;

	private View rl_myinfo_clearhuancun;

	/**
	 * Static, so every instance of this fragment shares this reference, and each call to iniView
	 * replaces it.
	 */
	public static Button btn_myinfo_tuichudenglu;
	private TextView btn_myinfo_zhuxiao;

	public static TextView tv_myinfo_telnumber;

	/**
	 * Created only in lazyLoad; the clear-cache click and both network success callbacks post to
	 * it.
	 */
	private MyHandler handler;

	private LoadingProgressDialog loadingProgressDialog;

	/**
	 * Holds the most recently built confirm dialog; the dialog-button cases in onClick dismiss
	 * whichever one this field points to.
	 */
	private Dialog dialog;

	@Override
	protected int getLayoutID() {
		return R.layout.myinfor_layout;
	}

	@Override
	protected void initializeSuccessButInvisible() {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的");
		// The flag is read again on every resume, so a login or logout made in another activity
		// changes which buttons are visible here.
		if (ConfigManager.getBoolean(getActivity(), "haslogin", false)) {
			// 已经登陆
			btn_myinfo_tuichudenglu.setVisibility(View.VISIBLE);
			btn_myinfo_zhuxiao.setVisibility(View.VISIBLE);
		} else {
			btn_myinfo_tuichudenglu.setVisibility(View.GONE);
			btn_myinfo_zhuxiao.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的");

	}

	@Override
	protected void iniView(View v) {

		tv_myinfo_telnumber = (TextView) getView(R.id.tv_myinfo_telnumber);
		tv_myinfo_telnumber.setOnClickListener(this);
		// An empty saved phone number falls back to the register/login label, and tapping that
		// label opens LoginActivity.
		String phone = ConfigManager.getString(getActivity(), "save_login_phone", "");
		if (!TextUtils.isEmpty(phone)) {
			tv_myinfo_telnumber.setText(phone);
		} else {
			tv_myinfo_telnumber.setText("注册登录");
		}

		getView(R.id.tv_privacy).setOnClickListener(this);
		getView(R.id.tv_policy).setOnClickListener(this);

		myHead = (ImageView) getView(R.id.myhead);
		myHead.setOnClickListener(this);
		rl_myinfo_baoan = (RelativeLayout) getView(R.id.rl_myinfo_baoan);
		rl_myinfo_baoan.setOnClickListener(this);
		rl_myinfo_chelian = (RelativeLayout) getView(R.id.rl_myinfo_chelian);
		rl_myinfo_chelian.setOnClickListener(this);
		rl_myinfo_ziliao = (RelativeLayout) getView(R.id.rl_myinfo_ziliao);
		rl_myinfo_ziliao.setOnClickListener(this);
		rl_myinfo_fenxiang = (RelativeLayout) getView(R.id.rl_myinfo_fenxiang);
		rl_myinfo_fenxiang.setOnClickListener(this);
		rl_myinfo_tucao = (RelativeLayout) getView(R.id.rl_myinfo_tucao);
		rl_myinfo_tucao.setOnClickListener(this);
		
		rl_myinfo_tuisongdingzhi = (RelativeLayout) getView(R.id.rl_myinfo_tuisongdingzhi);
		rl_myinfo_tuisongdingzhi.setOnClickListener(this);
		
		rl_myinfo_genxin = (RelativeLayout) getView(R.id.rl_myinfo_genxin);
		rl_myinfo_genxin.setOnClickListener(this);
		tv_myinfo_versionDesc = (TextView) getView(R.id.tv_myinfo_versionDesc);

		rl_myinfo_clearhuancun = (RelativeLayout) getView(R.id.rl_myinfo_clearhuancun);
		rl_myinfo_clearhuancun.setOnClickListener(this);
		btn_myinfo_tuichudenglu = (Button) getView(R.id.btn_myinfo_tuichudenglu);
		btn_myinfo_tuichudenglu.setOnClickListener(this);
		btn_myinfo_zhuxiao = (TextView) getView(R.id.btn_myinfo_zhuxiao);
		// The button is hidden first and shown again below only when the login flag is true.
		btn_myinfo_zhuxiao.setVisibility(View.GONE);
		btn_myinfo_zhuxiao.setOnClickListener(this);

		if (ConfigManager.getBoolean(getActivity(), "haslogin", false)) {
			// 已经登陆
			btn_myinfo_tuichudenglu.setVisibility(View.VISIBLE);
			btn_myinfo_zhuxiao.setVisibility(View.VISIBLE);
		} else {
			btn_myinfo_tuichudenglu.setVisibility(View.GONE);
			btn_myinfo_zhuxiao.setVisibility(View.GONE);
		}

	}

	@Override
	protected void lazyLoad() {
		// getVersionName returns an empty string if the package lookup fails, which leaves this
		// label blank.
		versionName = getVersionName();
		tv_myinfo_versionDesc.setText(versionName);

		handler = new MyHandler();

	}

	/**
	 * 获取当前程序的 版本名称
	 */
	public String getVersionName() {

		// Stays empty if getPackageInfo throws, because the exception is only printed.
		String versionName = "";
		PackageManager packageManager = getActivity().getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;
	}

	@Override
	public void onClick(View view) {
		// Ids are checked in order. The update, cache, login, share and legal-page branches run
		// whether or not the user is logged in.
		if (view.getId() == R.id.rl_myinfo_genxin) {
			UpdateSoftware mUpdateSoftware = UpdateSoftware.getUpdateSoftwareInstance(getActivity());
			mUpdateSoftware.postUpdate("personalCenter");
		} else if (view.getId() == R.id.rl_myinfo_clearhuancun) {
			handler.sendEmptyMessage(DELETE_CACHE);
		} else if (view.getId() == R.id.tv_myinfo_telnumber || view.getId() == R.id.myhead) {// 注册登录
			// Tapping the phone number or the avatar while logged in does nothing.
			if (!ConfigManager.getBoolean(getActivity(), "haslogin", false)) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}

		} else if (view.getId() == R.id.rl_myinfo_fenxiang) {// 分享
			Intent i = new Intent(getActivity(), ShareAppActivity.class);
			startActivity(i);
		} else if (view.getId() == R.id.tv_privacy) {// 用户隐私协议
			Intent intent = new Intent(getActivity(), CommonWebView.class);
			intent.putExtra("advertisementUrl", "file:///android_asset/rule.html");
			intent.putExtra("detailType", "1");
			intent.putExtra("desciption", "用户隐私协议");
			startActivity(intent);

		} else if (view.getId() == R.id.tv_policy) {// 隐私政策
			// The policy page opens through CommonWebView.launch, while the privacy page above
			// passes its asset path, type and title as intent extras.
			CommonWebView.launch(getActivity(), "file:///android_asset/policy.html");

		}else {
			// Every other id requires login. Without it, the logout button shows a toast and any
			// other row opens LoginActivity instead of its page.
			if (ConfigManager
					.getBoolean(getActivity(), "haslogin", false)) {
				switch (view.getId()) {
				// The view with id but_expose_hint_cancel gets the confirming label in dialog(),
				// so this case is the one that dismisses the dialog and logs out.
				case R.id.but_expose_hint_cancel:
					dialog.dismiss();
					request_logout();
					break;
				case R.id.but_expose_hint_confirm:
					dialog.dismiss();
					break;
				case R.id.btn_myinfo_tuichudenglu:// 退出登录
					// The cancel-account dialog sets its own anonymous listeners, so its buttons
					// never reach the two dialog cases above.
					dialog();
					break;
				case R.id.btn_myinfo_zhuxiao:// 注销
					dialogZhuxiao();
					break;
				case R.id.rl_myinfo_chelian:// 车辆信息
					Intent intent01 = new Intent(getActivity(), MyCarList.class);
					startActivity(intent01);
					break;
				case R.id.rl_myinfo_baoan:// 保险库
					Intent intent02 = new Intent(getActivity(), HistoryInsuranceListActivity.class);
					startActivity(intent02);
					break;
				case R.id.rl_myinfo_ziliao:// 资料
					Intent intent03 = new Intent(getActivity(), Self_Center_PersonInfoActivity.class);
					startActivity(intent03);
					break;
				case R.id.rl_myinfo_tucao:// 吐槽
					Intent intent04 = new Intent(getActivity(), MySuggestActivity.class);
					startActivity(intent04);
					break;
				case R.id.rl_myinfo_tuisongdingzhi://推送定制
					Intent ddzj = new Intent(getActivity(), MypushSetting.class);
					startActivity(ddzj);
					break;
				}
			} else {
				if (view.getId() == R.id.btn_myinfo_tuichudenglu) {
					Toast.makeText(getActivity(), "您还未登陆", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	// 退出登录的dialog
	private void dialog() {
		// A new Dialog is built on each call and replaces the field, so onClick always dismisses
		// the latest one.
		dialog = new Dialog(getActivity());
		Window window = dialog.getWindow();
		// A transparent background plus a full-screen size makes the inflated layout alone decide
		// what the dialog looks like.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.expose_hint_dialog);

		tv_expose_hint_dialog = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
		tv_expose_hint_dialog.setText("您确定要退出吗？");
		but_expose_hint_cancel = (TextView) window
				.findViewById(R.id.but_expose_hint_cancel);
		but_expose_hint_cancel.setText("确定");
		but_expose_hint_confirm = (TextView) window
				.findViewById(R.id.but_expose_hint_confirm);
		but_expose_hint_confirm.setText("取消");

		// Both buttons route to this fragment's onClick, where the login check and the button's id
		// decide between logging out and dismissing.
		but_expose_hint_cancel.setOnClickListener(this);
		but_expose_hint_confirm.setOnClickListener(this);
		dialog.show();
	}

	// 注销的dialog
	private void dialogZhuxiao() {
		dialog = new Dialog(getActivity());
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.expose_hint_dialog);

		tv_expose_hint_dialog = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
		tv_expose_hint_dialog.setText("您确定要注销账号吗？");
		but_expose_hint_cancel = (TextView) window
				.findViewById(R.id.but_expose_hint_cancel);
		but_expose_hint_cancel.setText("确定");
		but_expose_hint_confirm = (TextView) window
				.findViewById(R.id.but_expose_hint_confirm);
		but_expose_hint_confirm.setText("取消");

		// Anonymous listeners are used here because sending these ids through onClick would run
		// the logout path instead of request_zhuxiao.
		but_expose_hint_cancel
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						request_zhuxiao();

					}
				});
		but_expose_hint_confirm
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 退出登录
	 */
	public void request_logout() {
		// The body carries userid, deviceid, appkey and sn. sn is the MD5 of the app key, the app
		// secret and the stored userid joined together, so with userid "42" the hashed text ends
		// in "42".
		JSONObject json = new JSONObject();
		StringEntity entity = null;
		try {
			json.put("userid",
					ConfigManager.getString(getActivity(), "userid", ""));
			json.put("deviceid",
					DeviceUtil.getDeviceUUID(getActivity()).toString());
			Log.i("LOGIN", DeviceUtil.getDeviceUUID(getActivity()).toString());
			json.put("appkey", "YOUR_APP_KEY");
			json.put(
					"sn",
					CipherUtil
							.encodeByMD5("YOUR_APP_KEY"
									+ "YOUR_APP_SECRET"
									+ ConfigManager.getString(getActivity(),
									"userid", "")));

			// The whole JSON text is URL-encoded as UTF-8 and then wrapped as the request entity.
			String strEn = URLEncoder.encode(json.toString(), "UTF-8");
			entity = new StringEntity(strEn);
			MyLogUtils.i("发送退出请求串：" + json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Posts to Constants.URL with "logout" appended; onStart shows the progress dialog before
		// the request runs.
		new AsyncHttpUtil(getActivity()).post_RequestHttp(Constants.URL
				+ "logout", entity, new AsyncHttpUtil.AsynyHttpInterface() {
			@Override
			public void onSuccess(Bundle bundle) {
				int ResultCode = bundle.getInt("resultcode");
				String ResultDesrecord = bundle.getString("resdes");
				MyLogUtils.i("退出返回串:" + bundle.getString("json_str"));
				// Only result code 1 counts as success. Any other code shows the server's "resdes"
				// text, and the progress dialog is dismissed in both cases.
				if (ResultCode == 1) {
					Message msg = new Message();
					// MyHandler handles 9042 by clearing the stored login and resetting the
					// screen.
					msg.what = 9042;
					handler.sendMessage(msg);
				} else {
					Toast.makeText(getActivity(), ResultDesrecord,
							Toast.LENGTH_SHORT).show();
				}
				dismissProgressBar();
			}

			@Override
			public void onStart() {
				showProgressBar(getActivity(), "正在注销中...");
			}

			@Override
			public void onFailure() {
				dismissProgressBar();
				Toast.makeText(getActivity(), "网络不给力，请稍候重试",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 注销
	 */
	public void request_zhuxiao() {
		// Builds the same signed body as request_logout but posts it to Constants.URL_ZHUXIAO; a
		// success is handled the same way, through message 9042.
		JSONObject json = new JSONObject();
		StringEntity entity = null;
		try {
			json.put("userid", ConfigManager.getString(getActivity(), "userid", ""));
			json.put("deviceid", DeviceUtil.getDeviceUUID(getActivity()).toString());
			json.put("appkey", "YOUR_APP_KEY");
			json.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + ConfigManager.getString(getActivity(), "userid", "")));

			String strEn = URLEncoder.encode(json.toString(), "UTF-8");
			entity = new StringEntity(strEn);
			Log.e("Common", json.toString());
		} catch (Exception e) {
			Log.e("Common", e.toString());
			e.printStackTrace();
		}

		new AsyncHttpUtil(getActivity()).post_RequestHttp(
				Constants.URL_ZHUXIAO, entity,
				new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						int ResultCode = bundle.getInt("resultcode");
						String ResultDesrecord = bundle.getString("resdes");
						MyLogUtils.i("退出返回串:" + bundle.getString("json_str"));
						if (ResultCode == 1) {
							Message msg = new Message();
							msg.what = 9042;
							handler.sendMessage(msg);
						} else {
							Toast.makeText(getActivity(), ResultDesrecord,
									Toast.LENGTH_SHORT).show();
						}
						dismissProgressBar();
					}

					@Override
					public void onStart() {
						showProgressBar(getActivity(), "正在退出中...");
					}

					@Override
					public void onFailure() {
						dismissProgressBar();
						Toast.makeText(getActivity(), "网络不给力，请稍候重试",
								Toast.LENGTH_SHORT).show();

					}

				});

	}

	/**
	 * One dialog is reused. It is created with the first context passed in, and if it is already
	 * showing it is dismissed and shown again with the new message. It cannot be cancelled, so it
	 * stays until a callback dismisses it.
	 */
	public void showProgressBar(Context context, String message) {
		if (loadingProgressDialog == null) {
			loadingProgressDialog = new LoadingProgressDialog(context);
		}
		if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
			loadingProgressDialog.dismiss();
		}
		loadingProgressDialog.setMessageContent(message);
		loadingProgressDialog.setCancelable(false);
		loadingProgressDialog.show();
	}

	/**
	 * Does nothing when no dialog exists or none is showing, so both the success and failure
	 * callbacks can call it.
	 */
	public void dismissProgressBar() {
		if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
			loadingProgressDialog.dismiss();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Dismissing on stop keeps the progress dialog from staying over another screen.
		dismissProgressBar();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the reference makes the next showProgressBar build a fresh dialog with the
		// current activity.
		if (loadingProgressDialog != null) {
			loadingProgressDialog = null;
		}
	}

	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that ran lazyLoad; the HTTP callbacks and the clear-cache click go through it.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9042:

				// Puts the screen back into its logged-out state to match the flag written below.
				btn_myinfo_tuichudenglu.setVisibility(View.GONE);
				btn_myinfo_zhuxiao.setVisibility(View.GONE);
				tv_myinfo_telnumber.setText("注册登录");

				// 停止上传图片的service
				{
					// Stops UploadPicService through the application context.
					Intent intentService = new Intent(getActivity()
							.getApplicationContext(), UploadPicService.class);
					getActivity().getApplicationContext().stopService(
							intentService);
				}
				// Removes the stored password, user id and phone numbers and sets "haslogin" to
				// false, so onResume, iniView and onClick all treat the user as logged out
				// afterwards.
				ConfigManager.remove(getActivity(), "password");
				ConfigManager.remove(getActivity(), "userid");
				ConfigManager.remove(getActivity(), "owner_phone");
				ConfigManager.remove(getActivity(), "save_login_phone");
				ConfigManager.put(getActivity(), "haslogin", false);
				// 已经退出，
				// 退出清理
				{
					ConfigManager.getBoolean(getActivity(),
							"haslogin", false);
					// Also writes "hasguide" as true and "hashome" and "had_got_city_code_list" as
					// false as part of the logout cleanup.
					ConfigManager.put(getActivity(), "hasguide",
							true);
					ConfigManager.put(getActivity(), "hashome",
							false);
					ConfigManager.put(
							getActivity(),
							"had_got_city_code_list", false);

				}

				break;
			case DELETE_CACHE:
				// Runs the sizing and deleting on a background thread, with the progress dialog
				// shown before it starts and dismissed after it ends.
				new AsyncTask<Void, Void, Void>() {

					private String formatSize;

					@Override
					protected void onPreExecute() {
						showProgressBar(getActivity(), "正在清理，请稍候！");
						super.onPreExecute();
					}

					@Override
					protected Void doInBackground(Void... params) {
						// The six folder sizes are added up before anything is deleted, so the
						// toast reports how much was removed; for example 3 MB of photos plus 1 MB
						// of audio gives a 4 MB total, formatted by getFormatSize.
						formatSize = FileUtils.getFormatSize(FileUtils
								.getFolderSize(new File(Constants.PHOTOPATH))
								+ FileUtils.getFolderSize(new File(Constants.SIGNPATH))
								+ FileUtils.getFolderSize(new File(Constants.MYINFOPATH))
								+ FileUtils.getFolderSize(new File(Constants.APKPATH))
								+ FileUtils.getFolderSize(new File(Constants.MP3PATH))
								+ FileUtils.getFolderSize(new File(
										Constants.INSURANCEPATH)));
						// Each of the same six directories is emptied in turn.
						FileUtils
								.deleteFileofDirctor(new File(Constants.PHOTOPATH));
						FileUtils
								.deleteFileofDirctor(new File(Constants.SIGNPATH));
						FileUtils
								.deleteFileofDirctor(new File(Constants.MYINFOPATH));
						FileUtils
								.deleteFileofDirctor(new File(Constants.APKPATH));
						FileUtils
								.deleteFileofDirctor(new File(Constants.MP3PATH));
						FileUtils
								.deleteFileofDirctor(new File(
										Constants.INSURANCEPATH));
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						dismissProgressBar();
						// The fragment may be detached by the time the task finishes, in which
						// case getActivity() returns null and no toast is shown.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "清理" + formatSize + "缓存",
									Toast.LENGTH_SHORT).show();
						}
						super.onPostExecute(result);
					}
				}.execute();
				break;
			}
			super.handleMessage(msg);
		}
	}

}
