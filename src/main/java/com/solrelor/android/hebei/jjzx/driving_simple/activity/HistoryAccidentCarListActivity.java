/*
 * Lists the vehicles involved in one accident case. The case arrives as JSON text in the
 * historyDetailJson extra. initData reads its casecarlist array, turns each element into a
 * HistoryCarInfo with GsonUtil and appends it to list. initView builds the adapter over that same
 * list, so adding items and calling notifyDataSetChanged is what refreshes the ListView.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.HistoryCaseDetailCarInfoAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.HistoryCarInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryAccidentCarListActivity extends BaseActivity implements View.OnClickListener {

	private HistoryCaseDetailCarInfoAdapter adapter;
	//当前案件信息
	private String historyDetailJson;
	private ImageView iv_return;
	private ListView lv_accident_car;
	//事故车辆信息
	private ArrayList<HistoryCarInfo> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accident_car_detail);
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
		lv_accident_car = (ListView) findViewById(R.id.lv_accident_car);
		if (adapter==null) {
			// The adapter holds this list object itself, so later additions in initData show up
			// after a notifyDataSetChanged.
			adapter = new HistoryCaseDetailCarInfoAdapter(mActivity, list);
		}
		adapter.notifyDataSetChanged();
		lv_accident_car.setAdapter(adapter);
		iv_return =  (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
	}

	@Override
	public void initData() {
		try {
			Intent intent = getIntent();
			if(intent!=null){
				historyDetailJson = intent.getStringExtra("historyDetailJson");
				// A null or empty extra shows the no-vehicles toast and leaves the list empty.
				if (TextUtils.isEmpty(historyDetailJson)) {
					showToask("您暂时没有事故车辆");
					return;
				}
				
				JSONObject obj = new JSONObject(historyDetailJson);
				// If the key is absent, optJSONArray gives null. data.length() then throws, and
				// the catch below only logs it, with no toast.
				JSONArray data =obj.optJSONArray("casecarlist");
				if (data.length()==0) {
					showToask("您暂时没有事故车辆");
					return;
				}
				for (int i = 0; i < data.length(); i++) {
					// Each element is passed as its own JSON text, so GsonUtil maps one object at
					// a time.
					HistoryCarInfo info =  GsonUtil.jsonToBean(data.getString(i), HistoryCarInfo.class);
					list.add(info);
				}
				// adapter is created in initView, so this needs initView to have run first.
				// Otherwise the call throws and the catch swallows it.
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
