/*
 * Turns plugin or APK paths into native library search paths for a class loader.
 * resolveLibraryPath swaps the last path segment for each ABI that the process bitness supports
 * and returns the first directory that exists on disk. Otherwise it falls back to an in-APK
 * "!/lib/<abi>" entry from buildLibraryPath. joinResolvedPaths applies that to every element and
 * joins the results with File.pathSeparator, as joinPaths does for raw paths.
 */
package com.huawei.hms.network.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ClassLoaderPathManager {
    private static final String ABI_32_BIT = "armeabi-v7a";

    private static final String ABI_64_BIT = "arm64-v8a";

    private static final String ENTRY_SEPARATOR = "!";

    private static final String LIB_DIR_NAME = "lib";

    private static final String TAG = "ClassLoaderPathManager";

    /**
     * The path must contain File.separator, otherwise lastIndexOf gives -1 and substring throws.
     * For "/data/p/base.apk" with abi "arm64-v8a" the candidate is "/data/p/arm64-v8a", and ABIs
     * are tried in getSupportedAbis order.
     */
    public static String resolveLibraryPath(Context context, String libraryDirectory) {
        ArrayList<String> abis = getSupportedAbis(context);
        for (String abi : abis) {
            final String apkLibraryDir =
                    libraryDirectory.substring(0, libraryDirectory.lastIndexOf(File.separator))
                            + File.separator
                            + abi;
            if (new File(apkLibraryDir).exists()) {
                return apkLibraryDir;
            }
        }

        // 独立库路径返回!apk路径/lib/armeabi-v7a或arm64-v8a
        return buildLibraryPath(context, libraryDirectory);
    }

    /**
     * Only two ABIs are possible here: "/a/x.apk" in a 64-bit process becomes
     * "/a/x.apk!/lib/arm64-v8a".
     */
    public static String buildLibraryPath(Context context, String dexPath) {
        return Utils.is64Bit(context) ? dexPath + ENTRY_SEPARATOR + File.separator + LIB_DIR_NAME
                + File.separator + ABI_64_BIT
                : dexPath + ENTRY_SEPARATOR + File.separator + LIB_DIR_NAME + File.separator
                        + ABI_32_BIT;
    }

    public static String joinPaths(Context clientContext, String[] elements) {
        if (clientContext == null || elements == null) {
            Logger.w(TAG, "clientContext or dynamicApkPath is null.");
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // The separator goes after every element but the last, so {"a","b"} gives "a:b" on Android
        // and an empty array gives "".
        for (int index = 0; index < elements.length; index++) {
            sb.append((index == elements.length - 1) ? elements[index]
                    : (elements[index] + File.pathSeparator));
        }
        return sb.toString();
    }

    public static String joinResolvedPaths(Context clientContext, String[] elements) {
        if (clientContext == null || elements == null) {
            Logger.w(TAG, "clientContext or dynamicApkPath  is null.");
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < elements.length; index++) {
            sb.append((index == elements.length - 1)
                    ? resolveLibraryPath(clientContext, elements[index])
                    : (resolveLibraryPath(clientContext, elements[index]) + File.pathSeparator));
        }
        return sb.toString();
    }

    @SuppressLint("NewApi")
    public static ArrayList<String> getSupportedAbis(Context context) {
        ArrayList<String> abis = new ArrayList<>();
        // Build lists ABIs in device preference order, so resolveLibraryPath's first match is the
        // most preferred existing ABI directory.
        if (Utils.is64Bit(context)) {
            Collections.addAll(abis, Build.SUPPORTED_64_BIT_ABIS);
        } else {
            Collections.addAll(abis, Build.SUPPORTED_32_BIT_ABIS);
        }
        return abis;
    }
}
