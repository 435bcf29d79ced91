/*
 * Shows one reported accident and routes to its sub-screens. initData reads a JSON string from the
 * jsonstr extra and a report time from reportime. It keeps the type, the address and several
 * nested values as strings, then fills the type, time and address views. onClick forwards those
 * stored strings as extras: the vehicle list, the scene image list, the payout text and the
 * quick-handling image address, each to its own activity. The stored fields are the only state the
 * two methods share, so initData must run before a click can carry any data.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;

import org.json.JSONObject;

/**
 * 报案详情界面
 * 
 */

public class AccidentDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout rl_accident_car,rl_accident_image,rl_accident_fast_message,rl_accident_pay_info;//各个item
	private TextView text_history_type,tv_insurance_time,text_history_address;//事故类型，时间，地点
	private ImageView iv_return;
	private String jsonstr;
	/**
	 * Shared by all branches of onClick; each branch replaces it with a new Intent before use.
	 */
	private Intent intent;
	private JSONObject jsonObject;
	/**
	 * These fields start as empty strings, so the type comparison in initData and the extras sent
	 * from onClick see empty text rather than null when parsing stops early.
	 */
	private String accident_type = "";//事故类型
	private String accident_time = "";//事故时间
	private String accident_address = "";//事故地点
	private String casecarlist = "";//事故车辆信息
	private String accidentimagelist = ""; //事故图片的url
	private String insuranceimagelist = "";//保险单的图片url
	private String cpsmoney = "";//保险的理赔信息
	private String resbookimgurl = "";//快处信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_history_detail);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_accident_car:
			//添加事故车辆界面
			intent = new Intent(AccidentDetailActivity.this,AccidentCarActivity.class);
			intent.putExtra("casecarlist", casecarlist);
			startActivity(intent);
			break;
		case R.id.rl_accident_image:
			//事故现场的界面
			intent = new Intent(AccidentDetailActivity.this,AccidentImageActivity.class);
			intent.putExtra("accidentimagelist", accidentimagelist);
			startActivity(intent);
			break;
		case R.id.rl_accident_pay_info:
			//查看赔偿信息
			intent = new Intent(AccidentDetailActivity.this, AccidentPayInfoActivity.class);
			intent.putExtra("payinfo", cpsmoney);
			startActivity(intent);
			break;
		case R.id.rl_accident_fast_message:
			//查看快处报告
			if(resbookimgurl==null||resbookimgurl.equals("")){
				showToask("没有快处信息");
			}else{
				intent = new Intent(AccidentDetailActivity.this,AccidentFastInfoActivity.class);
				intent.putExtra("resbookimgurl", resbookimgurl);
				startActivity(intent);
			}
			break;
		case R.id.iv_return:
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void initView() {
		this.text_history_type = (TextView)findViewById(R.id.text_history_type);
		this.tv_insurance_time = (TextView)findViewById(R.id.tv_insurance_time);
		this.text_history_address = (TextView)findViewById(R.id.text_history_address);
		
		this.iv_return = (ImageView)findViewById(R.id.iv_return);
		
		this.rl_accident_car = (RelativeLayout)findViewById(R.id.rl_accident_car);
		this.rl_accident_image = (RelativeLayout)findViewById(R.id.rl_accident_image);
		this.rl_accident_fast_message = (RelativeLayout)findViewById(R.id.rl_accident_fast_message);//快处信息
		this.rl_accident_pay_info = (RelativeLayout)findViewById(R.id.rl_accident_pay_info);
		
		this.rl_accident_car.setOnClickListener(this);
		this.rl_accident_image.setOnClickListener(this);
		this.rl_accident_fast_message.setOnClickListener(this);
		this.rl_accident_pay_info.setOnClickListener(this);
		this.iv_return.setOnClickListener(this);
		
	}
	@Override
	public void initData() {
		// Any failure here, such as a missing extras bundle or text that is not a JSON object, is
		// caught and logged; the fields assigned so far keep their values and the view filling
		// below still runs.
		try{
			jsonstr = this.getIntent().getExtras().getString("jsonstr");//获取信息 
			//获取报案时间
			accident_time = this.getIntent().getExtras().getString("reportime");
			jsonObject = new JSONObject(jsonstr);
			//获得事故类型
			accident_type = jsonObject.optString("acctype");
			//获得事故地点
			accident_address = jsonObject.optString("caseaddress");
			// optString turns a JSON null into the literal text null, so that case is treated like
			// an empty address and shown as 无.
			if(TextUtils.isEmpty(accident_address)||accident_address==null||accident_address.equals("null")){
				accident_address = "无";
			}
			//获得事故车辆信息
			casecarlist = jsonObject.optString("casecarlist");
			//获得事故图片地址字符串
			accidentimagelist = jsonObject.optString("accidentimagelist");
			//获得cps理赔信息
			cpsmoney = jsonObject.optString("cpsmoney");
			//保险单图片地址
			insuranceimagelist = jsonObject.optString("insuranceimagelist");
			//快处信息
			resbookimgurl = jsonObject.optString("resbookimgurl");
		}catch(Exception e){
			e.printStackTrace();
		}
		// Codes 0, 1 and 2 map to single-vehicle, two-vehicle and multi-vehicle; any other value,
		// including the empty default, leaves the view's text unchanged.
		if(accident_type.equals("0")){
			text_history_type.setText("单车");
		}else if(accident_type.equals("1")){
			text_history_type.setText("双车");
		}else if(accident_type.equals("2")){
			text_history_type.setText("多车");
		}
		
		tv_insurance_time.setText(accident_time);
		text_history_address.setText(accident_address);
	}

}
