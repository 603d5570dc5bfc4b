/*
 * Names device type strings and tests a type against the two NVR names.
 */
package com.huawei.holosens.commons;

import android.text.TextUtils;

public class DeviceType {
    public static final String DVR = "DVR";
    public static final String IPC = "IPC";
    public static final String IPC_BOX = "IPC-BOX";
    public static final String IPC_BULLET = "IPC-BULLET";
    public static final String IPC_CONCH = "IPC-CONCH";
    public static final String IPDOME = "IPDOME";
    public static final String NVR = "NVR";
    public static final String NVR_1800 = "MEdge";

    /**
     * Null or empty input gives false. Otherwise the match ignores case but needs the whole
     * string, so nvr gives true and NVR-X gives false.
     */
    public static boolean isNvr(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        if (type.equalsIgnoreCase(NVR) || type.equalsIgnoreCase(NVR_1800)) {
            return true;
        }
        return false;
    }
}
