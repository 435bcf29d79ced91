/*
 * Builds a square QR code bitmap from text. ZXing encodes the string as UTF-8 into a BitMatrix,
 * and each set module becomes an opaque black pixel in an ARGB bitmap.
 */
package com.solrelor.android.hebei.jjzx.driving_simple.activity;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 生成二维码位图的工具类。
 */
public final class EncodingHandler {

    private static final int BLACK = 0xff000000;

    /**
     * <p> 根据字符串生成指定边长的二维码位图。
     */
    public static Bitmap createQRCode(String str, int widthAndHeight) throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

        MultiFormatWriter writer = new MultiFormatWriter();
        //得到二维码矩阵
        BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
        // The bitmap size is taken from the matrix, not from the argument.
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        //将矩阵转为w*h长的像素数组，有码点处填黑色
        int[] rawData = new int[matrixWidth * matrixHeight];
        for (int i = 0; i < matrixHeight; i++) { //逐行
            for (int j = 0; j < matrixWidth; j++) {  //行中的逐列
                if (matrix.get(j, i)) {
                    rawData[i * matrixWidth + j] = BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(rawData, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }

}
