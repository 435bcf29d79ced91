/*
 * Feeds a list widget with news-message rows in two layouts, chosen by each bean's msg_type. Type
 * 0 shows title, date, description, thumbnail and a detail label; type 1 shows title, time, source
 * and thumbnail. getItemViewType returns msg_type, so a recycled row comes back with a holder for
 * the same layout. getView builds that holder once, stores it in the view tag, then fills it on
 * every call. Title, description, source and thumbnail URL are URL-decoded first, and each of
 * these fields and the time is hidden with GONE when empty. Thumbnails load through the
 * application-wide image loader, with one option set per layout.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solrelor.android.hebei.jjzx.MyApplication;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.home.bean.ZCBL_NewsFragmentBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ZCBL_NewsFragemntItemAdapter extends BaseAdapter {


    private Context context;

    /**
     * Built once from the constructor's context and reused for every row that has to be inflated.
     */
    private LayoutInflater layoutInflater;

    /**
     * Backing rows, held by reference: the constructor and setListDatas store the caller's list,
     * not a copy. It must not be null, since getCount calls size() on it.
     */
    List<ZCBL_NewsFragmentBean> list = new ArrayList<ZCBL_NewsFragmentBean>();

    /**
     * Image options for thumbnails in msg_type 0 rows, passed to loadImage unchanged.
     */
    private DisplayImageOptions common_options;

    /**
     * Image options for thumbnails in msg_type 1 rows.
     */
    private DisplayImageOptions jjz_options;


    public ZCBL_NewsFragemntItemAdapter(Context context,
                                        List<ZCBL_NewsFragmentBean> list, DisplayImageOptions common_options, DisplayImageOptions jjz_options) {
        this.list = list;
        this.context = context;
        this.common_options = common_options;
        this.jjz_options = jjz_options;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a new list and calls notifyDataSetChanged, so the widget asks for the count and the
     * views again; without that call the old rows stay on screen.
     */
    public void setListDatas(List<ZCBL_NewsFragmentBean> list) {
        this.list = list;
        notifyDataSetChanged();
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
        // Uses the position as the id, so an id names a slot, not an item, and its meaning changes
        // when the list is replaced.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two recycling pools, one per layout; this count must agree with the values
        // getItemViewType can return.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The framework needs a value from 0 to getViewTypeCount() - 1, so msg_type works here
        // only as 0 or 1. A row is handed back only views that were created for the same value.
        return list.get(position).getMsg_type();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ZCBL_NewsFragmentBean fragmentBean = list.get(position);

        // A null convertView means no recycled row is available. Otherwise the view came from the
        // pool for this msg_type and already carries the matching holder in its tag.
        if (convertView == null) {
            if (fragmentBean.getMsg_type() == 0) {
                ViewHolder_Zero zero = new ViewHolder_Zero();
                // Passing parent with false uses the parent's layout parameters without attaching
                // the view; the list adds the view itself.
                convertView = layoutInflater.inflate(R.layout.zcbl_message_common_style_item, parent, false);
                zero.zcbl_message_common_title = (TextView) convertView.findViewById(R.id.zcbl_message_common_title);
                zero.zcbl_message_common_date = (TextView) convertView.findViewById(R.id.zcbl_message_common_date);
                zero.zcbl_message_common_image = (ImageView) convertView.findViewById(R.id.zcbl_message_common_image);
                zero.zcbl_message_common_describe = (TextView) convertView.findViewById(R.id.zcbl_message_common_describe);
                zero.zcbl_message_common_detail = (TextView) convertView.findViewById(R.id.zcbl_message_common_detail);
                zero.zcbl_message_common_root = (LinearLayout) convertView.findViewById(R.id.zcbl_message_common_root);
                // The holder in the tag lets later calls skip findViewById on reused rows.
                convertView.setTag(zero);

            } else if (fragmentBean.getMsg_type() == 1) {
                ViewHolder_One one = new ViewHolder_One();
                convertView = layoutInflater.inflate(R.layout.zcbl_message_jjz_module_style_item, parent, false);
                one.zcbl_item_jjz_module_style_item_image = (ImageView) convertView.findViewById(R.id.zcbl_item_jjz_module_style_item_image);
                one.zcbl_item_jjz_module_style_item_title = (TextView) convertView.findViewById(R.id.zcbl_item_jjz_module_style_item_title);
                one.zcbl_item_jjz_module_style_item_time = (TextView) convertView.findViewById(R.id.zcbl_item_jjz_module_style_item_time);
                one.zcbl_item_jjz_module_style_item_from = (TextView) convertView.findViewById(R.id.zcbl_item_jjz_module_style_item_from);
                one.zcbl_item_jjz_module_style_item_root = (LinearLayout) convertView.findViewById(R.id.zcbl_item_jjz_module_style_item_root);

                convertView.setTag(one);
            }

        }


        // Filling runs on both new and recycled rows, so each field is set or hidden every time
        // and no text is carried over from the row's previous item.
        if (fragmentBean.getMsg_type() == 0) {
            ViewHolder_Zero zero = (ViewHolder_Zero) convertView.getTag();
            String title = fragmentBean.getTitle();
            title = decodeString(title);
            if (isNotEmpty(title)) {
                zero.zcbl_message_common_title.setVisibility(View.VISIBLE);
                zero.zcbl_message_common_title.setText(title);
            } else {
                zero.zcbl_message_common_title.setVisibility(View.GONE);
            }
            // The push time is shown as given, without URL decoding.
            String time = fragmentBean.getPushtime();
            if(isNotEmpty(time)){
                zero.zcbl_message_common_date.setVisibility(View.VISIBLE);
                zero.zcbl_message_common_date.setText(time);
            }else{
                zero.zcbl_message_common_date.setVisibility(View.GONE);
            }

            String content = fragmentBean.getContentabstract();
            content = decodeString(content);
            if(isNotEmpty(content)){
                zero.zcbl_message_common_describe.setVisibility(View.VISIBLE);
                zero.zcbl_message_common_describe.setText(content);
            }else{
                zero.zcbl_message_common_describe.setVisibility(View.GONE);
            }
            String image = fragmentBean.getThumbnail();
            // The thumbnail URL is decoded before loading, so any percent-escapes in it are
            // resolved first.
            image = decodeString(image);
            if(isNotEmpty(image)){
                zero.zcbl_message_common_image.setVisibility(View.VISIBLE);
                loadImage(image,zero.zcbl_message_common_image,common_options);
            }else{
                zero.zcbl_message_common_image.setVisibility(View.GONE);
            }
            // Decides from the bean's detail type whether the detail label shows.
            goToDetail(zero.zcbl_message_common_root,zero.zcbl_message_common_detail,fragmentBean);

        } else if(fragmentBean.getMsg_type() == 1){
            ViewHolder_One one = (ViewHolder_One) convertView.getTag();
            String title = fragmentBean.getTitle();
            title = decodeString(title);
            if(isNotEmpty(title)){
                one.zcbl_item_jjz_module_style_item_title.setVisibility(View.VISIBLE);
                one.zcbl_item_jjz_module_style_item_title.setText(title);
            }else{
                one.zcbl_item_jjz_module_style_item_title.setVisibility(View.GONE);
            }

            String pushtime = fragmentBean.getPushtime();
            if(isNotEmpty(pushtime)){
                one.zcbl_item_jjz_module_style_item_time.setVisibility(View.VISIBLE);
                one.zcbl_item_jjz_module_style_item_time.setText(pushtime);
            }else{
                one.zcbl_item_jjz_module_style_item_time.setVisibility(View.GONE);
            }

            String from = fragmentBean.getFrom();
            from = decodeString(from);
            if(isNotEmpty(from)){
                one.zcbl_item_jjz_module_style_item_from.setVisibility(View.VISIBLE);
                one.zcbl_item_jjz_module_style_item_from.setText(from);
            } else{
                one.zcbl_item_jjz_module_style_item_from.setVisibility(View.GONE);
            }
            String image = fragmentBean.getThumbnail();
            image = decodeString(image);
            if(isNotEmpty(image)){
                one.zcbl_item_jjz_module_style_item_image.setVisibility(View.VISIBLE);
                loadImage(image,one.zcbl_item_jjz_module_style_item_image,jjz_options);
            }else{
                one.zcbl_item_jjz_module_style_item_image.setVisibility(View.GONE);
            }
            // This layout has no detail label, so null is passed and goToDetail makes no
            // visibility change.
            goToDetail(one.zcbl_item_jjz_module_style_item_root,null,fragmentBean);
        }
        return convertView;
    }

    /**
     * Detail type 0 hides the label and types 1 and 2 show it. Any other value leaves the label as
     * the recycled row had it, and a null label turns every case into a no-op.
     */
    private void goToDetail(LinearLayout root_layout,TextView zcbl_message_common_detail , final ZCBL_NewsFragmentBean bean) {
        switch (bean.getDetailtype()) {
            case 0://不存在详情
                if(zcbl_message_common_detail != null){
                    zcbl_message_common_detail.setVisibility(View.GONE);
                }
                break;
            case 1:
                if(zcbl_message_common_detail != null){
                    zcbl_message_common_detail.setVisibility(View.VISIBLE);
                }

                break;
            case 2:
                if(zcbl_message_common_detail != null){
                    zcbl_message_common_detail.setVisibility(View.VISIBLE);
                }

                break;
            default:
                break;
        }

    }

    /**
     * Hands the request to the shared imageLoader on MyApplication, with the given options.
     */
    private void loadImage(String url, ImageView image,DisplayImageOptions options) {
        MyApplication.imageLoader.displayImage(url, image, options);
    }
    /**
     * True unless the string is null or has length zero; a string of spaces counts as not empty.
     */
    private boolean isNotEmpty(String content) {
        if (!TextUtils.isEmpty(content)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Returns the URL-decoded form of info, or an empty string for null or empty input. For
     * example, "a%20b+c" decodes to "a b c", since '+' also becomes a space.
     */
    private String decodeString(String info){
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        // Stays empty if decoding throws. A value with a bad escape, such as a lone '%', therefore
        // ends up hidden by the caller's emptiness check.
        String s = "";
        try {
            s = URLDecoder.decode(info, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return s;
    }


    /**
     * Caches the views of the msg_type 0 layout, so each bind reaches them without searching the
     * view tree.
     */
    static class ViewHolder_Zero {
        /**
         * 通用item的 总布局
         */
        LinearLayout zcbl_message_common_root;
        /**
         * 通用item的 标题
         */
        TextView zcbl_message_common_title;
        /**
         * 通用item的 描述信息
         */
        TextView zcbl_message_common_describe;
        /**
         * 通用item的 时间
         */
        TextView zcbl_message_common_date;
        /**
         * 通用item的 详细按钮
         */
        TextView zcbl_message_common_detail;
        /**
         * 通用item的 图标
         */
        ImageView zcbl_message_common_image;

    }

    /**
     * Caches the views of the msg_type 1 layout, which has no detail label.
     */
    static class ViewHolder_One {
        /**
         * jjz item的 总布局
         */
        LinearLayout zcbl_item_jjz_module_style_item_root;
        /**
         * jjz item的 图标
         */
        ImageView zcbl_item_jjz_module_style_item_image;
        /**
         * jjz item的 标题
         */
        TextView zcbl_item_jjz_module_style_item_title;
        /**
         * jjz item的 日期
         */
        TextView zcbl_item_jjz_module_style_item_time;
        /**
         * jjz item的 来源
         */
        TextView zcbl_item_jjz_module_style_item_from;


    }
}
