package com.huawei.holosens.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * device type definition
 *
 */
public class DeviceType {

    /**
     * Type strings from devices are compared without regard to case.
     */
    public static final String NVR = "NVR";
    public static final String IPDOME = "IPDOME";
    public static final String IPC = "IPC";
    public static final String IPC_BOX = "IPC-BOX";
    public static final String IPC_BULLET = "IPC-BULLET";
    public static final String IPC_CONCH = "IPC-CONCH";
    public static final String DVR = "DVR";
    public static final String MULTIPLE_EYE = "X8341";
    public static final String NVR_1800 = "MEdge";
    public static final String IPC_E_MODEL_1 = "E20W(2.8MM)";
    public static final String IPC_E_MODEL_2 = "E20W(3.6MM)";
    public static final String IPC_E_MODEL_3 = "E51W";

    /**
     * get ipc type list
     *
     * @return List of strings
     */
    @NotNull
    public static List<String> getIpcTypeList() {
        // A fresh list is built on each call, so callers may change it. The E models and X8341 are
        // not included.
        List<String> ipcList = new ArrayList<>();
        ipcList.add(IPC);
        ipcList.add(IPDOME);
        ipcList.add(IPC_BULLET);
        ipcList.add(IPC_BOX);
        ipcList.add(IPC_CONCH);
        return ipcList;
    }

    /**
     * whether the device is NVR
     *
     * @param type device type
     * @return true or false
     */
    public static boolean isNvr(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }

        // "MEdge" also counts as NVR here, while isNvrOnly matches "NVR" alone.
        return type.equalsIgnoreCase(NVR) || type.equalsIgnoreCase(NVR_1800);
    }

    public static boolean isNvrOnly(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        return NVR.equalsIgnoreCase(type);
    }

    /**
     * whether the device is DVR
     *
     * @param type device type
     * @return true or false
     */
    public static boolean isDvr(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }

        return type.equalsIgnoreCase(DVR);
    }

    /**
     * whether the device is IPC
     *
     * @param type device type
     * @return true or false
     */
    public static boolean isIpc(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }

        return type.equalsIgnoreCase(IPC) ||
                type.equalsIgnoreCase(IPDOME) ||
                type.equalsIgnoreCase(IPC_BULLET) ||
                type.equalsIgnoreCase(IPC_BOX) ||
                type.equalsIgnoreCase(IPC_CONCH);
    }

    /**
     * whether the device is MULTIPLE_EYE IPC
     *
     * @param type device type
     * @return true or false
     */
    public static boolean isMultipleEyes(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        return MULTIPLE_EYE.equalsIgnoreCase(type);
    }

    /**
     * whether the device is E Series IPCs
     *
     * @param type device type
     * @return true or false
     */
    public static boolean isIpcE(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }

        // Any type starting with "E" matches, in any case, including E20W, E51W and E50. For
        // example, "e20w(2.8mm)" matches here and in isIpcE20W.
        return type.toUpperCase(Locale.ROOT).startsWith("E");
    }
    /**
     * whether the device is ipc-e20w ipcs
     * @param type device type
     * @return true or false
     */
    public static boolean isIpcE20W(String type){
        if (TextUtils.isEmpty(type)) {
            return false;
        }

        // Prefix match, so "E20W(2.8MM)" and "E20W(3.6MM)" both match.
        return type.toUpperCase(Locale.ROOT).startsWith("E20W");
    }

    /**
     * whether the device is E50  IPCs
     * @param type device type
     * @return true or false
     */
    public static boolean isIpcE50(String type){
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        return type.toUpperCase(Locale.ROOT).startsWith("E50");
    }

    public static boolean isIpcE51W(String type){
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        return type.toUpperCase(Locale.ROOT).startsWith("E51W");
    }

    /**
     * whether the device is intelligent
     *
     * @param type device type
     * @return true or false
     */
    public static boolean isIvs(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }

        // Only "MEdge" counts as intelligent. It is also treated as an NVR by isNvr.
        return NVR_1800.equalsIgnoreCase(type);
    }

    public static boolean isParentMultiplexer(String type) {
        // Null or empty input gives false, since both checks return false for it.
        return isNvr(type) || isDvr(type);
    }
}
