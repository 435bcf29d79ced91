/*
 * Adapts a list of provinces, each with its own city list, to an expandable list in which groups
 * are provinces and children are their cities. A null province list or null city list counts as
 * empty, so counts come out as zero and no lookup fails. Child clicks are left to the list's
 * OnChildClickListener; isChildSelectable returning true is what lets those clicks reach it. The
 * chosen city is shown by text colour taken from each city's isSelect flag, so changing the
 * selection means updating the flags and refreshing.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.SelectCityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市界面的二级列表适配器：组为省份，子项为该省已开通的城市。
 * 子项的点击不在这里处理，交给 ExpandableListView 的 OnChildClickListener
 * （SelectCityActivity 中设置），所以子项视图不拦截点击，isChildSelectable 返回 true。
 */
public class SelectCityExpandableListView extends BaseExpandableListAdapter {

    private Context context;
    private List<SelectCityBean> list;

    public SelectCityExpandableListView(Context context, List<SelectCityBean> list) {
        this.context = context;
        // 没有缓存的省市数据时按空列表处理
        this.list = list != null ? list : new ArrayList<SelectCityBean>();
    }

    /**
     * The child count, getChild and getChildView all go through this helper, so a province with a
     * null city list is treated as having no cities everywhere. It returns a new empty list each
     * time.
     */
    private List<SelectCityBean.CitylistBean> cities(int groupPosition) {
        List<SelectCityBean.CitylistBean> citylist = list.get(groupPosition).getCitylist();
        return citylist != null ? citylist : new ArrayList<SelectCityBean.CitylistBean>();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return cities(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return cities(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the position within its group, so the same id appears in different
        // provinces.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_city_group_item, parent, false);
            holder = new GroupHolder();
            holder.tv_province = (TextView) convertView.findViewById(R.id.tv_select_city_group_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.tv_province.setText(list.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_city_child_item, parent, false);
            holder = new ChildHolder();
            holder.tv_city = (TextView) convertView.findViewById(R.id.tv_select_city_child_name);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Gets the city through the same null-safe helper that getChildrenCount uses, so the
        // position is always within the counted range.
        SelectCityBean.CitylistBean city = cities(groupPosition).get(childPosition);
        holder.tv_city.setText(city.getName());
        // 选中的城市用主题蓝色显示
        holder.tv_city.setTextColor(city.isSelect() ? Color.parseColor("#0d70d8") : Color.parseColor("#333333"));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the ExpandableListView pass child clicks to its
        // OnChildClickListener; with false, child clicks would not be reported.
        return true;
    }

    static class GroupHolder {
        TextView tv_province;
    }

    static class ChildHolder {
        TextView tv_city;
    }
}
