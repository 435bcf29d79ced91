/*
 * Runs the launch screen: on first start it shows a consent panel, and only after the user accepts
 * does it ask for location permissions and start the location lookup. loadingDictionary runs when
 * updateUi receives 12289 or when the reload area is clicked. The server reply is cached in
 * ConfigManager. The cached province list is then searched for the reported current city to pick
 * its url and codes; without a current city the user is sent to SelectCityActivity. Both paths end
 * in goMainActivity, which passes cityCode, cityName and cityUrl to MainActivity at most once.
 * Failures switch to a reload area that sends the request again.
 */
package com.solrelor.android.hebei.jjzx.home.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.SelectCityActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.SelectCityBean;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.util.SharedPreferencesUtil;
import com.solrelor.android.hebei.jjzx.home.util.LocationBaiduUtil;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页
 */
public class SplashActivity extends NewBaseActivity implements  View.OnClickListener {
    /**
     * Enabled by loadDictionaryfalse and disabled by isComeFirstPager, so retry taps are meant for
     * the failure screen.
     */
    private View area_reload;//加载失败点击
    private View area_normal;//正常
    private View area_load_faild;//加载失败背景
    /**
     * Filled either by save_Date and getCityUrl after a city name match, or by onActivityResult
     * from the city picker; goMainActivity hands all three to MainActivity.
     */
    private String cityName,cityCode,cityUrl;//全局变量来保存跳转的城市Url和城市code
    /**
     * Request code for SelectCityActivity, matched again in onActivityResult.
     */
    private final  static int REQUEST_CITYCODE  = 1;

    /**
     * Set by the first goMainActivity call, so MainActivity is started at most once even if more
     * than one path reaches it.
     */
    private boolean isCallBackFinish = false;

    private View area_protocol;//协议
    private TextView tvContent;//用户协议消息
    //协议文字
    private String value = "请您务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"各条款，包括但不限于：为了向您提供相关服务，我们需要收集你的设备信息、个人信息。你可以在\"设置\"中查看、变更、删除个人信息并管理您的授权。";
    private View tv_protocol_sure;//确认按钮
    /**
     * Request code for the location permission request, matched in onRequestPermissionsResult.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Replaced on each getCityUrl call by the parsed province_list; save_Date reads codes from it
     * by the indices found there, so it must be filled first.
     */
    private List<SelectCityBean> pro_city_list = new ArrayList<>();//所有省市列表

    @Override
    public void initView() {
        area_reload = getView(R.id.area_reload);
        area_normal = getView(R.id.area_normal);
        area_load_faild = getView(R.id.area_load_faild);
        area_reload.setOnClickListener(this);
    }

    @Override
    public void initData() {
        area_protocol = getView(R.id.area_protocol);
        // profile_home holds "1" once the agreement was accepted and defaults to "0"; accepted
        // users skip the panel and go straight to the permission step.
        if(TextUtils.equals(SharedPreferencesUtil.getStringData(getApplicationContext(),"profile_home","0"),"1")){
            area_protocol.setVisibility(View.GONE);
            getPersimmions();
        }else {
            tvContent = ((TextView) getView(R.id.tv_dialog));
            tv_protocol_sure = getView(R.id.tv_protocol_sure);
            // 拦截协议区域的点击
            area_protocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            tv_protocol_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    area_protocol.setVisibility(View.GONE);
                    // Persisting "1" here is what sends later launches into the skip branch above.
                    SharedPreferencesUtil.saveStringData(getApplicationContext(),"profile_home","1");
                    getPersimmions();
                }
            });
            getView(R.id.tv_protocol_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining closes the screen without asking for any permission.
                    finish();
                }
            });
            area_protocol.setVisibility(View.VISIBLE);
            tvContent.setText(value);
        }

        // Both links open bundled asset pages and are wired whether or not the panel is shown.
        getView(R.id.tv_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonWebView.launch(SplashActivity.this,"file:///android_asset/rule.html");

            }
        });
        getView(R.id.tv_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonWebView.launch(SplashActivity.this,"file:///android_asset/policy.html");

            }
        });
    }

    /**
     * Starts the location lookup directly when the platform is below Android 6.0, or when all
     * three permissions are already granted. Otherwise it requests all three together and
     * continues in onRequestPermissionsResult.
     */
    private void getPersimmions() {
        //申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            List<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {

                new LocationBaiduUtil().startLocation();

            } else {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }else {
            new LocationBaiduUtil().startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==SDK_PERMISSION_REQUEST){
            // Only the first result decides, which is ACCESS_FINE_LOCATION given the order the
            // permissions were added.
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                new LocationBaiduUtil().startLocation();
            }else{
                Toast.makeText(getApplicationContext(),"请开启定位权限",Toast.LENGTH_SHORT).show();
                fileList();
            }
        }
    }

    @Override
    public void updateUi(int what, Object... arg) {
        // The dictionary load starts here or from the reload click; every other what value is
        // ignored.
        if(what==12289){
            loadingDictionary();
        }
    }

    /**
     * 初始化没有首页信息时，加载字典数据
     */
    private void loadingDictionary() {
        StringEntity entity = null;
        //传递的json参数
        JSONObject jsonObject = new JSONObject();
        try {
            // verno is the cached dictionary version, "0" when none is stored; newflag in the
            // reply then tells whether new lists came back.
            jsonObject.put("verno", ConfigManager.getString(mActivity, "version_number", "0"));
            jsonObject.put("appkey", "YOUR_APP_KEY");
            // sn is the MD5 of the app key string followed by the secret key string.
            jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SECRET_KEY"));
            jsonObject.put("lat", MyApplication.application.getLatitude());
            jsonObject.put("lon", MyApplication.application.getLongitude());
            // The whole JSON text is URL-encoded as UTF-8 and sent as the body; if any step above
            // throws, entity stays null and the post is still made.
            entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        AsyncHttpUtil httpUtil = new AsyncHttpUtil(this);
        // A final copy lets the anonymous callback log the request body in onStart.
        final JSONObject finalJsonObject = jsonObject;
        httpUtil.post_RequestHttp(Constants.URL + "getdictionary", entity,
                new AsyncHttpUtil.AsynyHttpInterface() {
                    private String currentcityname;

                    @Override
                    public void onSuccess(Bundle mBundle) {
                        int type = mBundle.getInt("resultcode");
                        String result = mBundle.getString("json_str");

                        MyLogUtils.d("请求返回字典信息--->："+ result);

                        String resdes;
                        try {
                            JSONObject obj = new JSONObject(result);
                            resdes = obj.optString("resdes");
                            String verno = obj.optString("verno");
                            String newflag = obj.optString("newflag");
                            currentcityname = obj.optString("currentcityname");
                            // resultcode 1 is success and stores verno at once; 0 shows resdes and
                            // the failure screen; any other code leaves the screen unchanged.
                            if (type == 1) {
                                ConfigManager.put(mActivity, "version_number", verno);

                                // newflag "1" means the reply carries lists; each non-empty one
                                // overwrites its cache key, while an empty or missing list keeps
                                // its earlier cached value.
                                if (newflag != null && newflag.equals("1")) {//表示字典需要更新，保存json数据
                                    String insurelist = obj.optString("insurelist");
                                    JSONArray myJsonArray = obj.optJSONArray("insurelist");
                                    if (myJsonArray != null && myJsonArray.length() > 0) {//车险公司
                                        ConfigManager.put(mActivity, "insurance_list", insurelist);
                                    }
                                    JSONArray cartypelist = obj.optJSONArray("cartypelist");
                                    if (cartypelist != null && cartypelist.length() > 0) {//车辆类型
                                        ConfigManager.put(mActivity, "cartype_list", cartypelist.toString());
                                    }
                                    JSONArray accidentlist = obj.optJSONArray("accidentlist");
                                    if (accidentlist != null && accidentlist.length() > 0) {//事故类型
                                        ConfigManager.put(mActivity, "accident_list", accidentlist.toString());
                                    }
                                    JSONArray provincelist = obj.optJSONArray("provincelist");
                                    if (provincelist != null && provincelist.length() > 0) {//加载省份城市列表
                                        ConfigManager.put(mActivity, "province_list", provincelist.toString());
                                    }
                                    JSONArray insurecitylist = obj.optJSONArray("insurecitylist");
                                    if (insurecitylist != null && insurecitylist.length() > 0) {//加载车险城市列表
                                        ConfigManager.put(mActivity, "insurecity_list", insurecitylist.toString());
                                    }
                                    JSONArray evaluationlist = obj.optJSONArray("evaluationlist");
                                    if (evaluationlist != null && evaluationlist.length() > 0) {//评价原因列表
                                        ConfigManager.put(mActivity, "evaluation_list", evaluationlist.toString());
                                    }
                                    // Five lists must all be non-empty to continue, and
                                    // evaluationlist is not checked. Otherwise version_number goes
                                    // back to "0", so the next request sends verno 0, and the
                                    // failure screen is shown.
                                    if (myJsonArray != null && myJsonArray.length() > 0 && cartypelist != null && cartypelist.length() > 0 && accidentlist != null && accidentlist.length() > 0 && provincelist != null && provincelist.length() > 0 && insurecitylist != null && insurecitylist.length() > 0) {
                                        // 判断是否是第一次进入首页，并获取当前城市的url
                                        String province_list = ConfigManager.getString(mActivity, "province_list", "");
                                        isComeFirstPager(province_list, currentcityname);
                                    } else {
                                        ConfigManager.put(mActivity, "version_number", "0");
                                        loadDictionaryfalse();
                                        Toast.makeText(mActivity,"请求结果不完整，请重新请求", Toast.LENGTH_SHORT).show();
                                    }

                                } else if (newflag != null && newflag.equals("0")) {
                                    // 判断是否是第一次进入首页，并获取当前城市的url
                                    String province_list = ConfigManager.getString(mActivity, "province_list", "");
                                    // newflag "0" reuses the cached province list; with nothing
                                    // cached the version is reset and the load counts as failed.
                                    if (!TextUtils.isEmpty(province_list)) {
                                        isComeFirstPager(province_list, currentcityname);
                                    } else {
                                        ConfigManager.put(mActivity, "version_number", "0");
                                        loadDictionaryfalse();
                                    }

                                }
                            } else if (type == 0) {
                                loadDictionaryfalse();
                                Toast.makeText(mActivity,resdes, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that does not parse as JSON is handled like a network
                            // failure.
                            loadDictionaryfalse();
                        }
                    }

                    @Override
                    public void onStart() {
                        MyLogUtils.d("开始请求：" + Constants.URL + "getdictionary" +"\n"+ finalJsonObject.toString());
                    }

                    @Override
                    public void onFailure() {
                        MyLogUtils.d("请求失败");
                        loadDictionaryfalse();
                    }
                });
    }

    /***
     * 请求失败的界面
     */
    private void loadDictionaryfalse() {
        // Shows the failure background, hides the normal area and re-enables retry;
        // isComeFirstPager reverses all three.
        area_reload.setEnabled(true);
        area_load_faild.setVisibility(View.VISIBLE);
        area_normal.setVisibility(View.GONE);
    }

    /**
     * 选择城市返回执行的方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as the picker returned data; without data nothing
        // happens and the splash screen stays.
        if(requestCode==REQUEST_CITYCODE &&data!=null){
             cityName = data.getStringExtra("city_Name");
             cityCode = data.getStringExtra("city_Code");
             cityUrl = data.getStringExtra("city_Url");
             goMainActivity();
        }
    }

    //通过获取当前城市的名称来获取对应城市的url
    private String getCityUrl(String province_list, String currentcityname) {
        // Searches every city of every province for an exact name match with currentcityname. The
        // first match wins: save_Date records its codes and its cityurl is returned. Example:
        // provinces [A: X, Y] with name "Y" give i=0, j=1 and Y's url. With no match or an empty
        // list, the default Ip_Port + home_pager url is returned. This local shadows the field,
        // which the caller assigns.
        String cityUrl = null;
        Type listType = new TypeToken<List<SelectCityBean>>() {}.getType();
        Gson gson = new Gson();
        if (pro_city_list != null) {
            pro_city_list.clear();
        }
        // The old contents are dropped and pro_city_list is replaced by the parsed list, not
        // appended to.
        pro_city_list = gson.fromJson(province_list, listType);
        if (pro_city_list != null && pro_city_list.size() > 0) {
            for (int i = 0; i < pro_city_list.size(); i++) {
                if (pro_city_list.get(i).getCitylist() != null && pro_city_list.get(i).getCitylist().size() > 0) {
                    for (int j = 0; j < pro_city_list.get(i).getCitylist().size(); j++) {
                        String cityName = pro_city_list.get(i).getCitylist().get(j).getName();
                        String provinceName = pro_city_list.get(i).getName();
                        String city_url = pro_city_list.get(i).getCitylist().get(j).getCityurl();

                        //判断当前的城市名称是否已选择的城市相同
                        if (cityName.equals(currentcityname)) {
                            cityUrl = city_url;
                            save_Date(i, j, cityName, provinceName);
                            return cityUrl;
                        }
                    }
                } else {
                    // A province without cities sets the default url, but the loop goes on, so a
                    // later province can still match.
                    cityUrl = Constants.Ip_Port + Constants.home_pager;
                    continue;
                }
            }
        } else {
            cityUrl = Constants.Ip_Port + Constants.home_pager;
            return cityUrl;
        }

        return Constants.Ip_Port + Constants.home_pager;
    }

    /**
     * 保存相关信息
     * @param i
     * @param j
     * @param cityname
     * @param provincename
     */
    private void save_Date(int i,int j,String cityname,String provincename){
        cityName = cityname;
        // cityCode comes from the same entry; i and j must index the list that getCityUrl just
        // searched.
        cityCode = pro_city_list.get(i).getCitylist().get(j).getCode();
        // The chosen province code, city code and both names are persisted in ConfigManager.
        ConfigManager.put(mActivity, "insurance_provincecode", pro_city_list.get(i).getCode());
        ConfigManager.put(mActivity, "insurance_citycode", pro_city_list.get(i).getCitylist().get(j).getCode());
        ConfigManager.put(mActivity, "select_province_name", provincename);
        ConfigManager.put(mActivity, "select_city_name", cityname);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.area_reload:
                // Retry waits 1400 ms before sending the dictionary request again.
                area_normal.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDictionary();
                    }
                },1400);
                break;
        }
    }

    /*
     * 跳转首页
     */
    private void goMainActivity() {
        // Later calls return here, so a second path cannot launch MainActivity twice.
        if (isCallBackFinish) {
            return;
        }
        isCallBackFinish = true;

        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("city_code",cityCode);
        intent.putExtra("cityName",cityName);
        intent.putExtra("city_Url",cityUrl);
        startActivity(intent);
        // Finishing removes the splash screen from the back stack, so back from MainActivity does
        // not return here.
        SplashActivity.this.finish();
    }


    /***
     * 判断用户无首页信息时是否是第一次进入(如果是第一次，进入城市列表，选择一个城市进入首页；如果不是第一次，默认进入当前定位的城市)
     */
    private void isComeFirstPager(String province_list, String currentcityname) {
		// Switches back from the failure view before navigating, the inverse of
		// loadDictionaryfalse.
		area_reload.setEnabled(false);
		area_normal.setVisibility(View.VISIBLE);
		area_load_faild.setVisibility(View.GONE);
        // A known current city goes straight to MainActivity. When no city matches, cityName and
        // cityCode keep their earlier values (null on first run) and only the default url is
        // passed.
        if (!TextUtils.isEmpty(currentcityname)) {
            cityUrl = getCityUrl(province_list, currentcityname);

            goMainActivity();
        } else {
            // Without a current city the user picks one; whichPage marks this screen as the
            // opener, and the choice returns through onActivityResult.
            Intent intent = new Intent(SplashActivity.this, SelectCityActivity.class);
            intent.putExtra("whichPage", "loadingActivity");
            startActivityForResult(intent,REQUEST_CITYCODE);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.zcbl_splash_activity;
    }

}
