/*
 * Parses one cached JSON string into two index-aligned lists, type names and type codes, shows the
 * names through an ArrayAdapter, and on a tap returns the name and code found at the tapped
 * position. onCreate must fill the lists before the adapter is attached, because the adapter wraps
 * the names list itself and is never told of later changes. Nothing is fetched here. A blank or
 * unreadable cache just shows the empty-state text.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择违法类型。类型表是举报首页（ExposeActivitynew）从 breachfirstpage 取回并缓存在
 * ConfigManager "BREACHTYPELIST" 中的 JSON 数组，每项 {"code": 类型代码, "name": 类型名称}。
 * 点选一项后以结果码 1 返回 "expose_Type"（名称，显示用）和 "index"（代码，作为 breachtype 上报）；
 * 返回则不带结果。
 */
public class ExposeTypeAcivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView lv_exposetype_list;
    private TextView tv_exposetype_empty;
    /**
     * Parallel to typeCodes. loadTypes adds to both lists or to neither, so index i in one always
     * matches index i in the other.
     */
    private final List<String> typeNames = new ArrayList<String>();
    private final List<String> typeCodes = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, or the window refuses
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expose_type_activity_layout);
        findViewById(R.id.tv_exposetype_return).setOnClickListener(this);
        lv_exposetype_list = (ListView) findViewById(R.id.lv_exposetype_list);
        tv_exposetype_empty = (TextView) findViewById(R.id.tv_exposetype_empty);

        loadTypes();
        lv_exposetype_list.setAdapter(new ArrayAdapter<String>(this,
                R.layout.expose_type_item, R.id.tv_exposetype_name, typeNames));
        lv_exposetype_list.setOnItemClickListener(this);
        // The list is empty when the cache is blank, when the JSON does not parse, or when no item
        // had both a name and a code.
        if (typeNames.isEmpty()) {
            tv_exposetype_empty.setVisibility(View.VISIBLE);
        }
    }

    /** 读取缓存的违法类型表 */
    private void loadTypes() {
        String cached = ConfigManager.getString(this, Constants.BASE_SAVE_BREACHTYPELIST, "");
        MyLogUtils.i("违法类型列表：" + cached);
        if (TextUtils.isEmpty(cached)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(cached);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                String name = item.optString("name");
                String code = item.optString("code");
                // Example: {"name":"X"} has no code, so optString gives "" and the item is
                // skipped. A shown name therefore never lacks a code.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(code)) {
                    continue;
                }
                typeNames.add(name);
                typeCodes.add(code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("expose_Type", typeNames.get(position));
        intent.putExtra("index", typeCodes.get(position));
        // The result code is 1, not RESULT_OK, so the caller has to test for 1.
        setResult(1, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_exposetype_return) {
            finish();
        }
    }
}
