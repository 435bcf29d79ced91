/*
 * Shows the signed-in user's bound vehicles and lets them open one or add another. Each time the
 * screen resumes, getCarList sends a signed GET request, rebuilds the shared carInfos list from
 * the response's list array and tells the adapter to redraw. List taps pass the chosen CarInfo to
 * a detail screen. requestDeleteCar posts a signed, URL-encoded JSON body and, on success, reloads
 * the list the same way. Both requests open a progress dialog in onStart and store it in one
 * field, which their success and failure callbacks dismiss.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.SelfCenterCarListAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CarInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.GsonUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class Self_CarnoListActivity extends BaseActivity {
    private ImageView iv_return,iv_addcar;
    private ListView lv_carlist;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced; assigning a new list here would leave the adapter showing the old one.
     */
    private List<CarInfo> carInfos=new ArrayList<>();
    private SelfCenterCarListAdapter adapter;
    /**
     * Holds the dialog of whichever request started last; each callback dismisses this field, not
     * necessarily the dialog it opened.
     */
    private ProgressDialog progressDialog;
    /**
     * Read from the launching intent's "type" extra and passed on unchanged to the add-car screen;
     * stays null when the intent carries none.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, which is why it
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.self_carnolist_activity_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        iv_return= (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_carlist= (ListView) findViewById(R.id.lv_carlist);
        // The adapter is built only once; if initView runs again, the existing adapter, already
        // bound to carInfos, is just refreshed.
        if(adapter==null){
            adapter=new SelfCenterCarListAdapter(mActivity,carInfos);
            lv_carlist.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        lv_carlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mActivity,CarInfoDetailActivity.class);
                // position indexes straight into carInfos, which lines up because the adapter is
                // built on this same list.
                intent.putExtra("carinfo", (Serializable) carInfos.get(position));
                startActivity(intent);
            }
        });
        iv_addcar=(ImageView)findViewById(R.id.iv_addcar);
        iv_addcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity,Self_Center_CarInfoActivity.class);
                intent.putExtra("type",type);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        Intent _intent=getIntent();
        if(_intent!=null){
            type=_intent.getStringExtra("type");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the list on first display and again after returning from the
        // add-car or detail screen.
        getCarList();
    }

    private void getCarList() {
        String userId= ConfigManager.getString(mActivity,"userid","");
        // The signature is the MD5 of the key-and-secret constant joined with the user id, so it
        // differs per user but not per request.
        String sn= CipherUtil.encodeByMD5("YOUR_APP_KEY_AND_SECRET"+userId);
        String url= Constants.URL+"getusercarlist?appkey="+"YOUR_APP_KEY"+"&sn="+sn+"&userid="+userId;
        new AsyncHttpUtil(mActivity).get_RequestHttp(url,new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle b) {
                int resultcode = b.getInt("resultcode");
                String resdes = b.getString("resdes");
                String json_str = b.getString("json_str");
                MyLogUtils.i("获取绑定车辆信息"+json_str.toString());
                // A resultcode of 1 means success; any other code clears the list and shows the
                // no-vehicles toast.
                if(resultcode==1){
                    try{
                        JSONObject json_all = new JSONObject(json_str);
                        // optJSONArray returns null instead of throwing when "list" is absent, so
                        // a missing key falls into the no-vehicles branch.
                        JSONArray car = json_all.optJSONArray("list");
                        // Cleared before parsing so a reload replaces rather than appends; if an
                        // element fails to parse, the exception is only printed and the adapter is
                        // not notified.
                        carInfos.clear();
                        if(car!=null&&car.length()>0){// 有车辆绑定
                            for(int i=0;i<car.length();i++){
                                // Each array element is taken back out as JSON text with getString
                                // and mapped to a CarInfo by Gson.
                                CarInfo carInfo= GsonUtil.jsonToBean(car.getString(i),CarInfo.class);
                                carInfos.add(carInfo);
                            }
                        }else{
                            showToask("您暂无绑定车辆信息");
                        }
                        adapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    carInfos.clear();
                    adapter.notifyDataSetChanged();
                    showToask("您暂无绑定车辆信息");
                }

                // Runs after both branches, including a caught parse error.
                prodialogdis(progressDialog);
            }

            @Override
            public void onStart() {
                progressDialog = showProgress("正在获取车辆，请稍候！");

            }

            @Override
            public void onFailure() {
                // A network failure leaves the current list as it was and only reports the
                // problem.
                Toast.makeText(mActivity,"网络不给力，请稍候重试",Toast.LENGTH_LONG).show();
                prodialogdis(progressDialog);
            }
        });
    }

    /**
     * Only carno is read from carInfo; the user id, app key and signature are added the same way
     * as in getCarList.
     */
    public void requestDeleteCar(final CarInfo carInfo) {
        JSONObject jobj=new JSONObject();
        StringEntity entity=null;
        try{
            String userId= ConfigManager.getString(mActivity,"userid","");
            jobj.put("userid",userId);
            jobj.put("carno",carInfo.carno);
            jobj.put("appkey","YOUR_APP_KEY");
            // Same signature as the list request, so it does not depend on the car being deleted.
            String signature= CipherUtil.encodeByMD5("YOUR_APP_KEY_AND_SECRET"+userId);
            jobj.put("sn",signature);
            // The whole JSON text is URL-encoded as UTF-8 before being wrapped as the request
            // body.
            entity=new StringEntity(URLEncoder.encode(jobj.toString(), "UTF-8"));
            MyLogUtils.i("发送删除绑定车辆请求串："+jobj.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL+"deletecar", entity,new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle b) {
                int resultcode = b.getInt("resultcode");
                String resdes = b.getString("resdes");
                String json_str = b.getString("json_str");
                MyLogUtils.i("删除绑定车辆返回串:"+json_str);
                if(resultcode == 1){
                    showToask("删除车辆成功");
                    // Instead of removing the item locally, the list is fetched again so the
                    // screen matches the server's state.
                    getCarList();
                }else{
                    showToask(resdes);
                }
                prodialogdis(progressDialog);
            }

            @Override
            public void onStart() {
                progressDialog = showProgress("正在提交登录请求...");

            }

            @Override
            public void onFailure() {
                // The dialog is dismissed before the toast, and the list is left unchanged.
                prodialogdis(progressDialog);
                showToask("网络不给力，请稍候重试");
            }
        });
    }

}
