/*
 * Shows provinces and their cities from a JSON list cached in ConfigManager and records the city
 * the user taps. getData parses the cached list, and initView builds an always-expanded
 * ExpandableListView over it. A tap on a city saves the province and city names and codes to
 * ConfigManager. The next step depends on the whichPage extra: for loadingActivity or mainActivity
 * the choice is returned with result code 10, and otherwise CaseHandleActivity is started. When
 * whichPage is loadingActivity, the return button is hidden and the back key is swallowed, so the
 * user must choose a city to leave.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.SelectCityAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.SelectCityExpandableListView;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.SelectCityBean;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.home.activity.MainActivity;
import com.solrelor.android.hebei.jjzx.home.activity.SplashActivity;
import com.solrelor.android.hebei.jjzx.home.activity.StatusBarCompat;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends Activity implements View.OnClickListener,SelectCityAdapter.DefineOnClickListener{

    private SelectCityExpandableListView ex_adapter;
    private ExpandableListView exl_select_city_expandlistview;
    /**
     * Province list parsed by getData. It is never null after that call, and the click handlers
     * index into it by group and child position.
     */
    private List<SelectCityBean> fromJson;
    private ImageView iv_select_city_return;
    /**
     * Value of the whichPage extra. It may be null, which is handled like any page other than
     * loadingActivity and mainActivity.
     */
    private String which_page;
    private TextView tv_select_cityName;
    private SelectCityAdapter adapter;
    private static final View TextView = null;
    private String string;
    private ListView lv_select_city_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_select_city);
        initView();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the status bar colour on every focus change.
        StatusBarCompat.setColor(this, Color.parseColor("#0d70d8"));
    }



    private void initView() {
        /**
         * 找控件、设置监听
         */
        which_page = getIntent().getStringExtra("whichPage");
        MyLogUtils.i("---------------SelectCityActivity-----------:"+which_page);
        iv_select_city_return = (ImageView) findViewById(R.id.iv_select_city_return);
        iv_select_city_return.setOnClickListener(this);

        // Only loadingActivity hides the return button; null or any other value shows it.
        if(which_page != null){
            if(which_page.equals("loadingActivity")){
                iv_select_city_return.setVisibility(View.GONE);
            }else{
                iv_select_city_return.setVisibility(View.VISIBLE);
            }
        }else{
            iv_select_city_return.setVisibility(View.VISIBLE);
        }
        /*
         * sharedPreferences、ExpandableListView适配器
         */
        getData();
        exl_select_city_expandlistview = (ExpandableListView) findViewById(R.id.exl_select_city_expandlistview);
        ex_adapter = new SelectCityExpandableListView(this,fromJson);
        exl_select_city_expandlistview.setAdapter(ex_adapter);
        //默认展开所有group
        for (int i = 0; i < fromJson.size(); i++) {
            // Every group is expanded up front, and the group-click handler below returns true, so
            // groups can never be collapsed.
            exl_select_city_expandlistview.expandGroup(i);
        }
        //监听
        exl_select_city_expandlistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                //选择 的 省市 名称
                ConfigManager.put(SelectCityActivity.this,"select_province_name",fromJson.get(groupPosition).getName());
                // Four keys are written: province name, city name, insurance_provincecode and
                // insurance_citycode. For example, groupPosition 1 and childPosition 0 store the
                // second province and its first city.
                ConfigManager.put(SelectCityActivity.this,"select_city_name",fromJson.get(groupPosition).getCitylist().get(childPosition).getName());
                //选择的 省份编号
                ConfigManager.put(SelectCityActivity.this,"insurance_provincecode", fromJson.get(groupPosition).getCode());
                //选择的 城市编号
                ConfigManager.put(SelectCityActivity.this,"insurance_citycode", fromJson.get(groupPosition).getCitylist().get(childPosition).getCode());
                //城市地址
                String cityurl = fromJson.get(groupPosition).getCitylist().get(childPosition).getCityurl();
                MyLogUtils.i("BASE_INSURANCECITY_CODE........."+ ConfigManager.getString(SelectCityActivity.this,"insurance_citycode",""));
                MyLogUtils.i("BASE_INSURANCEPROVINCE_CODE........."+ConfigManager.getString(SelectCityActivity.this,"insurance_provincecode",""));

                // Only these two values return the choice. The Intent's target class is never
                // started; setResult just delivers the extras city_Url, city_Name, city_Code and
                // province_Name to the calling activity's result handler.
                if(which_page != null){
                    if(which_page.equals("loadingActivity") || which_page.equals("mainActivity")){
                        Intent intent;
                        if (which_page.equals("mainActivity")) {
                            intent = new Intent(SelectCityActivity.this, MainActivity.class);
                        }else {
                            intent = new Intent(SelectCityActivity.this, SplashActivity.class);
                        }
                        intent.putExtra("city_Url",cityurl);
                        intent.putExtra("city_Name",fromJson.get(groupPosition).getCitylist().get(childPosition).getName());
                        intent.putExtra("city_Code",fromJson.get(groupPosition).getCitylist().get(childPosition).getCode());
                        intent.putExtra("province_Name",fromJson.get(groupPosition).getName());
                        setResult(10,intent);
                        finish();
                    }else{
                        Intent intent = new Intent(SelectCityActivity.this, CaseHandleActivity.class);
                        SelectCityActivity.this.startActivity(intent);
                        SelectCityActivity.this.finish();
                    }
                }else{
                    // Any other whichPage, including null, opens CaseHandleActivity instead of
                    // returning a result, and the choice saved in ConfigManager above still
                    // applies.
                    Intent intent = new Intent(SelectCityActivity.this, CaseHandleActivity.class);
                    SelectCityActivity.this.startActivity(intent);
                    SelectCityActivity.this.finish();
                }



                MyLogUtils.i("SelectCityActivity:地区："+ fromJson.get(groupPosition).getName()+"-->"+fromJson.get(groupPosition).getCitylist().get(childPosition).getName());
                // Returning true marks the child click as handled.
                return true;
            }
        });
        //禁止组元素点击
        exl_select_city_expandlistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
    }

    /**
     * Reads the cached province_list JSON and builds SelectCityBean objects through a Gson
     * TypeToken for List<SelectCityBean>. An empty string makes Gson return null, which is
     * replaced with an empty list, so the expand loop and adapter see zero groups.
     */
    private void getData(){
        String string = ConfigManager.getString(this, "province_list", "");

        Type listType = new TypeToken<List<SelectCityBean>>() {
        }.getType();
        Gson gson = new Gson();
        fromJson = gson.fromJson(string, listType);
        if (fromJson == null) {
            fromJson = new ArrayList<SelectCityBean>();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_city_return:
                finish();
                break;
        }
    }
    /**
     * 禁用返回键（只有从splash进入的城市选择框才禁用）
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听 返回键（keycode_back）
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Comparing from the literal side copes with a null which_page. Only the
            // loadingActivity case consumes the back key; everything else falls through to default
            // handling.
            if("loadingActivity".equals(which_page)){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 自定义接口的实现
     * @param view 点击的控件
     * @param groupPositon  点击属于哪个组
     * @param childPostion  点击属于哪个组的列表的第几项
     */
    @Override
    public void onClick(View view, int groupPositon, int childPostion) {
        //控制选项是否被选中
        Toast.makeText(this, fromJson.get(groupPositon).getName() + "," + ((android.widget.TextView) view).getText(), Toast.LENGTH_SHORT).show();

        //恢复默认值【所有组的数据都恢复为未选中】
        for (int i = 0; i < fromJson.size(); i++) {
            // First clears the select flag on every city of every province, so exactly one city is
            // marked after the assignment below. The toast above casts view to TextView, so the
            // adapter must pass the clicked text view.
            for (int j = 0; j < fromJson.get(i).getCitylist().size(); j++) {
                //修改数据源
                fromJson.get(i).getCitylist().get(j).setSelect(false);
            }
        }
        //设置选中[点击哪一个，哪一个就选中]
        fromJson.get(groupPositon).getCitylist().get(childPostion).setSelect(true);
        //刷新数据源
        adapter.notifyDataSetChanged();
    }

}
