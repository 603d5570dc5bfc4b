package com.huawei.holosens.ui.home.adapter;

/**
 * The row types of the message search results; each code equals the constant's ordinal and is the
 * view type of its row.
 */
public enum SearchItemTypes {
    ALARM(0),

    LIVE(1),

    RECORD(2),

    SHARE(3),

    TASK(4),

    SPOT(5),

    UNKNOWN(6);

    public final int code;

    SearchItemTypes(int code) {
        this.code = code;
    }

    public int getValue() {
        return code;
    }
}
