// Stand-in for Umeng share's UMImage: the picture attached to a share (a Bitmap, a drawable id or an image URL).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    final Bitmap bitmap;
    final int resourceId;
    final String url;

    public UMImage(Context context, Bitmap bitmap) {
        this(bitmap, 0, null);
    }

    public UMImage(Context context, int resourceId) {
        this(null, resourceId, null);
    }

    public UMImage(Context context, String url) {
        this(null, 0, url);
    }

    private UMImage(Bitmap bitmap, int resourceId, String url) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.url = url;
    }
}
