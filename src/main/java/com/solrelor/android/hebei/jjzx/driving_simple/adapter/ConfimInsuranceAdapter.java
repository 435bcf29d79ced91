/*
 * Shows insurer logos in a list, taking ConfirmInsuranceBean items from a map keyed by row
 * position. The caller supplies the xUtils BitmapUtils, and the constructor sets its load-failed
 * image and RGB_565 format for every later display call. refreshAdapter swaps in a new map and
 * redraws the list.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.bean.ConfirmInsuranceBean;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.util.Map;

/**
 * 保险公司Adapter
 */
public class ConfimInsuranceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Keys must run from 0 to size() - 1, because getView looks items up by position; a missing
     * key returns null.
     */
    private Map<Integer, ConfirmInsuranceBean> map;
    private BitmapUtils bitMapUtil;

    public ConfimInsuranceAdapter(Context context,
                                  Map<Integer, ConfirmInsuranceBean> map, BitmapUtils bitMapUtil) {
        this.context = context;
        this.map = map;
        this.bitMapUtil = bitMapUtil;
        this.bitMapUtil.configDefaultLoadFailedImage(R.drawable.insurance_load_false);
        this.bitMapUtil.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * Replaces the reference rather than copying entries, so later changes to the caller's map
     * show up on the next redraw.
     */
    public void refreshAdapter(Map<Integer, ConfirmInsuranceBean> map) {
        this.map = map;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null map gives an empty list.
        return map != null ? map.size() : 0;
    }

    @Override
    public Object getItem(int id) {
        return map.get(id);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder = null;
        if (convertView == null) {
            myViewHolder = new MyViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.comfirm_company_item, null);
            myViewHolder.confirm_item_img = (ImageView) convertView
                    .findViewById(R.id.confirm_item_img);
            convertView.setTag(myViewHolder);
        }
        ConfirmInsuranceBean item = map.get(position);

        // Read from the tag in both cases, so a new view and a recycled view take the same path.
        myViewHolder = (MyViewHolder) convertView.getTag();

        String item_iamge_name = item.getImagename();
        String local_image_name = item.getImageurl();

        // A network item loads its image URL first. If the item also has an image name, the local
        // file under Constants.INSURANCEPATH is requested last on the same ImageView.
        if (item.isFromNet) {
            bitMapUtil.display(myViewHolder.confirm_item_img,
                    local_image_name);
        }

        if (!TextUtils.isEmpty(item_iamge_name)) {
            bitMapUtil.display(myViewHolder.confirm_item_img,
                    Constants.INSURANCEPATH + map.get(position).getImagename());
        }
        return convertView;
    }

    class MyViewHolder {
        ImageView confirm_item_img;
    }

}
