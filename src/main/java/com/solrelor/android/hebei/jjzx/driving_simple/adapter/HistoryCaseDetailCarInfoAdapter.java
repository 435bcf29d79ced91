/*
 * Shows one card per HistoryCarInfo in a past case's detail screen, giving the driver's licence
 * number, insurer, plate, driver name and phone. The first three positions get fixed titles for
 * own party, opposing party and other parties. When a phone number is present, tapping the phone
 * icon starts a direct call. The holder and row view are kept in instance fields that each getView
 * call overwrites before use.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.HistoryCarInfo;

import java.util.List;

/**
 * 历史案件详情车辆信息列表Adapter
 */
public class HistoryCaseDetailCarInfoAdapter extends
        MyBaseAdpter<HistoryCarInfo, ListView> {
    /**
     * Shared across calls, these hold only the row currently being bound, and getView sets both
     * before reading them.
     */
    private ViewHolder holder = null;
    private View view = null;

    public HistoryCaseDetailCarInfoAdapter(Context context,
                                           List<HistoryCarInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.historydetail_carinfo, null);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_carnum = (TextView) view.findViewById(R.id.tv_carnum);
            holder.tv_drivername = (TextView) view
                    .findViewById(R.id.tv_drivername);
            holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            holder.tv_driverno = (TextView) view.findViewById(R.id.tv_driverno);
            holder.tv_inscomname = (TextView) view.findViewById(R.id.tv_inscomname);
            holder.iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final HistoryCarInfo info = list.get(position);
        // Titles exist only for positions 0 to 2; a fourth row would keep the recycled view's
        // title.
        if (position == 0) {
            holder.tv_title.setText("本方驾驶人及车辆信息");
        } else if (position == 1) {
            holder.tv_title.setText("对方驾驶人及车辆信息");
        } else if (position == 2) {
            holder.tv_title.setText("其他驾驶人及车辆信息");
        }

        // Fields show only the label when empty, so a recycled view keeps no text from the
        // previous row.
        if (!TextUtils.isEmpty(info.driverno)) {
            holder.tv_driverno.setText("驾驶证号:" + info.driverno);
        } else {
            holder.tv_driverno.setText("驾驶证号:");
        }
        if (!TextUtils.isEmpty(info.inscomname)) {
            holder.tv_inscomname.setText("投保公司:" + info.inscomname);
        } else {
            holder.tv_inscomname.setText("投保公司:");
        }
        if (!TextUtils.isEmpty(info.casecarno)) {
            holder.tv_carnum.setText("车牌号:" + info.casecarno);
        } else {
            holder.tv_carnum.setText("车牌号:");
        }
        if (!TextUtils.isEmpty(info.carownname)) {
            holder.tv_drivername.setText("驾驶员姓名:" + info.carownname);
        } else {
            holder.tv_drivername.setText("驾驶员姓名:");
        }
        // With no phone number, the text and icon are hidden with INVISIBLE, which keeps the row
        // height the same.
        if (!TextUtils.isEmpty(info.carownphone)) {
            holder.tv_phone.setVisibility(View.VISIBLE);
            holder.tv_phone.setText("联系方式:" + info.carownphone);
            holder.iv_phone.setVisibility(View.VISIBLE);
            // A new listener is set on each bind with this row's info, so a recycled row dials its
            // own number, not the previous row's.
            holder.iv_phone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent dial = new Intent();
                    // ACTION_CALL dials at once rather than opening the dialer, and needs the
                    // CALL_PHONE permission; startActivity throws SecurityException without it.
                    dial.setAction(Intent.ACTION_CALL); // 系统常量 Intent.ACTION_CALL
                    dial.setData(Uri.parse("tel:" + info.carownphone));
                    context.startActivity(dial);
                }
            });
        } else {
            holder.tv_phone.setVisibility(View.INVISIBLE);
            holder.iv_phone.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    static class ViewHolder {
        TextView tv_title;
        TextView tv_carnum;
        TextView tv_drivername;
        TextView tv_phone;
        TextView tv_driverno;
        TextView tv_inscomname;
        ImageView iv_phone;
    }

}
