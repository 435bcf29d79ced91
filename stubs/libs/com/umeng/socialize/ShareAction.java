// Stand-in for Umeng share's ShareAction (6.0-style API): collects the share content; share() reports success to its listener later on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    /**
     * Nothing is sent here: with a listener set, this stub posts onResult to the main thread,
     * whereas Umeng opens the platform's share flow and reports the user's real outcome.
     */
    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    listener.onError(null, new IllegalStateException("no share platform set"));
                } else {
                    listener.onResult(target);
                }
            }
        });
    }
}
