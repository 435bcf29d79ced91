/*
 * Lists the accident images of a past case. initView binds a HistoryCaseImageListAdapter to this
 * activity's accidentImageInfos list. initData then fills that list from the accidentimagelist
 * array inside the historyDetailJson extra and notifies the adapter. If the array is absent or
 * empty, a toast is shown and the list stays empty.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.HistoryCaseImageListAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.AccidentImageInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.GsonUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryCaseImageActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_return;
	private ListView lv_accident_image;

	/**
	 * The adapter is given this same list, so rows appear only when items are added here and
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<AccidentImageInfo> accidentImageInfos = new ArrayList<AccidentImageInfo>();
	private HistoryCaseImageListAdapter accidentImageListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accident_image_list_activity);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_return:
				finish();
				break;
		}
	}

	/**
	 * 初始化View
	 */
	@Override
	public void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		lv_accident_image = (ListView) findViewById(R.id.lv_accident_image);
		// Created at most once, always over the same list instance.
		if (accidentImageListAdapter==null) {
			accidentImageListAdapter = new HistoryCaseImageListAdapter(getApplicationContext(),accidentImageInfos);
		}
		accidentImageListAdapter.notifyDataSetChanged();
		lv_accident_image.setAdapter(accidentImageListAdapter);
	}

	/**
	 * 显示数据
	 */
	@Override
	public void initData() {
		try {
			Intent intent = getIntent();
			String historyDetailJson = intent.getStringExtra("historyDetailJson");
			MyLogUtils.i("--------->"+historyDetailJson);
			// A missing or unparsable extra throws here. The catch below only logs it, and the
			// list stays empty.
			JSONObject jsonObj = new JSONObject(historyDetailJson);
			JSONArray accidentlist = jsonObj.optJSONArray("accidentimagelist");
			if (accidentlist == null || accidentlist.length() == 0) {
				Toast.makeText(getApplicationContext(), "没有事故影像信息", Toast.LENGTH_LONG).show();
				return;
			}else {
				for (int i = 0; i < accidentlist.length(); i++) {
					// getString returns each element's JSON text, which GsonUtil maps to an
					// AccidentImageInfo. Elements are appended in array order.
					String accidentlistStr = accidentlist.getString(i);
					AccidentImageInfo accidentImageInfo = GsonUtil.jsonToBean(accidentlistStr, AccidentImageInfo.class);
					accidentImageInfos.add(accidentImageInfo);
				}
				accidentImageListAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
