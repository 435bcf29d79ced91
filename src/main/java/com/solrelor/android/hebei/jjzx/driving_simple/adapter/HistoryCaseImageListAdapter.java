package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.AccidentImageInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ImageUrlUtils;

import java.util.ArrayList;

/**
 * 历史案件的事故影像列表：每行是一张事故照片（按 imageurl 加载）及其类型、拍摄时间和地点。
 * 列表由 HistoryCaseImageActivity 持有并填充，填充后调用 notifyDataSetChanged。
 */
public class HistoryCaseImageListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<AccidentImageInfo> list;

    public HistoryCaseImageListAdapter(Context context, ArrayList<AccidentImageInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
            convertView = View.inflate(context, R.layout.accident_image_list_item, null);
            holder = new ViewHolder();
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_accident_image_item);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_accident_image_type);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_accident_image_time);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_accident_image_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AccidentImageInfo info = list.get(position);
        // 类型名称优先，服务器未给名称时显示类型代码
        String type = !TextUtils.isEmpty(info.imagetypename) ? info.imagetypename : info.imagetype;
        holder.tv_type.setText(type == null ? "" : type);
        holder.tv_time.setText("拍摄时间：" + (info.imagedate == null ? "" : info.imagedate));
        holder.tv_address.setText("拍摄地点：" + (info.imageaddress == null ? "" : info.imageaddress));
        if (TextUtils.isEmpty(info.imageurl)) {
            holder.iv_image.setImageBitmap(null);
        } else {
            ImageUrlUtils.setImageUrl(info.imageurl, holder.iv_image);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_image;
        TextView tv_type;
        TextView tv_time;
        TextView tv_address;
    }
}
