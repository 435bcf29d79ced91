// Stand-in for the kubility MP3Recorder (a LAME/JNI microphone recorder): start() creates the file at the path given, stop() fills it with silent MP3 frames as long as the recording lasted.
package com.kubility.demo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private final String filePath;
    private final int sampleRate;
    private long startedAt;
    private boolean recording;

    public MP3Recorder(String filePath, int sampleRate) {
        this.filePath = filePath;
        this.sampleRate = sampleRate;
    }

    public void start() {
        if (recording) {
            return;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            new FileOutputStream(file).close();
        } catch (IOException e) {
            throw new RuntimeException("cannot create " + filePath, e);
        }
        startedAt = System.currentTimeMillis();
        recording = true;
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        long millis = Math.max(0, System.currentTimeMillis() - startedAt);
        byte[] frame = silentFrame();
        // Each frame holds 576 samples (MPEG-2/2.5 layer III).
        long frames = Math.max(1, millis * sampleRateHz() / 1000 / 576);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath, true);
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            throw new RuntimeException("cannot write " + filePath, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing more to write
                }
            }
        }
    }

    private int sampleRateHz() {
        return sampleRate == 11025 || sampleRate == 12000 ? sampleRate : 8000;
    }

    /** One silent mono layer III frame at 8 kbit/s (MPEG-2.5 for 8000/11025/12000 Hz): header, zero side info and data. */
    private byte[] silentFrame() {
        int rate = sampleRateHz();
        int rateIndex = rate == 11025 ? 0 : rate == 12000 ? 1 : 2;
        byte[] frame = new byte[72 * 8000 / rate];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xE3;                       // sync, MPEG-2.5, layer III, no CRC
        frame[2] = (byte) (0x10 | (rateIndex << 2));  // 8 kbit/s, sample rate, no padding
        frame[3] = (byte) 0xC0;                       // mono
        return frame;
    }
}
