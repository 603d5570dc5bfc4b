package com.huawei.holosens.common;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;

/**
 * What a push notification shows when its message gives no title or icon of its own: the app's
 * name and logo.
 */
public final class DisplayPushMsgDefaults {
    private DisplayPushMsgDefaults() {
    }

    public static String defaultContentTitle(DisplayPushMsg msg) {
        return ResUtils.getString(R.string.app_name);
    }

    public static int defaultSmallIconResId(DisplayPushMsg msg) {
        return R.mipmap.icon_company_logo_default;
    }
}
