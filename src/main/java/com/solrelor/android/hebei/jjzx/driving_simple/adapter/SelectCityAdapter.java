package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * 城市选择：SelectCityActivity 实现这里的城市点击回调；界面上显示的省市列表由
 * SelectCityExpandableListView 提供。
 */
public abstract class SelectCityAdapter extends BaseAdapter {

    /**
     * 城市点击回调
     */
    public interface DefineOnClickListener {
        /**
         * @param view          被点击的城市（TextView）
         * @param groupPositon  城市所属省份的位置
         * @param childPostion  城市在该省城市列表中的位置
         */
        void onClick(View view, int groupPositon, int childPostion);
    }
}
