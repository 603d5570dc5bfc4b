package com.huawei.agconnect.crash.internal;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the maker's native crash capture (com.huawei.agconnect.crash.internal.AGConnectNativeCrash):
 * the paths where native crash files are kept, all in the app's own files folder; nothing is sent.
 */
public class AGConnectNativeCrash {
    public AGConnectNativeCrash(Context context) {
    }

    public String getFilePath(Context context) {
        return folder(context, "native_crash");
    }

    public String getLogFilePath(Context context) {
        return folder(context, "native_crash_log");
    }

    public String getMetadataFilePath(Context context) {
        return folder(context, "native_crash_metadata");
    }

    private static String folder(Context context, String name) {
        File folder = new File(context.getFilesDir(), name);
        return folder.mkdirs() || folder.isDirectory() ? folder.getAbsolutePath() : null;
    }
}
