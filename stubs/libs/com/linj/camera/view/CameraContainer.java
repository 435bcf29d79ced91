// Stand-in for the LinJ camera library's CameraContainer: a FrameLayout around a CameraView; pictures and clips are real small files (JPEG from a Bitmap; a stub MP4) in FileOperateUtil's folders, with the callbacks later on the main thread.
package com.linj.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.linj.FileOperateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraContainer extends FrameLayout {
    public interface TakePictureListener {
        void onTakePictureEnd(Bitmap bm);

        void onAnimtionEnd(Bitmap bm, boolean isVideo);
    }

    private static final String VIDEO_NAME = "video_shipin";
    private static final int WIDTH = 320;
    private static final int HEIGHT = 240;

    private final CameraView cameraView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String rootPath = "camera";
    private boolean waterMark;
    private long recordStart = -1;

    public CameraContainer(Context context) {
        this(context, null);
    }

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraView = new CameraView(context);
        addView(cameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public CameraView.FlashMode getFlashMode() {
        return cameraView.getFlashMode();
    }

    public void setFlashMode(CameraView.FlashMode flashMode) {
        cameraView.setFlashMode(flashMode);
    }

    /** Turns the time stamp drawn on pictures on or off. */
    public void setWaterMark() {
        waterMark = !waterMark;
    }

    public void switchCamera() {
        cameraView.frontCamera = !cameraView.frontCamera;
    }

    /** 0 photo, 5 video. */
    public void switchMode(int mode) {
        cameraView.mode = mode;
    }

    /**
     * The shutter: later on the main thread, writes photo_&lt;yyyyMMddHHmmssSSS&gt;.jpg into the photo
     * folder and a same-named thumbnail into the thumbnail folder, then calls onTakePictureEnd and
     * onAnimtionEnd(thumbnail, false).
     */
    public void takePicture(final TakePictureListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Date now = new Date();
                String name = "photo_" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(now) + ".jpg";
                Bitmap picture = frame(now);
                Bitmap thumb = Bitmap.createScaledBitmap(picture, WIDTH / 2, HEIGHT / 2, true);
                writeJpeg(picture, new File(folder(FileOperateUtil.TYPE_IMAGE), name));
                writeJpeg(thumb, new File(folder(FileOperateUtil.TYPE_THUMBNAIL), name));
                if (listener != null) {
                    listener.onTakePictureEnd(picture);
                    listener.onAnimtionEnd(thumb, false);
                }
            }
        });
    }

    /** Starts a clip (video_shipin.mp4 in the video folder); false when one is already running. */
    public boolean startRecord() {
        if (recordStart >= 0) {
            return false;
        }
        File video = new File(folder(FileOperateUtil.TYPE_VIDEO), VIDEO_NAME + ".mp4");
        try {
            new FileOutputStream(video).close();
        } catch (IOException e) {
            return false;
        }
        recordStart = System.currentTimeMillis();
        return true;
    }

    /**
     * Ends the clip: the video file and its thumbnail video_shipin.jpg are written before this returns;
     * onAnimtionEnd(thumbnail, true) follows later on the main thread. Returns null when not recording.
     */
    public Bitmap stopRecord(final TakePictureListener listener) {
        if (recordStart < 0) {
            return null;
        }
        long millis = Math.max(0, System.currentTimeMillis() - recordStart);
        recordStart = -1;
        writeVideo(new File(folder(FileOperateUtil.TYPE_VIDEO), VIDEO_NAME + ".mp4"), millis);
        final Bitmap thumb = Bitmap.createScaledBitmap(frame(new Date()), WIDTH / 2, HEIGHT / 2, true);
        writeJpeg(thumb, new File(folder(FileOperateUtil.TYPE_THUMBNAIL), VIDEO_NAME + ".jpg"));
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAnimtionEnd(thumb, true);
                }
            });
        }
        return thumb;
    }

    private File folder(int type) {
        File dir = new File(FileOperateUtil.getFolderPath(getContext(), type, rootPath));
        dir.mkdirs();
        return dir;
    }

    /** What the lens "sees": a plain frame, with the time stamp when the water mark is on. */
    private Bitmap frame(Date when) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(cameraView.frontCamera ? Color.rgb(96, 96, 128) : Color.rgb(96, 128, 96));
        if (waterMark) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(16);
            canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(when), 8, HEIGHT - 8, paint);
        }
        return bitmap;
    }

    private static void writeJpeg(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            throw new RuntimeException("cannot write " + file, e);
        } finally {
            close(out);
        }
    }

    /** An MP4 container (ftyp box, then an mdat box sized by the clip length; no playable track). */
    private static void writeVideo(File file, long millis) {
        int payload = (int) Math.min(64 * 1024, Math.max(1024, millis * 2));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                    'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
            int size = payload + 8;
            out.write(new byte[]{(byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size,
                    'm', 'd', 'a', 't'});
            out.write(new byte[payload]);
        } catch (IOException e) {
            throw new RuntimeException("cannot write " + file, e);
        } finally {
            close(out);
        }
    }

    private static void close(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // nothing more to write
            }
        }
    }
}
