package com.huawei.holosens.main.fragment.device.scan.zxing.decoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.CaptureActivity;
import com.huawei.holosens.main.fragment.device.scan.zxing.camera.CameraManager;
import com.huawei.holosens.main.fragment.device.scan.zxing.camera.PlanarYUVLuminanceSource;

import java.util.Hashtable;

/**
 * Decodes camera preview frames on the looper thread it is attached to and reports each outcome to
 * the activity's handler as decode_succeeded or decode_failed.
 */
final class DecodeHandler extends Handler {
    private static final String TAG = DecodeHandler.class.getSimpleName();

    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader;

    DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.decode:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case R.id.quit:
                // Stops this thread's looper, so no further frames are decoded after a quit
                // message.
                Looper.myLooper().quit();
                break;
        }
    }


    /**
     * Decode the data within the viewfinder rectangle, and time how long it
     * took. For efficiency, reuse the same reader objects from one decode to
     * the next.
     *
     * @param data   The YUV preview frame.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    private void decode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        Result rawResult = null;
        byte[] rotatedData;
        try {
            // A fresh buffer per frame; if it cannot be allocated the frame is dropped and no
            // result message is sent for it.
            rotatedData = new byte[data.length];
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            System.gc();
            return;
        }
        // Rotates the luminance plane 90 degrees clockwise: pixel (x, y) moves to row x, column
        // height-1-y. For a 4x2 frame, pixel (0,0) lands at index 1.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++)
                rotatedData[x * height + height - y - 1] = data[x + y * width];
        }
        int tem = width;
        // After rotation the image is height wide and width tall, so the two dimensions are passed
        // in swapped order.
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, height, tem);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

        // Here we are swapping, that's because the BinaryBitmap is
        // actually
        // rotated by 90 degrees, so we need to swap width and height.

        try {
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // continue
            re.printStackTrace();
        } finally {
            // Clears reader state after every attempt, whether or not it found a code.
            multiFormatReader.reset();
        }

        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Log.d(TAG, "Found barcode (" + (end - start) + " ms):\n" + rawResult.toString());
            Message message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            // The cropped greyscale image goes along with the result under the key
            // "barcode_bitmap".
            bundle.putParcelable("barcode_bitmap", source.renderCroppedGreyscaleBitmap());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message message = Message.obtain(activity.getHandler(), R.id.decode_failed);
            message.sendToTarget();
        }
    }
}
