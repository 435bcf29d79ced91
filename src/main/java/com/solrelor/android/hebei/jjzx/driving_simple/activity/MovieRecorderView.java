package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 短视频录制控件（设备替身）：这里没有摄像头和编码器，录制由本控件自己完成——
 * record() 立即在 Constants.PHOTOPATH 下建一个 .mp4 文件（写入 ftyp 头），
 * 之后每录一秒在主线程上追加一个 mdat 数据块并更新进度，stop() 收尾关闭文件。
 * 录满 mRecordMaxTime 秒自动停止并回调 OnRecordFinishListener。
 * 文件是真实存在、可上传、大小随时长增长的小文件，只是内容不是可播放的画面。
 */
public class MovieRecorderView extends LinearLayout {

    /** 每秒追加的数据块大小（字节） */
    private static final int BYTES_PER_SECOND = 2048;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ProgressBar mProgressBar;
    private TextView mStateText;

    /** 最长录制时间（秒） */
    private int mRecordMaxTime = 10;
    /** 已录制的秒数 */
    private int mTimeCount;
    private File mRecordFile;
    private File mOutputDir;
    private FileOutputStream mOut;
    private boolean mRecording;
    private OnRecordFinishListener mOnRecordFinishListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRecording) {
                return;
            }
            mTimeCount++;
            writeSecond();
            mProgressBar.setProgress(mTimeCount);
            mStateText.setText("正在录制 " + mTimeCount + " 秒");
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

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        mStateText = new TextView(context);
        mStateText.setTextColor(Color.WHITE);
        mStateText.setGravity(Gravity.CENTER);
        mStateText.setText("摄像头预览");
        addView(mStateText, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(mRecordMaxTime);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 开始录制；已在录制时不重复开始
     */
    public void record(OnRecordFinishListener onRecordFinishListener) {
        if (mRecording) {
            return;
        }
        mOnRecordFinishListener = onRecordFinishListener;
        mTimeCount = 0;
        mProgressBar.setProgress(0);
        try {
            createRecordFile();
        } catch (IOException e) {
            e.printStackTrace();
            mStateText.setText("无法创建视频文件");
            return;
        }
        mRecording = true;
        mStateText.setText("正在录制 0 秒");
        mHandler.postDelayed(mTick, 1000);
    }

    /**
     * 停止录制，关闭文件；未在录制时什么都不做
     */
    public void stop() {
        mHandler.removeCallbacks(mTick);
        if (!mRecording) {
            return;
        }
        mRecording = false;
        try {
            if (mOut != null) {
                mOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mOut = null;
        mStateText.setText("录制结束 " + mTimeCount + " 秒");
    }

    public boolean isRecording() {
        return mRecording;
    }

    /** 已录制的秒数 */
    public int getTimeCount() {
        return mTimeCount;
    }

    /** 最近一次录制的文件 */
    public File getmRecordFile() {
        return mRecordFile;
    }

    private void createRecordFile() throws IOException {
        File dir = mOutputDir != null ? mOutputDir : new File(Constants.PHOTOPATH);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("mkdirs failed: " + dir);
        }
        String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + ".mp4";
        mRecordFile = new File(dir, name);
        mOut = new FileOutputStream(mRecordFile);
        // ftyp 盒：major brand isom，兼容 isom/mp41
        byte[] ftyp = new byte[24];
        putInt(ftyp, 0, 24);
        putAscii(ftyp, 4, "ftyp");
        putAscii(ftyp, 8, "isom");
        putInt(ftyp, 12, 0x200);
        putAscii(ftyp, 16, "isom");
        putAscii(ftyp, 20, "mp41");
        mOut.write(ftyp);
        mOut.flush();
    }

    /** 追加一秒的数据：一个 mdat 盒 */
    private void writeSecond() {
        if (mOut == null) {
            return;
        }
        byte[] box = new byte[8 + BYTES_PER_SECOND];
        putInt(box, 0, box.length);
        putAscii(box, 4, "mdat");
        for (int i = 8; i < box.length; i++) {
            box[i] = (byte) (mTimeCount + i);
        }
        try {
            mOut.write(box);
            mOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /**
     * 录制完成回调接口（录满最长时间时调用）
     */
    public interface OnRecordFinishListener {
        void onRecordFinish();
    }
}
