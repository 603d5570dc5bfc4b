/*
 * Maps a payment return code to display text from a string resource named after the code, falling
 * back to the given description, or returning the code itself when there is no context or the code
 * is empty.
 */
package com.huawei.hms.iapfull.pay.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.iapfull.util.LogUtil;

public class ReturnCodeUtil {
    private static int getDes(Context context, String returnCode) {
        // For code 30000 the name is hwpay_returnCode30000des; getIdentifier returns 0 when no
        // such string exists, which selects the description.
        String resId = "hwpay_returnCode" + returnCode + "des";
        int resourceId = TextUtils.isEmpty(resId) ? 0 : context.getResources().getIdentifier(resId, "string",
            context.getPackageName());
        return resourceId;
    }

    public static String convertReturnCodeToString(Context context, String returnCode,
        String description) {
        LogUtil.info("convertReturnCodeToString", "errorCode=" + returnCode);
        if (context == null || TextUtils.isEmpty(returnCode)) {
            return returnCode;
        }
        int descId = getDes(context, returnCode);
        String ret = (descId > 0) ? context.getString(descId) : description;
        return ret;
    }
}
