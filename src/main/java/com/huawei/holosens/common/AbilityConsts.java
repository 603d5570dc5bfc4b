/*
 * Collects the string keys that name device abilities, from rotation, talk and PTZ control to
 * cloud storage, Wi-Fi info and log collection; every member is a public static final String, so
 * the class holds no state and no logic.
 */
package com.huawei.holosens.common;

public class AbilityConsts {

    /**
     * Each value is a compile-time constant that javac copies into the classes using it, so
     * changing one means recompiling those callers too.
     */
    public static final String ROTATE_ABILITY = "brotate";

    public static final String TALK_ABILITY = "talk";

    public static final String MOTION_FLOW = "motionflow";

    public static final String SDCARD_FORMAT_ABILITY = "sdcardformat";

    public static final String PTZ_ABILITY = "ptz";

    public static final String SUPPLEMENT_ABILITY = "supplement";

    public static final String RESET_DEVICE = "reset";

    public static final String SOUND_LIGHT_ALARM_ABILITY = "soundlightalarm";

    public static final String LIGHT_CONTROL_ABILITY = "lightcontrol";

    //对讲的时候，用户可以调节设备音量
    public static final String VOICE_CONTROL = "volumnset";

    public static final String ABILITY_AUTH = "abilityauth";

    //用于系统升级判断是否需要上报
    public static final String REPORT_UPGRADE = "reportupgrade";

    public static final String MASK_MODE = "maskmode";

    public static final String DEV_NORMAL_RECORD = "devnormalrecord";

    public static final String CLOUDSTORAGE_ABILITY = "cloudstorage";

    public static final String ALARM_LIGHT_ABILITY = "alarmlight";

    public static final String ALARM_SOUND_ABILITY = "alarmsound";

    public static final String WIFI_INFO_ABILITY ="wifiinfo";

    public static final String LOG_ABILITY = "logcollect";

}
