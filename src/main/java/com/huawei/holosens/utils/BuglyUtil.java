/*
 * Starts Bugly crash reporting only when the locally stored "safe_setting" switch is enabled;
 * otherwise it logs and returns without initializing.
 */
package com.huawei.holosens.utils;

import com.huawei.holosens.App;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.tencent.bugly.crashreport.CrashReport;

import timber.log.Timber;

public class BuglyUtil {
    public static void initBugly() {
        // 控制Bugly组件的初始化
        boolean isOpenReport = LocalStore.INSTANCE.isEnabled("safe_setting");
        if (!isOpenReport) {
            Timber.i("bugly switch is closed");
            return;
        }

        Timber.d("open bugly");

        // The third argument enables Bugly's debug mode.
        CrashReport.initCrashReport(App.getContext(), "BUGLY_APP_ID", true);
    }
}
