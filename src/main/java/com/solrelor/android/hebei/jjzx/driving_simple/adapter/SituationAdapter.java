/*
 * Renders the accident-situation list: each row shows an AccidentdesInfo's name and a tick image
 * whose visibility follows the item's showRight flag. The adapter only reads that flag, so the
 * tick moves only when the rows are drawn again.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.AccidentdesInfo;

import java.util.ArrayList;

/**
 * 事故情形列表Adapter: one row per situation of the stored accident list, with a tick on the one
 * the user picked (showRight).
 */
public class SituationAdapter extends MyBaseAdpter<AccidentdesInfo, ListView> {

    public SituationAdapter(Context context, ArrayList<AccidentdesInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated with no parent, so the inflater does not apply the layout
            // parameters of the row's XML root.
            convertView = View.inflate(context, R.layout.item_case_situation_row, null);
            holder.tv_situation_name = (TextView) convertView.findViewById(R.id.tv_situation_name);
            holder.iv_situation_right = (ImageView) convertView.findViewById(R.id.iv_situation_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AccidentdesInfo info = list.get(position);
        holder.tv_situation_name.setText(info.name);
        // Both branches set the visibility, so a recycled row never keeps an old tick. INVISIBLE
        // rather than GONE keeps the tick's space, so names stay aligned whether a row is ticked
        // or not.
        if (info.showRight) {
            holder.iv_situation_right.setVisibility(View.VISIBLE);
        } else {
            holder.iv_situation_right.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_situation_name;
        ImageView iv_situation_right;
    }
}
