package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the project's list adapters: it keeps the context and the list the rows are drawn from,
 * and answers count and items from that list, so a subclass writes only getView. The list is the
 * caller's own, not a copy: changes to it show after notifyDataSetChanged. V names the kind of
 * list view the adapter is meant for.
 */
public abstract class MyBaseAdpter<T, V> extends BaseAdapter {

    protected Context context;
    protected List<T> list;

    public MyBaseAdpter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; getItem reads the list directly, so it is only valid
        // for positions below getCount.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are inserted or removed.
        return position;
    }
}
