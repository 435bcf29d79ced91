/*
 * Opens a share popup for a title, text, link and image link. initPopupWindow builds a new
 * SharePopupWindow from those four values, and each showShare variant then adds its extras and
 * calls showShare on it, so every call gets its own window. All setters have to run before
 * showShare so that the window displays with them applied.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.app.Activity;

import com.umeng.socialize.UMShareListener;
import com.solrelor.android.hebei.jjzx.home.customView.SharePopupWindow;

/**
 * 分享工具类
 */
public class ShareUtils {
    public static void showShare(Activity activity, String title, String content,
                                 String url, String imgUrl) {
        SharePopupWindow sharePopupWindow = initPopupWindow(activity, title, content, url, imgUrl);
        sharePopupWindow.showShare();
    }

    public static void showShare(Activity activity, String title, String content,
                                 String url, String imgUrl, UMShareListener listener) {
        SharePopupWindow sharePopupWindow = initPopupWindow(activity, title, content, url, imgUrl);
        // The listener is set only in this variant, and before showShare, so it is in place before
        // any share action can start.
        sharePopupWindow.setmListener(listener);
        sharePopupWindow.showShare();
    }

    public static void showShareMK(Activity activity, String title, String content,
                                   String url, String imgUrl, int id, String couponType) {
        SharePopupWindow sharePopupWindow = initPopupWindow(activity, title, content, url, imgUrl);
        // Switches the window to its setShareMK mode and attaches the id and coupon type, all
        // before showShare.
        sharePopupWindow.setShareMK();
        sharePopupWindow.setId(id);
        sharePopupWindow.setCouponType(couponType);
        sharePopupWindow.showShare();
    }

    /**
     * Public so that callers can get a filled but unshown window and set further options
     * themselves before calling showShare.
     */
    public static SharePopupWindow initPopupWindow(Activity activity, String title, String content,
                                                   String url, String imgUrl) {
        SharePopupWindow sharePopupWindow = new SharePopupWindow(activity);
        sharePopupWindow.setTitle(title);
        sharePopupWindow.setContent(content);
        sharePopupWindow.setUrl(url);
        sharePopupWindow.setImgUrl(imgUrl);
        return sharePopupWindow;
    }
}
