// Stand-in for hjq ToastUtils: shows a real android.widget.Toast on the main thread with the application given to init.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private static Application application;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(final CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("ToastUtils has not been initialized");
        }
        if (text == null || text.length() == 0) {
            return;
        }
        final Application app = application;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
