/*
 * Turns a buffer of one intensity byte per pixel into a translucent ARGB bitmap. Each value is
 * bucketed against the thresholds and coloured from the matching colorTable row.
 */
package com.huawei.holosens.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class HeatMapUtils {

    // 像素透明度
    private static final int Y1 = 0x55;

    /**
     * Ascending upper bounds: 0 maps to index 0, 1–64 to 1, 65–128 to 2, 129–192 to 3 and 193–255
     * to 4.
     */
    public static final int[] thresholds = {0, 64, 128, 192, 255};

    public static final int[][] colorTable = {
        {0, 0, 0, 0},
        {1, 0, 0, 255},
        {2, 0, 255, 0},
        {3, 255, 255, 0},
        {4, 255, 0, 0}
    };

    public static Bitmap createHeatMapBitmap(byte[] data, int width, int height) {
        // data must hold at least width*height bytes, read row by row; a shorter array throws.
        if (data == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = toHeatMapColor(data[i]);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static int toHeatMapColor(int value) {
        // Masking turns a signed byte such as -128 into 128. For example, 100 first fits under 128
        // at index 2, which gives r 0, g 255, b 0 and the colour 0x5500FF00.
        value &= 0xFF;
        for (int i = 0; i < thresholds.length; i++) {
            if (value <= thresholds[i]) {
                if (i == 0) {
                    return Color.TRANSPARENT;
                }
                int r = colorTable[i][1];
                int g = colorTable[i][2];
                int b = colorTable[i][3];
                return Y1 * 0x1000000 + r * 0x10000 + g * 0x100 + b;
            }
        }
        return Color.TRANSPARENT;
    }

}
