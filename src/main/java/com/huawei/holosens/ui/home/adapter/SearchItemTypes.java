package com.huawei.holosens.ui.home.adapter;

/**
 * Codes are not consecutive; 1 is not used by any constant.
 */
public enum SearchItemTypes {
    ALARM(0),

    SPOT(2),

    UNKNOWN(3);

    public final int code;

    SearchItemTypes(int code) {
        this.code = code;
    }
}
