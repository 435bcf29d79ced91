package com.solrelor.android.hebei.jjzx;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's video recorder for the host (register with {@code @Config(shadows = HostRecorder.class)}):
 * Robolectric's ShadowMediaRecorder, which on stop writes the clip to the output file, one camera frame (a
 * HostCamera JPEG) per second recorded, as a phone's recorder writes what its camera saw (Robolectric's own
 * writes nothing).
 */
@Implements(MediaRecorder.class)
public class HostRecorder extends ShadowMediaRecorder {

    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        // Under Robolectric, uptime advances only when the test moves the clock, so the clip
        // length follows how far the looper was idled.
        started = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            // Whole seconds, truncated: 2.9 s gives 2 frames, and less than 1 s writes an empty
            // file.
            out.write(clip((int) ((SystemClock.uptimeMillis() - started) / 1000)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The clip of the given whole seconds. */
    public static byte[] clip(int seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Frames are numbered from 1, like camera shots, so frame n equals HostCamera.jpeg(n). The
        // JPEGs are concatenated with no container.
        for (int second = 1; second <= seconds; second++) {
            byte[] frame = HostCamera.jpeg(second);
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }
}
