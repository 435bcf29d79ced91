/*
 * Fills each row of a place-suggestion list from a map SDK SuggestionInfo: the suggested keyword,
 * and below it the city followed by the district.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.solrelor.android.hebei.jjzx.R;

import java.util.List;

/**
 * 关键字搜索地点的联想结果列表：每行显示联想词，下面是所在城市和区县。
 */
public class KeySearchAdapter extends MyBaseAdpter<SuggestionResult.SuggestionInfo, ListView> {

    public KeySearchAdapter(Context context, List<SuggestionResult.SuggestionInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.key_search_item, null);
            holder = new ViewHolder();
            holder.tv_key = (TextView) convertView.findViewById(R.id.tv_keysearch_item_key);
            holder.tv_area = (TextView) convertView.findViewById(R.id.tv_keysearch_item_area);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SuggestionResult.SuggestionInfo info = list.get(position);
        holder.tv_key.setText(info.key);
        // Null parts become empty strings before joining, so a city with no district shows just
        // the city name.
        String area = (info.city == null ? "" : info.city) + (info.district == null ? "" : info.district);
        holder.tv_area.setText(area);
        // The area line is hidden when city and district are both empty, and made visible again
        // otherwise, because a recycled row may have been hidden before.
        holder.tv_area.setVisibility(TextUtils.isEmpty(area) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_key;
        TextView tv_area;
    }
}
