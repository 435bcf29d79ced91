/*
 * Backs a grid of photo thumbnails, one cell per file path in the caller's list, which is kept by
 * reference. Each cell holds a single ImageView, stored directly as the view's tag.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solrelor.android.hebei.jjzx.R;

import java.util.List;

/**
 * 举报拍摄界面（CameraAty）下方的缩略图网格：每格显示一张已拍照片的缩略图文件。
 */
public class CameraAtyAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> paths;

    public CameraAtyAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so getView is never asked for a position.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.camera_aty_grid_item, null);
            imageView = (ImageView) convertView.findViewById(R.id.iv_camera_grid_item);
            // The tag holds the ImageView itself rather than a holder object, because the cell has
            // only this one child.
            convertView.setTag(imageView);
        } else {
            imageView = (ImageView) convertView.getTag();
        }
        // 缩略图本身很小，直接解码；文件已被删除时显示空白格
        imageView.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
        return convertView;
    }
}
