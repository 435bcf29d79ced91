/*
 * Writes a byte array into one of four app directories chosen by pathType, and reports the outcome
 * as a "state" boolean in a Bundle.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.util;

import android.os.Bundle;
import android.util.Log;

import com.solrelor.android.hebei.jjzx.params.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

//文件保存工具类

public class AsynLoadFile {

    public AsynLoadFile() {

    }

    /**
     * pathType 0 is the APK directory, 1 personal info, 2 photos and 3 MP3; any other value leaves
     * file null, so the stream constructor throws and state is false. An existing file of the same
     * name is overwritten.
     */
    public Bundle saveFile(String fileName, byte[] data, int pathType) {
        Bundle bundle = new Bundle();
        File file = null;
        FileOutputStream fileOutputStream = null;
        if (pathType == 0) {// apk安装包存储目录
            file = new File(Constants.APKPATH, fileName);
        } else if (pathType == 1) {// 存储个人信息目录
            file = new File(Constants.MYINFOPATH, fileName);
        } else if (pathType == 2) {
            file = new File(Constants.PHOTOPATH, fileName);
        } else if (pathType == 3) {
            file = new File(Constants.MP3PATH, fileName);
        }
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data, 0, data.length);
            fileOutputStream.flush();
            fileOutputStream.close();
            bundle.putBoolean("state", true);
            Log.i("ABCABC", "saveFile success");
        } catch (Exception e) {
            Log.i("ABCABC", "saveFile Exception");
            bundle.putBoolean("state", false);
            // Reached only when writing failed after the stream opened; a failed open leaves it
            // null.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        }
        return bundle;
    }
}
