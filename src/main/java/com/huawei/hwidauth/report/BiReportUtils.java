/*
 * Sends one analytics event. report2 first checks by reflection that the HiAnalytics and GRS SDK
 * classes can be loaded, and stops with a logged error if they cannot. It then stores the context
 * in AppContextHolder and passes the event to ReportManager. Package name, version name, and
 * version name with code are read through PackageUtils and cached in static fields for later
 * events. In the Chinese region the event is always sent but transId is blanked unless the
 * analytics setting is 1; elsewhere nothing is sent unless that setting is 1.
 */
package com.huawei.hwidauth.report;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hwidauth.utils.DeviceUtils;
import com.huawei.hwidauth.utils.AccountLog;
import com.huawei.hwidauth.utils.PackageUtils;
import com.huawei.hwidauth.utils.RegionUtils;

public class BiReportUtils {

    /**
     * Cached package name, filled on the first getDeviceInfo call; an empty value is read again on
     * every call.
     */
    public static String deviceInfo;

    /**
     * Cached version name, read again for as long as it is empty.
     */
    public static String channelId;

    /**
     * Cached version name and code array, read again for as long as it is null or has no entries.
     */
    public static String[] signatures;

    /**
     * 获取设备信息
     * 
     * @param context 应用上下文
     * @return String 设备信息
     */
    public static String getDeviceInfo(Context context) {
        if (TextUtils.isEmpty(deviceInfo)) {
            deviceInfo = PackageUtils.getPackageName(context);
        }

        return deviceInfo;
    }

    /**
     * 获取渠道信息
     * 
     * @param context 应用上下文
     * @return String 渠道号
     */
    public static String getChannelId(Context context) {
        if (TextUtils.isEmpty(channelId)) {
            channelId = PackageUtils.getVersionName(context);
        }

        return channelId;
    }

    /**
     * 获取版本信息
     * 
     * @param context 应用上下文
     * @return String[] 版本信息
     */
    public static String[] getSignatures(Context context) {
        if (null == signatures || signatures.length < 1) {
            signatures = PackageUtils.getVersionNameAndCode(context);
        }

        return signatures;
    }

    /**
     * 上报BI事件，依赖HiAnalytics SDK与GRS SDK
     */
    public static void report2(Context context, int act, int errorCode, String errorReason,
            String transId, String apiName, String packageName) {
        try {
            // Only loads the classes and creates no instance; if either class is missing, the
            // report ends with just the log line.
            ReflectionUtils.loadClass("com.huawei.hianalytics.process.HiAnalyticsConfig");
            ReflectionUtils.loadClass("com.huawei.hianalytics.process.HiAnalyticsInstance");
        } catch (ClassNotFoundException e) {
            AccountLog.logError("ModuleBiReportUtils", "HiAnalytics SDK is not dependent",
                    true);
            return;
        } catch (Exception e) {
            AccountLog.logError("ModuleBiReportUtils", "HiAnalytics SDK Exception", true);
            return;
        }

        try {
            ReflectionUtils.loadClass("com.huawei.hms.framework.network.grs.GrsApi");
            ReflectionUtils.loadClass("com.huawei.hms.framework.network.grs.GrsApp");
        } catch (ClassNotFoundException e) {
            AccountLog.logError("ModuleBiReportUtils", "GRS SDK is not dependent",
                    true);
            return;
        } catch (Exception e) {
            AccountLog.logError("ModuleBiReportUtils", "HiAnalytics SDK Exception", true);
            return;
        }

        // Stored before ReportManager.getInstance, so a manager or tracker first created during
        // this call reads this context in its constructor.
        AppContextHolder.getInstance().setContext(context);

        // Prefix added to every reason; for example, "timeout" becomes "AndroidLiteSdk
        // msg:timeout".
        String reason = "AndroidLiteSdk msg:" + errorReason;
        if (RegionUtils.isChineseRegion()) {
            // 用户打开收集信息开关后才上报transId
            String reportedTransId;
            // The secure setting is read with a default of 0, so a missing setting counts as off.
            if (1 == Settings.Secure.getInt(context.getContentResolver(),
                    "hw_app_analytics_state", 0)) {
                reportedTransId = transId;
            } else {
                reportedTransId = "";
            }

            // By position, ReportManager.report receives packageName as keyProcess, the cached
            // package name as appId, the version array as versionNameAndCode,
            // DeviceUtils.getEmuiVersion() as grsAppName and the version name as grsAppVersion.
            ReportManager.getInstance()
                    .report(context, act, errorCode, reason, reportedTransId, apiName,
                            packageName, getDeviceInfo(context), getSignatures(context),
                            DeviceUtils.getEmuiVersion(), getChannelId(context));

            AccountLog.logInfo("ModuleBiReportUtils",
                    "ChinaROM report(   eventId:" + act + "   error:" + errorCode + "   msg:"
                            + reason + "   transId:" + reportedTransId + "   apiName:" + apiName
                            + "   packageName:" + packageName + getDeviceInfo(context)
                            + "   emuiVersion:" + DeviceUtils.getEmuiVersion() + ")", false);
            AccountLog.logInfo("ModuleBiReportUtils", "ChinaROM report eventId:" + act, true);
        } else {
            // 用户打开收集信息开关后才上报
            if (1 == Settings.Secure.getInt(context.getContentResolver(),
                    "hw_app_analytics_state", 0)) {
                ReportManager.getInstance()
                        .report(context, act, errorCode, reason, transId, apiName, packageName,
                                getDeviceInfo(context), getSignatures(context), DeviceUtils.getEmuiVersion(),
                                getChannelId(context));

                AccountLog.logInfo("ModuleBiReportUtils",
                        "report(   eventId:" + act + "   error:" + errorCode + "   msg:" + reason
                                + "   transId:" + transId + "   apiName:" + apiName
                                + "   packageName:" + packageName + getDeviceInfo(context)
                                + "   emuiVersion:" + DeviceUtils.getEmuiVersion() + ")", false);
                AccountLog.logInfo("ModuleBiReportUtils", "report eventId:" + act, true);
            }
        }
    }

}
