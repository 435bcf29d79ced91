/*
 * Chooses between two modes at start. If the incoming mp4Path names an existing .mp4, it hides the
 * recorder and plays that file; otherwise it keeps the MovieRecorderView and drives it from one
 * button. A recording ends either by a second tap or by the view's own time limit. Both routes go
 * through finishRecord, which returns the file and its tick count or discards a take that is too
 * short. Every other way out, including back, goes through cancelAndFinish, which stops any
 * recording and deletes its file.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;

import java.io.File;

/**
 * 现场视频录制界面，以请求码 200 打开。
 * <p>
 * 传入的 "mp4Path" 若是一个已存在的 .mp4 文件（已录好的视频格子），只播放它，退出时不带数据，
 * 调用方因此不改动任何记录；否则（"V" 格子传入的是图标 id，或只传 "position"）进入录制：
 * 点一下开始、再点一下结束（最长 10 秒自动结束），结束后返回
 * {mp4Path: 新视频的绝对路径, videoduration: 秒数}。返回键或“返回”放弃本次录制，不带数据。
 */
public class TestBasicVideo extends Activity implements View.OnClickListener {

    private MovieRecorderView mRecorderView;
    private VideoView mVideoView;
    private Button btn_video_record;
    private TextView tv_video_hint;
    private TextView tv_video_title;
    private String position;
    /**
     * Set only by showPlayer. It makes the main button act as close.
     */
    private boolean isPlayMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_basic_video_layout);

        mRecorderView = (MovieRecorderView) findViewById(R.id.mrv_video_recorder);
        mVideoView = (VideoView) findViewById(R.id.vv_video_player);
        btn_video_record = (Button) findViewById(R.id.btn_video_record);
        tv_video_hint = (TextView) findViewById(R.id.tv_video_hint);
        tv_video_title = (TextView) findViewById(R.id.tv_video_title);
        findViewById(R.id.tv_video_return).setOnClickListener(this);
        btn_video_record.setOnClickListener(this);

        String mp4Path = getIntent().getStringExtra("mp4Path");
        position = getIntent().getStringExtra("position");
        MyLogUtils.i("TestBasicVideo mp4Path==" + mp4Path + " position==" + position);

        // All three checks must pass. A blank extra, a non-.mp4 value or a missing file leaves the
        // screen in record mode.
        if (!TextUtils.isEmpty(mp4Path) && mp4Path.endsWith(".mp4") && new File(mp4Path).exists()) {
            showPlayer(mp4Path);
        }
    }

    /** 播放已录好的视频 */
    private void showPlayer(String path) {
        isPlayMode = true;
        tv_video_title.setText("视频回放");
        mRecorderView.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        tv_video_hint.setText(new File(path).getName());
        btn_video_record.setText("关闭");
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoPath(path);
        mVideoView.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_video_return:
                cancelAndFinish();
                break;
            case R.id.btn_video_record:
                if (isPlayMode) {
                    cancelAndFinish();
                } else if (mRecorderView.isRecording()) {
                    mRecorderView.stop();
                    finishRecord();
                } else {
                    startRecord();
                }
                break;
        }
    }

    private void startRecord() {
        mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
            @Override
            public void onRecordFinish() {
                // 录满最长时间，控件已自行停止
                finishRecord();
            }
        });
        // record() gives no error back, so success is read from isRecording(). It stays false if
        // the camera is not open or the recorder failed to start.
        if (mRecorderView.isRecording()) {
            btn_video_record.setText("结束录制");
            tv_video_hint.setText("正在录制，再次点击结束");
        } else {
            Toast.makeText(this, "无法开始录制，请检查存储权限", Toast.LENGTH_SHORT).show();
        }
    }

    /** 录制结束：时长不足一秒丢弃重来，否则把文件路径和时长交回调用方 */
    private void finishRecord() {
        File file = mRecorderView.getmRecordFile();
        int seconds = mRecorderView.getTimeCount();
        // Seconds are whole ticks. A stop at 0.8 s gives 0 and the take is dropped, and a stop at
        // 3.5 s reports 3.
        if (file == null || !file.exists() || seconds < 1) {
            if (file != null) {
                file.delete();
            }
            Toast.makeText(this, "录制时间太短，请重新录制", Toast.LENGTH_SHORT).show();
            btn_video_record.setText("开始录制");
            tv_video_hint.setText("点击开始录制，再次点击结束，最长10秒");
            return;
        }
        Intent data = new Intent();
        data.putExtra("mp4Path", file.getAbsolutePath());
        // The duration is sent as a String, not an int.
        data.putExtra("videoduration", String.valueOf(seconds));
        setResult(RESULT_OK, data);
        finish();
    }

    /** 放弃：停止录制、删除未完成的文件，不带数据退出 */
    private void cancelAndFinish() {
        // A recording in progress is stopped and its file deleted, since the take is being
        // discarded.
        if (mRecorderView.isRecording()) {
            mRecorderView.stop();
            File file = mRecorderView.getmRecordFile();
            if (file != null) {
                file.delete();
            }
        }
        if (isPlayMode) {
            // Stops the player only in play mode, where it was started.
            mVideoView.stopPlayback();
        }
        // Sets RESULT_CANCELED explicitly with no data, so the caller keeps what it had.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the return text.
        cancelAndFinish();
    }

    @Override
    protected void onDestroy() {
        // 未正常结束的录制（例如界面被系统回收）不留半截文件
        if (mRecorderView.isRecording()) {
            // stop() runs first so MediaRecorder has let go of the file before it is deleted.
            mRecorderView.stop();
            File file = mRecorderView.getmRecordFile();
            if (file != null) {
                file.delete();
            }
        }
        super.onDestroy();
    }
}
