/*
 * Fills each row of the case history list from a CaseInfo: the plate, a status label, the report
 * time and the report address. The constructor turns a null list into an empty one, so the count
 * and lookups work without data. The status text comes from stateText, which treats exactly one
 * code specially.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史案件列表：每行一件案件，显示车牌号、案件状态、报案时间和报案地址。
 * 点击行由列表的 OnItemClickListener 处理（状态为 "7"（照片未审核）的案件只提示，其余进入详情）。
 */
public class HistoryInsuranceListAdapter extends BaseAdapter {

    /** 照片已提交、未审核 */
    private static final String STATE_PHOTO_UNCHECKED = "7";

    private Activity activity;
    private List<CaseInfo> list;

    public HistoryInsuranceListAdapter(Activity activity, List<CaseInfo> list) {
        this.activity = activity;
        // Replaces null with an empty list, so getCount can call size directly.
        this.list = list != null ? list : new ArrayList<CaseInfo>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.history_insurance_list_item, parent, false);
            holder = new ViewHolder();
            holder.tv_carno = (TextView) convertView.findViewById(R.id.tv_history_insurance_item_carno);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_history_insurance_item_state);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_history_insurance_item_time);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_history_insurance_item_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CaseInfo caseInfo = list.get(position);
        // Each text field passes through textOf, so a missing value shows as blank instead of
        // "null".
        holder.tv_carno.setText(textOf(caseInfo.getCasecarno()));
        holder.tv_state.setText(stateText(caseInfo.getState()));
        holder.tv_time.setText("报案时间：" + textOf(caseInfo.getReportime()));
        holder.tv_address.setText("报案地址：" + textOf(caseInfo.getCaseaddress()));
        return convertView;
    }

    private static String textOf(String s) {
        return s == null ? "" : s;
    }

    private static String stateText(String state) {
        // Calling equals on the constant makes a null state safe. Code "7" gives the
        // photo-not-reviewed label; any other value, null included, gives the evidence-complete
        // label. For example, "3" shows as complete.
        if (STATE_PHOTO_UNCHECKED.equals(state)) {
            return "照片未审核";
        }
        return "取证完成";
    }

    static class ViewHolder {
        TextView tv_carno;
        TextView tv_state;
        TextView tv_time;
        TextView tv_address;
    }
}
