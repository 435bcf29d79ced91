/*
 * Fills each row of an accident image list from an AccidentImageInfo: a type label, the shooting
 * time, the location and the photo. Rows reuse a ViewHolder kept in the view's tag, and every
 * field is rewritten on each bind.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.AccidentImageInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ImageUrlUtils;

import java.util.List;

/**
 * 事故详情（旧版）的事故影像列表：每行是一张事故照片及其类型、拍摄时间和地点，
 * 数据由 AccidentImageActivity 通过 AccidentImageInfo 的访问方法填入。
 */
public class AccidentImageListAdapter extends MyBaseAdpter<AccidentImageInfo, ListView> {

    public AccidentImageListAdapter(Context context, List<AccidentImageInfo> list) {
        super(context, list);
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
        // Prefers the type name and falls back to the type value when the name is null or empty;
        // for example, name "" with type "2" shows "2".
        String type = !TextUtils.isEmpty(info.getImagetypename()) ? info.getImagetypename()
                : info.getAccidentImageType();
        holder.tv_type.setText(type == null ? "" : type);
        String time = info.getAccidentImageTime();
        // Null time or location becomes an empty string, so the label is shown without the word
        // "null".
        holder.tv_time.setText("拍摄时间：" + (time == null ? "" : time));
        String location = info.getAccidentImageLocation();
        holder.tv_address.setText("拍摄地点：" + (location == null ? "" : location));
        String url = info.getAccidentImageURL();
        // An empty URL clears the image so a recycled row does not keep the previous row's photo.
        // Otherwise ImageUrlUtils.setImageUrl is given the URL and the view.
        if (TextUtils.isEmpty(url)) {
            holder.iv_image.setImageBitmap(null);
        } else {
            ImageUrlUtils.setImageUrl(url, holder.iv_image);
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
