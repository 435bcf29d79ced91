// Stand-in for Umeng share's UMShareAPI: a platform's client counts as installed when its app's package is on the device (SMS needs none).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String client;
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                client = "com.tencent.mm";
                break;
            case SINA:
                client = "com.sina.weibo";
                break;
            default:
                return true;
        }
        try {
            activity.getPackageManager().getPackageInfo(client, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Empty in this stub, whereas Umeng's UMShareAPI passes the result to the platform SDK so that
     * share callbacks can arrive.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
