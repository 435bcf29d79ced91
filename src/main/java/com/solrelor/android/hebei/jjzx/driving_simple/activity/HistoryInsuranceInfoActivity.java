/*
 * Shows when the case was reported to the insurer and the insurer's phone numbers, both taken from
 * the historyDetailJson extra. insreportdate fills the call-time row. instel, a comma-separated
 * string, becomes the entries of phone_list, which the list adapter displays. A missing intent, an
 * empty extra or bad JSON hides the call-time row and shows a notice toast.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.HistoryDetailInsuranceInfoListAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryInsuranceInfoActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_phone,ll_call_time;
	private TextView tv_call_time;
	private ImageView iv_return;
	private String insreportdate,instel;
	private ListView lv_phone;
	private ArrayList<String> phone_list=new ArrayList<String>();
	private HistoryDetailInsuranceInfoListAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_insurance_info_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		}
	}

	@Override
	public void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		ll_call_time = (LinearLayout) findViewById(R.id.ll_call_time);
		lv_phone = (ListView) findViewById(R.id.lv_phone);
		tv_call_time = (TextView) findViewById(R.id.tv_call_time);
	}

	@Override
	public void initData() {
		try {
			// Cleared first so that running initData again does not append the same numbers twice.
			phone_list.clear();
			Intent intent = getIntent();
			if(null!=intent){
				 String historyJson=intent.getStringExtra("historyDetailJson");
				//直接将json解析就可以
				 if(!TextUtils.isEmpty(historyJson))
				 {
					 JSONObject obj = new JSONObject(historyJson);
					 //获取案件信息
					 insreportdate=obj.optString("insreportdate");
					 instel=obj.optString("instel");
					 // A missing report time hides its row and shows the toast, but the phone
					 // numbers below are still processed.
					 if(!TextUtils.isEmpty(insreportdate))
					 {
						 tv_call_time.setText(insreportdate);
					 }
					 else{
						 ll_call_time.setVisibility(View.GONE);
						 showToask("此案件暂时没有保险报案信息");
					 }
					 if (!TextUtils.isEmpty(instel))
					 {
						 ll_phone.setVisibility(View.VISIBLE);
						 // split drops trailing empty strings. "111,222" gives two entries, while
						 // "," gives an empty array, so the row stays visible with no numbers.
						 String[] tel = instel.split(",");
						 if (tel.length > 0)
						 {
							 for(String phone:tel)
							 {
								 phone_list.add(phone);
							 }
						 }
					 }else{
						 ll_phone.setVisibility(View.GONE);
					 }
				 }
				 else
				 {
					 ll_call_time.setVisibility(View.GONE);//不显示，不占位置
					 showToask("此案件暂时没有保险报案信息");
				 }
			}
			else
			{
				 ll_call_time.setVisibility(View.GONE);
				 showToask("此案件暂时没有保险报案信息");
			}
		} catch (JSONException e) {
			ll_call_time.setVisibility(View.GONE);
			showToask("此案件暂时没有保险报案信息");
			e.printStackTrace();
		}
		// The adapter is built over phone_list on the first call, and later calls only notify it.
		// setAdapter runs in both cases.
		if(adapter==null)
		{
			adapter=new HistoryDetailInsuranceInfoListAdapter(mActivity, phone_list);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
		lv_phone.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

}
