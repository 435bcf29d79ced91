/*
 * Runs a full-screen capture screen that takes up to three photos or one video clip into folders
 * from FileOperateUtil under the "test" root, and goes to the next screen only when enough photos
 * exist. A touch listener on the shoot button drives capture through CameraContainer: pressing
 * takes a photo or starts recording, and releasing ends the recording, which is kept only after at
 * least five ticks. Two java.util.Timer instances post Messages to one Handler, which rotates the
 * tip text every three seconds, counts recording seconds on the progress bar and re-enables the
 * shoot button two seconds after a press. onCreate deletes files left from earlier sessions, and
 * onResume rebuilds the photo grid and video thumbnail from the .jpg files in folder index 2, then
 * puts the screen back into photo mode. Mode and recording state live in fields shared by the
 * touch listener, the click handler and the Handler callbacks.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.linj.FileOperateUtil;
import com.linj.camera.view.CameraContainer;
import com.linj.camera.view.CameraView;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.wfjb.CameraNext_Activitynew_new;
import com.solrelor.android.hebei.jjzx.driving_simple.adapter.CameraAtyAdapter;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 拍摄界面
 *
 */
public class CameraAty extends Activity implements View.OnClickListener,
        CameraContainer.TakePictureListener {

    /**
     * Does the actual capture; its root path is set to mSaveRoot in onCreate, and this activity is
     * passed to it as the listener in takePicture.
     */
    private CameraContainer mContainer;

    private ImageView mSwitchCameraView;
    private ImageView mFlashView;
    private ProgressBar pb_jubao_progerssbar;

    /**
     * onResume hides this frame first and shows it again only when a thumbnail whose path contains
     * "video" is found; onAnimtionEnd shows it for a kept clip.
     */
    private FrameLayout fl_carmear_video;//视频的图标
    private ImageView pai_001;
    private ImageView pai_002;
    private ImageView pai_003;
    private Button pai_next;
    /**
     * Lists the photo thumbnails held in pic_url; onResume hides it when folder index 2 has no
     * .jpg files.
     */
    private GridView gv_camera_gridView;

    private TextSwitcher ts_ac_show_courseInfo;
    /**
     * Fires every 3 s from bootTimer; onStop cancels it and onRestart creates a new one.
     */
    private Timer timer_text;
    private CameraAtyAdapter cameraAtyAdapter;
    /**
     * Ticks once per second while recording; every path that ends a recording cancels it and sets
     * it to null, so the next press starts a fresh one.
     */
    private Timer timer1;
    /**
     * false为照片;true为视频
     */
    public static boolean isRecode = false;
    private TextView tv_jubao_left;
    private TextView tv_jubao_mid;
    private TextView tv_jubao_right;
    private TextView tv_jubao_yulan;
    private Button jubao_tuichu;
    private Button tv;//shoot....按钮

    private View mHeaderBar;

    private ImageView mThumbView;
    private ImageView mSettingView;
    private ImageView mVideoIconView;

    /**
     * Assigned together with isRecode at every mode change.
     */
    private boolean mIsRecordMode = false;
    /**
     * Counts one-second ticks of the current recording; the 5-tick minimum and the 10 and 11
     * thresholds in the handler all read it. It is static, so it outlives this instance and is
     * reset to 0 in onResume.
     */
    public static int video_index = 0;
    public static int photoIndex = 0;
    /**
     * Holds what startRecord returned and is cleared in stopRecord; it differs from isRecode,
     * which only selects video mode.
     */
    private boolean isRecording = false;//表示视频
    public static final String TAG = "CameraAty";
    /**
     * The handler shows one entry of photoTips or videoTips every three seconds, choosing the
     * array by isRecode.
     */
    String[] photoTips = {"驾驶员不得在驾驶过程中或其他有碍交通安全的情况下拍照", "照片举证需要提供3张照片"};
    String[] videoTips = {"驾驶员不得在驾驶过程中或其他有碍交通安全的情况下拍照", "视频取证拍摄时间需要5-10秒"};
    /**
     * Created in hanldre; every timer and the shoot button's listener post to it, so the work they
     * trigger runs on the thread that built it.
     */
    private Handler handler;

    /**
     * Set when a recording reaches enough ticks to be kept; onAnimtionEnd shows the video
     * thumbnail only while it is true and then clears it.
     */
    private boolean isAbove_five = false;
    /**
     * Also passed to FileOperateUtil in onResume; the other calls pass the same "test" literal
     * directly.
     */
    private String mSaveRoot;

    /**
     * Set on a press that starts no capture, so the matching ACTION_UP or ACTION_CANCEL is ignored
     * instead of being taken as the end of a recording.
     */
    private boolean isSecondVideo = false;
    /**
     * Absolute paths of the photo thumbnails shown in the grid, in list order; item clicks index
     * into it, so it must stay the same list handed to CameraAtyAdapter.
     */
    private List<String> pic_url = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order
        // cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ac_serenity_camera);

        pb_jubao_progerssbar = (ProgressBar) findViewById(R.id.pb_jubao_progerssbar);
        pai_next = (Button) findViewById(R.id.pai_next);
        pai_next.setOnClickListener(this);
        tv_jubao_yulan = (TextView) findViewById(R.id.tv_jubao_yulan);
        fl_carmear_video = (FrameLayout) findViewById(R.id.fl_carmear_video);
        tv_jubao_mid = (TextView) findViewById(R.id.tv_jubao_mid);
        tv_jubao_left = (TextView) findViewById(R.id.tv_jubao_left);
        tv_jubao_left.setVisibility(View.GONE);
        tv_jubao_right = (TextView) findViewById(R.id.tv_jubao_right);
        tv_jubao_left.setOnClickListener(this);
        tv_jubao_right.setOnClickListener(this);
        tv_jubao_yulan = (TextView) findViewById(R.id.tv_jubao_yulan);
        jubao_tuichu = (Button) findViewById(R.id.jubao_tuichu);
        jubao_tuichu.setOnClickListener(this);
        tv = (Button) findViewById(R.id.shoot_button);
        /**按下时拍照或开始录像，抬起时结束录像*/
        tv.setOnTouchListener(new View.OnTouchListener() {
            // Kept in the listener so ACTION_CANCEL can write the flag; it is assigned only on a
            // video-mode press, and the write in ACTION_CANCEL is inside a try so a cancel before
            // that only logs.
            private SharedPreferences spf;
            private boolean exposeIsFirst;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        MyLogUtils.i(".........ACTION_DOWN.............");
                        // fastPic is cleared here and set again by the delayed arg1=3 message or
                        // by onTakePictureEnd, so presses inside that window get the wait toast.
                        if (fastPic) {//true  可以拍
                            fastPic = false;
                            if (!isRecode) {//false没有录制
                                MyLogUtils.i("准备拍摄。。。。。。。。。。。。。。。。。。。。");
                                // Counts .jpg files in folder index 1: exactly three blocks a
                                // fourth picture, while a null listing falls through and takes one
                                // anyway.
                                List<File> listFiles_picture = FileOperateUtil.listFiles(FileOperateUtil.getFolderPath(CameraAty.this, 1, "test"), ".jpg");
                                if (listFiles_picture != null) {
                                    if (listFiles_picture.size() == 3) {
                                        Toast.makeText(CameraAty.this, "最多拍摄三张照片", Toast.LENGTH_SHORT).show();
                                    } else {
                                        mContainer.takePicture(CameraAty.this);
                                        MyLogUtils.i("拍摄照片ing。。。。。。。。。。。。。。。。.");
                                    }
                                } else {
                                    mContainer.takePicture(CameraAty.this);
                                    MyLogUtils.i("拍摄照片ing。。。。。。。。。。。。。。。。.");
                                }

                            } else if (isRecode) {//视频摄像
                                // Reads the exposeIsFirst flag that ACTION_CANCEL later sets to
                                // true.
                                spf = getSharedPreferences("exposeIsFirst", Context.MODE_APPEND);
                                exposeIsFirst = spf.getBoolean("exposeIsFirst", false);
                                List<File> listFiles_video = FileOperateUtil.listFiles(FileOperateUtil.getFolderPath(CameraAty.this, 3, "test"), ".mp4");
                                if (listFiles_video != null) {
                                    // Any .mp4 already present means a clip was kept;
                                    // isSecondVideo makes the coming release skip the
                                    // stop-and-keep logic.
                                    if (listFiles_video.size() > 0) {
                                        isSecondVideo = true;
                                        Toast.makeText(CameraAty.this, "最多拍摄一段视频", Toast.LENGTH_SHORT).show();

                                    } else {
                                        pb_jubao_progerssbar.setVisibility(View.VISIBLE);
                                        pb_jubao_progerssbar.setProgress(0);
                                        // Recording starts before the ticker, and the first tick
                                        // arrives 1 s later, so video_index reaches 1 after one
                                        // second of recording.
                                        isRecording = mContainer.startRecord();
                                        bootTimer1();
                                    }
                                } else {
                                    pb_jubao_progerssbar.setVisibility(View.VISIBLE);
                                    pb_jubao_progerssbar.setProgress(0);
                                    isRecording = mContainer.startRecord();
                                    bootTimer1();
                                }

                            }

                            // Posted on every accepted press, even one that starts nothing, so the
                            // shoot button is usable again at most 2000 ms later.
                            Message message1 = new Message();
                            message1.arg1 = 3;
                            handler.sendMessageDelayed(message1, 2000);//控制拍摄的速度
                        } else {
                            // A press while fastPic is false starts nothing, so its release must
                            // not stop a recording that is still running.
                            isSecondVideo = true;
                            Toast.makeText(CameraAty.this, "正在处理拍摄，请稍等", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        MyLogUtils.i("-------------------------.........ACTION_up........------------------------------------------");
                        // Consumes the flag set by an ignored press and does nothing else.
                        if (isSecondVideo) {
                            isSecondVideo = false;
                        } else {
                            if (isRecode) {
                                // Example: released after 3 ticks the clip is stopped and deleted;
                                // released after 7 ticks it is kept. If the handler already
                                // stopped it at tick 11, video_index is still 11 here, so the keep
                                // branch runs and resets it.
                                if (video_index < 5) {
                                    //不足5秒，取消视频并删除文件
                                    Toast.makeText(CameraAty.this, "视频最少5秒钟", Toast.LENGTH_SHORT).show();
                                    if (timer1 != null) {
                                        timer1.cancel();
                                        timer1 = null;
                                    }
                                    // Cleared before stopRecord so onAnimtionEnd does not show a
                                    // thumbnail for the discarded clip.
                                    isAbove_five = false;
                                    stopRecord();
                                    video_index = 0;
                                    pb_jubao_progerssbar.setProgress(0);
                                    //删除文件 视频文件夹 缩略图文件夹
                                    deleteThum();

                                } else {
                                    //视频录制完成
                                    if (timer1 != null) {
                                        timer1.cancel();
                                        timer1 = null;
                                    }

                                    // Set before stopRecord so that onAnimtionEnd, when called
                                    // with isVideo true, sees the clip as kept.
                                    isAbove_five = true;
                                    stopRecord();
                                    video_index = 0;
                                    pb_jubao_progerssbar.setProgress(0);
                                }
                            }
                        }
                        break;

                    // A cancelled gesture in video mode is handled as an aborted recording: the
                    // ticker stops, the recording is stopped and the clip and its video thumbnail
                    // are deleted.
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture stores exposeIsFirst as true in the same preferences
                        // file read on a video-mode press.
                        try {
                            SharedPreferences.Editor edit = spf.edit();
                            edit.putBoolean("exposeIsFirst", true);
                            edit.commit();
                        } catch (Exception e) {
                            MyLogUtils.i("exposeIsFirst为空");
                        }

                        if (isSecondVideo) {
                            isSecondVideo = false;
                        } else if (isRecode) {
                            if (timer1 != null) {
                                timer1.cancel();
                                timer1 = null;
                            }
                            isAbove_five = false;
                            stopRecord();
                            video_index = 0;
                            pb_jubao_progerssbar.setProgress(0);
                            //取消录制，删除视频文件
                            deleteThum();
                        }

                        MyLogUtils.i("MotionEvent.ACTION_CANCEL..........,.,.,.,<><><><><><><><><><><><><>><>.......................");
                        break;

                    default:
                        break;
                }
                return true;
            }


            // Removes a discarded clip: the .jpg entries in folder index 2 whose path contains
            // video_shipin.jpg, then every .mp4 in folder index 3, each through deleteSourceFile
            // and deleteThumbFile. Photo thumbnails in folder index 2 are left in place.
            private void deleteThum() {
                List<File> photo_thum = FileOperateUtil.listFiles(FileOperateUtil.getFolderPath(CameraAty.this, 2, "test"), ".jpg");
                if (photo_thum != null && photo_thum.size() > 0) {
                    for (File file : photo_thum) {
                        MyLogUtils.i(file.getAbsolutePath() + "...........,,,,,,第一次进来。。。。。。。deleteThum,,,,进来了啊,,,,,,,,,,,,,,,,,,,,,,");
                        if (file.getAbsolutePath().contains("video_shipin.jpg")) {
                            FileOperateUtil.deleteSourceFile(file.getAbsolutePath(), CameraAty.this);
                            FileOperateUtil.deleteThumbFile(file.getAbsolutePath(), CameraAty.this);
                        }
                    }
                }
                List<File> photo_Source = FileOperateUtil.listFiles(FileOperateUtil.getFolderPath(CameraAty.this, 3, "test"), ".mp4");
                if (photo_Source != null && photo_Source.size() > 0) {
                    for (File file : photo_Source) {
                        MyLogUtils.i(file.getAbsolutePath());
                        FileOperateUtil.deleteSourceFile(file.getAbsolutePath(), CameraAty.this);
                        FileOperateUtil.deleteThumbFile(file.getAbsolutePath(), CameraAty.this);
                    }
                }
            }
        });

        pai_001 = (ImageView) findViewById(R.id.pai_001);
        pai_002 = (ImageView) findViewById(R.id.pai_002);
        pai_003 = (ImageView) findViewById(R.id.pai_003);
        pai_001.setOnClickListener(this);
        pai_002.setOnClickListener(this);
        pai_003.setOnClickListener(this);
        gv_camera_gridView = (GridView) findViewById(R.id.gv_camera_gridView);
        // position indexes pic_url, the same list the adapter shows, so the tapped thumbnail's
        // path is passed to AlbumAty under "path".
        gv_camera_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MyLogUtils.i("CameraAty:" + pic_url.get(position));
                Intent intent = new Intent(CameraAty.this, AlbumAty.class);
                intent.putExtra("path", pic_url.get(position));
                startActivity(intent);
            }
        });
        ts_ac_show_courseInfo = (TextSwitcher) findViewById(R.id.ts_ac_show_courseInfo);
        // The factory supplies the switcher's child TextViews; the in and out animations play each
        // time the handler calls setText.
        ts_ac_show_courseInfo.setFactory(new BaseTextSwitcherFactory());
        final Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.out);
        final Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.in);
        ts_ac_show_courseInfo.setInAnimation(inAnim);
        ts_ac_show_courseInfo.setOutAnimation(outAnim);

        // hanldre must run before bootTimer, because the text timer starts with no delay and its
        // first run posts to handler at once.
        hanldre();
        bootTimer();

        mHeaderBar = findViewById(R.id.camera_header_bar);
        mContainer = (CameraContainer) findViewById(R.id.ac_serenity_container);

        mThumbView = (ImageView) findViewById(R.id.btn_thumbnail);
        mVideoIconView = (ImageView) findViewById(R.id.videoicon);
        mSwitchCameraView = (ImageView) findViewById(R.id.btn_switch_camera);
        mFlashView = (ImageView) findViewById(R.id.btn_flash_mode);
        mSettingView = (ImageView) findViewById(R.id.btn_other_setting);

        mThumbView.setOnClickListener(this);
        mFlashView.setOnClickListener(this);
        mSwitchCameraView.setOnClickListener(this);
        mSettingView.setOnClickListener(this);

        // Matches the "test" literal passed to FileOperateUtil elsewhere, so the container writes
        // into the folders this screen lists and deletes.
        mSaveRoot = "test";

        mContainer.setRootPath(mSaveRoot);

        // Clears all three capture folders, so every visit to this screen starts with no photos or
        // clip.
        initThumbnail();
    }

    /**
     * 定时器
     */
    private void bootTimer() {
        // Each call creates a new Timer; onStop cancels the current one, and onRestart calls this
        // again.
        timer_text = new Timer();
        timer_text.schedule(new TimerTask() {
            @Override
            public void run() {
                // Only arg2 is set, so arg1 stays 0 and the handler does nothing but switch the
                // text.
                Message message = new Message();
                message.arg2 = 2;
                handler.sendMessage(message);
            }
        }, 0, 3 * 1000);
    }

    private void hanldre() {

        handler = new Handler() {
            // Keeps rising across messages and is not reset on a mode change, so the tip index
            // continues from where the last mode left it.
            int count = 0;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.arg2 == 2) {//文字的切换
                    if (!isRecode) {
                        // With two tips, count 0, 1, 2 gives tips 0, 1, 0, so the text alternates
                        // every three seconds.
                        ts_ac_show_courseInfo.setText(photoTips[count++ % photoTips.length]);
                    } else {
                        ts_ac_show_courseInfo.setText(videoTips[count++ % photoTips.length]);
                    }
                }
                // One tick from timer1: advances video_index and mirrors it on the progress bar.
                if (msg.arg1 == 1) {
                    video_index++;
                    pb_jubao_progerssbar.setProgress(video_index);

                    // Reaching 10 ticks marks the clip as kept, so a clip that the next tick stops
                    // still shows its thumbnail.
                    if (video_index == 10) {
                        isAbove_five = true;
                        System.out.println("video_index == 10..................");

                    }
                    // At tick 11 the handler stops the recording itself and cancels the ticker,
                    // which caps a clip at about 11 seconds; video_index is left at 11 for the
                    // release handler to reset.
                    if (video_index == 11) {
                        stopRecord();

                        System.out.println("video_index == 11..................");

                        if (timer1 != null) {
                            timer1.cancel();
                            timer1 = null;
                        }

                        pb_jubao_progerssbar.setProgress(0);
                    }

                }

                // Delayed message from a shoot press; it reopens the fastPic gate.
                if (msg.arg1 == 3) {//控制拍摄
                    fastPic = true;
                }

            }
        };


    }

    /**
     * Restarts only the text timer; timer1 is started again only by the next recording.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        bootTimer();
    }

    /**
     * Deletes the files in folder indexes 2 and 1 (.jpg) and 3 (.mp4), each through
     * deleteSourceFile and deleteThumbFile; no thumbnail is built here.
     */
    private void initThumbnail() {
        String folderPath = FileOperateUtil.getFolderPath(this, 1, "test");
        String folderPath1 = FileOperateUtil.getFolderPath(this, 2, "test");
        String folderPath2 = FileOperateUtil.getFolderPath(this, 3, "test");

        MyLogUtils.i("`````````````````````````````````````````````````");
        MyLogUtils.i(folderPath);
        MyLogUtils.i(folderPath1);
        MyLogUtils.i(folderPath2);
        MyLogUtils.i("`````````````````````````````````````````````````");

        List<File> listFiles = FileOperateUtil.listFiles(folderPath, ".jpg");
        List<File> listFiles1 = FileOperateUtil.listFiles(folderPath1, ".jpg");
        List<File> listFiles2 = FileOperateUtil.listFiles(folderPath2, ".mp4");

        if (listFiles1 != null && listFiles1.size() > 0) {
            for (File file : listFiles1) {
                MyLogUtils.i(file.getAbsolutePath());
                FileOperateUtil.deleteSourceFile(file.getAbsolutePath(), CameraAty.this);
                FileOperateUtil.deleteThumbFile(file.getAbsolutePath(), CameraAty.this);
            }
        }

        if (listFiles != null && listFiles.size() > 0) {
            //清除原图
            for (File file : listFiles) {
                MyLogUtils.i(file.getAbsolutePath());
                FileOperateUtil.deleteSourceFile(file.getAbsolutePath(), CameraAty.this);
                FileOperateUtil.deleteThumbFile(file.getAbsolutePath(), CameraAty.this);
            }
        }
        if (listFiles2 != null && listFiles2.size() > 0) {
            //清除视频
            for (File file : listFiles2) {
                MyLogUtils.i(file.getAbsolutePath());
                FileOperateUtil.deleteSourceFile(file.getAbsolutePath(), CameraAty.this);
                FileOperateUtil.deleteThumbFile(file.getAbsolutePath(), CameraAty.this);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_thumbnail:
                // Opens AlbumAty on the video_shipin.jpg entry in folder index 2.
                String folderPath0 = FileOperateUtil.getFolderPath(this, 2, "test");
                Intent intent = new Intent(this, AlbumAty.class);
                intent.putExtra("path", folderPath0 + "/video_shipin.jpg");
                startActivity(intent);
                break;
            case R.id.btn_flash_mode:
                // Each tap moves to the next flash mode: ON to OFF to AUTO to TORCH and back to
                // ON.
                if (mContainer.getFlashMode() == CameraView.FlashMode.ON) {
                    mContainer.setFlashMode(CameraView.FlashMode.OFF);
                    mFlashView.setImageResource(R.drawable.btn_flash_off);
                } else if (mContainer.getFlashMode() == CameraView.FlashMode.OFF) {
                    mContainer.setFlashMode(CameraView.FlashMode.AUTO);
                    mFlashView.setImageResource(R.drawable.btn_flash_auto);
                } else if (mContainer.getFlashMode() == CameraView.FlashMode.AUTO) {
                    mContainer.setFlashMode(CameraView.FlashMode.TORCH);
                    mFlashView.setImageResource(R.drawable.btn_flash_torch);

                } else if (mContainer.getFlashMode() == CameraView.FlashMode.TORCH) {
                    mContainer.setFlashMode(CameraView.FlashMode.ON);
                    mFlashView.setImageResource(R.drawable.btn_flash_on);
                }
                break;
            case R.id.btn_other_setting:
                mContainer.setWaterMark();
                break;

            case R.id.btn_switch_camera:
                mContainer.switchCamera();
                break;

            case R.id.jubao_tuichu://退出
                // A recording in progress is stopped and its ticker cancelled before the activity
                // finishes.
                if (isRecording) {
                    if (timer1 != null) {
                        timer1.cancel();
                        timer1 = null;
                    }
                    stopRecord();
                    video_index = 0;
                    pb_jubao_progerssbar.setProgress(0);
                }
                finish();
                break;

            // These three open AlbumAty with no "path" extra.
            case R.id.pai_001:
                startActivity(new Intent(CameraAty.this, AlbumAty.class));
                break;
            case R.id.pai_002:
                startActivity(new Intent(CameraAty.this, AlbumAty.class));
                break;
            case R.id.pai_003:
                startActivity(new Intent(CameraAty.this, AlbumAty.class));
                break;

            case R.id.pai_next:
                // While recording, a clip under 5 ticks returns with a toast; otherwise the
                // recording is stopped before the photo count is checked.
                if (isRecording) {
                    if (video_index < 5) {
                        Toast.makeText(this, "视频最少5秒", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (timer1 != null) {
                        timer1.cancel();
                        timer1 = null;
                    }

                    stopRecord();
                    video_index = 0;
                    pb_jubao_progerssbar.setProgress(0);
                    List<File> listFiles3 = FileOperateUtil.listFiles(FileOperateUtil.getFolderPath(CameraAty.this, 1, "test"), ".jpg");
                    if (listFiles3 != null) {
                        if (listFiles3.size() >= 2) {
                            startActivity(new Intent(CameraAty.this, CameraNext_Activitynew_new.class));
                            finish();
                        } else {
                            Toast.makeText(CameraAty.this, "请您首先拍摄2-3张照片", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CameraAty.this, "请您首先拍摄照片", Toast.LENGTH_SHORT).show();
                    }


                }


                // The next screen opens only when folder index 1 holds exactly three .jpg files;
                // the toast is shown otherwise, including for a null listing.
                List<File> listFiles3 = FileOperateUtil.listFiles(FileOperateUtil.getFolderPath(CameraAty.this, 1, "test"), ".jpg");
                if (listFiles3 != null) {
                    if (listFiles3.size() == 3) {
                        startActivity(new Intent(CameraAty.this, CameraNext_Activitynew_new.class));
                        finish();
                    } else {
                        Toast.makeText(CameraAty.this, "请您首先拍摄3张照片", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CameraAty.this, "请您首先拍摄3张照片", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_jubao_left://-点击相机左
                MyLogUtils.i("左。。。。。。。。。。。");
                // Switches to video mode: the shoot button gets the video background and the
                // container goes to mode 5.
                isRecode = true;
                tv_jubao_left.setVisibility(View.INVISIBLE);
                tv_jubao_mid.setText("视频");
                tv_jubao_right.setVisibility(View.VISIBLE);
                tv.setBackgroundResource(R.drawable.video_expose);

                mIsRecordMode = true;

                mContainer.switchMode(5);
                break;
            case R.id.tv_jubao_right:
                MyLogUtils.i("右。。。。。。。。。。。");
                // Leaving video mode is refused while a recording is under 5 ticks; otherwise the
                // ticker is cancelled, recording stopped and the container set to mode 0.
                if (video_index < 5 && isRecording) {
                    Toast.makeText(this, "视频最少5秒钟", Toast.LENGTH_SHORT).show();
                } else {
                    isRecode = false;
                    if (timer1 != null) {
                        timer1.cancel();
                        timer1 = null;
                    }
                    video_index = 0;
                    pb_jubao_progerssbar.setVisibility(View.GONE);
                    tv_jubao_left.setVisibility(View.VISIBLE);
                    tv_jubao_mid.setText("照片");
                    tv_jubao_right.setVisibility(View.INVISIBLE);
                    tv.setBackgroundResource(R.drawable.camera_button);
                    stopRecord();
                    mIsRecordMode = false;
                    mContainer.switchMode(0);
                }

                break;
            default:
                break;
        }
    }

    /**
     * First tick after 1000 ms, then one every 1000 ms, each posting arg1=1 to the handler.
     */
    private void bootTimer1() {

        timer1 = new Timer();
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.arg1 = 1;
                handler.sendMessage(message);
            }
        }, 1000, 1 * 1000);

    }

    /**
     * Also called when nothing is recording, as in onResume and the mode switches, and always
     * clears isRecording.
     */
    private void stopRecord() {
        mContainer.stopRecord(this);
        isRecording = false;
    }

    @Override
    public void onTakePictureEnd(Bitmap bm) {
        MyLogUtils.i("拍照完毕了。。。。。。。。。。。。。。。。。。。。");
        fastPic = true;
    }

    /**
     * Starts true so the first press is accepted; it is cleared on each accepted ACTION_DOWN.
     */
    private boolean fastPic = true;//控制两次拍摄之间的间隔

    /**
     * 拍摄动画结束后显示缩略图
     *
     * @param bitmap
     * @param isVideo
     */
    @Override
    public void onAnimtionEnd(Bitmap bitmap, boolean isVideo) {
        if (bitmap != null) {

            // Scales and crops the bitmap to a 213 by 213 square taken from its centre.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 213, 213);
            // A video thumbnail is shown only for a kept clip; a discarded clip's bitmap changes
            // only the preview label below.
            if (isVideo && isAbove_five) {
                fl_carmear_video.setVisibility(View.VISIBLE);
                mThumbView.setImageBitmap(bitmap);

                // Stores the time the clip was kept under "video_shipin" as a getCurrentDate
                // string.
                SharedPreferences sp = getSharedPreferences("video_shipin", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("video_shipin", getCurrentDate());
                edit.commit();

                isAbove_five = false;//恢复成默认值
            } else if (!isVideo) {

                //========拍照============
                List<File> listFiles = FileOperateUtil.listFiles(FileOperateUtil.getFolderPath(CameraAty.this, 2, "test"), ".jpg");
                // Rebuilds pic_url from the thumbnail folder, skipping entries whose path contains
                // video_shipin, then gives the grid a new adapter on that list.
                if (listFiles != null && listFiles.size() > 0) {
                    if (pic_url != null && pic_url.size() > 0) {
                        pic_url.clear();
                    }
                    for (File file : listFiles) {
                        if (file.getAbsolutePath().contains("video_shipin")) {

                        } else {
                            pic_url.add(file.getAbsolutePath());
                        }
                    }
                    gv_camera_gridView.setVisibility(View.VISIBLE);
                    cameraAtyAdapter = new CameraAtyAdapter(CameraAty.this, pic_url);
                    gv_camera_gridView.setAdapter(cameraAtyAdapter);
                }
            }
            // Shown whenever the container supplies a bitmap, for photo and video alike.
            tv_jubao_yulan.setVisibility(View.VISIBLE);
        }


    }


    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the thumbnail views from folder index 2, since photos or the clip may have
        // changed while another screen was open.
        List<File> listFiles = FileOperateUtil.listFiles(FileOperateUtil.getFolderPath(this, 2, mSaveRoot), ".jpg");

        // All three pai views are cleared and hidden, and nothing later in this method shows them
        // again.
        pai_001.setImageBitmap(null);
        pai_002.setImageBitmap(null);
        pai_003.setImageBitmap(null);

        pai_001.setVisibility(View.GONE);
        pai_002.setVisibility(View.GONE);
        pai_003.setVisibility(View.GONE);

        fl_carmear_video.setVisibility(View.INVISIBLE);
        if (listFiles != null && listFiles.size() > 0) {
            Bitmap bitmap = null;
            boolean isHasVideoShiPin = false;
            for (int i = 0; i < listFiles.size(); i++) {
                // Files that fail to decode are skipped completely.
                bitmap = BitmapFactory.decodeFile(listFiles.get(i).getAbsolutePath());
                if (bitmap != null) {


                    // A path containing "video" marks the clip thumbnail; any other decoded file
                    // triggers a full rebuild of pic_url and the grid adapter.
                    if (listFiles.get(i).getAbsolutePath().contains("video")) {
                        isHasVideoShiPin = true;
                    } else {
                        fl_carmear_video.setVisibility(View.INVISIBLE);
                        List<File> listFiles4 = FileOperateUtil.listFiles(FileOperateUtil.getFolderPath(CameraAty.this, 2, "test"), ".jpg");
                        if (listFiles4 != null && listFiles4.size() > 0) {
                            if (pic_url != null && pic_url.size() > 0) {
                                pic_url.clear();
                            }
                            for (File file : listFiles4) {
                                if (file.getAbsolutePath().contains("video_shipin")) {

                                } else {
                                    pic_url.add(file.getAbsolutePath());
                                }
                            }
                            gv_camera_gridView.setVisibility(View.VISIBLE);
                            cameraAtyAdapter = new CameraAtyAdapter(CameraAty.this, pic_url);
                            gv_camera_gridView.setAdapter(cameraAtyAdapter);
                        }


                    }


                }
            }
            //出现缩略图和gridivew
            if (isHasVideoShiPin) {
                // Shows the video frame with the bitmap as it stands after the loop.
                fl_carmear_video.setVisibility(View.VISIBLE);
                mThumbView.setImageBitmap(bitmap);
            }

        } else {
            // With no thumbnails the grid is hidden but still gets an adapter on the current
            // pic_url.
            gv_camera_gridView.setVisibility(View.GONE);
            cameraAtyAdapter = new CameraAtyAdapter(CameraAty.this, pic_url);
            gv_camera_gridView.setAdapter(cameraAtyAdapter);

            mThumbView.setImageBitmap(null);
            mVideoIconView.setVisibility(View.VISIBLE);

            //隐藏预览
            tv_jubao_yulan.setVisibility(View.INVISIBLE);

        }


        // Whatever mode the screen was left in, it returns to photo mode with no recording, ticker
        // count or progress.
        video_index = 0;
        pb_jubao_progerssbar.setVisibility(View.GONE);
        pb_jubao_progerssbar.setProgress(0);
        isRecode = false;
        tv_jubao_left.setVisibility(View.GONE);
        tv_jubao_mid.setText("照片");
        tv_jubao_right.setVisibility(View.INVISIBLE);
        tv.setBackgroundResource(R.drawable.camera_button);
        stopRecord();
        mIsRecordMode = false;
        mContainer.switchMode(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both timers are cancelled so no message reaches the handler while the screen is stopped.
        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }
        //定时赋值文字
        if (timer_text != null) {
            timer_text.cancel();
            timer_text = null;
        }
    }

    /**
     * 获取时间格式
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDate() {
        // Formats the moment of the call as a 19-character string with a zero-padded 24-hour time
        // in the default time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);

    }

    /**
     * Supplies the TextSwitcher's child views: centred 18sp TextViews in the colour #fffafa.
     */
    class BaseTextSwitcherFactory implements ViewSwitcher.ViewFactory {
        @Override
        public View makeView() {
            TextView textView = new TextView(CameraAty.this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(18);
            textView.setTextColor(Color.parseColor("#fffafa"));
            return textView;
        }
    }

    /**
     * Turns a horizontal swipe into a mode switch: right goes to video mode, and left returns to
     * photo mode under the same 5-tick rule as tv_jubao_right.
     */
    private final class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // On touch-down the container is switched to the other mode at once, before
                    // the swipe is measured.
                    if (isRecode) {
                        mContainer.switchMode(0);
                    } else {
                        mContainer.switchMode(5);
                    }
                    stratX = event.getX();  //获取第一次手指按下的X轴坐标
                    startY = event.getY();  //获取第一次手指按下的Y轴坐标
                    break;
                case MotionEvent.ACTION_MOVE:
                    endX = event.getX();         //持续记录手指的坐标
                    endY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    //计算两点之间的距离
                    float offsetX = endX - stratX;
                    float offsetY = endY - startY;
                    float distance = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
                    // Moves of 30 pixels or less are ignored; a move straight up or down has
                    // offsetX 0 and matches neither direction.
                    if (distance > 30) {
                        //左右滑动
                        if (offsetX > 0) { //向右滑动切换到视频
                            // Already in video mode, so the switch is skipped.
                            if (isRecode == true) {
                                break;
                            }
                            isRecode = true;
                            tv_jubao_left.setVisibility(View.INVISIBLE);
                            tv_jubao_mid.setText("视频");
                            tv_jubao_right.setVisibility(View.VISIBLE);
                            tv.setBackgroundResource(R.drawable.video_expose);

                            mIsRecordMode = true;

                            mContainer.switchMode(5);
                        } else if (offsetX < 0) {

                            if (video_index < 5 && isRecording) {
                                Toast.makeText(CameraAty.this, "视频最少5秒钟", Toast.LENGTH_SHORT).show();
                            } else {
                                isRecode = false;
                                if (timer1 != null) {
                                    timer1.cancel();
                                    timer1 = null;
                                }
                                video_index = 0;
                                pb_jubao_progerssbar.setVisibility(View.GONE);
                                tv_jubao_left.setVisibility(View.VISIBLE);
                                tv_jubao_mid.setText("照片");
                                tv_jubao_right.setVisibility(View.INVISIBLE);
                                tv.setBackgroundResource(R.drawable.camera_button);
                                stopRecord();
                                mIsRecordMode = false;
                                mContainer.switchMode(0);
                            }
                        }
                    }
                    break;
            }

            return true;
        }
    }

    /**
     * Swipe start and end points, kept across gestures; only ACTION_DOWN and ACTION_MOVE update
     * them.
     */
    private float stratX = 0;
    private float startY = 0;
    private float endX = 0;
    private float endY = 0;

    /**
     * Timers are cancelled in onStop, so nothing else is released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
