/*
 * Lists evaluation reasons, each row showing reasonname and a right-hand icon that is visible only
 * when showRight is true. The context and list come from the MyBaseAdpter superclass.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.EvaluationInfo;

import java.util.List;

/**
 * 评价原因列表Adapter
 */
public class EvaluationReasonAdapter extends
        MyBaseAdpter<EvaluationInfo, ListView> {

    public EvaluationReasonAdapter(Context context, List<EvaluationInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.reason_view_layout,
                    null);
            holder.tv_reason = (TextView) convertView
                    .findViewById(R.id.tv_reason);
            holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both fields are set on every bind, so a recycled row never keeps the text or icon state
        // of an earlier reason.
        holder.tv_reason.setText(list.get(position).reasonname);

        if (list.get(position).showRight) {
            holder.iv_right.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so reason text lines up in every
            // row.
            holder.iv_right.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView tv_reason;
        public ImageView iv_right;
    }
}
