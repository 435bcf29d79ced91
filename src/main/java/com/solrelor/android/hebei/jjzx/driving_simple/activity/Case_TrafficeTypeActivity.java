/*
 * Lets the user pick a single-vehicle or two-vehicle accident and opens the matching
 * photo-evidence screen. A tap first checks that the camera can be opened. It then offers to
 * resume an unfinished accident whose number is stored under a type-specific key, or registers a
 * new accident with the server. Both the resume path and a successful registration post message
 * 9042 to the handler. The handler reads the shared `state` field and starts the photo activity
 * for type code 0 (single) or 2 (double).
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.DateUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class Case_TrafficeTypeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_return;
	private Button btn_traffictype_double;
	private Button btn_traffictype_single;
	private String userid;
	private String provice_code;
	private String city_code;
	/**
	 * Holds "1" when the user resumes a stored accident and "0" for a new one. It must be set
	 * before message 9042 is sent, because the handler copies it into the intent.
	 */
	private String state = "";
	/**
	 * Created in the request's onStart and dismissed in onSuccess or onFailure.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, because Android rejects them
		// afterwards.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_trafficetype);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		btn_traffictype_double = (Button) findViewById(R.id.btn_traffictype_double);
		btn_traffictype_single = (Button) findViewById(R.id.btn_traffictype_single);
		iv_return.setOnClickListener(this);
		btn_traffictype_double.setOnClickListener(this);
		btn_traffictype_single.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		// 单车事故
		case R.id.btn_traffictype_single:
			// Both buttons follow the same path with their own type code and stored key. A
			// non-empty stored number means an accident of that kind was left unfinished.
			if (getCameraInstance()) {
				String accidentno = ConfigManager.getString(mActivity,
						"single_temp_accidentno", "");
				LogUtils.d("单车  ==" + accidentno);
				if (!TextUtils.isEmpty(accidentno)) {
					showContinueDialog(0);
				} else {
					post_Accidentinfo(0);
				}
			} else {
				showOpenCameraDialog();
			}
			break;
		// 双车事故
		case R.id.btn_traffictype_double:
			if (getCameraInstance()) {
				String accidentno = ConfigManager.getString(mActivity,
						"double_temp_accidentno", "");
				LogUtils.d("双车==" + accidentno);
				if (!TextUtils.isEmpty(accidentno)) {
					showContinueDialog(2);
				} else {
					post_Accidentinfo(2);
				}
			} else {
				showOpenCameraDialog();
			}
			break;
		}
	}

	/**
	 * 验证相机权限
	 */
	public boolean getCameraInstance() {
		// Camera permission is inferred from whether Camera.open and a parameter round-trip
		// succeed. Any exception, including a missing or busy camera, counts as no permission.
		boolean hasPermission = true;
		Camera mc = null;
		try {
			mc = Camera.open();
			Camera.Parameters parameters = mc.getParameters();
			mc.setParameters(parameters);
		} catch (Exception e) {
			hasPermission = false;
		}

		// The camera is released at once so the photo screen can open it later. A failed release
		// is only logged, and the earlier result is still returned.
		if (mc != null) {
			try {
				mc.release();
			} catch (Exception e) {
				e.printStackTrace();
				return hasPermission;
			}
		}
		return hasPermission;
	}

	/**
	 * 没有相机权限的时候，让用户跳转设置
	 */
	public void showOpenCameraDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("拍照取证需要调取系统相机，请在应用权限设置里面手动打开“交警在线”的拍照和录音权限");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 跳转到系统设置界面
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		// The dialog cannot be dismissed with the back key, so the user must press the button.
		builder.setCancelable(false);
		builder.create().show();
	}

	private void showContinueDialog(final int type) {
		LogUtils.d("@@@@@@==" + type);
		new AlertDialog.Builder(this).setTitle("温馨提醒")
				.setMessage("您之前未完成拍照取证，是否继续完成拍照取证？")
				.setNegativeButton("处理新事故", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Starts a fresh registration. On success the stored number for this type
						// is overwritten.
						state = "0";
						post_Accidentinfo(type);
					}
				}).setPositiveButton("处理上一个事故", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 把accidentno的事故号放到accidentno里面去
						state = "1";
						if (type == 0) {
							String accidentno = ConfigManager.getString(
									mActivity, "single_temp_accidentno", "");
							if (!TextUtils.isEmpty(accidentno)) {
								ConfigManager.put(mActivity, "accidentno",
										accidentno);
								LogUtils.d("单车事故号：==" + accidentno);
							}
						} else if (type == 2) {
							String accidentno = ConfigManager.getString(
									mActivity, "double_temp_accidentno", "");
							if (!TextUtils.isEmpty(accidentno)) {
								ConfigManager.put(mActivity, "accidentno",
										accidentno);
								LogUtils.d("双车事故号：==" + accidentno);
							}
						}
						Message msg = new Message();
						msg.arg1 = type;
						msg.what = 9042;
						handler.sendMessage(msg);
					}
				}).show();
	}

	public void post_Accidentinfo(final int type) {
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			// Missing config values fall back to empty strings and are sent as they are.
			userid = ConfigManager.getString(mActivity, "userid", "");
			provice_code = ConfigManager.getString(mActivity,
					"insurance_provincecode", "");
			city_code = ConfigManager.getString(mActivity,
					"insurance_citycode", "");
			jsonObject.put("userid", userid);
			/**
			 * accidentdate 事故时间 string
			 * */
			jsonObject.put("accidentdate", DateUtil.getDateTime());
			/**
			 * lon 经纬度--经度 string
			 * */
			jsonObject.put("lon", MyApplication.application.getLongitude());
			/**
			 * lat 经纬度--纬度 string
			 * */
			jsonObject.put("lat", MyApplication.application.getLatitude());
			/**
			 * accidenttype 事故类型 0:单车事故 2:双车事故 string
			 * */
			jsonObject.put("accidenttype", type + "");
			/**
			 * provincecode 省code string
			 * */
			jsonObject.put("provincecode", provice_code);
			/**
			 * citycode 市code string
			 * */
			jsonObject.put("citycode", city_code);
			jsonObject.put("appkey", "YOUR_APP_KEY");
			/**
			 * sn 签名：MD5(appkey + key + userid)
			 * */
			jsonObject.put(
					"sn",
					CipherUtil.encodeByMD5(("YOUR_APP_KEY" + "YOUR_SIGN_KEY"
							+ userid)));
			// The whole JSON text is URL-encoded as UTF-8 and sent as the raw request body.
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(),
					"UTF-8"));
			MyLogUtils.i("提交事故信息请求串：" + jsonObject.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(this);
		asyncHttpUtil.post_RequestHttp(Constants.URL + "accidentinfor", entity,
				new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						MyLogUtils.i("提交事故信息返回串:" + json_str);
						// Only resultcode 1 counts as success. Any other code just shows resdes as
						// a toast.
						if (resultcode == 1) {
							try {
								JSONObject jsonObject = new JSONObject(json_str);
								String accidentno = jsonObject
										.optString("accidentno");
								// 将事故号２个字段都存起来
								ConfigManager.put(mActivity, "accidentno",
										accidentno);
								// The other type's stored number is cleared, so only one
								// unfinished accident is remembered. For example, registering a
								// single-vehicle accident blanks double_temp_accidentno.
								if (type == 0) {
									ConfigManager.put(mActivity,
											"double_temp_accidentno", "");
									ConfigManager.put(mActivity,
											"single_temp_accidentno",
											accidentno);
								} else if (type == 2) {
									ConfigManager.put(mActivity,
											"single_temp_accidentno", "");
									ConfigManager.put(mActivity,
											"double_temp_accidentno",
											accidentno);
								}
								// Marks the accident as new for the photo screen, overriding any
								// earlier resume choice.
								state = "0";
								Message msg = new Message();
								msg.arg1 = type;
								msg.what = 9042;
								handler.sendMessage(msg);
							} catch (Exception e) {
								showToask(resdes + e.getMessage());
								e.printStackTrace();
							}
						} else {
							showToask(resdes);
						}
						// Runs after both the success and the error branches, so the dialog is
						// dismissed either way.
						prodialogdis(progressDialog);
					}

					@Override
					public void onStart() {
						progressDialog = showProgress("正在提交事故信息，请稍候！");
					}

					@Override
					public void onFailure() {
						prodialogdis(progressDialog);
						showToask("网络不给力，请稍候重试");
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 跳转到拍照取证页面
			case 9042:
				// arg1 carries the type code. Any value other than 0 or 2 starts nothing.
				int type = msg.arg1;
				LogUtils.d("@######==" + type);
				// 单车事故
				if (type == 0) {
					Intent intent = new Intent(mActivity,
							SingleCarPhotoActivity2.class);
					intent.putExtra("state", state);
					intent.putExtra("type", "single");
					startActivity(intent);
				}
				// 双车事故
				else if (type == 2) {
					Intent intent = new Intent(mActivity,
							DoubleCarPhotoActivity2.class);
					intent.putExtra("type", "double");
					intent.putExtra("state", state);
					startActivity(intent);
				}
				break;

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending 9042 messages are dropped so that no photo screen opens after this activity is
		// gone.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		System.gc();
		MyLogUtils.i("onDestroy");
	}
}
