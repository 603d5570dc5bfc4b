/*
 * Compresses a byte array with zlib deflate at default settings, gathering the output in 1024-byte
 * chunks in an in-memory stream. On any exception it logs the error and returns an empty array
 * instead of throwing. The finally block releases the deflater's native resources and closes the
 * stream.
 */
package com.huawei.hianalytics.framework;

import com.huawei.hianalytics.core.log.HiLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

public class DeflateUtil {
    /**
     * Deflates the given bytes; returns an empty array if compression fails.
     */
    public static byte[] compress(byte[] input) {
        byte[] result = new byte[0];
        Deflater deflater = null;
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            deflater = new Deflater();
            deflater.setInput(input);
            // Calling finish marks the input as complete; without it finished() would never turn
            // true and the loop would not end.
            deflater.finish();
            byte[] buffer = new byte[1024];
            while (!deflater.finished()) {
                // deflate returns how many bytes it wrote into buffer, which can be zero, so only
                // that prefix is copied each pass.
                outputStream.write(buffer, 0, deflater.deflate(buffer));
            }
            result = outputStream.toByteArray();
        } catch (Exception e) {
            HiLog.e("StreamUtil", "getBitZip, Exception: e " + e.getMessage());
        } finally {
            if (deflater != null) {
                // end frees the native memory held by the Deflater and runs even after a failure.
                deflater.end();
            }
            closeStream(outputStream);
        }
        return result;
    }

    private static void closeStream(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                HiLog.sw("StreamUtil", "closeStream(): Exception: close OutputStream error!");
            }
        }
    }
}
