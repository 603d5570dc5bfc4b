/*
 * Lists the selectable voice types, each bound to a fixed string code that getValue returns;
 * constant names and codes differ, so matching by code must go through getValue rather than
 * name().
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

/**
 * 语音类型类.
 */
public enum VoiceTypeValue {
    /**
     * 女标准.
     */
    WOMAN_STANDARD("XIAOQI"),

    /**
     * 男标准.
     */
    MAN_STANDARD("XIAOYU"),

    /**
     * 女温柔.
     */
    WOMAN_GENTER("XIAOYAN"),

    /**
     * 儿童.
     */
    CHILID("XIAOWANG");

    private String value;

    VoiceTypeValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
