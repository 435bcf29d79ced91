/*
 * Builds its own children in the constructor: a SurfaceView that takes all spare height and a
 * horizontal progress bar below it. The surface callback owns the camera. It opens the camera and
 * starts preview when the surface appears, and stops any recording and releases the camera when
 * the surface goes away. record() hands the unlocked camera to a new MediaRecorder and schedules
 * mTick on the main looper. Each tick advances the count and the bar, and the last tick stops the
 * recording and calls the listener. A non-null mMediaRecorder is the only recording flag, and
 * releaseRecorder clears it and locks the camera back for preview.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 短视频录制控件：SurfaceView 显示摄像头（android.hardware.Camera）的预览，
 * record() 用 MediaRecorder 把画面和声音录到 Constants.PHOTOPATH 下的 .mp4 文件，
 * 进度条每秒前进一格，录满 mRecordMaxTime 秒自动停止并回调 OnRecordFinishListener。
 */
public class MovieRecorderView extends LinearLayout {

    /**
     * Bound to the main looper, so mTick runs on the UI thread, where it may update the progress
     * bar and the listener may touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SurfaceView mSurfaceView;
    private ProgressBar mProgressBar;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;

    /** 最长录制时间（秒） */
    private int mRecordMaxTime = 10;
    /** 已录制的秒数 */
    private int mTimeCount;
    private File mRecordFile;
    private OnRecordFinishListener mOnRecordFinishListener;

    /**
     * With mRecordMaxTime 10, ticks one to nine set the bar to 1 through 9 and reschedule. Tick
     * ten sets 10, stops and notifies.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTimeCount++;
            mProgressBar.setProgress(mTimeCount);
            if (mTimeCount >= mRecordMaxTime) {
                // 录满最长时间：停止并通知调用者
                stop();
                if (mOnRecordFinishListener != null) {
                    mOnRecordFinishListener.onRecordFinish();
                }
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSurfaceView = new SurfaceView(context);
        // Height 0 with weight 1 lets the preview fill whatever space the progress bar leaves.
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The maximum equals the limit in seconds, so each tick moves the bar one step.
        mProgressBar.setMax(mRecordMaxTime);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 预览界面出现时打开摄像头，消失时释放
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // With no argument Camera.open() opens the first back-facing camera. It
                    // returns null when there is none, and the next line then throws into the
                    // catch below.
                    mCamera = Camera.open();
                    mCamera.setPreviewDisplay(holder);
                    mCamera.startPreview();
                } catch (Exception e) {
                    // 没有后置摄像头或摄像头被占用
                    e.printStackTrace();
                    // Leaves mCamera null, which makes record() do nothing.
                    releaseCamera();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Recording is stopped first because the recorder still holds the camera that is
                // released next.
                stop();
                releaseCamera();
            }
        });
    }

    /**
     * 开始录制；已在录制或摄像头没有打开时不开始（isRecording() 仍为 false）
     */
    public void record(OnRecordFinishListener onRecordFinishListener) {
        if (mMediaRecorder != null || mCamera == null) {
            return;
        }
        mOnRecordFinishListener = onRecordFinishListener;
        mTimeCount = 0;
        mProgressBar.setProgress(0);
        File dir = new File(Constants.PHOTOPATH);
        dir.mkdirs();
        // File names are a timestamp down to milliseconds, so two recordings in quick succession
        // do not share a file.
        mRecordFile = new File(dir, new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + ".mp4");
        mMediaRecorder = new MediaRecorder();
        try {
            // 摄像头交给 MediaRecorder 录像
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);
            // MediaRecorder requires this order: sources, then output format, then size, bit rate
            // and encoders, then the output file, and prepare() before start().
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoSize(640, 480);
            // 1024 * 1024 = 1,048,576 bits per second.
            mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
            mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed setup frees the recorder and relocks the camera, so isRecording() stays
            // false and preview can go on.
            releaseRecorder();
            return;
        }
        // The first tick comes one second after start.
        mHandler.postDelayed(mTick, 1000);
    }

    /**
     * 停止录制，文件由 MediaRecorder 写完；未在录制时什么都不做
     */
    public void stop() {
        // Removed first so a pending tick cannot run after the recorder is gone.
        mHandler.removeCallbacks(mTick);
        if (mMediaRecorder == null) {
            return;
        }
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时还没有录到数据，MediaRecorder 会抛出异常
            e.printStackTrace();
        }
        // Reached whenever a recorder exists, even if stop() threw, so the camera is always
        // relocked.
        releaseRecorder();
    }

    public boolean isRecording() {
        return mMediaRecorder != null;
    }

    /** 已录制的秒数 */
    public int getTimeCount() {
        return mTimeCount;
    }

    /** 最近一次录制的文件 */
    public File getmRecordFile() {
        return mRecordFile;
    }

    /** 释放 MediaRecorder，摄像头收回给预览 */
    private void releaseRecorder() {
        // Only called with a recorder present and, since record() requires one, an open camera.
        mMediaRecorder.release();
        mMediaRecorder = null;
        mCamera.lock();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also done here in case the view leaves the window before the surface callback has
        // cleaned up. Both calls do nothing when run a second time.
        stop();
        releaseCamera();
    }

    /**
     * 录制完成回调接口（录满最长时间时调用）
     */
    public interface OnRecordFinishListener {
        void onRecordFinish();
    }
}
