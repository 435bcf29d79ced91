/*
 * Lists the photos taken for an accident. initData parses the JSON array string from the
 * accidentimagelist extra into AccidentImageInfo records holding type, date, address and URL. It
 * gives them to AccidentImageListAdapter for the list view. A missing extra, an empty string or an
 * empty array shows a toast, and the return icon closes the screen.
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
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.AccidentImageListAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.AccidentImageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事故照片详情
 * 
 */

public class AccidentImageActivity extends BaseActivity implements View.OnClickListener{
	
	private ListView lv_accident_image;
	private ImageView iv_return;
	private AccidentImageListAdapter accidentImageListAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accident_image_list_activity);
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
		this.lv_accident_image = (ListView)findViewById(R.id.lv_accident_image);
		this.iv_return = (ImageView)findViewById(R.id.iv_return);
		
		iv_return.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// 获取listview填充的数据源
		List<AccidentImageInfo> accidentImageInfos = new ArrayList<AccidentImageInfo>();
	
		//接收从事故详情界面传递过来的数据
		String accidentimagelist = getIntent().getStringExtra("accidentimagelist");
		// Null and empty text are both caught here, so JSONArray never receives an empty string.
		if(TextUtils.isEmpty(accidentimagelist)){
			Toast.makeText(getApplicationContext(), "没有事故影像信息", Toast.LENGTH_LONG).show();
			return ;
		}
		
		// The adapter is set only after every element parses; getString throws when a key is
		// absent, so one incomplete record sends control to the catch and leaves the whole list
		// empty.
		try {
			JSONArray jsonArray = new JSONArray(accidentimagelist);
			if(jsonArray.length()>0){
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject = (JSONObject) jsonArray.getJSONObject(i);
					AccidentImageInfo info = new AccidentImageInfo();
					//为info添加数值信息
					info.setAccidentImageType(jsonObject.getString("imagetype"));
					info.setAccidentImageTime(jsonObject.getString("imagedate"));
					info.setAccidentImageLocation(jsonObject.getString("imageaddress"));
					info.setAccidentImageURL(jsonObject.getString("imageurl"));
					accidentImageInfos.add(info);
				}
				accidentImageListAdapter = new AccidentImageListAdapter(getApplicationContext(), accidentImageInfos);
				lv_accident_image.setAdapter(accidentImageListAdapter);
			}else{
				Toast.makeText(getApplicationContext(), "没有事故影像信息", Toast.LENGTH_LONG).show();
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
