/*
 * Wraps runtime-permission requests around two actions, placing a phone call and opening the video
 * recorder screen, and also provides a toast helper. Each public method passes an action code and
 * its permissions to AppPermissionUtil.requestPermission. The callback's onGranted compares the
 * reported action with that same code before acting, so the action runs only after the grant comes
 * back. A refusal ends in a toast or in nothing.
 */
package com.solrelor.android.hebei.jjzx.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hjq.toast.ToastUtils;
import com.solrelor.android.hebei.jjzx.driving_simple.activity.TestBasicVideo;

import java.util.List;

public class AppUtils {
    /**
     * The action code 2 passed at the end of the request is the value onGranted compares against,
     * so changing one means changing both.
     */
    public static void startPhone(Context context, final String phone) {
        AppPermissionUtil.requestPermission(context, new AppPermissionUtil.OnPermissionResult() {
            @SuppressLint("MissingPermission")
            @Override
            public void onGranted(int action, List<String> grantedPermissions) {

                if (action == 2) {
                    // ACTION_CALL dials at once rather than opening the dialer, which is why
                    // CALL_PHONE must be granted first; the number is appended after the tel:
                    // scheme unchanged.
                    Intent intent = new Intent(
                            Intent.ACTION_CALL,
                            Uri.parse("tel:" + phone));
                    context.startActivity(intent);
                }
            }

            @Override
            public void onDenied(int action, List<String> deniedPermissions) {
                AppUtils.showToast("请开启拨打电话的权限");
            }

            @Override
            public void onAlwaysDenied(int action, List<String> alwaysDeniedPermissions) {
                if (action == 101) {
                    AppUtils.showToast("请开启拨打电话的权限");
                }
            }
        }, 2, Manifest.permission.CALL_PHONE);
    }

    /**
     * Takes an Activity rather than a Context because the recorder is started for a result; with
     * request code 200 the outcome returns to that activity's onActivityResult.
     */
    public static void startRecordeVideo(final Activity context, final String mp4Path){
        AppPermissionUtil.requestPermission(context, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int action,List<String> grantedPermissions) {
                if(action == 102) {//相机
                    Intent intent = new Intent();
                    intent.setClass(context, TestBasicVideo.class);
                    // The recorder screen reads the output file path from the mp4Path extra.
                    intent.putExtra("mp4Path",mp4Path);
                    context.startActivityForResult(intent,200);
                }
            }

            @Override
            public void onDenied(int action,List<String> deniedPermissions) {

            }

            @Override
            public void onAlwaysDenied(int action,List<String> alwaysDeniedPermissions) {
                if(action == 101){
                    AppUtils.showToast("请在设置中开启授权存储，相机和录音权限");
                }
            }

        }, 102, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Single entry point for toasts, used by the permission callbacks above and callable from any
     * code in the app.
     */
    public static void showToast(String content) {
        ToastUtils.show(content);
    }
}
