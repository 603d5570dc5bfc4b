package com.huawei.hms.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for the maker's mobile services stream helper (com.huawei.hms.utils.IOUtils).
 */
public final class IOUtils {
    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Closing is best effort.
        }
    }
}
