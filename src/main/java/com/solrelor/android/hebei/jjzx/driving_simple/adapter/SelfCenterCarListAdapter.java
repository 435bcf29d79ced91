/*
 * Builds the rows of a car list, each showing the car's plate number, its type as a dictionary
 * name and its engine number. The constructor parses the stored "cartype_list" JSON array once
 * into carTypes. getView then resolves each row's type code against that in-memory list through
 * carTypeName. Storage is therefore read only when the adapter is created, never per row.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CarInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.CarTypeInfo;
import com.solrelor.android.hebei.jjzx.driving_simple.util.ConfigManager;
import com.solrelor.android.hebei.jjzx.driving_simple.util.GsonUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心“我的车辆”列表：每行一辆绑定的车，显示车牌号、车辆类型（字典 cartype_list 中
 * 按编号查名称）和发动机号。点击行由列表的 OnItemClickListener 处理（进入车辆详情）。
 */
public class SelfCenterCarListAdapter extends MyBaseAdpter<CarInfo, ListView> {

    /** 字典中的车辆类型（编号、名称） */
    private List<CarTypeInfo> carTypes = new ArrayList<CarTypeInfo>();

    public SelfCenterCarListAdapter(Context context, List<CarInfo> list) {
        super(context, list);
        // A null list is replaced by an empty one, so list.get in getView never runs on null; this
        // overrides whatever the superclass stored.
        this.list = list != null ? list : new ArrayList<CarInfo>();
        loadCarTypes();
    }

    private void loadCarTypes() {
        // A missing or empty entry leaves carTypes empty, and carTypeName then shows every raw
        // code as it is.
        String carlist = ConfigManager.getString(context, "cartype_list", "");
        if (TextUtils.isEmpty(carlist)) {
            return;
        }
        try {
            // Invalid JSON for the whole array throws here and is caught below, leaving carTypes
            // empty. Otherwise each element is parsed on its own, so an element for which
            // jsonToBean returns null is skipped without losing the rest.
            JSONArray array = new JSONArray(carlist);
            for (int i = 0; i < array.length(); i++) {
                CarTypeInfo info = GsonUtil.jsonToBean(array.optString(i), CarTypeInfo.class);
                if (info != null) {
                    carTypes.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a view is inflated only when none is handed in, and the ViewHolder
        // kept as its tag saves the three findViewById lookups on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.self_center_carlist_item, parent, false);
            holder = new ViewHolder();
            holder.tv_carno = (TextView) convertView.findViewById(R.id.tv_self_center_carlist_carno);
            holder.tv_cartype = (TextView) convertView.findViewById(R.id.tv_self_center_carlist_cartype);
            holder.tv_engineno = (TextView) convertView.findViewById(R.id.tv_self_center_carlist_engineno);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarInfo carInfo = list.get(position);
        // All three fields are set on every call, with empty text for missing values, so a
        // recycled row never keeps the previous car's text.
        holder.tv_carno.setText(TextUtils.isEmpty(carInfo.carno) ? "" : carInfo.carno);
        holder.tv_cartype.setText("车辆类型：" + carTypeName(carInfo.cartype));
        holder.tv_engineno.setText("发动机号：" + (TextUtils.isEmpty(carInfo.engineno) ? "" : carInfo.engineno));
        return convertView;
    }

    /**
     * 车辆类型编号换成字典中的名称；字典中没有时原样显示
     */
    private String carTypeName(String cartype) {
        if (TextUtils.isEmpty(cartype)) {
            return "";
        }
        for (CarTypeInfo info : carTypes) {
            // The first matching entry wins. An entry with the right code but an empty name is
            // passed over, so code "02" with only such entries falls through and displays "02"
            // itself.
            if (cartype.equals(info.code) && !TextUtils.isEmpty(info.name)) {
                return info.name;
            }
        }
        return cartype;
    }

    static class ViewHolder {
        TextView tv_carno;
        TextView tv_cartype;
        TextView tv_engineno;
    }
}
