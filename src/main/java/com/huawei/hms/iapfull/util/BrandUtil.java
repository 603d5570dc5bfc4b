/*
 * Reports device identity: brand and manufacturer straight from Build, and a partner extension
 * channel read through reflection on android.os.SystemProperties, which is not public SDK API. The
 * static block logs brand and manufacturer once, when the class is first loaded.
 */
package com.huawei.hms.iapfull.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BrandUtil {
    private static final String TAG = "BrandUtil";

    static {
        LogUtil.info(TAG, "Manufacture is: " + Build.MANUFACTURER
                + ", brand is: " + Build.BRAND);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getPartnerExtChannel() {
        // Starts empty so that any caught reflection failure returns an empty string rather than
        // null.
        String value = "";
        // Preset to the NoSuchMethodException text, which that catch branch logs without
        // reassigning.
        String errMsg = "getSystemProperties occur NoSuchMethodException.";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");

            Method getMethod = cls.getDeclaredMethod("get", String.class, String.class);

            // get is static, so the receiver argument is ignored; the empty default is returned
            // when the property is unset.
            value = (String) getMethod.invoke(cls, "ro.build.2b2c.partner.ext_channel", "");
        } catch (IllegalAccessException e) {
            errMsg = "getSystemProperties occur IllegalAccessException.";
            LogUtil.error(TAG, errMsg);
        } catch (InvocationTargetException e) {
            errMsg = "getSystemProperties occur InvocationTargetException.";
            LogUtil.error(TAG, errMsg);
        } catch (ClassNotFoundException e) {
            errMsg = "getSystemProperties occur ClassNotFoundException.";
            LogUtil.error(TAG, errMsg);
        } catch (NoSuchMethodException e) {
            LogUtil.error(TAG, errMsg);
        }
        // Logs only whether the value is empty, never the value itself; exceptions not caught
        // above propagate to the caller.
        LogUtil.info(TAG, "getSystemProperties, key is ro.build.2b2c.partner.ext_channel" +
                "\uff0cvalue is empty ? " + TextUtils.isEmpty(value));
        return value;
    }
}
