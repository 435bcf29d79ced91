package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.CaseHandleActivity;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CaseInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史案件列表：每行一件案件，显示车牌号、案件状态、报案时间和报案地址。
 * 点击行（查看详情）由列表的 OnItemClickListener 处理；状态为 "7"（照片未审核）的案件不能看详情，
 * 行内显示“处理”按钮，点它把该案件设为当前案件（accidentno）并进入事故处理界面继续处理。
 */
public class HistoryInsuranceListAdapter extends BaseAdapter {

    /** 照片已提交、未审核 */
    private static final String STATE_PHOTO_UNCHECKED = "7";
    /** 已转现场处理 */
    private static final String STATE_ON_SITE = "1";
    /** 已撤销 */
    private static final String STATE_CANCELLED = "0";

    private Activity activity;
    private List<CaseInfo> list;

    public HistoryInsuranceListAdapter(Activity activity, List<CaseInfo> list) {
        this.activity = activity;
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
            holder.btn_handle = (Button) convertView.findViewById(R.id.btn_history_insurance_item_handle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CaseInfo caseInfo = list.get(position);
        holder.tv_carno.setText(textOf(caseInfo.getCasecarno()));
        holder.tv_state.setText(stateText(caseInfo.getState()));
        holder.tv_time.setText("报案时间：" + textOf(caseInfo.getReportime()));
        holder.tv_address.setText("报案地址：" + textOf(caseInfo.getCaseaddress()));
        if (STATE_PHOTO_UNCHECKED.equals(caseInfo.getState())) {
            holder.btn_handle.setVisibility(View.VISIBLE);
            holder.btn_handle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(caseInfo.getAccidentno())) {
                        ConfigManager.put(activity, "accidentno", caseInfo.getAccidentno());
                    }
                    activity.startActivity(new Intent(activity, CaseHandleActivity.class));
                }
            });
        } else {
            holder.btn_handle.setVisibility(View.GONE);
            holder.btn_handle.setOnClickListener(null);
        }
        return convertView;
    }

    private static String textOf(String s) {
        return s == null ? "" : s;
    }

    private static String stateText(String state) {
        if (STATE_PHOTO_UNCHECKED.equals(state)) {
            return "照片未审核";
        } else if (STATE_ON_SITE.equals(state)) {
            return "转现场处理";
        } else if (STATE_CANCELLED.equals(state)) {
            return "已撤销";
        }
        return "取证完成";
    }

    static class ViewHolder {
        TextView tv_carno;
        TextView tv_state;
        TextView tv_time;
        TextView tv_address;
        Button btn_handle;
    }
}
