/*
 * Works out the device's country code by trying three sources in order and returning the first
 * usable one. Those sources are the region system property, then the part of the locale property
 * after its last underscore, then the default Locale's country. Returns an empty string when none
 * gives a value.
 */
package com.huawei.hwidauth.utils;

import android.text.TextUtils;

import com.huawei.hwidauth.report.SystemPropertyUtils;

import java.util.Locale;

public class RegionUtils {
    /**
     * The comparison ignores case, so "cn" also counts, and an empty country gives false.
     */
    public static boolean isChineseRegion() {
        return "CN".equalsIgnoreCase(getProductCountry());
    }

    public static String getProductCountry() {
        String productCountry;
        AccountLog.logInfo("RegionUtils", "getProductCountry start.", true);
        String region = SystemPropertyUtils.getStringProperty("ro.product.locale.region", "");
        if (!TextUtils.isEmpty(region)) {
            return region;
        }
        String locale = SystemPropertyUtils.getStringProperty("ro.product.locale", "");
        if (!TextUtils.isEmpty(locale)) {
            // For "zh_CN" this yields "CN". A locale with no underscore falls through to the
            // default Locale, but "zh_" returns an empty string without falling through.
            int lastIndexOf = locale.lastIndexOf("_");
            if (lastIndexOf != -1) {
                return locale.substring(lastIndexOf + 1);
            }
        }
        // Last resort; the check below only turns an empty country into an empty string.
        String country = Locale.getDefault().getCountry();
        AccountLog.logInfo("RegionUtils", "productCountry is " + country, false);
        if (!TextUtils.isEmpty(country)) {
            productCountry = country;
        } else {
            productCountry = "";
        }
        return productCountry;
    }
}
