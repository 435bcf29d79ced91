/*
 * Lets the user pick one vehicle from a list passed in as a JSON array string, then forwards it to
 * a person-info screen or hands it back to the caller, depending on the "type" extra. initData
 * reads the extras and binds the adapter to the shared carInfos list. onResume re-parses
 * list_jsonstr into that same list each time the screen becomes visible. The item-click listener
 * records car_position and sets showRight only on the tapped item. The two buttons then branch on
 * type: "single" and "double" start the matching info screen, with or without the chosen car,
 * while "SELECT_CAR" finishes with RESULT_OK plus the car, or with RESULT_CANCELED.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.CaseCarChooseListAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CarInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 选择事故车
 */
public class Case_CarnoListActivity extends BaseActivity implements OnClickListener {
    private Button btn_selected, btn_unselected;
    private ImageView iv_return;
    private ListView lv_carlist;
    private CaseCarChooseListAdapter adapter;
    /**
     * Shared with the adapter and refilled in place by getCarList, so the adapter keeps the same
     * reference and only needs notifyDataSetChanged to show new contents.
     */
    private List<CarInfo> carInfos = new ArrayList<CarInfo>();
    /**
     * -1 means nothing has been picked yet, and onClick refuses to confirm in that case; otherwise
     * onClick indexes carInfos with it directly.
     */
    private int car_position = -1;//选中的车在集合中的位置
    private ProgressDialog progressDialog;
    /**
     * Routing key read from the intent; both buttons handle only "single", "double" and
     * "SELECT_CAR", and any other value makes them do nothing.
     */
    private String type;
    /**
     * JSON array text in which each element is converted into one CarInfo by getCarList.
     */
    private String list_jsonstr;
    private String accidentdesCode;
    private String accidentother;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView adds content, so this call
        // must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.case_carno);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        btn_selected = (Button) findViewById(R.id.btn_selected);
        btn_unselected = (Button) findViewById(R.id.btn_unselected);
        btn_selected.setOnClickListener(this);
        btn_unselected.setOnClickListener(this);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_carlist = (ListView) findViewById(R.id.lv_carlist);
        lv_carlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single-select: the loop sets showRight true on the tapped row and false on every
                // other row, so at most one mark is shown; e.g. tapping row 2 of 4 clears rows 0,
                // 1 and 3.
                car_position = position;//记录用户点的位置
                //只标记选中的车
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (i == position) {
                        ((CarInfo) adapter.getItem(position)).showRight = true;
                    } else {
                        ((CarInfo) adapter.getItem(i)).showRight = false;
                    }
                }
                // Redraws the rows so the changed showRight flags become visible.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_selected://选中的,确定跳转
                // Without a selection, the user only gets a toast and no screen is opened.
                if (car_position == -1) {
                    showToask("\u8bf7\u9009\u62e9\u4e8b\u6545\u8f66\u8f86\uff0c\u6216\u8005\u9009\u62e9\u4e0d\u662f\u4ee5\u4e0a\u8f66\u8f86");
                } else {//确定跳转
                    //根据 type 类型跳转到相应的界面，并携带选中的车辆
                    if (type.equals("single")) {
                        Intent intent = new Intent(mActivity, Case_Self_SinglePersonInfoActivity.class);
                        //传递过来的，这里直接传过去
                        intent.putExtra("carInfo", carInfos.get(car_position));
                        startActivity(intent);
                    } else if (type.equals("double")) {
                        Intent intent = new Intent(mActivity, Case_Self_DoublePersonInfoActivity.class);
                        intent.putExtra("carInfo", carInfos.get(car_position));
                        // Only the double flow forwards the two accident description extras that
                        // this screen received.
                        intent.putExtra("accidentdesCode", accidentdesCode);
                        intent.putExtra("accidentother", accidentother);
                        startActivity(intent);
                    } else if (type.equals("SELECT_CAR")) {//选择事故车,直接返回
                        Intent intent = new Intent();
                        intent.putExtra("carInfo", carInfos.get(car_position));
                        // Hands the chosen car back to the activity that started this one for a
                        // result.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            case R.id.btn_unselected://不是以上车辆，不携带车辆跳转
                if (type.equals("single")) {
                    startActivity(new Intent(mActivity, Case_Self_SinglePersonInfoActivity.class));
                } else if (type.equals("double")) {
                    Intent intent = new Intent(mActivity, Case_Self_DoublePersonInfoActivity.class);
                    intent.putExtra("accidentdesCode", accidentdesCode);
                    intent.putExtra("accidentother", accidentother);
                    startActivity(intent);
                } else if (type.equals("SELECT_CAR")) {//那么只返回选中车辆为空即可
                    // RESULT_CANCELED with no data tells the caller that none of the listed cars
                    // applies.
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            list_jsonstr = intent.getStringExtra("list_jsonstr");
            accidentdesCode = intent.getStringExtra("accidentdesCode");
            accidentother = intent.getStringExtra("accidentother");
        }
        // Created only once, so the adapter stays bound to the same carInfos list even if initData
        // runs again.
        if (adapter == null) {
            adapter = new CaseCarChooseListAdapter(mActivity, carInfos);
        }
        //适配器
        lv_carlist.setAdapter(adapter);
    }

    /**
     * 每次进到这个界面，都重新解析车辆列表
     */
    @Override
    public void onResume() {
        super.onResume();
        //解析车辆列表
        getCarList();
    }

    /**
     * 获取车辆列表数据
     */
    private void getCarList() {
        try {
            // Cleared first so that re-entering the screen replaces the entries rather than
            // appending them; e.g. a 3-element array parsed twice still leaves 3 entries.
            carInfos.clear();//清空
            // Text that is not a JSON array throws here; the catch then leaves carInfos empty and
            // skips the notify below.
            JSONArray jsonArray = new JSONArray(list_jsonstr);
            if (jsonArray.length() > 0) {
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {//解析每辆车的json数据
                        // Each element is read back as a string and mapped to a CarInfo through
                        // GsonUtil.
                        CarInfo info = GsonUtil.jsonToBean(jsonArray.getString(i), CarInfo.class);
                        carInfos.add(info);
                    }
                } else {
                    showToask("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
                }
            }
            // Also runs for an empty array, so the cleared list is redrawn as empty.
            adapter.notifyDataSetChanged();//通知刷新集合数据
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
