/*
 * Builds the device-identifier JSON string from up to four identifiers, each tagged with a fixed
 * deviceType code. Every non-empty identifier becomes one entry in a "deviceInfo" array, in the
 * order imei, udid, oaid, gaid.
 */
package com.huawei.hwidauth.api;

import android.text.TextUtils;

import com.huawei.hwidauth.utils.AccountLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {
    public static String buildDeviceInfo(String imei, String udid, String oaid, String gaid) {
        // Returns null only when all four values are null or empty; one non-empty value is enough
        // to build the string.
        if (TextUtils.isEmpty(imei) && TextUtils.isEmpty(udid) && TextUtils.isEmpty(oaid)) {
            if (TextUtils.isEmpty(gaid)) {
                return null;
            }
        }
        JSONObject deviceInfoResult = new JSONObject();
        JSONArray deviceInfoList = new JSONArray();
        try {
            // Example: imei "A" with the other three empty gives
            // {"deviceInfo":[{"deviceType":"0","deviceID":"A"}]}.
            if (!TextUtils.isEmpty(imei)) {
                JSONObject imeiinfo = new JSONObject();
                imeiinfo.put("deviceType", "0");
                imeiinfo.put("deviceID", imei);
                deviceInfoList.put(imeiinfo);
            }
            if (!TextUtils.isEmpty(udid)) {
                JSONObject udidinfo = new JSONObject();
                udidinfo.put("deviceType", "6");
                udidinfo.put("deviceID", udid);
                deviceInfoList.put(udidinfo);
            }
            if (!TextUtils.isEmpty(oaid)) {
                JSONObject oaidinfo = new JSONObject();
                oaidinfo.put("deviceType", "8");
                oaidinfo.put("deviceID", oaid);
                deviceInfoList.put(oaidinfo);
            }
            if (!TextUtils.isEmpty(gaid)) {
                JSONObject gaidInfo = new JSONObject();
                gaidInfo.put("deviceType", "9");
                gaidInfo.put("deviceID", gaid);
                deviceInfoList.put(gaidInfo);
            }
            deviceInfoResult.put("deviceInfo", deviceInfoList);
        } catch (JSONException e) {
            AccountLog.logError("DeviceUtil", "getDeviceInfo JSONException", true);
        }
        return deviceInfoResult.toString();
    }
}
