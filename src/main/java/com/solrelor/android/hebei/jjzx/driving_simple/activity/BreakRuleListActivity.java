/*
 * Shows a vehicle's traffic violation records from a server reply passed in the Intent. onCreate
 * parses the "list" array into breakRuleInfos before the adapter is attached, then sets the count
 * line from the number of parsed records. BreakRuleAdapter renders each record, taking every field
 * from the summary and falling back to its detail object through pick.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.BreakRuleInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆违章列表。BreakRuleSearch 查询 vehicleillegalinfo 成功后打开本界面，extra "jsonStr" 是
 * 服务器的原始回复（违章记录在其 "list" 数组中，每项是一个 BreakRuleInfo），"title" 是车牌号。
 */
public class BreakRuleListActivity extends Activity implements View.OnClickListener {

    /**
     * Filled only by parse during onCreate; the adapter reads it afterwards and it is not changed
     * again.
     */
    private final List<BreakRuleInfo> breakRuleInfos = new ArrayList<BreakRuleInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, hence before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.breakrule_list_activity_layout);
        findViewById(R.id.tv_breakrule_return).setOnClickListener(this);
        TextView tv_breakrule_title = (TextView) findViewById(R.id.tv_breakrule_title);
        TextView tv_breakrule_count = (TextView) findViewById(R.id.tv_breakrule_count);
        ListView lv_breakrule_list = (ListView) findViewById(R.id.lv_breakrule_list);

        String title = getIntent().getStringExtra("title");
        // An empty title extra leaves the layout's own title text.
        if (!TextUtils.isEmpty(title)) {
            tv_breakrule_title.setText(title);
        }
        parse(getIntent().getStringExtra("jsonStr"));
        // The list is empty when the reply is missing, not JSON or has no list, so those cases
        // also read as no violations.
        if (breakRuleInfos.isEmpty()) {
            tv_breakrule_count.setText("该车辆暂无违章记录");
        } else {
            tv_breakrule_count.setText("共有" + breakRuleInfos.size() + "条违章记录");
        }
        lv_breakrule_list.setAdapter(new BreakRuleAdapter());
    }

    private void parse(String jsonStr) {
        MyLogUtils.i("违章列表：" + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            // optJSONArray returns null instead of throwing when "list" is absent or not an array.
            JSONArray list = new JSONObject(jsonStr).optJSONArray("list");
            if (list == null) {
                return;
            }
            Gson gson = new Gson();
            for (int i = 0; i < list.length(); i++) {
                // Entries that are not JSON objects are skipped. Each object is re-serialised and
                // mapped by Gson, which ignores unknown keys.
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    breakRuleInfos.add(gson.fromJson(item.toString(), BreakRuleInfo.class));
                }
            }
        } catch (JSONException e) {
            // Only the initial JSONObject parse can throw here, which leaves the list empty.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_breakrule_return) {
            finish();
        }
    }

    /** 取值：先取概要字段，空时取详情里的同名字段 */
    private static String pick(String summary, String detail) {
        // For example, pick("", "闯红灯") gives "闯红灯" and pick(null, null) gives "", so a missing
        // value never shows as the text "null".
        return !TextUtils.isEmpty(summary) ? summary : (detail == null ? "" : detail);
    }

    private class BreakRuleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return breakRuleInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return breakRuleInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since the list does not change after onCreate.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and their views cached in a ViewHolder tag. Recycled rows
            // reuse it, so every field below must be set on each call.
            if (convertView == null) {
                convertView = View.inflate(BreakRuleListActivity.this, R.layout.breakrule_list_item, null);
                holder = new ViewHolder();
                holder.tv_behavior = (TextView) convertView.findViewById(R.id.tv_breakrule_behavior);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_breakrule_date);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_breakrule_address);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_breakrule_status);
                holder.tv_fine = (TextView) convertView.findViewById(R.id.tv_breakrule_fine);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BreakRuleInfo info = breakRuleInfos.get(position);
            BreakRuleInfo.BreakRuleDetailInfo detail = info.detail;
            holder.tv_behavior.setText(pick(info.illegalbehavior, detail == null ? null : detail.illegalbehavior));
            holder.tv_date.setText("违章时间：" + pick(info.illegaldate, detail == null ? null : detail.illegaldate));
            holder.tv_address.setText("违章地点：" + pick(info.illegaladdress, detail == null ? null : detail.illegaladdress));
            holder.tv_status.setText("处理状态：" + pick(info.status, detail == null ? null : detail.status));
            // The fine row shows when the detail has a fine or points, and the missing one shows
            // as 0: fine "200" with no point gives 罚款200元  记0分. Otherwise it is hidden, which also
            // clears it on a recycled row.
            if (detail != null && (!TextUtils.isEmpty(detail.fine) || !TextUtils.isEmpty(detail.point))) {
                holder.tv_fine.setVisibility(View.VISIBLE);
                holder.tv_fine.setText("罚款" + pick(detail.fine, "0") + "元  记" + pick(detail.point, "0") + "分");
            } else {
                holder.tv_fine.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    static class ViewHolder {
        TextView tv_behavior;
        TextView tv_date;
        TextView tv_address;
        TextView tv_status;
        TextView tv_fine;
    }
}
