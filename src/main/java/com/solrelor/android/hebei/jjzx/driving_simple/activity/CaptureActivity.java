package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.app.Activity;
import android.os.Handler;

/**
 * 扫码界面（zxing 的 CaptureActivity）：DecodeHandler 把解码结果（R.id.decode_succeeded /
 * R.id.decode_failed）发给它的 Handler。这里只有 DecodeHandler 用到的成员；应用中没有界面打开它。
 */
public class CaptureActivity extends Activity {

    /**
     * Receives the decode results; it is read only through getHandler(), and this class never
     * assigns it.
     */
    private Handler handler;

    /** 接收解码结果的 Handler */
    public Handler getHandler() {
        return handler;
    }
}
