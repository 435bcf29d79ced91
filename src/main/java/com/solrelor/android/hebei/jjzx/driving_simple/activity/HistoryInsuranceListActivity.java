/*
 * Lists the user's past cases. Each onResume calls getCaseList, which sends a signed GET request
 * built from the stored user id and owner phone. When resultcode is 1, the list field of the JSON
 * reply goes to processJson, which refills the list of CaseInfo and notifies the adapter. A
 * progress dialog covers the request and is dismissed on both success and failure. Tapping a row
 * opens HistoryCaseDetailActivity, except for cases in state 7.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.HistoryInsuranceListAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CaseInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.GsonUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryInsuranceListActivity extends BaseActivity
{
	private ListView lv_history;
	private HistoryInsuranceListAdapter adapter;
	private ImageView iv_return;
	private ProgressDialog progressDialog;
	private List<CaseInfo> list = new ArrayList<CaseInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_list_activity_layout);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Fetching on every resume reloads the list when the user comes back from a detail screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getCaseList();
	}

	@Override
	protected void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		lv_history = (ListView) findViewById(R.id.lv_history);
		// The adapter is created once over list, and later data changes reach it through
		// notifyDataSetChanged in processJson.
		if (adapter == null) {
			adapter = new HistoryInsuranceListAdapter(mActivity, list);
		}
		lv_history.setAdapter(adapter);
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				if(list.get(position).getState().equals("7"))//照片未审核
				{
					Toast.makeText(mActivity,"照片未审核状态不能看详情，只能点击处理",Toast.LENGTH_LONG).show();
				}
				else
				{
					Intent intent = new Intent(mActivity,HistoryCaseDetailActivity.class);
					// The chosen CaseInfo travels as a Serializable extra, together with a fixed
					// evidence-complete state label.
					intent.putExtra("caseinfo", (Serializable)list.get(position));
					intent.putExtra("state", "取证完成");
					startActivity(intent);
				}
			}
		});


		iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}

	public void getCaseList() {
		String userid = ConfigManager.getString(mActivity, "userid", "");
		String telephone = ConfigManager.getString(mActivity, "owner_phone",
				"");

		AsyncHttpUtil httpUtil = new AsyncHttpUtil(mActivity);
		// casecarno is sent empty. sn is the MD5 of the app key, app secret and user id,
		// concatenated in that order.
		String url = Constants.URL + "historycase?userid=" + userid
				+ "&casecarno=" + "" + "&telephone=" + telephone
				+ "&appkey=YOUR_APP_KEY" + "&sn="+ CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid);
		httpUtil.get_RequestHttp(url, new AsyncHttpUtil.AsynyHttpInterface() {

			@Override
			public void onStart() {
				progressDialog = showProgress("获取历史案件，请稍候！");
			}

			@Override
			public void onSuccess(Bundle bundle) {
				int resultcode = bundle.getInt("resultcode");
				String resdes = bundle.getString("resdes");
				String json_str = bundle.getString("json_str");
				
				MyLogUtils.i("获取历史案件列表="+json_str.toString());
				if (resultcode == 1)
				{
					try {
						JSONObject result = new JSONObject(json_str);
						// optString gives an empty string when the reply has no list field, which
						// shows the no-cases toast instead of parsing.
						String list = result.optString("list");
						if(!TextUtils.isEmpty(list)){
							processJson(list);
						}else{
							showToask("您暂无历史案件");
						}
								
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					showToask(resdes);
				}
				prodialogdis(progressDialog);
			}

			@Override
			public void onFailure() {
				showToask("网络不给力，请稍候重试");
				prodialogdis(progressDialog);
			}
		});

	}

	/**
	 * Clears the list before parsing, so it holds only the latest reply. An empty array shows a
	 * toast and returns early after notifying the adapter. A string that is not a JSON array
	 * leaves the list empty, and the adapter is still notified.
	 */
	private void processJson(String result) {
		list.clear();
		try {
			JSONArray json = new JSONArray(result);
			if(json.length()==0){
				showToask("您暂时还没有历史案件");
				adapter.notifyDataSetChanged();
				return;
			}else{
				for (int i = 0; i < json.length(); i++) {
					CaseInfo info = GsonUtil.jsonToBean(json.getString(i),CaseInfo.class);
					list.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initData() {

	}
}
