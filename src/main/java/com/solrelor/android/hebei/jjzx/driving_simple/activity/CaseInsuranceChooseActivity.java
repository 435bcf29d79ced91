/*
 * Lets the user choose between reporting a case to insurance online now or later. initData takes
 * the case record and type from the Intent. The online button forwards both to
 * ConfirmCompanyActivity, and the cancel button asks for confirmation before returning to
 * MainActivity. getCaseDetail fetches the case and stores its car count in carNum, creating the
 * shared loading dialog in its onStart. postCaseState fetches the case's image status and opens
 * ConfirmCompanyActivity with that status and carNum. Its onStart only shows the dialog, so
 * getCaseDetail must have run before it.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CaseInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.LoadingProgressDialog;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 用来选择在线保险报案或暂不报案
public class CaseInsuranceChooseActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView iv_return;
	private Button btn_online;
	private CaseInfo caseinfo;
	private Button btn_cancel;
	private String type;
	private ProgressDialog progressDialog;
	private LoadingProgressDialog loadingProgressDialog;
	private String reportcall;
	/**
	 * Car count from getCaseDetail; stays -1 when unknown or when the case lists no cars, and
	 * postCaseState forwards it.
	 */
	private int carNum = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_insurance_choose);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Dismissing a still-showing dialog before destruction avoids Android's leaked-window
		// error; nulling then drops the reference.
		if (loadingProgressDialog != null) {
			if (loadingProgressDialog.isShowing()) {
				loadingProgressDialog.dismiss();
			}
			loadingProgressDialog = null;
		}
		super.onDestroy();
	}
	/**
	 * 点击事件的监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;// 关闭当前页面
		case R.id.btn_cancel:
			showCancelDialog();
			break;
		case R.id.btn_online:
			// 跳转的方法
			if (caseinfo != null && !TextUtils.isEmpty(type)) {
				Intent intent=new Intent(mActivity,ConfirmCompanyActivity.class);
				intent.putExtra("type",type);
				intent.putExtra("caseinfo",caseinfo);
				startActivity(intent);
			}else{
				showToask("在线保险报案失败，请稍候再试");
			}
			break;
		}
	}

	private void postCaseState() {
		// Posts user id, accident number, app key and signature, URL-encoded, to the getimageurl
		// endpoint and routes the reply.
		StringEntity jsonMyEntity = null;
		JSONObject jsonAddCar = new JSONObject();
		try {
			jsonAddCar.put("userid", ConfigManager.getString(mActivity, "userid", ""));
			jsonAddCar.put("accidentno", caseinfo.accidentno);
			jsonAddCar.put("appkey", "YOUR_APP_KEY");
			// The signature uses the same MD5 of app key, app secret and user id as the other
			// requests.
			jsonAddCar.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY"+"YOUR_APP_SECRET"+ConfigManager.getString(mActivity, "userid", "")));
			jsonMyEntity = new StringEntity(URLEncoder.encode(jsonAddCar.toString(),
					"UTF-8")); // 设置字符编码
		} catch (Exception e) {
			e.printStackTrace();
		}
		new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.INSURANCE_STATE_UPLOADIMAGE_URL + "getimageurl", 
				jsonMyEntity, new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle b) {
						if (loadingProgressDialog != null) {
							loadingProgressDialog.dismiss();
						}
						final int resultcode = b.getInt("resultcode");
						String resdes = b.getString("resdes");
						String json = b.getString("json_str");
						LogUtils.i("保险补拍照片返回串:" + json);
						if (resultcode == 1) {
							try {
								// json_str is parsed again here to read currentstatus and
								// imageslist; a parse error is caught and nothing opens.
								JSONObject json2=new JSONObject(json);
								String currentstatus=json2.optString("currentstatus");
								JSONArray jsonArray=json2.optJSONArray("imageslist");
								Intent intent=new Intent(mActivity,ConfirmCompanyActivity.class);
								intent.putExtra("type",type);
								intent.putExtra("caseinfo",caseinfo);
								intent.putExtra("currentstatus",currentstatus);
								intent.putExtra("carNum",carNum);//车辆的数量，默认是-1
								// imageslist is added only when it is a non-empty array and is
								// passed as JSON text, so the receiver gets no extra for a missing
								// list or [].
								if(jsonArray!=null&&jsonArray.length()>0){
									intent.putExtra("imageslist",json2.optString("imageslist"));
								}
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else if(resultcode == 2){
							showToask(""+resdes);
						}
					}

					@Override
					public void onStart() {
						// Shows the dialog without creating it, so it relies on getCaseDetail's
						// onStart having built loadingProgressDialog.
						loadingProgressDialog.show();
					}

					@Override
					public void onFailure() {
						if (loadingProgressDialog != null) {
							loadingProgressDialog.dismiss();
						}
					}
				});
	}
	// 设置弹出警告框
	public void showCancelDialog() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("温馨提示");
		alertDialog.setMessage("您确定暂不在线报案吗?(随后可以在首页的历史案件中选择在线报案)");
		alertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						Intent intent=new Intent(mActivity,MainActivity.class);
						// CLEAR_TOP finishes the activities above an existing MainActivity in the
						// task, and finish() closes this one, so Back does not return into this
						// flow.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//跳转到主页面的时候，将主页面上的所有activity都关闭
						startActivity(intent);
						finish();
					}
				});
		alertDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				});
		// Not cancelable, so Back or outside taps do nothing and the user must pick a button.
		alertDialog.setCancelable(false);
		alertDialog.create().show();
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		btn_online = (Button) findViewById(R.id.btn_online);
		btn_online.setOnClickListener(this);
		btn_cancel= (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		Intent intent=getIntent();
		if(intent != null){
			type=intent.getStringExtra("type");
			// Reads from getIntent() again, which returns the same Intent as the local variable.
			caseinfo=(CaseInfo)getIntent().getSerializableExtra("caseinfo");
		}
	}
	/*******
	 * 获取案件的详情的信息，记录案件中的车辆数量
     */
	public void getCaseDetail(String casenumber,String accidentno){
		// Requests the case detail by GET with user id, case number, phone, accident number, app
		// key and signature in the query string, then records how many cars the case holds.
		String userid = ConfigManager.getString(mActivity, "userid", "");
		String telephone = ConfigManager.getString(mActivity, "owner_phone", "");
		// Values are appended to the query string as given; sn follows the same MD5 scheme.
		new AsyncHttpUtil(mActivity).get_RequestHttp(Constants.URL+"historycasedetail?userid="
						+userid+"&casenumber="+casenumber+"&telephone="+telephone+"&accidentno="+accidentno+"&appkey=" + "YOUR_APP_KEY"
						+ "&sn=" + CipherUtil.encodeByMD5("YOUR_APP_KEY" +"YOUR_APP_SECRET"+userid),
				new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle b) {
						if (loadingProgressDialog != null) {
							loadingProgressDialog.dismiss();
						}
						Log.e("TAG",b.toString());
						int resultcode = b.getInt("resultcode");
						String resdes = b.getString("resdes");
						String json = b.getString("json_str");
						if (resultcode == 1) {
							try {
								JSONObject jsonObject=new JSONObject(json);
								JSONArray carList=jsonObject.optJSONArray("casecarlist");
								// A casecarlist of 3 entries sets carNum to 3, and a missing or
								// empty list resets it to -1. A parse error is swallowed and
								// leaves carNum as it was.
								if(carList!=null&&carList.length()>0){
									carNum=carList.length();
								}else{
									carNum=-1;
								}
							}catch (Exception e){}
						}
					}

					@Override
					public void onStart() {
						// Creates a fresh non-cancelable dialog on each request, replacing any
						// earlier one; postCaseState later reuses this instance.
						loadingProgressDialog = new LoadingProgressDialog(CaseInsuranceChooseActivity.this);
						loadingProgressDialog.setCancelable(false);
						loadingProgressDialog.setMessageContent("验证案件状态中，请稍候！");
						loadingProgressDialog.show();
					}

					@Override
					public void onFailure() {
						if (loadingProgressDialog != null) {
							loadingProgressDialog.dismiss();
						}
					}
				});
	}//getCaseDetail
}
