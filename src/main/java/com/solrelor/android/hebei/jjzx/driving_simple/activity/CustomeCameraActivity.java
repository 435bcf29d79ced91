/*
 * Runs a full-screen landscape camera that takes one photo and returns the photo's file name to
 * the caller. The intent's type and phototype choose the guide frame and the title. A
 * SurfaceHolder callback opens the legacy Camera when the surface changes and releases it when the
 * surface is destroyed. Touching the preview shows a focus marker for two seconds and reopens the
 * camera, and the flash button toggles torch mode. The shutter button captures a JPEG, re-encodes
 * it into the photo or insurance folder under a time-based name, and finishes with that name, the
 * index and the grid id as the result.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.DateUtil;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;
import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 自定义相机页面
 */

public class CustomeCameraActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private SurfaceView sv_camera;  //用于浏览的类，并且能看到浏览的结果
    /**
     * Holder of sv_camera's surface: the camera previews into it, and the surface callback is
     * attached to it.
     */
    private SurfaceHolder mHolder;
    /**
     * The open camera, or null. Every path that releases it sets it back to null, so the later
     * null checks skip it.
     */
    private Camera mCamera;
    private float focusX, focusY;
    private TextView tv_return, tv_title, tv_back;
    private ImageView iv_frame;

    private ImageView iv_photo, iv_flash;

    private int midX, midY;
    private ImageView imageBox;
    private Bitmap focus_bitmap;
    /**
     * Message code that MyHandler uses to take down the focus marker 2000 ms after a touch.
     */
    private static final int REMOVE_FOCUS = 100;

    private MyHandler mHandler;

    private boolean hasFocus = false;
    //检测是否有开启闪光灯
    boolean flashFlag = false;
    private RelativeLayout fl_sv;
    private SurfaceHolder.Callback callback;
    /**
     * Capture mode from the intent. "single" and "double" choose the frame and title tables, and
     * "INSURANCE" changes the hint text and the save folder. Any other value, or null, keeps the
     * layout defaults and saves to the photo folder.
     */
    private String type;
    /**
     * Returned unchanged in the result intent.
     */
    private String which_gridView;

    /**
     * Defaults to 1 when the intent has no such extra. It is also used as the result code.
     */
    public int phototype;// 记录拍照类型

    private ActivityManager mActivityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags, the landscape lock and the no-title feature are set before
        // setContentView, because Android requires requestWindowFeature to come first. The base
        // onCreate runs only after the layout is set.
        mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        //设置横屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custome_camera_layout);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // Writes to iv_frame, tv_title and tv_back, so initView must already have run. Example:
        // type "single" with phototype 2 shows dcarimgicon[2] with dcartextName[2]. A missing
        // phototype falls back to 1.
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            phototype = intent.getIntExtra("phototype", 1);
            which_gridView = intent.getStringExtra("which_gridView");

            LogUtils.d(" type==" + type);
            LogUtils.d(" post==" + phototype);
            if ("single".equals(type)) {
                if (phototype < 3) {
                    iv_frame.setBackgroundResource(dcarimgicon[phototype]);
                    tv_title.setText(dcartextName[phototype]);
                }
            } else if ("double".equals(type)) {
                if (phototype < 5) {
                    iv_frame.setBackgroundResource(scarimgicon[phototype]);
                    tv_title.setText(stextName[phototype]);
                }
            } else if ("INSURANCE".equals(type)) {
                tv_back.setText("请在保证安全下拍摄，请您尽量将碰撞部位拍摄完整");
            }
        }
        // startFocus posts to this handler, so touch handling depends on initData having run. A
        // no-argument Handler uses the looper of the thread that constructs it.
        mHandler = new MyHandler();
    }

    @Override
    protected void initView() {
        //获取屏幕中心点坐标x,y
        WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Half the screen size in pixels; for example, 1920x1080 gives 960 and 540.
        midX = width / 2;
        midY = height / 2;

        fl_sv = (RelativeLayout) findViewById(R.id.fl_sv);
        // Touches on the container around the preview start focusing, and the focus marker views
        // are added to this same container.
        fl_sv.setOnTouchListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_frame = (ImageView) findViewById(R.id.iv_frame);

        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_flash = (ImageView) findViewById(R.id.iv_flash);
        tv_return = (TextView) findViewById(R.id.tv_return);
        tv_back = (TextView) findViewById(R.id.tv_back);

        iv_photo.setOnClickListener(this);
        iv_flash.setOnClickListener(this);
        tv_return.setOnClickListener(this);
        //创建显示类的实例
        sv_camera = (SurfaceView) findViewById(R.id.sv_camera);
        //获取该类的实例getHolder()方法
        mHolder = sv_camera.getHolder();
        // The camera is opened in surfaceChanged, not surfaceCreated, so it starts once the
        // surface has a size. releaseCamera detaches this callback, so surfaceDestroyed attaches
        // it again after releasing in order to get the next surface's events.
        callback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                releaseCamera();
                mHolder.addCallback(callback);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                try {
                    initCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mHolder.addCallback(callback);
        // PUSH_BUFFERS is a deprecated setting that older Android versions need for camera preview
        // surfaces; newer versions set it automatically.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * 初始化相机
     */
    @SuppressWarnings("deprecation")
    private boolean initCamera() {
        // Returns true on every path, even when opening or configuring fails, and errors are only
        // printed. Camera.open() takes the first back-facing camera; if it throws, mCamera keeps
        // whatever it held before.
        try {
            try {
                mCamera = Camera.open();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (mCamera != null) {
                try {
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters.setPictureFormat(PixelFormat.JPEG);
                    // Raw parameter key for the capture quality. The saved file is later
                    // re-encoded at quality 50.
                    parameters.set("jpeg-quality", 100);  //描述图片质量
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); //设置闪光灯 关
                    // 640x480 is set only where the device lists it; any error from parameters the
                    // device rejects is caught below and logged, and the preview may not start.
                    for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                        if (size.width == 640 && size.height == 480) {
                            parameters.setPictureSize(640, 480);  //照片
                            break;
                        }
                    }
                    // Continuous-picture focus is set only if the device lists it; otherwise the
                    // device's default focus mode stays.
                    List<String> focusModes = parameters.getSupportedFocusModes();
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);// 1连续对焦
                    }
                    // Parameters are applied before the preview is bound to mHolder and started.
                    mCamera.setParameters(parameters);
                    mCamera.setPreviewDisplay(mHolder);
                    mCamera.startPreview();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean onTouch(View v, MotionEvent event) {

        // Only the initial press starts focusing. Returning true for every event consumes the
        // whole gesture, so the container keeps receiving it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            focusX = event.getX();
            focusY = event.getY();
            startFocus(event.getX(), event.getY());
            hasFocus = true;

        }
        return true;
    }

    /**
     * Only one marker is kept on screen: the previous one is removed and dropped before a new
     * ImageView is made.
     */
    public void startFocus(float x, float y) {
        // 创建一个mImageView用于显示位图
        if (imageBox != null) {
            fl_sv.removeView(imageBox);
            imageBox = null;
        }

        imageBox = new ImageView(this);

        // 加载鼠标要显示的位图
        Resources res = getResources();
        // The bitmap is decoded again on each touch, and its size centres the marker. For example,
        // a 100x100 bitmap touched at (400, 300) is placed at (350, 250).
        focus_bitmap = BitmapFactory.decodeResource(res, R.drawable.touch_focus);
        imageBox.setImageBitmap(focus_bitmap);
        //设置透明度为0
        imageBox.setAlpha(0f);
        //将imageview放在鼠标点击的坐标处
        imageBox.setX(x - focus_bitmap.getWidth() / 2);
        imageBox.setY(y - focus_bitmap.getHeight() / 2);
        //设置透明度为1
        imageBox.setAlpha(1f);

        fl_sv.addView(imageBox);
        // After 2000 ms, REMOVE_FOCUS hides whichever marker is current at that time.
        mHandler.sendEmptyMessageDelayed(REMOVE_FOCUS, 2000);
        // Focus comes from closing and reopening the camera: this instance is stopped and
        // released, then initCamera opens a new one with continuous-picture focus where supported.
        // No autoFocus call is made. The reopened camera starts with the flash off. The surface
        // callback is detached during the swap and attached again afterwards.
        if (mCamera != null) {
            //释放当前关闭闪光灯
            mHolder.removeCallback(callback);

            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
        initCamera();
        mHolder.addCallback(callback);
    }

    /**
     * 释放相机
     */
    @SuppressWarnings("deprecation")
    private void releaseCamera() {
        // Does nothing when no camera is open. stopPreview and clearing the preview callback come
        // before release, because a released Camera must not be used again.
        if (mCamera != null) {
            //释放当前关闭闪光灯
            mHolder.removeCallback(callback);
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击一次后屏蔽拍照按钮，防止重复拍照
            case R.id.iv_photo:
                // canPhoto blocks repeat taps in code, and setClickable(false) blocks them at the
                // view. canPhoto is set back to true after the save succeeds or fails;
                // clickability is restored only on failure.
                if (canPhoto) {
                    iv_photo.setClickable(false);
                    canPhoto = false;
                    // The focus marker is removed before capture so that it is not shown over the
                    // preview during the shot.
                    if (imageBox != null) {
                        imageBox.setAlpha(0f);
                        if (fl_sv != null) {
                            fl_sv.removeView(imageBox);
                        }
                    }
                    hasFocus = false;
                    tackPictureAndSave();
                } else {
                    this.showToask("请勿频繁点击拍照");
                }
                break;
            case R.id.iv_flash:
                // Acts only while a camera is open. The flag, the button's selected look and the
                // camera's flash mode change together: torch when on, off otherwise.
                if (mCamera != null) {
                    flashFlag = !flashFlag;
                    if (flashFlag) {
                        Camera.Parameters parameters = mCamera.getParameters();
                        //1.创建Camera.Parameters
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        //2.设置打开
                        iv_flash.setSelected(true);
                        //setSelected值为true时，切换为被选择状态下背景图片
                        mCamera.setParameters(parameters);  //3.保存设置
                    } else {
                        Camera.Parameters parameters = mCamera.getParameters();
                        //1.创建Camera.Parameters
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        iv_flash.setSelected(false);
                        //setSelected值为false时，切换为未被选择状态下背景图片
                        mCamera.setParameters(parameters);  //3.保存设置

                    }
                }

                break;

            case R.id.tv_return:
                // Cancel result, with no data.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * An inner class, so it reaches the activity's fields and views directly. Its messages run on
     * the looper of the thread that created it in initData.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REMOVE_FOCUS:     //到时移除提示对焦的imagebox
                    if (imageBox != null) {
                        imageBox.setAlpha(0f);
                        if (fl_sv != null) {
                            fl_sv.removeView(imageBox);
                        }
                    }
                    break;
                case 9042://退出销毁服务 停止设备服务
                    finish();
                    break;
                case 9041://退出销毁服务失败
                    showToask("退出失败，请稍候再试");
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * <P> 点击拍照 进行拍照操作 并把图片保存到本地 ,并且把图片的名称传回上一步页面
     */
    @SuppressWarnings("deprecation")
    private void tackPictureAndSave() {

        // Does nothing if no camera is open. takePicture gets an empty shutter callback, no raw
        // callback, and a JPEG callback that does the saving.
        if (mCamera == null)
            return;
        mCamera.takePicture(new Camera.ShutterCallback() {// 快门
            @Override
            public void onShutter() {
            }
        }, null, new Camera.PictureCallback() {  //JPG格式
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (data != null && !data.equals("") && data.length > 0) {
                    // The camera's JPEG bytes are decoded to a Bitmap and then compressed again at
                    // quality 50, so the file on disk is a re-encoded image, not the captured
                    // bytes.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                    // The preview stops here so the frame stays still while saving; the failure
                    // path below restarts it.
                    mCamera.stopPreview();// 停止预览

                    //自定义文件命名方法，是按照当前时间确定的文件命名的
                    String photoname = DateUtil.getTime1() + ".jpg";
                    File file = null;

                    //当是保险拍照时保存到别的路径下面
                    if ("INSURANCE".equals(CustomeCameraActivity.this.type)) {
                        file = new File(Constants.INSURANCEPATH,
                                photoname);
                    } else {
                        file = new File(Constants.PHOTOPATH, photoname);
                    }
                    FileOutputStream b = null;
                    try {
                        b = new FileOutputStream(file);
                        //压缩JPEG的质量
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, b);
                        b.close();

                        // 进行回收操作
                        if (bitmap != null) {
                            bitmap.recycle();  //对，先回收  再gc
                        }
                        System.gc();
                    } catch (Exception e) {
                        // On any write failure the capture state is undone: taps are allowed
                        // again, the preview restarts and the user is asked to retake. The
                        // activity stays open.
                        e.printStackTrace();
                        canPhoto = true;
                        iv_photo.setClickable(true);
                        mCamera.startPreview();
                        CustomeCameraActivity.this.showToask("照片拍摄出错请重新拍此张照片");
                        return;
                    }

                    // Reached only after a successful save; the result carries the name and the
                    // activity finishes.
                    canPhoto = true;

                    // The result code is phototype itself, not RESULT_OK, and photoIndex repeats
                    // it. For example, the default phototype 1 returns result code 1.
                    Intent intent = new Intent();
                    intent.putExtra("photoname", photoname);  //传回文件的名称，不是路径，路径是统一的
                    intent.putExtra("photoIndex", phototype);
                    intent.putExtra("which_gridView", which_gridView);
                    MyLogUtils.i("photoname  ==" +photoname);
                    CustomeCameraActivity.this.setResult(phototype, intent);

                    finish();
                }else{
                    // With no image bytes, only a toast is shown: no file is written and no result
                    // is set.
                    CustomeCameraActivity.this.showToask("照片拍摄出错请重新拍此张照片");
                }
            }
        });
    }

    /**
     * True while a new capture may start. It is cleared on the shutter tap and set again once the
     * JPEG callback finishes or fails to save.
     */
    private boolean canPhoto = true;

    /**
     * <P> 为不同的车型定义不同的数据
     *
     * @phototype 拍照角度的序号
     * @scarimgicon 双车（double）拍照角度对应的图标
     * @stextName 双车（double）拍照的标题文字
     * @dcarimgicon 单车（single）拍照角度对应的图标
     * @dcartextName 单车（single）拍照的标题文字
     */
    int[] scarimgicon = {R.drawable.cqf, R.drawable.chf, R.drawable.bcqj, R.drawable.dfqj, R.drawable.pzc, R.drawable.other_image,
            R.drawable.video_button};
    /**
     * Titles for the "double" type, indexed by phototype 0 to 4. initData's bound of 5 matches
     * this array's length.
     */
    String[] stextName = {"侧前方拍照", "侧后方拍照", "本方车全景拍照", "对方车全景拍照", "事故碰撞拍照"};
    /**
     * Icons and titles for the "single" type. Both hold three entries, matching initData's bound
     * of 3.
     */
    int[] dcarimgicon = {R.drawable.dczqf, R.drawable.dczhf, R.drawable.dcpzc};
    String[] dcartextName = {"事故侧前方拍照", "事故侧后方拍照", "事故碰撞部位拍照"};

    //  自定义相机页面的销毁
    @Override
    protected void onDestroy() {
        // Frees the last decoded focus bitmap and closes the camera if it is still open;
        // releaseCamera already sets mCamera to null.
        super.onDestroy();
        if (focus_bitmap != null) {
            focus_bitmap.recycle();
            focus_bitmap = null;
        }
        if (iv_frame != null) {
            iv_frame = null;
        }
        if (mCamera != null) {
            releaseCamera();
            mCamera = null;
        }

        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back goes through the return button, so it sets RESULT_CANCELED and finishes just as
            // a tap does. Returning false reports the key as not handled, but finish has already
            // been called.
            case 4://返回键
                tv_return.performClick();
                return false;
            // Menu and home return false without calling super, so this activity skips the default
            // handling for them.
            case 82://菜单键
                return false;
            case 3://home键
                return false;

        }
        return super.onKeyDown(keyCode, event);
    }
}
