/*
 * Lists the cars bound to the signed-in user and leads to screens for adding a car or viewing one.
 * onCreate builds the views and a non-cancelable loading dialog, then requestDataList fetches the
 * list with a GET request signed from the stored user id. The response refills the shared carInfos
 * list, which both the adapter and the row click handler read, and switches between the list view
 * and an empty-state panel. Coming back from the add screen or the detail screen with the expected
 * result code runs the same fetch again, so the list refreshes. Umeng page tracking brackets each
 * visible period through onResume and onPause.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.CarInfoDetailActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.bjjj.AddcarActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.SelfCenterCarListAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CarInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.AsyncHttpUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.CipherUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.GsonUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.LoadingProgressDialog;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.home.activity.StatusBarCompat;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的车辆
 */
public class MyCarList extends Activity implements View.OnClickListener{
    private ImageView iv_mycarlist_return,iv_mycarlist_addcar;
    private ListView lv_mycarlist_listview;
    private RelativeLayout ll_nocarlist;
    private Button bt_nocarlist_addcar;
    /**
     * Holds the parsed cars in server order. It is cleared on each response before being refilled,
     * and it is indexed by row position when a row is tapped.
     */
    private List<CarInfo> carInfos = new ArrayList<>();
    private SelfCenterCarListAdapter adapter;
    /**
     * Never assigned, so it keeps Java's default of 0; onActivityResult checks for that 0 when
     * deciding whether an add-car result should reload the list.
     */
    private static int ADD_CAR;
    private Context mActivitiy;
	private LoadingProgressDialog loadingProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_mycarlist);
        loadingProgressDialog = new LoadingProgressDialog(this);
        // Because the dialog is not cancelable, a back press cannot close it while a request runs;
        // only onSuccess or onFailure dismisses it.
        loadingProgressDialog.setCancelable(false);
        mActivitiy = this;
        initView();
        requestDataList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onPageEnd name the page for Umeng statistics and are paired with the
        // calls in onPause.
        MobclickAgent.onPageStart("我的车辆");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus change, setting the status bar to the header's blue.
        StatusBarCompat.setColor(this, Color.parseColor("#0d70d8"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的车辆");
        MobclickAgent.onPause(this);
    }

    private void initView() {
       iv_mycarlist_return = (ImageView) findViewById(R.id.iv_mycarlist_return);
        iv_mycarlist_return.setOnClickListener(this);
        iv_mycarlist_addcar = (ImageView) findViewById(R.id.iv_mycarlist_addcar);
        iv_mycarlist_addcar.setOnClickListener(this);
       lv_mycarlist_listview = (ListView) findViewById(R.id.lv_mycarlist_listview);
        lv_mycarlist_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes carInfos directly, which relies on the adapter showing
                // the cars in that same order.
                Intent intent = new Intent(mActivitiy,CarInfoDetailActivity.class);
                intent.putExtra("carinfo", (Serializable)carInfos.get(position));
                // Request code 2 is matched in onActivityResult; if the detail screen returns
                // result code 2, the list reloads.
                startActivityForResult(intent,2);
            }
        });
       ll_nocarlist = (RelativeLayout) findViewById(R.id.ll_nocarlist);
        ll_nocarlist.setOnClickListener(this);
       bt_nocarlist_addcar = (Button) findViewById(R.id.bt_nocarlist_addcar);
        bt_nocarlist_addcar.setOnClickListener(this);
    }

    private void requestDataList(){
        // Falls back to an empty string when no user id has been saved, and the request is still
        // sent with that value.
        final String userId = ConfigManager.getString(mActivitiy, "userid", "");

        AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivitiy);
        StringBuffer buffer = new StringBuffer();
        // sn = MD5(appkey + secret + userid)
        buffer.append(Constants.URL).append("getusercarlist?").append("appkey=YOUR_APP_KEY")
                .append("&sn=")
                .append(CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userId))
                .append("&userid=")
                .append(userId);
        // onStart shows the shared dialog, and both onSuccess and onFailure dismiss it.
        asyncHttpUtil.get_RequestHttp(buffer.toString(), new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onStart() {
            	loadingProgressDialog.setMessageContent("正在加载中...");
                loadingProgressDialog.show();
            }

            @Override
            public void onSuccess(Bundle content) {
                // The result arrives as a Bundle holding resultcode, resdes and the raw JSON body;
                // a resultcode of 1 marks success.
                int resultcode = content.getInt("resultcode");
                String resdes = content.getString("resdes");
                String json_str = content.getString("json_str");
                MyLogUtils.i("获取绑定车辆信息"+json_str.toString());
                if (resultcode == 1) {
                    try {
                        JSONObject object = new JSONObject(json_str);
                        // optJSONArray returns null when "list" is missing or is not an array, and
                        // that case falls into the empty-state branch below.
                        JSONArray list = object.optJSONArray("list");
                        carInfos.clear();
                        if (list != null && list.length() > 0){
                            for (int i = 0; i < list.length(); i++) {
                                String string = list.getString(i);
                                // Each array element is read back as its own JSON string and
                                // mapped to a CarInfo. For example, an array of three objects
                                // yields three CarInfo entries in the same order.
                                CarInfo carInfo = GsonUtil.jsonToBean(string, CarInfo.class);
                                carInfos.add(carInfo);
                            }
                            if (adapter != null) {
                                adapter = null;
                            }
                            // A new adapter is built over carInfos on each non-empty load and set
                            // on the list view, replacing any earlier one.
                            adapter = new SelfCenterCarListAdapter(mActivitiy, carInfos);
                            lv_mycarlist_listview.setVisibility(View.VISIBLE);
                            ll_nocarlist.setVisibility(View.GONE);
                            lv_mycarlist_listview.setAdapter(adapter);
                        } else {
                            lv_mycarlist_listview.setVisibility(View.GONE);
                            ll_nocarlist.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // After a parse error the views stay as they were, and carInfos may hold
                        // the entries added before the failure; the dialog below is still
                        // dismissed.
                        e.printStackTrace();
                    }

                } else {
                    // Any result code other than 1 is treated as the user having no cars.
                    carInfos.clear();
                    lv_mycarlist_listview.setVisibility(View.GONE);
                    ll_nocarlist.setVisibility(View.VISIBLE);
                }
                loadingProgressDialog.dismiss();
            }

            @Override
            public void onFailure() {
                Toast.makeText(mActivitiy,"网络不给力，请稍候重试",Toast.LENGTH_LONG).show();
                loadingProgressDialog.dismiss();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is ADD_CAR, and the add screen must return result code 1 for the list to
        // reload. Other pairs, such as cancelling with result 0, leave the list as it is.
        if (requestCode == 0 && resultCode == 1) {
            requestDataList();
        }else if(requestCode == 2 && resultCode == 2){
            MyLogUtils.i("2222222221111111111111111112222222");
            requestDataList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mycarlist_return:
                this.finish();
                break;
            // Three add entry points, the empty-state button, the header icon and the empty panel
            // itself, all open the same add screen under ADD_CAR.
            case R.id.bt_nocarlist_addcar:
                startActivityForResult(new Intent(this,AddcarActivity.class),ADD_CAR);
                break;
            case R.id.iv_mycarlist_addcar:
                startActivityForResult(new Intent(this,AddcarActivity.class),ADD_CAR);
                break;
            case R.id.ll_nocarlist:
                startActivityForResult(new Intent(this,AddcarActivity.class), ADD_CAR);
                break;
        }
    }

}
