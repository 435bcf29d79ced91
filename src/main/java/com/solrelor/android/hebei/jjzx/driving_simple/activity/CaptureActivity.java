package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.solrelor.android.hebei.jjzx.R;
import com.solrelor.android.hebei.jjzx.driving_simple.util.MyLogUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 扫码界面：摄像头预览一帧一帧交给解码线程上的 DecodeHandler，解码失败（R.id.decode_failed）
 * 就再取下一帧，成功（R.id.decode_succeeded）则停止扫描、显示二维码内容（车辆二维码是 URL 编码的
 * JSON，先解码再显示），并以 RESULT_OK 和 extra "result" 交回打开它的界面。
 * 摄像头在 SurfaceView 就绪（surfaceCreated）后打开。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

    private CaptureActivityHandler handler;
    private boolean hasSurface;
    private SurfaceView sv_capture_preview;
    private TextView tv_capture_hint;
    private TextView tv_capture_result;
    private ImageView iv_capture_barcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity_layout);
        CameraManager.init(getApplication());
        sv_capture_preview = (SurfaceView) findViewById(R.id.sv_capture_preview);
        tv_capture_hint = (TextView) findViewById(R.id.tv_capture_hint);
        tv_capture_result = (TextView) findViewById(R.id.tv_capture_result);
        iv_capture_barcode = (ImageView) findViewById(R.id.iv_capture_barcode);
        findViewById(R.id.tv_capture_return).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = sv_capture_preview.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开摄像头，请检查相机权限", Toast.LENGTH_SHORT).show();
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开摄像头，请检查相机权限", Toast.LENGTH_SHORT).show();
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler();
        }
    }

    /** 解码结果送到这个 Handler（主线程） */
    public Handler getHandler() {
        return handler;
    }

    /** 解码成功 */
    private void handleDecode(Result result, Bitmap barcode) {
        String text = result.getText();
        String shown = text;
        try {
            shown = URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            // 不是 URL 编码的内容，原样显示
        }
        MyLogUtils.i("扫码结果：" + shown);
        tv_capture_hint.setText("扫描成功");
        tv_capture_result.setText(shown);
        if (barcode != null) {
            iv_capture_barcode.setImageBitmap(barcode);
            iv_capture_barcode.setVisibility(View.VISIBLE);
        }
        Intent data = new Intent();
        data.putExtra("result", shown);
        setResult(RESULT_OK, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_capture_return) {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * 解码线程：在自己的 Looper 上创建 DecodeHandler
     */
    private final class DecodeThread extends Thread {
        private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
        private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        private Handler decodeHandler;

        DecodeThread() {
            Vector<BarcodeFormat> formats = new Vector<BarcodeFormat>();
            formats.add(BarcodeFormat.QR_CODE);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        }

        Handler getDecodeHandler() {
            try {
                handlerInitLatch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return decodeHandler;
        }

        @Override
        public void run() {
            Looper.prepare();
            decodeHandler = new DecodeHandler(CaptureActivity.this, hints);
            handlerInitLatch.countDown();
            Looper.loop();
        }
    }

    /**
     * 主线程上的扫描流程：预览 → 取一帧解码 → 失败再取 → 成功停止
     */
    private final class CaptureActivityHandler extends Handler {
        private final DecodeThread decodeThread;
        private boolean scanning;

        CaptureActivityHandler() {
            super(Looper.getMainLooper());
            decodeThread = new DecodeThread();
            decodeThread.start();
            scanning = true;
            CameraManager.get().startPreview();
            requestFrame();
        }

        private void requestFrame() {
            CameraManager.get().requestPreviewFrame(decodeThread.getDecodeHandler(), R.id.decode);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == R.id.decode_succeeded) {
                scanning = false;
                Bitmap barcode = message.getData() == null ? null
                        : (Bitmap) message.getData().getParcelable("barcode_bitmap");
                handleDecode((Result) message.obj, barcode);
            } else if (message.what == R.id.decode_failed) {
                if (scanning) {
                    requestFrame();
                }
            }
        }

        void quitSynchronously() {
            scanning = false;
            CameraManager.get().stopPreview();
            Message.obtain(decodeThread.getDecodeHandler(), R.id.quit).sendToTarget();
            try {
                decodeThread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            removeMessages(R.id.decode_succeeded);
            removeMessages(R.id.decode_failed);
        }
    }
}
