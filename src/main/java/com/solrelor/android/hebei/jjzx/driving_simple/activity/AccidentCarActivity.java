/*
 * Shows the vehicles involved in an accident as a list. The caller passes a JSON array string
 * under the casecarlist extra. initData turns each element into a PersonInfo with plate, owner
 * name and owner phone, then hands the list to AccidentCarListAdapter. A missing extra, an empty
 * string or an empty array shows a toast instead, and the return icon closes the screen.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.AccidentCarListAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.PersonInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事故车辆界面。
 * 
 */

public class AccidentCarActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_return;
	
	private ListView lv_accident_car;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accident_car_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.iv_return){
			finish();
		}
	}

	@Override
	public void initView() {
		this.lv_accident_car = (ListView)findViewById(R.id.lv_accident_car);
		
		this.iv_return = (ImageView)findViewById(R.id.iv_return);
		
		iv_return.setOnClickListener(this);
	}

	@Override
	public void initData() {
		//初始化数据
		List<PersonInfo> carlists = new ArrayList<PersonInfo>();
		//接收界面传递的值
		String accidentcarinfos  = getIntent().getStringExtra("casecarlist");
		
		// Covers both a missing extra (null) and an empty string; in either case the list view is
		// left without an adapter.
		if(TextUtils.isEmpty(accidentcarinfos)){
			Toast.makeText(getApplicationContext(), "没有事故车辆信息", Toast.LENGTH_LONG).show();
			return ;
		}
		// A malformed string, or an element that is not an object, throws JSONException; it is
		// only logged, so no adapter is set and the list stays blank.
		try {
			JSONArray jsonArray = new JSONArray(accidentcarinfos);
		    if(jsonArray.length()>0){
		    	for(int i=0;i<jsonArray.length();i++){
		    		JSONObject accidentcarinfo = (JSONObject)jsonArray.getJSONObject(i);
		    		PersonInfo info = new PersonInfo();
		    		//对每一个车辆信息赋值
		    		info.setCarno(accidentcarinfo.optString("casecarno"));
		    		info.setCarperson(accidentcarinfo.optString("carownname"));
		    		info.setCarphone(accidentcarinfo.optString("carownphone"));
		    		//添加到集合中
		    		carlists.add(info);
		    	}
		    	//设置adapter
		    	AccidentCarListAdapter adapter = new AccidentCarListAdapter(AccidentCarActivity.this,carlists);
		    	lv_accident_car.setAdapter(adapter);
		    }else{
		    	Toast.makeText(getApplicationContext(), "没有事故车辆信息", Toast.LENGTH_LONG).show();
		    }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
