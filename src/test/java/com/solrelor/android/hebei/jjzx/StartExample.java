/*
 * Starts the app from its launcher screen against a local backend and records what the first
 * screen shows, as text in screen.txt and as pixels in a 720x1280 PNG under target/start, also
 * printing the text. The backend is started before the launcher runs and stopped at the end. The
 * launcher goes through its whole setup before the decor view is measured, laid out and drawn into
 * a bitmap, so the picture is the screen as it stands after start.
 */
package com.solrelor.android.hebei.jjzx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solrelor.android.hebei.jjzx.backend.BackendStandIn;
import com.solrelor.android.hebei.jjzx.home.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start: the backend stand-in on this machine, the launcher with MyApplication under Robolectric, and what
 * the first screen shows written to target/start/screen.txt and screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = Host.backend();
        Host.inShijiazhuang();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A condition that holds at once, used so that work already queued by the launcher gets
        // its turn before the screen is read.
        Host.until(() -> true);

        View screen = splash.getWindow().getDecorView();
        // EXACTLY specs force the decor view to the bitmap's own 720x1280; a view that was never
        // measured and laid out has zero size and would draw nothing.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap png = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(png));

        File dir = new File("target/start");
        dir.mkdirs();
        // The text goes in as UTF-8 so any Chinese labels on the screen survive in the file.
        Files.write(new File(dir, "screen.txt").toPath(), Host.screen(splash).getBytes(StandardCharsets.UTF_8));
        try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            // Quality 100 is passed, though PNG compression is lossless whatever that value is.
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(Host.screen(splash));
        backend.stop();
    }
}
