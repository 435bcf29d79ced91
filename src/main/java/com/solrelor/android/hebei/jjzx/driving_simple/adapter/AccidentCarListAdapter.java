/*
 * Fills each row of an accident's car list from a PersonInfo: a heading chosen by position, the
 * plate, the driver's name and the phone number. A call button appears only when there is a
 * number. Rows are recycled through a ViewHolder kept in the view's tag, so every field is
 * rewritten on each call.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.common.AppUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.PersonInfo;

import java.util.List;

/**
 * 事故详情（旧版）的事故车辆列表：每行是一方的车牌号、驾驶人和联系电话，有电话时可直接拨打。
 */
public class AccidentCarListAdapter extends MyBaseAdpter<PersonInfo, ListView> {

    public AccidentCarListAdapter(Context context, List<PersonInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are cached in the holder. A recycled row takes
        // its holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.accident_car_list_item, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_accident_car_title);
            holder.tv_carno = (TextView) convertView.findViewById(R.id.tv_accident_car_carno);
            holder.tv_person = (TextView) convertView.findViewById(R.id.tv_accident_car_person);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_accident_car_phone);
            holder.tv_call = (TextView) convertView.findViewById(R.id.tv_accident_car_call);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PersonInfo info = list.get(position);
        // The heading depends only on position. Entry 0 is the user's own party, entry 1 is the
        // other party, and entries 2 and up share the "others" heading, so the list must put the
        // user's own entry first. With three entries, position 2 gets the "others" heading.
        if (position == 0) {
            holder.tv_title.setText("本方驾驶人及车辆信息");
        } else if (position == 1) {
            holder.tv_title.setText("对方驾驶人及车辆信息");
        } else {
            holder.tv_title.setText("其他驾驶人及车辆信息");
        }
        holder.tv_carno.setText("车牌号：" + nonNull(info.getCarno()));
        holder.tv_person.setText("驾驶员姓名：" + nonNull(info.getCarperson()));
        // Final so the click listener can capture it; each bind installs a new listener holding
        // this row's number.
        final String phone = info.getCarphone();
        if (!TextUtils.isEmpty(phone)) {
            holder.tv_phone.setText("联系方式：" + phone);
            holder.tv_call.setVisibility(View.VISIBLE);
            holder.tv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.startPhone(context, phone);
                }
            });
        } else {
            holder.tv_phone.setText("联系方式：");
            // INVISIBLE keeps the button's space in the row. The listener is cleared so a recycled
            // row cannot dial the number of the row it showed before.
            holder.tv_call.setVisibility(View.INVISIBLE);
            holder.tv_call.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Turns null into an empty string; string concatenation with null would otherwise print "null"
     * after the label.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    static class ViewHolder {
        TextView tv_title;
        TextView tv_carno;
        TextView tv_person;
        TextView tv_phone;
        TextView tv_call;
    }
}
