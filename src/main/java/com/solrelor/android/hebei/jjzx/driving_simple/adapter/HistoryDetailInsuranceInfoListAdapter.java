/*
 * Lists insurer phone numbers, one trimmed string per row, from a list kept by reference. Rows
 * reuse a ViewHolder stored in the view's tag.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;

import java.util.ArrayList;

/**
 * 保险报案信息中保险公司电话的列表：每行一个号码。
 */
public class HistoryDetailInsuranceInfoListAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<String> list;

    public HistoryDetailInsuranceInfoListAdapter(Activity activity, ArrayList<String> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are never called for it.
        return list == null ? 0 : list.size();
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
            convertView = View.inflate(activity, R.layout.history_insurance_phone_item, null);
            holder = new ViewHolder();
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_insurance_phone_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Trims leading and trailing whitespace before display; for example, " 12345 " shows as
        // "12345".
        holder.tv_number.setText(list.get(position).trim());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_number;
    }
}
