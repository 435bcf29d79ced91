/*
 * Shows the details of a past accident case and links to its sub-screens. initData reads the
 * CaseInfo passed in the launching Intent and calls getCaseDetail. That method sends a signed GET
 * request to the historycasedetail endpoint. When the result code is 1, it keeps the raw response
 * JSON in historyDetailJson and fills the type, time and address labels. onClick passes that JSON
 * string to most sub-screens, and passes the video list to the video screen, so those screens only
 * receive data after the request has succeeded. Each request stores its progress dialog in a
 * shared field, and its callbacks dismiss it.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CaseInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史案件详情页
 */
public class HistoryCaseDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Case passed by the caller as a Serializable extra. Its casenumber and accidentno identify
	 * the detail request, and its report time is shown when state is 取证完成.
	 */
	private CaseInfo caseinfo;
	private String casenumber,accidentno;
	private TextView text_history_type,text_history_address,tv_insurance_time;
	private RelativeLayout rl_accident_car, rl_accident_image, rl_accident_fast_message, rl_accident_pay_info,
			rl_insurance_info, rl_goutong_info, rl_accident_video;
	private ImageView iv_return;
	private ProgressDialog progressDialog;
    /**
     * Read from the launching Intent. Only the exact text 取证完成 changes which time source onSuccess
     * uses.
     */
    private String state; //历史案件状态
	/**
	 * Raw JSON of the detail response, set only when the server returns code 1. It is null before
	 * that and is handed unchanged to the sub-screens.
	 */
	private String historyDetailJson;
	/**
	 * Text of the casevideolist field. It is empty when the field is absent and null until the
	 * detail request succeeds.
	 */
	private String videourl;
	/**
	 * Reused by most onClick branches; each click replaces it.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_history_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_accident_car: //查勘照片
				intent = new Intent(HistoryCaseDetailActivity.this,HistoryAccidentCarListActivity.class);
				intent.putExtra("historyDetailJson", historyDetailJson);
				startActivity(intent);
				break;
			case R.id.rl_accident_image: //事故影像
				intent = new Intent(HistoryCaseDetailActivity.this,HistoryCaseImageActivity.class);
				intent.putExtra("historyDetailJson", historyDetailJson);
				startActivity(intent);
				break;
			case R.id.rl_accident_fast_message: // 快处快赔
				intent = new Intent(HistoryCaseDetailActivity.this,HistoryCaseFastInfoActivity.class);
				intent.putExtra("historyDetailJson", historyDetailJson);
				startActivity(intent);
				break;
			case R.id.rl_accident_pay_info: // 赔付信息
				intent = new Intent(HistoryCaseDetailActivity.this,HistoryCasePayInfoActivity.class);
				intent.putExtra("historyDetailJson", historyDetailJson);
				startActivity(intent);
				break;
			case R.id.rl_insurance_info: //保险报案信息
				try {
					// optString returns an empty string when insreportdate is missing.
					String insreportdate = new JSONObject(historyDetailJson).optString("insreportdate");
					// isDigitsOnly is also true for an empty string, so a missing date and a
					// purely numeric value both count as having no insurance report. Only a value
					// containing a non-digit opens HistoryInsuranceInfoActivity.
					if (TextUtils.isDigitsOnly(insreportdate)) {
						showToask("此案件暂时没有保险报案信息");
					} else {
						Intent intent = new Intent(mActivity, HistoryInsuranceInfoActivity.class);
						intent.putExtra("historyDetailJson", historyDetailJson);
						startActivity(intent);
					}
				} catch (Exception e) {
					// Parse failures, such as the detail not having loaded yet, are only logged,
					// and the click has no effect.
					e.printStackTrace();
				}

				break;
			case R.id.rl_accident_video: //事故视频
				// Passes the casevideolist text rather than the detail JSON.
				intent = new Intent(HistoryCaseDetailActivity.this,HistoryCaseVideoActivity.class);
				intent.putExtra("videourl",videourl);
				startActivity(intent);
				break;
			case R.id.rl_goutong_info: //沟通信息
				try {
					// The chat page address comes from chaturl. Parse errors are swallowed, so the
					// click then does nothing.
					JSONObject jsonObject = new JSONObject(historyDetailJson);
					String weburl= jsonObject.optString("chaturl");
					intent = new Intent(HistoryCaseDetailActivity.this,WebViewActivity.class);
					intent.putExtra("title","远程沟通过内容");
					intent.putExtra("url",weburl);
					startActivity(intent);
				} catch (Exception e) {
				}
				break;
			case R.id.iv_return:
				finish();
				break;
		}
	}

	@Override
	public void initView() {
		text_history_type = (TextView) findViewById(R.id.text_history_type);
		tv_insurance_time = (TextView) findViewById(R.id.tv_insurance_time);
		text_history_address = (TextView) findViewById(R.id.text_history_address);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		rl_accident_car = (RelativeLayout) findViewById(R.id.rl_accident_car);
		rl_accident_image = (RelativeLayout) findViewById(R.id.rl_accident_image);
		rl_accident_fast_message = (RelativeLayout) findViewById(R.id.rl_accident_fast_message);
		rl_accident_pay_info = (RelativeLayout) findViewById(R.id.rl_accident_pay_info);
		rl_insurance_info = (RelativeLayout) findViewById(R.id.rl_insurance_info);
		rl_goutong_info = (RelativeLayout) findViewById(R.id.rl_goutong_info);
		rl_accident_video = (RelativeLayout) findViewById(R.id.rl_accident_video);

		// All seven rows and the back arrow are routed to this activity's onClick, which
		// dispatches on view id.
		rl_accident_video.setOnClickListener(this);
		rl_accident_car.setOnClickListener(this);
		rl_insurance_info.setOnClickListener(this);
		rl_accident_image.setOnClickListener(this);
		rl_accident_fast_message.setOnClickListener(this);
		rl_accident_pay_info.setOnClickListener(this);
		rl_goutong_info.setOnClickListener(this);
		iv_return.setOnClickListener(this);
	}

	@Override
	public void initData() {
		try {
			Intent intent = getIntent();
			state = getIntent().getStringExtra("state");
			if (intent != null){
				caseinfo =(CaseInfo) intent.getSerializableExtra("caseinfo");
				// Without a CaseInfo no request is sent, so the labels keep their layout text and
				// historyDetailJson stays null.
				if (caseinfo != null){
					casenumber = caseinfo.casenumber;  //案件编号
					accidentno = caseinfo.accidentno; //保险报案号
					getCaseDetail(casenumber,accidentno);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @param casenumber 案件号
	 * @param accidentno 保险报案号
	 */
	public void getCaseDetail(String casenumber,String accidentno) {
		// Both values fall back to an empty string, which is then sent as an empty query
		// parameter.
		String userid = ConfigManager.getString(mActivity, "userid","");
		String owner_phone = ConfigManager.getString(mActivity, "owner_phone", "");
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		// sn is the MD5 of the app key, the signing secret and userid concatenated in that order;
		// postCaseState builds it the same way.
		asyncHttpUtil.get_RequestHttp(	Constants.URL+"historycasedetail"
						+"?userid="+userid+"&casenumber="+casenumber+"&telephone="+owner_phone+"&accidentno="+accidentno+"&appkey=YOUR_APP_KEY&sn="
						+ CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SIGN_SECRET" + userid),
						new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle data) {
						Log.e("TAG", data.toString());
						// A resultcode of 1 means success. Any other code shows resdes as a toast
						// and leaves the labels unchanged.
						int code = data.getInt("resultcode");
						String msg = data.getString("resdes");
						String json_str = data.getString("json_str");
						MyLogUtils.i("获取历史案件详细信息="+json_str);
						try {
							if (code == 1) {
								historyDetailJson = json_str;
								// Maps acctype "0", "1" and "2" to single-, two- and multi-vehicle
								// labels. Any other non-empty value leaves the label as it was.
								String acctype = new JSONObject(json_str).optString("acctype");
								if (!TextUtils.isEmpty(acctype)) {
									if (acctype.equals("0")) {
										text_history_type.setText("单车");
									} else if (acctype.equals("1")) {
										text_history_type.setText("双车");
									} else if (acctype.equals("2")) {
										text_history_type.setText("多车");
									}
								}
								//事故时间
								if ("取证完成".equals(state)){
									 tv_insurance_time.setText(caseinfo.getReportime());
								}else {
									//详情接口取到值
									String imagedate = new JSONObject(json_str).optString("imagedate");
									if (!TextUtils.isEmpty(imagedate)){
										tv_insurance_time.setText(imagedate);
									}
								}
							    //事故时间
								String casehaptime = new JSONObject(json_str).optString("casehaptime");
								if (!TextUtils.isEmpty(casehaptime)){
									tv_insurance_time.setText(casehaptime);
								}
                                //事故地点
								String caseaddress = new JSONObject(json_str).optString("caseaddress");
							     if (!TextUtils.isEmpty(caseaddress)){
									 text_history_address.setText(caseaddress);
							        }

								videourl = new JSONObject(json_str).optString("casevideolist");
							} else {
								showToask(msg);
							}
							// The dialog is closed whether the code is 1 or not, and also in the
							// catch when parsing throws.
							prodialogdis(progressDialog);
						} catch (Exception e) {
							e.printStackTrace();
							prodialogdis(progressDialog);
						}

					}

					@Override
					public void onStart() {
						// Stored in the field so that onSuccess and onFailure can dismiss it.
						progressDialog = showProgress("正在获取案件详细信息...");
					}

					@Override
					public void onFailure() {
						showToask("网络不给力，请稍候重试");
						prodialogdis(progressDialog);
					}
				});
	}

	/**
	 * 验证保险案件状态
	 */
	private void postCaseState() {
		// The whole JSON text is URL-encoded, then wrapped in a StringEntity. If building it
		// throws, for example because caseinfo is null, entity stays null and the request is still
		// sent.
		StringEntity entity = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", ConfigManager.getString(mActivity, "userid", ""));
			jsonObj.put("accidentno", caseinfo.accidentno);
			jsonObj.put("appkey", "YOUR_APP_KEY");
			jsonObj.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SIGN_SECRET"
					+ ConfigManager.getString(mActivity, "userid", "")));
			String jsonstr = jsonObj.toString();
			jsonstr = URLEncoder.encode(jsonstr, "UTF-8");
			entity = new StringEntity(jsonstr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		asyncHttpUtil.post_RequestHttp(Constants.INSURANCE_STATE_UPLOADIMAGE_URL + "getimageurl", entity,
				new AsyncHttpUtil.AsynyHttpInterface() {
					@Override
					public void onSuccess(Bundle data) {
						int code = data.getInt("resultcode");
						String msg = data.getString("resdes");
						String json_str = data.getString("json_str");
						LogUtils.i("保险补拍案件返回串:" + json_str);
						// Code 1 opens HistoryInsuranceInfoActivity with currentstatus and the
						// detail JSON. Code 2 shows resdes. Any other code only closes the dialog.
						if (code == 1) {
							try {
								JSONObject jsonObj = new JSONObject(json_str);
								String currentstatus = jsonObj.optString("currentstatus");   //当前状态
								//补拍图片列表
								JSONArray imagelist = jsonObj.optJSONArray("imageslist");
								Intent intent = new Intent(mActivity, HistoryInsuranceInfoActivity.class);
								intent.putExtra("currentstatus", currentstatus);
								// imageslist is passed as its JSON text, and only when the array
								// has at least one element.
								if (imagelist != null && imagelist.length() > 0){
									intent.putExtra("imageslist", jsonObj.optString("imageslist"));
								}
								intent.putExtra("historyDetailJson", historyDetailJson);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else if (code == 2) {
							showToask(""+msg);
						}
						prodialogdis(progressDialog);
					}

					@Override
					public void onStart() {
						progressDialog = showProgress("验证保险案件状态中，请稍候");
					}

					@Override
					public void onFailure() {
						showToask("网络不给力，请稍候重试");
						prodialogdis(progressDialog);
					}
				});

	}
}
