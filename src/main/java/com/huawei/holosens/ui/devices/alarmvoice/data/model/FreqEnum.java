/*
 * Groups string constants used as values for three settings: a frequency choice, a fill light mode
 * and a light type. The class holds only constants and no logic.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

/**
 * 频率.
 */
public class FreqEnum {
    public static final String LIGHT_FRE = "LIGHTFRE";
    public static final String HIGH_FRE = "HIGHFRE";
    public static final String MID_FRE = "MIDFRE";
    public static final String LOW_FRE = "LOWFRE";

    public static final String FILL_LIGHT_MODE_WHITE = "WHITE";
    public static final String FILL_LIGHT_MODE_INFRARED = "INFRARED";
    public static final String FILL_LIGHT_MODE_INTELLIGENCE = "INTELLIGENCE";
    public static final String FILL_LIGHT_MODE_OFF = "OFF";

    public static final String LIGHT_TYPE_RED = "RED";
    public static final String LIGHT_TYPE_BLUE = "BLUE";
}
