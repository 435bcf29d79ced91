/*
 * Maps an extra key to a file path through the "videolist" preferences, checks that the file
 * exists, then plays it in a VideoView with standard controls. Playback pauses in onPause and is
 * released in onDestroy.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.solrelor.android.hebei.jjzx.R;

import java.io.File;

/**
 * 播放录像列表中的一段视频。RecordVideoListActivity 以 extra "str"（first / secend / third）
 * 指明是第几段，路径从 SharedPreferences "videolist" 中同名的键读出。
 */
public class PlayVideoActivity extends Activity implements View.OnClickListener {

    private VideoView vv_play_video;
    private TextView tv_play_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_video_activity_layout);
        vv_play_video = (VideoView) findViewById(R.id.vv_play_video);
        tv_play_path = (TextView) findViewById(R.id.tv_play_path);
        findViewById(R.id.tv_play_return).setOnClickListener(this);

        String str = getIntent().getStringExtra("str");
        SharedPreferences videolist = getSharedPreferences("videolist", MODE_PRIVATE);
        // No key means no lookup, and an absent key also yields "", so both cases end at the same
        // not-found check.
        String path = TextUtils.isEmpty(str) ? "" : videolist.getString(str, "");
        // A stored path whose file has since been removed is treated as missing too.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            Toast.makeText(this, "视频不存在", Toast.LENGTH_SHORT).show();
            finish();
            // The return skips the player setup, since finish() does not stop onCreate from
            // running on.
            return;
        }
        tv_play_path.setText(new File(path).getName());
        vv_play_video.setMediaController(new MediaController(this));
        vv_play_video.setVideoPath(path);
        vv_play_video.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_play_return) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when playing, so a video that has already finished is left alone.
        if (vv_play_video != null && vv_play_video.isPlaying()) {
            vv_play_video.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (vv_play_video != null) {
            // Frees the player even if the screen closes mid-playback.
            vv_play_video.stopPlayback();
        }
        super.onDestroy();
    }
}
