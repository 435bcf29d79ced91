/*
 * Shares a title, text, link and picture to a given platform immediately, with no UI. Both share
 * overloads pick the picture the same way: a remote image built from imageUrl when it is
 * non-empty, and otherwise the bundled share_icon created once in the constructor. They differ
 * only in the result listener: the first uses the built-in toast listener, the second the
 * caller's.
 */
package com.solrelor.android.hebei.jjzx.home.customView;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.solrelor.android.hebei.jjzx.R;

public class ShareUtilsNoDialog {


    private Context mContext;
    /**
     * Built once per instance and reused for every share that has no image URL.
     */
    private UMImage localImage; //默认描述图片

    public ShareUtilsNoDialog(Context mContext) {
        this.mContext = mContext;
        localImage = new UMImage(mContext, R.drawable.share_icon);
    }

    /**
     * The toasts use the constructor's Context, which may not be the Activity passed to share.
     */
    private UMShareListener listener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 控制分享信息内容
     */
    public void share(Context context, SHARE_MEDIA share_media, String title, String content, String url, String imageUrl) {
        // The context argument must be an Activity because ShareAction is built on it, while the
        // image itself is created with the constructor's Context. A null title or content becomes
        // the text "null", whereas url is passed as given.
        if (!TextUtils.isEmpty(imageUrl)) {
            UMImage image = new UMImage(mContext, imageUrl);
            new ShareAction((Activity) context).setPlatform(share_media)
                    .setCallback(listener)
                    .withTitle("" + title)
                    .withText("" + content)
                    .withTargetUrl(url)
                    .withMedia(image)
                    .share();

        } else {
            new ShareAction((Activity) context).setPlatform(share_media)
                    .setCallback(listener)
                    .withTitle("" + title)
                    .withText("" + content)
                    .withTargetUrl(url)
                    .withMedia(localImage)
                    .share();

        }
    }

    /**
     * 控制分享信息内容
     */
    public void share(Context context, SHARE_MEDIA share_media, String title, String content, String url, String imageUrl, UMShareListener listener) {
        // The listener parameter shadows the field, so results reach only the caller's listener
        // and the toasts are never shown.
        if (!TextUtils.isEmpty(imageUrl)) {
            UMImage image = new UMImage(mContext, imageUrl);
            new ShareAction((Activity) context).setPlatform(share_media)
                    .setCallback(listener)
                    .withTitle("" + title)
                    .withText("" + content)
                    .withTargetUrl(url)
                    .withMedia(image)
                    .share();

        } else {
            new ShareAction((Activity) context).setPlatform(share_media)
                    .setCallback(listener)
                    .withTitle("" + title)
                    .withText("" + content)
                    .withTargetUrl(url)
                    .withMedia(localImage)
                    .share();

        }
    }

}
