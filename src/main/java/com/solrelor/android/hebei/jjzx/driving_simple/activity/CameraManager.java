/*
 * Lazily creates one shared instance whose only job here is wrapping a preview frame's bytes as a
 * zxing luminance source, cropped to the full frame.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

/**
 * 扫码用的摄像头管理（zxing 的 CameraManager，单例）：这里只有 DecodeHandler 用到的成员——
 * 把一帧预览数据包装成 zxing 的亮度数据源。
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private CameraManager() {
    }

    /**
     * Synchronized so concurrent first calls still share one instance.
     */
    public static synchronized CameraManager get() {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    /** 整帧作为解码区域 */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height);
    }
}
