/*
 * Decides whether a device's firmware version, and then its baseline version, meet the app's
 * minimum. Versions are dot-separated strings whose leading segments are parsed as integers. For
 * most devices only the first segment must reach 10. NVR-only devices follow a separate rule that
 * needs at least four segments and a first segment of 9 or more. checkDeviceVersion chains the
 * device check and the baseline check, and a number that fails to parse is logged and counts as
 * unsupported.
 */
package com.huawei.holosens.utils;

import android.text.TextUtils;

import com.huawei.holosens.common.DeviceType;

import timber.log.Timber;

public class DeviceUtil {

    /**
     * 判断设备版本及基线版本是否支持
     *
     * @param deviceType  设备类型
     * @param fullVersion 设备版本
     * @param baseVersion 基线版本
     */
    public static boolean[] checkDeviceVersion(String deviceType, String fullVersion, String baseVersion) {
        // index 0表示设备版本是否支持，index 1表示基线版本是否支持，设备版本不支持时不再判断基线版本
        boolean[] result = new boolean[2];

        // 先判断设备自身版本是否支持
        result[0] = isDeviceVersionSupported(deviceType, fullVersion);
        if (!result[0]) {
            // Returning here leaves result[1] at its default false, so callers get {false, false}
            // and the baseline is never parsed.
            return result;
        }

        // 再判断基线版本是否支持
        result[1] = isMajorVersionAtLeast10(baseVersion);

        return result;
    }

    /**
     * 非IPC-E设备且第一编号位高于等于 10 时支持
     */
    public static boolean isSupportedVersion(String version, String type) {
        // Types accepted by DeviceType.isIpcE are rejected whatever their version.
        if (!DeviceType.isIpcE(type)) {
            return isMajorVersionAtLeast10(version);
        }

        return false;
    }

    /**
     * 第一编号位是否高于等于 10
     *
     * @param version 版本号
     * @return 是否满足条件
     */
    public static boolean isMajorVersionAtLeast10(String version) {
        if (TextUtils.isEmpty(version)) {
            return false;
        }

        String version2 = version.replace("", "");
        int v1 = 0;
        try {
            // Only the text before the first dot is parsed: "10.2.1" gives 10 and passes, "9.8"
            // gives 9 and fails. A non-numeric segment leaves v1 at 0, so it fails too.
            v1 = Integer.parseInt(version2.split("\\.")[0]);
        } catch (NumberFormatException e) {
            Timber.e("exception when parseInt: %s", e.toString());
        }

        return v1 >= 10;
    }

    /**
     * NVR版本是否支持
     *
     * @param versionValue 版本号各位的值
     * @return NVR版本是否支持
     */
    public static boolean isNvrVersionSupported(String[] versionValue) {
        // Fewer than four segments fail at once, since the 9.0.0 rule below reads the fourth one.
        if (versionValue.length < 4) {
            return false;
        }

        int[] versionInt = new int[3];
        try {
            // 获取版本号第1、2、3位的数值
            for (int i = 0; i < 3; i++) {
                versionInt[i] = Integer.parseInt(versionValue[i]);
            }
        } catch (NumberFormatException e) {
            Timber.e("exception when parseInt: %s", e.toString());
            return false;
        }

        if (versionInt[0] < 9) {
            return false;
        }

        // 9.0.0版本需第四编号位高于等于 6 才支持
        if (versionInt[0] == 9 && versionInt[1] <= 0 && versionInt[2] <= 0) {
            String versionStr = versionValue[3];
            if (TextUtils.isEmpty(versionStr)) {
                return false;
            }

            int versionInt3;
            try {
                // Only the part before the first underscore counts: a fourth segment "5_1" gives 5
                // and fails, while "6" passes.
                versionInt3 = Integer.parseInt(versionStr.split("_")[0].replace("", ""));
            } catch (NumberFormatException e) {
                Timber.e("exception when parseInt: %s", e.toString());
                return false;
            }
            return versionInt3 >= 6;
        }

        return true;
    }

    /**
     * 设备版本是否支持，NVR设备单独判断
     */
    public static boolean isDeviceVersionSupported(String deviceType, String fullVersion) {
        if (TextUtils.isEmpty(fullVersion) || TextUtils.isEmpty(deviceType)) {
            return false;
        }

        String[] versionValue = fullVersion.split("\\.");

        if (DeviceType.isNvrOnly(deviceType)) {
            return isNvrVersionSupported(versionValue);
        }

        int v1 = 0;
        try {
            // Non-NVR devices use the same first-segment rule as isMajorVersionAtLeast10, so
            // "10.0.1" passes and "8.3" fails.
            v1 = Integer.parseInt(versionValue[0]);
        } catch (NumberFormatException e) {
            Timber.e("exception when parseInt: %s", e.toString());
        }

        return v1 >= 10;
    }
}
