/*
 * Checks whether the default camera can really be opened and configured, and offers a dialog that
 * sends the user to system settings when it cannot. The check opens the camera, reads and writes
 * back its parameters, then releases it; the dialog is separate, so callers decide when to show
 * it.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.camera;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.solrelor.android.hebei.jjzx.driving_simple.util.DialogUtils;

public class JudgeIsOpenCamera {

    public static boolean getCameraInstance(){
        Camera c = null;
        boolean isCanUse = false;
        // Any exception in open or the parameter round trip leaves the result false.
        try {
            c = Camera.open(); // attempt to get a Camera instance
            Camera.Parameters mParameters;
            mParameters = c.getParameters();
            c.setParameters(mParameters);
            isCanUse = true;
        }
        catch (Exception e){
            isCanUse = false;
        }

        // c stays null if open threw; releasing it otherwise frees the camera for later users.
        if(c != null){
            try {
                c.release();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    public static void showOpenCameraDialog(final Context context){
        DialogUtils.getInstance(context).setTitle("温馨提示").setMsg("拍照取证需要调取系统相机，请在应用权限设置里面手动打开“交警在线”的拍照权限").setBottomText("确定")
                .setBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the general settings screen, not this app's own permission page.
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                context.startActivity(intent);
            }
        }).show();
    }
}
