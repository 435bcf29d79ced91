/*
 * Splash screen that registers for JPush and then posts a signed request for dictionary data,
 * caching the insurance, vehicle type, accident, province/city, insured-city and evaluation lists
 * in ConfigManager before opening MainActivity. onCreate shows the loading animation, stores the
 * push registration ID and calls requestCityAndInsure. Its callback uses resultcode and newflag to
 * decide whether to store fresh lists or reuse cached ones. getCityUrl parses the cached province
 * list to find the server-reported city, saves its codes through save_Date, and passes that city's
 * URL on. On failure a retry image is shown, and tapping it repeats the request.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.SelectCityBean;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ImageUrlUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends Activity implements View.OnClickListener{
	/**
	 * Key and secret together form the request signature: sn is the MD5 of the key followed
	 * directly by the secret.
	 */
	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String APP_SECRET = "YOUR_APP_SECRET";

	private LoadingActivity mActivity;
	private ImageView mGifView;
	/**
	 * Parsed province list, overwritten by getCityUrl and getPro_CityList; save_Date reads it by
	 * the indices they found, so it must be parsed before save_Date runs.
	 */
	private List<SelectCityBean> pro_city_list;
	private ImageView iv_loading_activity_loading_false;
	private String registrationID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_activity);
		mActivity = this;
		initView();
		initJpush();//极光推送注册
		// initView must run first, because requestCityAndInsure uses the retry image view without
		// a null check.
		requestCityAndInsure();//请求字典,
	}

	@Override
	protected void onDestroy() {
		if(mGifView != null)
			mGifView.clearAnimation();
		mGifView = null;
		iv_loading_activity_loading_false = null;
		System.gc();
		System.runFinalization();
		super.onDestroy();
	}

	private void initJpush(){
		// Whatever string the push SDK returns is stored, even an empty one.
		registrationID = JPushInterface.getRegistrationID(this);
		if (TextUtils.isEmpty(registrationID)){
			registrationID = JPushInterface.getRegistrationID(this);
		}
		MyLogUtils.i("---------registid--------->"+registrationID);
		ConfigManager.put(mActivity,"jpush_regisration_id", registrationID);
	}

	/**
	 * Name：requestCityAndInsure
	 * Description：请求城市和险种数据
	 */

	private void requestCityAndInsure() {
		//初始化图片
		iv_loading_activity_loading_false.setVisibility(View.GONE);
		if(mGifView != null){
			mGifView.setVisibility(View.VISIBLE);
		}
		ConfigManager.getString(LoadingActivity.this, "userid", "");
		//请求参数
		JSONObject jsonObject = new JSONObject();
		// If building the body throws, the exception is printed and stringEntity stays null; that
		// null is then passed to the post.
		StringEntity stringEntity = null;
		try {
			//verno	版本号
			jsonObject.put("verno", ConfigManager.getString(mActivity,"version_number", "0"));
			jsonObject.put("appkey", APP_KEY);
			String encodeByMD5 = CipherUtil.encodeByMD5(APP_KEY+APP_SECRET);
			jsonObject.put("sn", encodeByMD5);
			jsonObject.put("lat", MyApplication.application.getLatitude());
			jsonObject.put("lon", MyApplication.application.getLongitude());
			MyLogUtils.i("请求字典jsonObject信息--->："+jsonObject.toString());
			// The whole JSON text is URL-encoded as UTF-8 and sent as the raw body, so
			// {"verno":"0"} becomes %7B%22verno%22%3A%220%22%7D.
			stringEntity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		//AsyncHttpClient，获取信息
		new AsyncHttpUtil(LoadingActivity.this).post_RequestHttp(Constants.URL+"getdictionary", stringEntity, new AsyncHttpUtil.AsynyHttpInterface() {
			// Set from each response and passed on to isComeFirstPager.
			private String currentcityname;

			@Override
			public void onSuccess(Bundle b) {
				//resultcode	1：成功，0：失败
				int resultcode = b.getInt("resultcode");
				//resdes	消息描述
				b.getString("resdes");
				//json_str	返回数据
				String json_str = b.getString("json_str");
				MyLogUtils.i("请求返回字典信息--->："+json_str);
				MyLogUtils.i(".....判断状态码:0失败，1成功------>:"+resultcode);
				try {
					// The body is parsed from json_str. A JSONException resets the cached version
					// and shows the same retry image as a network failure.
					JSONObject jsonObject = new JSONObject(json_str);
					String resdes_content = jsonObject.optString("resdes");
					String verno = jsonObject.optString("verno");
					String newflag = jsonObject.optString("newflag");
					currentcityname = jsonObject.optString("currentcityname");
					if(resultcode == 1){
						//获取新的，并且存储
						ConfigManager.put(mActivity,"version_number", verno);
						// With newflag "1" the lists in this response are cached; with "0" the
						// cached province list is reused. Any other value, including a missing
						// field (optString gives ""), does nothing more, and the loading animation
						// keeps showing.
						if(newflag != null && newflag.equals("1")){
							String insurelist = jsonObject.optString("insurelist");		//保险列表
							// A missing "insurelist" gives null here, and the completeness check
							// below handles it.
							JSONArray jsonArray_insurelist = jsonObject.optJSONArray("insurelist");
							// Each list is stored only when present and non-empty, so an empty
							// array keeps the older cached value under that key. insurelist is
							// stored as its original text, while the others are re-serialised with
							// toString.
							if (jsonArray_insurelist != null && jsonArray_insurelist.length()>0){
								ConfigManager.put(mActivity,"insurance_list",insurelist);
							}

							JSONArray cartypelist = jsonObject.optJSONArray("cartypelist");	//车辆类型
							if (cartypelist != null && cartypelist.length()>0){
								ConfigManager.put(mActivity,"cartype_list",cartypelist.toString());
							}
							JSONArray accidentlist = jsonObject.optJSONArray("accidentlist");	//事故
							if (accidentlist != null && accidentlist.length()>0){
								ConfigManager.put(mActivity,"accident_list",accidentlist.toString());
							}
							JSONArray provincelist = jsonObject.optJSONArray("provincelist");	//上牌地，省份列表
							if (provincelist != null && provincelist.length()>0){
								ConfigManager.put(mActivity,"province_list",provincelist.toString());
							}

							JSONArray insurecitylist = jsonObject.optJSONArray("insurecitylist");	//投保地列表
							if (insurecitylist != null && insurecitylist.length()>0){
								ConfigManager.put(mActivity,"insurecity_list",insurecitylist.toString());
							}
							JSONArray evaluationlist = jsonObject.optJSONArray("evaluationlist");	//评价原因列表
							if (evaluationlist != null && evaluationlist.length()>0){
								ConfigManager.put(mActivity,"evaluation_list",evaluationlist.toString());
							}

							// All five required lists must be non-empty; evaluationlist is cached
							// when present but is not part of this check.
							if (jsonArray_insurelist !=null && jsonArray_insurelist.length()>0
									&& cartypelist != null && cartypelist.length()>0
									&& accidentlist != null && accidentlist.length()>0
									&& provincelist != null && provincelist.length()>0
									&& insurecitylist != null && insurecitylist.length()>0
									){
								// This reads back the province list just written above, since the
								// check guarantees provincelist was stored.
								String previous_proCityList = ConfigManager.getString(mActivity,"province_list","");
								isComeFirstPager(previous_proCityList, currentcityname);
							}else {
								ConfigManager.put(mActivity,"version_number", "0");
								Toast.makeText(LoadingActivity.this,"请求结果不完整，请退出重新请求",Toast.LENGTH_SHORT).show();
							}
						}else if(newflag != null && newflag.equals("0")){
							// An empty cached list means nothing can be reused, so the version is
							// reset and the user is told to retry.
							String previous_proCityList = ConfigManager.getString(mActivity,"province_list","");
							if(!TextUtils.isEmpty(previous_proCityList)){
									if(mGifView != null){
										mGifView.setVisibility(View.GONE);
									}
									isComeFirstPager(previous_proCityList, currentcityname);
							}else {
								ConfigManager.put(mActivity,"version_number", "0");
								Toast.makeText(LoadingActivity.this,"请求结果不完整，请退出重新请求",Toast.LENGTH_SHORT).show();
							}
						}

					}else if(resultcode == 0) {
						// The retry image appears, but the animation is left visible, and the
						// server's resdes is shown as a toast. Any resultcode other than 0 or 1
						// does nothing.
						if(iv_loading_activity_loading_false != null){
							iv_loading_activity_loading_false.setVisibility(View.VISIBLE);
						}
						Toast.makeText(LoadingActivity.this,resdes_content,Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ConfigManager.put(mActivity,"version_number", "0");
					onFailure();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure() {
				// Hides the animation and swaps in the failure image, which also acts as the retry
				// button.
				if(iv_loading_activity_loading_false != null){
					if(mGifView != null){
						mGifView.setVisibility(View.GONE);
					}
					iv_loading_activity_loading_false.setImageResource(R.drawable.loading_false);
					iv_loading_activity_loading_false.setVisibility(View.VISIBLE);
				}
				Toast.makeText(LoadingActivity.this, "网络不给力，请稍候重试", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Name：isComeFirstPager
	 * Description： 判断是否跳入首页面/第一个界面
	 */

	private void isComeFirstPager(String previous_proCityList, String currentcityName) {
		//判断是否跳入首页面/第一个界面
		isLocateSuccess();
		// With a city name from the server, MainActivity gets the matched URL under "city_Url".
		// With an empty name it gets "whichPage"="loadingActivity" instead. Either way this
		// activity finishes.
		String city_url = "";
		if(!TextUtils.isEmpty(currentcityName)){
			city_url = getCityUrl(previous_proCityList,currentcityName);
			Intent intent = new Intent(LoadingActivity.this,MainActivity.class);
			intent.putExtra("city_Url", city_url);
			startActivity(intent);
			finish();
		}else {
			Intent intent = new Intent(LoadingActivity.this,MainActivity.class);
			intent.putExtra("whichPage","loadingActivity");			//传递标示
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Name：getCityUrl
	 * Description： 获取cityUrl，并且存储
	 */
	private String getCityUrl(String previous_proCityList,String currentcity) {

		// TypeToken keeps the generic List<SelectCityBean> type so that Gson can build the list.
		Type type = new TypeToken<List<SelectCityBean>>(){}.getType();
		Gson gson = new Gson();
		//局部刷新-一定要清
		if(pro_city_list != null){
			pro_city_list.clear();
		}
		// A blank string gives null here, which leads to the default home URL.
		pro_city_list = gson.fromJson(previous_proCityList, type);
		if (pro_city_list != null && pro_city_list.size()>0){
			for (int i = 0; i < pro_city_list.size(); i++) {
				// A province with no cities is skipped, and the search goes on with the next one.
				if (pro_city_list.get(i).getCitylist() != null && pro_city_list.get(i).getCitylist().size()>0){
					//遍历，如果一样，跳出
					for (int j = 0; j < pro_city_list.get(i).getCitylist().size(); j++) {
						String temp_city = pro_city_list.get(i).getCitylist().get(j).getName();
						String temp_provice = pro_city_list.get(i).getName();
						String temp_cityUrl = pro_city_list.get(i).getCitylist().get(j).getCityurl();

						// First match wins, scanning provinces in order and then cities within
						// each. If the current city is the second city of the third province,
						// save_Date(2,1,...) stores those codes and that city's URL is returned.
						if(temp_city.equals(currentcity)){
							//保存数据
							save_Date(i,j,temp_city,temp_provice);
							MyLogUtils.i("BASE_INSURANCECITY_CODE........."+ConfigManager.getString(mActivity,"insurance_citycode", ""));
							MyLogUtils.i("BASE_INSURANCEPROVINCE_CODE........."+ConfigManager.getString(mActivity,"insurance_provincecode",""));
							return temp_cityUrl;
					}
				}
			}else {
					continue;
				}
			}
			// With no match, the default home URL is returned and the previously saved codes are
			// left unchanged.
			return Constants.Ip_Port+Constants.home_pager;
		}else {
			return Constants.Ip_Port+Constants.home_pager;
		}
	}

	/**
	 * Name：getPro_CityList
	 * Description：相等该地区，相等，跳出
	 */
	private boolean getPro_CityList(String previous_proCityList,String currentcity,String pr_city) {

		// Same parse as getCityUrl, but within each province it first looks for pr_city and then
		// currentcity, saving the first match and returning true. A province with an empty city
		// list ends the search with false.
		Type type = new TypeToken<List<SelectCityBean>>(){}.getType();
		Gson gson = new Gson();
		//局部刷新-一定要清
		if(pro_city_list != null){
			pro_city_list.clear();
		}
		pro_city_list = gson.fromJson(previous_proCityList, type);
		if (pro_city_list != null && pro_city_list.size()>0){
			for (int i = 0; i < pro_city_list.size(); i++) {
				if (pro_city_list.get(i).getCitylist() != null && pro_city_list.get(i).getCitylist().size()>0){
					//如果相等该地区。跳出
					for (int j = 0; j < pro_city_list.get(i).getCitylist().size(); j++) {
						String temp_city = pro_city_list.get(i).getCitylist().get(j).getName();
						String temp_provice = pro_city_list.get(i).getName();
						if(temp_city.equals(pr_city)){
							//保存数据
							save_Date(i, j, temp_city, temp_provice);
							return true;
						}
					}
					//如果相等当前地区。跳出
					for (int j = 0; j < pro_city_list.get(i).getCitylist().size(); j++) {
						String temp_city = pro_city_list.get(i).getCitylist().get(j).getName();
						String temp_provice = pro_city_list.get(i).getName();
						if(temp_city.equals(currentcity)){
							//保存数据
							save_Date(i,j,temp_city,temp_provice);
							MyLogUtils.i("BASE_INSURANCECITY_CODE........."+ConfigManager.getString(mActivity,"insurance_citycode", ""));
							MyLogUtils.i("BASE_INSURANCEPROVINCE_CODE........."+ConfigManager.getString(mActivity,"insurance_provincecode", ""));
							return true;
						}
					}
				}else {
					return false;
				}
			}
		}else {
			return false;
		}
		return false;
	}

	/**
	 * Name：save_Date
	 * Description：保存code，和名字
	 */
	private void save_Date(int i , int j ,String temp_city,String temp_provice){
		//保存数据
		String provinceCode = pro_city_list.get(i).getCode();
		// i and j must be valid indices into the pro_city_list just parsed. Four keys are written:
		// the province and city codes and their names.
		String cityCode = pro_city_list.get(i).getCitylist().get(j).getCode();
		ConfigManager.put(mActivity,"insurance_provincecode", provinceCode);
		ConfigManager.put(mActivity,"insurance_citycode", cityCode);

		ConfigManager.put(mActivity,"select_province_name", temp_provice);
		ConfigManager.put(mActivity,"select_city_name", temp_city);
	}

	/**
	 * Name：isLocateSuccess
	 * Description：判断定位是否成功
	 */
	private boolean isLocateSuccess() {
		// True only when the application holds a non-empty city name.
		boolean isLocateSucess = false;
		String currentCity = MyApplication.application.getCity();
		if (!TextUtils.isEmpty(currentCity)) {
			isLocateSucess = true;
		} else {
			isLocateSucess = false;
		}
		return isLocateSucess;
	}


	/**
	 * Name：initView
	 * Description：初始化控件和响应事件
	 */
	protected void initView() {
		mGifView = (ImageView) findViewById(R.id.gifImageView);
		ImageUrlUtils.seLocaltGif(mGifView,R.drawable.loading_gif);
		iv_loading_activity_loading_false = (ImageView) findViewById(R.id.iv_loading_activity_loading_false);
		// The failure image doubles as the retry control.
		iv_loading_activity_loading_false.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_loading_activity_loading_false:
				// Retrying reruns the whole request, which first hides the failure image and shows
				// the animation again.
				requestCityAndInsure();
				break;
		}
	}
}
