package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.SelectCityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个省份下的城市列表（可用于 GridView/ListView），每项是城市名称，选中的城市高亮。
 * 点击某个城市时通过 DefineOnClickListener 把被点的 TextView、省份位置和城市位置交给调用者，
 * 由调用者修改选中标记后 notifyDataSetChanged。
 */
public class SelectCityAdapter extends BaseAdapter {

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

    private Context context;
    private List<SelectCityBean.CitylistBean> list;
    private int groupPosition;
    private DefineOnClickListener listener;

    public SelectCityAdapter(Context context, List<SelectCityBean.CitylistBean> list, int groupPosition,
                             DefineOnClickListener listener) {
        this.context = context;
        this.list = list != null ? list : new ArrayList<SelectCityBean.CitylistBean>();
        this.groupPosition = groupPosition;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tv_city;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_city_child_item, parent, false);
            tv_city = (TextView) convertView.findViewById(R.id.tv_select_city_child_name);
            convertView.setTag(tv_city);
        } else {
            tv_city = (TextView) convertView.getTag();
        }
        SelectCityBean.CitylistBean city = list.get(position);
        tv_city.setText(city.getName());
        tv_city.setTextColor(city.isSelect() ? Color.parseColor("#0d70d8") : Color.parseColor("#333333"));
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, groupPosition, position);
                }
            }
        });
        return convertView;
    }
}
