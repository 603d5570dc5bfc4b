/*
 * Gathers the string codes that identify alarm and message types, grouped into general,
 * cloud-storage, NVR and AI-box alarms, plus a Type annotation for marking such values. The class
 * only holds constants, and its private constructor blocks instantiation. Letter case varies
 * between codes, and several constant names differ from their values.
 */
package com.huawei.holosens.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AlarmType {
    /**
     * Source retention means the compiler drops this annotation, and it declares no elements or
     * allowed values here, so tagging a parameter with it documents intent but is not checked at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Values mix cases: this is "stranger" while STRANGER_CLASSIFICATION is "STRANGER", so only a
     * case-sensitive comparison keeps the two apart.
     */
    public static final String STRANGER = "stranger";
    public static final String VIP = "vip";
    public static final String MOTION = "motion";
    public static final String DEVICE = "DEVICE";
    public static final String INTELLIGENT = "INTELLIGENT";
    public static final String STRANGER_CLASSIFICATION = "STRANGER";
    public static final String THIRDPARTY_INTELLIGENT_CLASSIFICATION = "THIRDPARTY_INTELLIGENT";
    public static final String BLACKLIST = "blacklist";
    public static final String CROWD = "CROWD";
    public static final String THIRDPARTY_INTELLIGENT = "thirdparty_intelligent";
    /**
     * Constant names do not always echo their values: SYSTEM_MSG is "upgrade", TARGET_ALARM is
     * "face_alarm" and FACE is "TARGET", so compare against the value, not the name.
     */
    public static final String SYSTEM_MSG = "upgrade";
    public static final String UPGRADE_SUCCESS = "upgrade_succeed";
    public static final String UNKNOWN = "unknown";
    public static final String ONE_TOUCH_CALL = "one_touch_call";
    public static final String TARGET_ALARM = "face_alarm";
    /**
     * FACE and FACE_DET are the uppercase codes TARGET and TARGET_DET, unlike the lowercase
     * face_alarm and face_high_frequency_alarm.
     */
    public static final String FACE = "TARGET";
    public static final String FACE_DET = "TARGET_DET";
    public static final String FACE_HIGH_FREQUENCY = "face_high_frequency_alarm";
    public static final String CLOUD_STORAGE_PACKAGE_AUTOMATIC_RENEWAL = "cloud_storage_package_automatic_renewal";
    public static final String CLOUD_STORAGE_PACKAGE_DUE_SOON = "cloud_storage_package_due_soon";
    public static final String CLOUD_STORAGE_PACKAGE_DUE = "cloud_storage_package_due";
    public static final String CLOUD_STORAGE_PACKAGE_OPENING = "cloud_storage_package_opening";
    public static final String UPGRADE_FAILED = "upgrade_failed";

    //NVR告警
    public static final String MOTION_DETECTION = "motion_detection";
    public static final String OCCLUSION_ALARM = "occlusion_alarm";
    public static final String DISK_FAILURE = "disk_failure";
    public static final String RECORD_LOSS = "record_loss";
    public static final String CHANNEL_OFFLINE = "channel_offline";
    public static final String DEVICE_OFFLINE = "device_offline";
    public static final String IO_EVENT = "io_event";
    public static final String HUMAN_DETECTION = "human_detection";



    //AI盒子告警
    public static final String BEH_PARKING_DETECTION = "beh_parking_detection";    //滞留
    public static final String REGION_IN_ALARM = "region_in_alarm";                  //进入告警
    public static final String REGION_OUT_ALARM = "region_out_alarm";                //离开告警
    public static final String REGION_INVASION_ALARM = "region_invasion_alarm";      //区域入侵


    public static final String ELECTRIC_BICYCLE_ALARM = "electric_bicycle_alarm";        //电梯禁停
    public static final String PERIMETER_ALARM = "perimeter_alarm";                     //周界防范
    public static final String REMOVED_ALARM = "removed_alarm";                     //遗留物
    /**
     * The value is lift_electric_alarm, shorter than the constant name, so searching payloads for
     * the name's wording will not find it.
     */
    public static final String LIFT_ELECTRIC_BICYCLE_ALARM = "lift_electric_alarm";     //进电梯检测警告

    public static final String FAST_MOVE_ALARM = "fast_move_alarm";                     //快速移动
    public static final String LINGER_ALARM = "linger_alarm";                           //徘徊

    public static final String PEOPLE_COUNT_REGION_ALARM = "people_count_region_alarm"; //人数统计区域告警
    public static final String PEOPLE_COUNT_LINE_ALARM = "people_count_line_alarm";     //人数统计线告警

    public static final String OVER_LINE_ALARM = "over_line_alarm";     //越界告警
    public static final String ABANDON_ALARM = "abandon_alarm";     //丢弃告警


    public static final String PEOPLE_QUEUE_ALARM = "people_queue_alarm";                   //排队长度过长
    public static final String PEOPLE_LEAVE_STATION_ALARM = "people_leave_station_alarm";  //离岗太久

    public static final String MASK_ALARM = "mask_alarm";                                                   //未戴口罩检测

    /**
     * Private constructor: the class is a holder for constants and cannot be instantiated from
     * outside.
     */
    private AlarmType() {
    }

}
