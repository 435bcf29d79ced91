/*
 * Shows one short province label per grid cell from a list of strings. A null list is replaced
 * with an empty one, so the count and lookups work when there is no data.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车牌归属地（省份简称：京、津、冀……）选择网格的适配器，每格一个简称。
 * 点击由调用者在 GridView 的 OnItemClickListener 中按位置取 list 中的简称。
 */
public class ExposeAddressAdapter extends MyBaseAdpter<String, ListView> {

    public ExposeAddressAdapter(Context context, List<String> list) {
        super(context, list);
        // The superclass has already stored the list; assigning it again here swaps a null list
        // for an empty one.
        this.list = list != null ? list : new ArrayList<String>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with the parent and false applies the item layout's own parameters but
            // leaves attaching the view to the grid.
            convertView = LayoutInflater.from(context).inflate(R.layout.expose_address_adapter_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_expose_address_adapter_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(list.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView name;
    }
}
