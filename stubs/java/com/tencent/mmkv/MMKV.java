/*
 * Stand-in for MMKV (com.tencent.mmkv), whose native library cannot load here. The app only calls
 * initialize(Context) at start-up: it sets up the storage folder (files/mmkv) and returns its path.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {
    private MMKV() {
    }

    /** Prepares the folder that keeps the stored values and returns its path. */
    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        return dir.getAbsolutePath();
    }
}
