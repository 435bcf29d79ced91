/*
 * Fills a grid with the given strings and gives each cell a fixed background by position: 0 blue,
 * 1 yellow, 2 gray-edged, 3 black and 4 green. The text colour is reset on every bind, and only
 * position 2 switches to the darker text colour.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;

import java.util.List;

public class ExposeColorAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public ExposeColorAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is read live, so its order decides which background each label gets.
        return list.size();
    }

    @Override
    public Object getItem(int id) {
        return list.get(id);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.expose_address_gridview_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_address_item_city);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        // Reset before the switch so a recycled view that showed position 2 does not keep the dark
        // text.
        viewHolder.name.setTextColor(Color.parseColor("#fffafa"));
        // Worked example: position 1 gets the yellow drawable with the default text colour.
        // Positions above 4 match no case and keep whatever background the recycled view had.
        switch (position) {
            case 0:
                viewHolder.name.setBackgroundResource(R.drawable.blue);
                break;
            case 1:
                viewHolder.name.setBackgroundResource(R.drawable.yellow);
                break;
            case 2:
                viewHolder.name.setBackgroundResource(R.drawable.expose_edge_gray);
                viewHolder.name.setTextColor(Color.parseColor("#030303"));
                break;
            case 3:
                viewHolder.name.setBackgroundResource(R.drawable.black);
                break;
            case 4:
                viewHolder.name.setBackgroundResource(R.drawable.green);
                break;
        }
        viewHolder.name.setText(list.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }

}
