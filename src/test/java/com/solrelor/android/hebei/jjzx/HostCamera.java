package com.solrelor.android.hebei.jjzx;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The device's camera for the host (register with {@code @Config(shadows = HostCamera.class)}): Robolectric's
 * ShadowCamera, whose shutter hands the JPEG callback a real 640x480 JPEG a moment later on the main thread, as a
 * phone's camera does (Robolectric's own hands back no bytes).
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

    /**
     * Static, so the count runs on across camera instances and consecutive pictures differ.
     */
    private static int shots;

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               final Camera.PictureCallback jpeg) {
        // The bytes are made before posting. The callbacks run later on the main looper, so a test
        // must idle it to receive them.
        final byte[] picture = jpeg(++shots);
        new Handler(Looper.getMainLooper()).post(() -> {
            // Shutter fires before the JPEG callback. The raw callback is never called.
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(picture, camera);
            }
        });
    }

    /** A JPEG scene, different for each shot. */
    public static byte[] jpeg(int shot) {
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(90, 120, 160));
        g.fillRect(0, 0, 640, 480);
        // Shot 1 gives colour (53,40,40) with the box at x=110, shot 2 gives (106,40,40) at x=120.
        // shot * 10 % 200 groups as (shot*10) % 200, so x repeats every 20 shots.
        g.setColor(new Color((shot * 53) % 256, 40, 40));
        g.fillRect(100 + shot * 10 % 200, 200, 240, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }
}
