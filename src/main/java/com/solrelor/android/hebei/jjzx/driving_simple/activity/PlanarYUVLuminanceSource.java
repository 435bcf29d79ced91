/*
 * Exposes the luminance plane of a camera frame to ZXing as a cropped rectangle. The constructor
 * fixes the crop, getRow copies one row, getMatrix copies the whole crop, and
 * renderCroppedGreyscaleBitmap turns the crop into an opaque grey image. All three read the same
 * buffer with row stride dataWidth, starting at top * dataWidth + left.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 摄像头预览帧（YUV 平面格式，如 NV21）的亮度数据源：只用前 dataWidth*dataHeight 字节的
 * Y 平面中 (left, top, width, height) 的矩形。renderCroppedGreyscaleBitmap 把裁剪区
 * 画成灰度图，解码成功时随结果一起交回界面。
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {

    private final byte[] yuvData;
    private final int dataWidth;
    private final int dataHeight;
    private final int left;
    private final int top;

    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight,
                                    int left, int top, int width, int height) {
        super(width, height);
        // Only the right and bottom edges are checked. left and top are taken to be non-negative.
        if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Example: dataWidth 640, top 50, left 100 and y 0 give 50 * 640 + 100 = 32100.
        int offset = (y + top) * dataWidth + left;
        System.arraycopy(yuvData, offset, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();
        // 不裁剪时直接返回 Y 平面
        if (width == dataWidth && height == dataHeight) {
            // A buffer that is exactly the Y plane is returned as is, with no copy. A longer
            // buffer, with chroma after the Y plane, has just its first width * height bytes
            // copied.
            if (yuvData.length == width * height) {
                return yuvData;
            }
            byte[] matrix = new byte[width * height];
            System.arraycopy(yuvData, 0, matrix, 0, matrix.length);
            return matrix;
        }
        byte[] matrix = new byte[width * height];
        int inputOffset = top * dataWidth + left;
        for (int y = 0; y < height; y++) {
            System.arraycopy(yuvData, inputOffset, matrix, y * width, width);
            // Advances by one full source row, not one crop row, to reach the next line of the
            // crop.
            inputOffset += dataWidth;
        }
        return matrix;
    }

    /** 裁剪区的灰度图 */
    public Bitmap renderCroppedGreyscaleBitmap() {
        int width = getWidth();
        int height = getHeight();
        int[] pixels = new int[width * height];
        int inputOffset = top * dataWidth + left;
        for (int y = 0; y < height; y++) {
            int outputOffset = y * width;
            for (int x = 0; x < width; x++) {
                int grey = yuvData[inputOffset + x] & 0xff;
                // Multiplying by 0x00010101 copies the grey byte into red, green and blue. Grey
                // 0x80 gives 0xFF808080, fully opaque.
                pixels[outputOffset + x] = 0xFF000000 | (grey * 0x00010101);
            }
            inputOffset += dataWidth;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
