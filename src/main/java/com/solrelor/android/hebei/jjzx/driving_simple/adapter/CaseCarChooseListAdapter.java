/*
 * Fills each row of a car-choice list from a CarInfo: the plate, the insurer name when there is
 * one, and a tick when showRight is set. The adapter only reads showRight, so changing the chosen
 * car means updating the flags and calling notifyDataSetChanged.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CarInfo;

import java.util.List;

/**
 * 选择事故车列表Adapter: one row per car bound to the user (plate, and the insurer when known),
 * with a tick on the car the user picked (showRight).
 */
public class CaseCarChooseListAdapter extends MyBaseAdpter<CarInfo, ListView> {

    public CaseCarChooseListAdapter(Context context, List<CarInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_case_car_choose_row, null);
            holder.tv_choose_carno = (TextView) convertView.findViewById(R.id.tv_choose_carno);
            holder.tv_choose_insname = (TextView) convertView.findViewById(R.id.tv_choose_insname);
            holder.iv_choose_right = (ImageView) convertView.findViewById(R.id.iv_choose_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CarInfo info = list.get(position);
        // Set on every bind, so a recycled row always shows its current car's plate.
        holder.tv_choose_carno.setText(info.carno);
        // A recycled row must not keep the previous car's insurer.
        if (!TextUtils.isEmpty(info.insname)) {
            holder.tv_choose_insname.setText(info.insname);
            holder.tv_choose_insname.setVisibility(View.VISIBLE);
        } else {
            holder.tv_choose_insname.setText("");
            // GONE takes the empty insurer line out of the layout, so the row collapses to the
            // plate alone.
            holder.tv_choose_insname.setVisibility(View.GONE);
        }
        if (info.showRight) {
            holder.iv_choose_right.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the tick's space, so rows stay aligned whether or not they are
            // ticked.
            holder.iv_choose_right.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_choose_carno;
        TextView tv_choose_insname;
        ImageView iv_choose_right;
    }
}
