/*
 * Drives a scan loop between the UI thread and a decode thread: the constructor starts the decode
 * thread, waits for its handler, starts the camera preview and asks for one frame to go to that
 * handler. Results come back to this handler, where a miss asks for another frame and a hit stops
 * the loop and passes the code to the scan screen. quitSynchronously ends the loop, the preview
 * and the thread.
 */
package com.huawei.holosens.main.fragment.device.scan.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.CaptureActivity;
import com.huawei.holosens.main.fragment.device.scan.zxing.camera.CameraManager;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the scan: starts the preview, hands frames one at a time to a decoder on its own thread,
 * asks for the next frame after a miss and gives a found code to the scan screen.
 */
public final class CaptureActivityHandler extends Handler {
    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private final Handler decodeHandler;
    private boolean running;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Bound to the main looper, so results reach the scan screen on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        // With no formats given, only QR codes are sought.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? new Vector<>(Collections.singletonList(BarcodeFormat.QR_CODE)) : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        decodeThread = new DecodeThread(activity, hints);
        decodeThread.start();
        // Blocks until the decode thread has built its handler.
        decodeHandler = decodeThread.getHandler();
        running = true;
        // The preview must start first: requestPreviewFrame does nothing unless the camera is
        // previewing.
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
    }

    @Override
    public void handleMessage(Message message) {
        // After a hit or a quit, late results are dropped.
        if (!running) {
            return;
        }
        if (message.what == R.id.decode_succeeded) {
            running = false;
            Bundle bundle = message.getData();
            Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
            activity.handleDecodeResult((Result) message.obj, barcode);
        } else if (message.what == R.id.decode_failed) {
            // The frame callback is one-shot, so each miss must ask for the next frame.
            CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    /** Stops the preview and the decoder, and waits for the decoder to end. */
    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        Message.obtain(decodeHandler, R.id.quit).sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread to end.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results already queued, so none reach the screen after quitting.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /** The decoder's thread: its handler decodes the frames sent to it until told to quit. */
    private static final class DecodeThread extends Thread {
        private final CaptureActivity activity;
        private final Hashtable<DecodeHintType, Object> hints;
        /**
         * Released once run has made the handler, so getHandler waits for it instead of reading a
         * handler not yet made.
         */
        private final CountDownLatch ready = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
            super("decode");
            this.activity = activity;
            this.hints = hints;
        }

        Handler getHandler() {
            try {
                ready.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return handler;
        }

        @Override
        public void run() {
            // The looper must exist on this thread before the handler is made on it; loop then
            // blocks this thread, handling its messages until the looper is quit.
            Looper.prepare();
            handler = new DecodeHandler(activity, hints);
            ready.countDown();
            Looper.loop();
        }
    }
}
