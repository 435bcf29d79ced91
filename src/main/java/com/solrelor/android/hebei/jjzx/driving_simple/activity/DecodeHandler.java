/*
 * Decodes barcodes from camera preview frames on the thread that owns this handler's looper, and
 * reports each outcome to the activity's handler. A decode message carries the frame bytes in obj,
 * with the width in arg1 and the height in arg2. The luminance plane is rotated 90 degrees
 * clockwise before ZXing reads it. Success sends the Result plus a cropped greyscale bitmap;
 * failure sends decode_failed. A quit message stops this looper.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solrelor.android.hebei.jjzx.R;

import java.util.Hashtable;

/**
 * Decodes camera preview frames and reports the result to the CaptureActivity's handler.
 */
final class DecodeHandler extends Handler {

    private static final String TAG = DecodeHandler.class.getSimpleName();

    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader;

    DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message message) {
        int message_id = message.what;
        switch (message_id) {
            case R.id.decode:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case R.id.quit:
                // Quits the looper of the thread this handler runs on, which ends its message
                // loop.
                Looper.myLooper().quit();
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        // 将预览帧旋转90度后再解码
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // The rotated buffer has height columns and width rows, so the two sizes are swapped
        // before the luminance source is built.
        int tmp = width; // Here we are swapping
        width = height;
        height = tmp;
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

        Result rawResult = null;
        try {
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // continue
        } finally {
            // reset clears the reader's state after each frame, whether or not decoding succeeded.
            multiFormatReader.reset();
        }

        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Log.d(TAG, "Found barcode (" + (end - start) + " ms):\n" + rawResult.toString());
            Message message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            bundle.putParcelable("barcode_bitmap", source.renderCroppedGreyscaleBitmap());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message message = Message.obtain(activity.getHandler(), R.id.decode_failed);
            message.sendToTarget();
        }
    }


}
