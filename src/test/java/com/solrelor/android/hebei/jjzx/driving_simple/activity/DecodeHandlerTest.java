package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.solrelor.android.hebei.jjzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/** DecodeHandler turns a camera preview frame into decode_succeeded (with the code's text) or decode_failed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecodeHandlerTest {

    private static final int WIDTH = 400;
    private static final int HEIGHT = 300;

    private final List<Message> results = new ArrayList<Message>();

    /** The scan screen's side: only the handler DecodeHandler reports to. */
    private final CaptureActivity capture = new CaptureActivity() {
        private final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                results.add(Message.obtain(message));
            }
        };

        @Override
        public Handler getHandler() {
            return handler;
        }
    };

    /** A landscape NV21 preview frame of a white scene, with the bitmap (if any) shown in its middle. */
    private static byte[] frame(Bitmap shown) {
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) 235);
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
        if (shown != null) {
            int left = (WIDTH - shown.getWidth()) / 2;
            int top = (HEIGHT - shown.getHeight()) / 2;
            for (int y = 0; y < shown.getHeight(); y++) {
                for (int x = 0; x < shown.getWidth(); x++) {
                    boolean dark = (shown.getPixel(x, y) >>> 24) != 0; // set points are opaque black
                    nv21[(top + y) * WIDTH + left + x] = (byte) (dark ? 16 : 235);
                }
            }
        }
        return nv21;
    }

    private Message decode(byte[] frame) {
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE));
        DecodeHandler decoder = new DecodeHandler(capture, hints);
        decoder.handleMessage(Message.obtain(decoder, R.id.decode, WIDTH, HEIGHT, frame));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void frameWithCarCodeDecodes() throws Exception {
        String carCode = "{\"carno\":\"冀A12345\",\"phone\":\"13800000001\"}";
        Message result = decode(frame(EncodingHandler.createQRCode(carCode, 240)));
        assertEquals(R.id.decode_succeeded, result.what);
        assertEquals(carCode, ((Result) result.obj).getText());
        assertNotNull(result.getData().getParcelable("barcode_bitmap"));
    }

    @Test
    public void frameWithoutCodeFails() {
        assertEquals(R.id.decode_failed, decode(frame(null)).what);
    }
}
