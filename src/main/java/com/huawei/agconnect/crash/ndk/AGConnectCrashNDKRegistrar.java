/*
 * Loads the native_crash library when the registrar is initialized. Once AGC initialization
 * finishes, it gathers the app's native library directory, the CPU ABI and three paths from
 * AGConnectNativeCrash, and passes them to the native nativeCrashRegister. The registrar
 * contributes no services. If the library fails to load, initialize returns before adding the
 * callback, so the native method is never called without the library.
 */
package com.huawei.agconnect.crash.ndk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.agconnect.AGCInitFinishManager;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.core.Service;
import com.huawei.agconnect.core.ServiceRegistrar;
import com.huawei.agconnect.crash.internal.AGConnectNativeCrash;

import java.util.ArrayList;
import java.util.List;

/**
 * ServiceRegistrar of crash native
 *
 */
public class AGConnectCrashNDKRegistrar implements ServiceRegistrar {

    private static final String TAG = "AGConnectCrashNDKRegistrar";

    @Override
    public List<Service> getServices(Context context) {
        // No services are exposed; all work happens in initialize.
        return new ArrayList<>();
    }


    /**
     * @param context application's context
     */
    @Override
    public void initialize(Context context) {
        Logger.i(TAG, "initialize");
        // Throwable is caught because a missing or incompatible library raises an Error rather
        // than an Exception.
        try {
            System.loadLibrary("native_crash");
        } catch (Throwable t) {
            Logger.e(TAG, "loadLibrary error");
            return;
        }

        // Native registration is deferred until AGC reports that initialization has finished, and
        // then runs inside this callback.
        AGCInitFinishManager.getInstance().addAGCInitFinishCallback(new AGCInitFinishManager.AGCInitFinishCallback() {
            @Override
            public void onFinish() {
                PackageManager pm = context.getPackageManager();
                String pkg = context.getPackageName();
                ApplicationInfo ai;
                // Stays null if the package lookup fails, and registration still goes ahead with a
                // null library directory.
                String nativeLibraryDir = null;

                try {
                    ai = pm.getApplicationInfo(pkg, 0);
                    nativeLibraryDir = ai.nativeLibraryDir;
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.e(TAG, "getApplicationInfo error");
                }
                try {
                    AGConnectNativeCrash agConnectNativeCrash = new AGConnectNativeCrash(context);
                    String log = agConnectNativeCrash.getFilePath(context);
                    String primaryAbi = Build.CPU_ABI;
                    String outPutPath = agConnectNativeCrash.getLogFilePath(context);
                    String filePath = agConnectNativeCrash.getMetadataFilePath(context);
                    // Only a null crash file path skips registration; null log or metadata paths
                    // are passed through to native code.
                    if (log != null) {
                        nativeCrashRegister(log, primaryAbi, nativeLibraryDir, outPutPath, filePath);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "initialize ndk fail");
                }
            }
        });
    }


    /**
     * Implemented in the native_crash library; the int it returns is ignored by the caller above.
     */
    public native int nativeCrashRegister(String filePath, String primaryAbi, String
            libraryDir, String crashPath, String tmpPath);

}
