// Stand-in for afinal (net.tsz.afinal): FinalBitmap, showing an image file or an http image in a view
// (a local file is decoded at once, an http image is fetched on a worker thread and set on the main thread).
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalBitmap {

    private static final int MAX_SIDE = 1280;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "afinal-bitmap");
            t.setDaemon(true);
            return t;
        }
    });
    /** The last address asked for each view, so a slow earlier load does not overwrite a later one. */
    private static final Map<View, String> WANTED = new WeakHashMap<View, String>();

    private final Context context;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public void display(final View imageView, final String uri) {
        WANTED.put(imageView, uri);
        if (uri == null || uri.length() == 0) {
            return;
        }
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
            show(imageView, decode(path, null));
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(uri);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri.equals(WANTED.get(imageView))) {
                            show(imageView, bitmap);
                        }
                    }
                });
            }
        });
    }

    private void show(View view, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    /** Decodes a file (path) or bytes (data), scaled down so neither side passes MAX_SIDE. */
    private static Bitmap decode(String path, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (data != null) {
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } else {
            BitmapFactory.decodeFile(path, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, options)
                : BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap download(String uri) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            try {
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (conn.getResponseCode() >= 300) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                return decode(null, bytes.toByteArray());
            } finally {
                conn.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
