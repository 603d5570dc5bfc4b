package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.mlsdk.common.MLFrame;

/**
 * Stand-in for the maker's scan kit (com.huawei.hms.hmsscankit.ScanUtil): decodes the code in a
 * picture with zxing. A picture without a code gives an empty array.
 */
public final class ScanUtil {
    private ScanUtil() {
    }

    public static HmsScan[] detectForHmsDector(Context context, MLFrame frame,
            HmsScanAnalyzerOptions options) {
        Bitmap bitmap = frame == null ? null : frame.readBitmap();
        if (bitmap == null) {
            return new HmsScan[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // Unlike the real kit, this decodes at most one code, with zxing, and ignores the
            // context and the options' formats.
            Result result = new MultiFormatReader().decode(binaryBitmap);
            return new HmsScan[]{new HmsScan(result.getText())};
        } catch (NotFoundException e) {
            return new HmsScan[0];
        }
    }
}
