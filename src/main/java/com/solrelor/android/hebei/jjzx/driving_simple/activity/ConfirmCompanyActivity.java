/*
 * Lets the user pick an insurance company and one of its cities for an accident case, then submits
 * the claim report to the server. initData loads a JSON array of insurers with nested city lists
 * from ConfigManager into beans and preselects the first company and city; initView must already
 * have bound the text views it writes to. The two selector rows open a drop-down through
 * showSelectPopup, which updates selectedCompanyIndex, companyCode and cityCode, the state shared
 * by the selectors and the confirm button. The confirm button calls postClaimcaseinfo, which posts
 * those codes with the case and user data and, for any parsed response except code 201, opens
 * Case_Insurance_WaitActivity with the case info.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.bjjj_driving.insurance_pic.InsurancePresent;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CaseInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.InsurerListBean;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil.AsynyHttpInterface;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.DateUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 保险报案
 *
 */
public class ConfirmCompanyActivity extends BaseActivity implements OnClickListener{

	private ImageView iv_return;
	private TextView tv_insurance_company,tv_insurance_city;
	private Button btn_confim;
	private LinearLayout ll_company_selector,ll_insurance_city;
	
	private String type;
	private String companyCode;
	private String cityCode;
	/**
	 * The most recently opened drop-down; the item click listener dismisses this same instance
	 * after a selection.
	 */
	private PopupWindow popupWindow;
	/**
	 * Index into beans of the chosen company, read by the city selector; its default of 0 matches
	 * the company that initData preselects.
	 */
	private int selectedCompanyIndex;
	
	private final int INSURANCE_CODE = 400;

	private String currentstatus;
    private String imageslist;
    
    
	/**
	 * Starts empty, so if the stored list cannot be parsed both selectors return without opening a
	 * popup.
	 */
	private List<InsurerListBean> beans = new ArrayList<InsurerListBean>();
	private CaseInfo caseinfo;
	private InsurancePresent insurancePresent;
	private int carNum;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm_company_layout);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only the back arrow is routed here; the selectors and the confirm button have their own
	 * anonymous listeners.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
	
		tv_insurance_company = (TextView)findViewById(R.id.tv_insurance_company);
		tv_insurance_city = (TextView)findViewById(R.id.tv_insurance_city);
		btn_confim = (Button)findViewById(R.id.btn_confim);
		ll_company_selector = (LinearLayout)findViewById(R.id.ll_company_selector);
		ll_insurance_city = (LinearLayout)findViewById(R.id.ll_insurance_city);
		
		ll_company_selector.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Builds the names in the same order as beans, so the popup position doubles as
				 // the index into beans.
				 List<String> list = new ArrayList<String>();
				 if(beans!=null && beans.size()>0){
					 for(int i=0;i<beans.size();i++){
						 list.add(beans.get(i).getName());
					 }
				 }else{
					 return;
				 }
				 showSelectPopup(v, list, 1);
			}
		});
		
		ll_insurance_city.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 List<String> list = new ArrayList<String>();
				 List<InsurerListBean> citylist = new ArrayList<InsurerListBean>();
				 if(beans!=null && beans.size()>0){
					 // Cities come from the currently selected company; if it has none, the list
					 // stays empty and an empty popup is still shown.
					 citylist = beans.get(selectedCompanyIndex).getCitylist();
					 if(citylist!=null && citylist.size()>0){
						 for(int i=0;i<citylist.size();i++){
							 list.add(citylist.get(i).getName());
						 }
					 }
				 }else{
					 return;
				 }
				 showSelectPopup(v, list, 2);
			}
		});
	
		btn_confim.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postClaimcaseinfo();
			}
		});
	    
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		if(intent != null){
			type = intent.getStringExtra("type");
			
			caseinfo = (CaseInfo) intent.getSerializableExtra("caseinfo");
			if( caseinfo != null ){
				if(!TextUtils.isEmpty(caseinfo.inscomname)){
					tv_insurance_company.setText(caseinfo.inscomname);
				}
			}else{
				Toast.makeText(this, "案件信息不完整，请重新保险报案", Toast.LENGTH_SHORT).show();;
			}
		}
		try {
			// An empty or malformed stored string makes the JSONArray constructor throw; the catch
			// leaves beans as the empty list and the codes null.
			String insureCity = ConfigManager.getString(mActivity, "insurecity_list", "");
			MyLogUtils.i("保险—城市:" + insureCity);
			beans = getInsureList(new JSONArray(insureCity));
			// Preselects index 0 for both company and city, e.g. with insurers A and B, A and A's
			// first city are shown and their codes are kept for submission.
			if(beans.size()>0){
				tv_insurance_company.setText(beans.get(0).getName());
				companyCode = beans.get(0).getCode();
				if(beans.get(0).getCitylist().size()>0){
					tv_insurance_city.setText(beans.get(0).getCitylist().get(0).getName());
					cityCode = beans.get(0).getCitylist().get(0).getCode();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 显示下拉框
	 * @param view
	 * @param list
	 */
	public void showSelectPopup(View view,List<String> list,int type){
		// type 1 fills the company list and type 2 the city list; the popup is anchored below view
		// and takes its width.
		View popupView = View.inflate(mActivity, R.layout.popup_car_num, null);
		ListView listView = (ListView) popupView.findViewById(R.id.lv_car_num);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
		        android.R.layout.simple_list_item_1, android.R.id.text1, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String name = adapter.getItem(position);
				// Picking a company resets the city to that company's first city, or clears both
				// the label and cityCode when it has no cities, so cityCode never belongs to a
				// different company. For example, choosing position 2 sets selectedCompanyIndex to
				// 2 and companyCode to beans[2]'s code.
				if(type == 1){
					selectedCompanyIndex = position;
					companyCode = beans.get(position).getCode();
					tv_insurance_company.setText(name);
					List<InsurerListBean> citylist = beans.get(position).getCitylist();
					if(citylist!=null && citylist.size()>0){
						tv_insurance_city.setText(citylist.get(0).getName());
						cityCode = citylist.get(0).getCode();
					}else{
						tv_insurance_city.setText("");
						cityCode = null;
					}
				}else if(type == 2){
					// The position maps straight into the selected company's citylist because the
					// popup list was built from it in the same order.
					cityCode = beans.get(selectedCompanyIndex).getCitylist().get(position).getCode();
					tv_insurance_city.setText(name);
				}
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(popupView, view.getWidth(), LayoutParams.WRAP_CONTENT);
		// A background drawable together with focusability lets the popup receive touch and key
		// events, so the back key and touches outside it can close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(view);	
	}
	
	/**
	 * Shows a fixed notice with one button that just dismisses the dialog.
	 */
	private void showInsuranceDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmCompanyActivity.this);
    	builder.setTitle("温馨提示");
    	builder.setMessage("无责方无需保险报案，因为责任方承保保险公司已收到事故责任及图片信息，后续车辆定损及理赔服务可与责任方或责任方承保保险公司联系。");
    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    		}
    	});
    	builder.create().show();
	}
	
	/**
	 * 提交保险报案
	 **/
	private void postClaimcaseinfo() {
		// Payload fields: case coordinates from the application object, the current time, the
		// accident number, the chosen company and city codes, the stored owner phone and user id,
		// a fixed report type of "0", the app key and a signature.
		StringEntity entity = null;
		JSONObject jsonrequst = new JSONObject();
		try {
			String reportcall = ConfigManager.getString(mActivity, "owner_phone", "");
			jsonrequst.put("caselon", MyApplication.application.Longitude);
			jsonrequst.put("caselat", MyApplication.application.Latitude);
			jsonrequst.put("casedate", DateUtil.getDateTime());
			jsonrequst.put("accidentno", caseinfo.accidentno);
			jsonrequst.put("companycode", companyCode);
			jsonrequst.put("citycode", cityCode);
			jsonrequst.put("reportcall", reportcall);
			jsonrequst.put("reportype", "0");
			jsonrequst.put("userid", ConfigManager.getString(mActivity, "userid", ""));
			jsonrequst.put("appkey", "YOUR_APP_KEY");
			// The signature is the MD5 of app key, app secret and user id concatenated in that
			// order, so all three must match the server's values.
			String SN = CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + ConfigManager.getString(mActivity, "userid", ""));
			jsonrequst.put("sn", SN);
			// The whole JSON text is URL-encoded as UTF-8 before it becomes the body, so
			// characters such as braces and quotes are sent percent-encoded.
			entity = new StringEntity(URLEncoder.encode(jsonrequst
					.toString(), "UTF-8"));
			MyLogUtils.i("发送保险报案请求串：" + jsonrequst.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "claimcaseinfo",
				entity, new AsynyHttpInterface() {
					private ProgressDialog progressDialog;

					@Override
					public void onSuccess(Bundle bundle) {
						// resultcode comes from the HTTP helper's bundle and is separate from the
						// rescode inside the JSON body.
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String result = bundle.getString("json_str");
						MyLogUtils.i("TAG","保险报案返回串:"+result);
						try {
							JSONObject json_object = new JSONObject(result);
							String rescode = json_object.optString("rescode");
							String resdes2 = json_object.optString("resdes");
							MyLogUtils.i("TAG","----------"+rescode+"-----resultcode:"+resultcode);
							// Only rescode 201 keeps the user on this screen with the server's
							// message; 207, resultcode 2 and every other value all open the
							// waiting screen.
							if (rescode.equals("207")) {
								Intent intent = new Intent(mActivity,
										Case_Insurance_WaitActivity.class);
								intent.putExtra("caseinfo", caseinfo);
								startActivity(intent);
							} else if (rescode.equals("201")) {
								Toast.makeText(ConfirmCompanyActivity.this,
										resdes2, Toast.LENGTH_SHORT).show();
							} else if (resultcode == 2) {
								Intent intent = new Intent(mActivity,
										Case_Insurance_WaitActivity.class);
								intent.putExtra("caseinfo", caseinfo);
								startActivity(intent);
							} else {
								Intent intent = new Intent(mActivity,
										Case_Insurance_WaitActivity.class);
								intent.putExtra("caseinfo", caseinfo);
								startActivity(intent);
							}
						} catch (Exception e) {
							// A body that is not a JSON object ends up here, so nothing is shown
							// and only the progress dialog is closed below.
							e.printStackTrace();
						}
						prodialogdis(progressDialog);
					}

					@Override
					public void onStart() {
						// The dialog created here is dismissed through prodialogdis in both
						// onSuccess and onFailure.
						progressDialog = showProgress("正在提交信息，请稍候！");
					}

					@Override
					public void onFailure() {
						prodialogdis(progressDialog);
						Toast.makeText(mActivity, "网络不给力，请稍候重试", Toast.LENGTH_LONG).show();
					}
				});
	}
	
	/**
	 * Expects entries of the form {"name","code","citylist":[{"name","code"}]}; an entry missing
	 * name or code throws JSONException, is caught per element and left out, while the rest are
	 * still returned.
	 */
	public List<InsurerListBean> getInsureList(JSONArray jsonArray){  
        List<InsurerListBean> list = new ArrayList<InsurerListBean>();  
        for(int i = 0, len = jsonArray.length(); i < len; i++){
            InsurerListBean bean = new InsurerListBean();
            try {
            	JSONObject jSONObject = jsonArray.getJSONObject(i);  
            	bean.setName(jSONObject.getString("name"));  
            	bean.setCode(jSONObject.getString("code"));
            	// The presence of a city list is detected by searching the entry's serialized text
            	// for the key name; entries without it keep no city list set here.
            	if(jSONObject.toString().contains("citylist")){
            		List<InsurerListBean> citylist = new ArrayList<InsurerListBean>();  
            		JSONArray cityArray = jSONObject.optJSONArray("citylist");
            		for(int j=0;j<cityArray.length();j++){
            			JSONObject cityjson = cityArray.getJSONObject(j);
            			InsurerListBean bean2 = new InsurerListBean();
            			bean2.setName(cityjson.getString("name"));
            			bean2.setCode(cityjson.getString("code"));
            			citylist.add(bean2);
                		bean.setCitylist(citylist);
            		}
            	}
            	list.add(bean);
            } catch (JSONException e) {  
                e.printStackTrace();  
            }  
        }
        return list;
    }

}
