/*
 * Three selection states, each pairing a code ("NONE", "ALL", "PORTION") with the button
 * background it draws. fromCode maps codes in, getCode maps them out, and toggled gives the next
 * state after a click.
 */
package com.huawei.holosens.ui.home.subscription.data.model;

import androidx.annotation.DrawableRes;

import com.huawei.holosens.R;

public enum AlarmSubscriptionState {
    // 选择与未选择
    UNSUBSCRIBED("NONE", R.drawable.ic_icon_24px_common_icon_checkbox_weixuan_normal),
    SUBSCRIBED("ALL", R.drawable.ic_icon_24px_common_icon_checkbox_quanxuan),
    PORTION("PORTION", R.mipmap.ico_24px_sub_portion)
    ;

    public int iconRes;

    public final String code;

    AlarmSubscriptionState(String code, @DrawableRes int iconRes) {
        this.code = code;
        this.iconRes = iconRes;
    }

    public String getCode() {
        return code;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    /**
     * Any code other than exactly "PORTION" or "ALL", including unknown or differently cased text,
     * maps to UNSUBSCRIBED.
     */
    public static AlarmSubscriptionState fromCode(String code) {
        if(code.equals("PORTION")) {
            return PORTION;
        } else if (code.equals("ALL")) {
            return SUBSCRIBED;
        } else {
            return UNSUBSCRIBED;
        }
    }

    /**
     * A click never leads to PORTION: PORTION and UNSUBSCRIBED both go to SUBSCRIBED.
     */
    public AlarmSubscriptionState toggled() {
        if (this == UNSUBSCRIBED) {
            return SUBSCRIBED;
        } else if(this == SUBSCRIBED) {
            return UNSUBSCRIBED;
        }
        return SUBSCRIBED;
    }
}
