/*
 * Shows the photos and the video taken by the camera screen one at a time, with previous, next and
 * delete. loadItems builds the ordered list of thumbnail paths, and current indexes into it. show
 * draws items[current], either as a scaled bitmap of the full-size picture or by playing the
 * video. deleteCurrent removes the item's files and its entry, then shows the neighbouring item or
 * closes when nothing is left. A photo thumbnail maps to its full-size file by name in folder type
 * 1, while the video's files use one fixed name.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.linj.FileOperateUtil;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 举报拍摄的相册：浏览 CameraAty 拍下的照片（以及录下的视频），可逐张删除。
 * <p>
 * 条目取自缩略图文件夹（类型 2）中的 .jpg：照片缩略图与原图（类型 1）同名，视频的缩略图固定为
 * video_shipin.jpg，对应类型 3 文件夹中的 video_shipin.mp4。extra "path" 是要先显示的缩略图路径，
 * 不给则从第一张开始。删除后 CameraAty 在 onResume 中按磁盘上的文件重建界面。
 */
public class AlbumAty extends Activity implements View.OnClickListener {

    private static final String ROOT = "test";
    private static final String VIDEO_NAME = "video_shipin";

    private ImageView iv_album_image;
    private VideoView vv_album_video;
    private TextView tv_album_title;
    private TextView tv_album_name;

    /** 缩略图路径 */
    private final List<String> items = new ArrayList<String>();
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_aty_layout);
        iv_album_image = (ImageView) findViewById(R.id.iv_album_image);
        vv_album_video = (VideoView) findViewById(R.id.vv_album_video);
        tv_album_title = (TextView) findViewById(R.id.tv_album_title);
        tv_album_name = (TextView) findViewById(R.id.tv_album_name);
        findViewById(R.id.tv_album_return).setOnClickListener(this);
        findViewById(R.id.tv_album_delete).setOnClickListener(this);
        findViewById(R.id.btn_album_prev).setOnClickListener(this);
        findViewById(R.id.btn_album_next).setOnClickListener(this);

        loadItems();
        String path = getIntent().getStringExtra("path");
        MyLogUtils.i("AlbumAty path==" + path);
        // indexOf returns -1 for a path that is not in the list, and Math.max turns that into 0,
        // so an unknown path opens the album at the first item.
        current = TextUtils.isEmpty(path) ? 0 : Math.max(0, items.indexOf(path));
        show();
    }

    private void loadItems() {
        items.clear();
        // Folder type 2 holds the thumbnails. A null listing leaves items empty, and show then
        // displays the empty state.
        List<File> thumbs = FileOperateUtil.listFiles(FileOperateUtil.getFolderPath(this, 2, ROOT), ".jpg");
        if (thumbs == null) {
            return;
        }
        List<String> photos = new ArrayList<String>();
        String video = null;
        for (File file : thumbs) {
            // Any thumbnail whose name contains video_shipin counts as the video. It is listed
            // only while the .mp4 exists, so a thumbnail left behind without its video is hidden.
            if (file.getName().contains(VIDEO_NAME)) {
                if (videoFile().exists()) {
                    video = file.getAbsolutePath();
                }
            } else {
                photos.add(file.getAbsolutePath());
            }
        }
        // 按拍摄先后（文件名中的时间）排列，视频放在最后
        Collections.sort(photos);
        items.addAll(photos);
        // The video always goes after every photo. If several thumbnails match the name, the last
        // one seen is kept.
        if (video != null) {
            items.add(video);
        }
    }

    private File videoFile() {
        return new File(FileOperateUtil.getFolderPath(this, 3, ROOT), VIDEO_NAME + ".mp4");
    }

    private File sourceOf(String thumbPath) {
        // The file name is kept and only the folder changes: a thumbnail named p1.jpg maps to
        // p1.jpg in the type-1 folder.
        return new File(FileOperateUtil.getFolderPath(this, 1, ROOT), new File(thumbPath).getName());
    }

    private boolean isVideo(String thumbPath) {
        return new File(thumbPath).getName().contains(VIDEO_NAME);
    }

    private void show() {
        // The same VideoView is reused for every item, so playback is stopped before any redraw;
        // moving away from the video never leaves it running.
        vv_album_video.stopPlayback();
        if (items.isEmpty()) {
            tv_album_title.setText("相册");
            tv_album_name.setText("暂无照片");
            iv_album_image.setImageBitmap(null);
            iv_album_image.setVisibility(View.VISIBLE);
            vv_album_video.setVisibility(View.GONE);
            return;
        }
        // This clamps current after the last item is deleted. With 3 items and current 2, deleting
        // leaves 2 items, and current becomes 1.
        if (current >= items.size()) {
            current = items.size() - 1;
        }
        String thumb = items.get(current);
        tv_album_title.setText("相册 " + (current + 1) + "/" + items.size());
        if (isVideo(thumb)) {
            File video = videoFile();
            tv_album_name.setText(video.getName());
            iv_album_image.setVisibility(View.GONE);
            vv_album_video.setVisibility(View.VISIBLE);
            vv_album_video.setMediaController(new MediaController(this));
            vv_album_video.setVideoPath(video.getAbsolutePath());
            vv_album_video.start();
        } else {
            File source = sourceOf(thumb);
            tv_album_name.setText(source.getName());
            vv_album_video.setVisibility(View.GONE);
            iv_album_image.setVisibility(View.VISIBLE);
            // When the full-size file is missing, the thumbnail itself is decoded, so the photo
            // still shows.
            Bitmap bitmap = decode(source.exists() ? source.getAbsolutePath() : thumb);
            iv_album_image.setImageBitmap(bitmap);
        }
    }

    /** 按屏幕大小缩小解码，避免大图占满内存 */
    private Bitmap decode(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // The target is the screen width but at least 480, and the sample size doubles while one
        // more halving would stay at or above it. Example: a 4000-wide photo on a 1080 screen
        // gives 4000/2=2000≥1080, so sample becomes 2; then 4000/4=1000<1080 stops, and the bitmap
        // decodes 2000 wide. A failed bounds pass leaves the width non-positive, so the sample
        // stays 1.
        int target = Math.max(getResources().getDisplayMetrics().widthPixels, 480);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= target) {
            sample *= 2;
        }
        // A fresh Options clears inJustDecodeBounds, so this second pass decodes the pixels at the
        // chosen sample size.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    private void deleteCurrent() {
        if (items.isEmpty()) {
            return;
        }
        String thumb = items.get(current);
        // Playback stops before the video file is removed. The exists checks after the helper
        // calls delete whatever is still on disk, and the thumbnail is removed below in both
        // branches.
        if (isVideo(thumb)) {
            vv_album_video.stopPlayback();
            File video = videoFile();
            FileOperateUtil.deleteSourceFile(video.getAbsolutePath(), this);
            FileOperateUtil.deleteThumbFile(video.getAbsolutePath(), this);
            if (video.exists()) {
                video.delete();
            }
        } else {
            File source = sourceOf(thumb);
            FileOperateUtil.deleteSourceFile(thumb, this);
            if (source.exists()) {
                source.delete();
            }
        }
        FileOperateUtil.deleteThumbFile(thumb, this);
        File thumbFile = new File(thumb);
        if (thumbFile.exists()) {
            thumbFile.delete();
        }
        // current is not changed, so the item after the deleted one slides into its place; show
        // clamps current when the deleted item was the last one.
        items.remove(current);
        Toast.makeText(this, "已删除", Toast.LENGTH_SHORT).show();
        // Deleting the only remaining item closes the album instead of showing the empty state.
        if (items.isEmpty()) {
            finish();
            return;
        }
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_album_return:
                finish();
                break;
            case R.id.tv_album_delete:
                deleteCurrent();
                break;
            case R.id.btn_album_prev:
                // Previous and next stop at the ends of the list and do not wrap around.
                if (current > 0) {
                    current--;
                    show();
                }
                break;
            case R.id.btn_album_next:
                if (current < items.size() - 1) {
                    current++;
                    show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        vv_album_video.stopPlayback();
        super.onDestroy();
    }
}
