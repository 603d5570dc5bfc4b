/*
 * Defines the string keys that name each alarm and message category. Each value is a plain
 * snake_case token. MESSAGE_TYPE_ALL is one more key alongside the per-category ones, not a
 * combination of them.
 */
package com.huawei.holosens.consts;

public interface MessageConsts {
    // 入侵
    public static final String MESSAGE_TYPE_INTELLIGENCE = "intelligen_alarm";
    // 陌生人
    public static final String MESSAGE_TYPE_STRANGER = "stranger_alarm";
    public static final String MESSAGE_TYPE_FACE = "face_alarm";
    /**
     * Face and face-detection alarms use two separate keys, so a check against one does not match
     * the other.
     */
    public static final String MESSAGE_TYPE_FACE_DET = "face_det_alarm";
    // 重点人脸
    public static final String MESSAGE_TYPE_VIP = "vip_alarm";
    // 越线
    public static final String MESSAGE_TYPE_CROWD_LINE = "people_count_line_alarm";
    // 区域
    public static final String MESSAGE_TYPE_CROWD_REGION = "people_count_region_alarm";
    // 排队
    public static final String MESSAGE_TYPE_CROWD_QUEUE = "people_queue_alarm";
    // 黑名单
    public static final String MESSAGE_TYPE_BLACKLIST = "blacklist_alarm";
    // 第三方
    public static final String MESSAGE_TYPE_THIRD = "thirdparty_alarm";
    // 设备异常
    public static final String MESSAGE_TYPE_DEVICE = "device_exception";
    // 系统消息
    public static final String MESSAGE_TYPE_SYSTEM = "system_msg_v2";
    //离岗
    public static final String MESSAGE_TYPE_LEAVE = "people_leave_station_alarm";
    //聚众
    public static final String MESSAGE_TYPE_CROWD = "crowd_alarm";
    /**
     * String equality against this key matches only "all_alarm" itself, never any of the
     * single-category keys above.
     */
    public static final String MESSAGE_TYPE_ALL = "all_alarm";
}
