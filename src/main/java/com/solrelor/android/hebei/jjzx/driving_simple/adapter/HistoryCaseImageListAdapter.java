/*
 * Shows a history case's images using AccidentImageListAdapter's rows unchanged; only the
 * constructor differs, and it takes an ArrayList.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.content.Context;

import com.solrelor.android.hebei.jjzx.driving_simple.bean.AccidentImageInfo;

import java.util.ArrayList;

/**
 * 历史案件的事故影像列表：与旧版事故详情的影像列表（AccidentImageListAdapter）相同的行，
 * 列表由 HistoryCaseImageActivity 持有并填充，填充后调用 notifyDataSetChanged。
 */
public class HistoryCaseImageListAdapter extends AccidentImageListAdapter {

    public HistoryCaseImageListAdapter(Context context, ArrayList<AccidentImageInfo> list) {
        super(context, list);
    }
}
