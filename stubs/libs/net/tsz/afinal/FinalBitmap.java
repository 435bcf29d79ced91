// Stand-in for afinal (net.tsz.afinal): FinalBitmap, showing an image file or an http image in a view. It loads the
// way the xUtils stand-in's BitmapUtils does (a local file decoded at once, an http image fetched on a worker thread
// and set on the main thread), so it hands the work to it.
package net.tsz.afinal;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;

public class FinalBitmap {

    private final BitmapUtils loader;

    private FinalBitmap(Context context) {
        loader = new BitmapUtils(context);
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public void display(View imageView, String uri) {
        loader.display(imageView, uri);
    }
}
