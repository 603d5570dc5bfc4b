/*
 * String tags for push notifications and for alarm types in the message list. Lower-case values
 * such as crowd_alarm sit beside upper-case ones such as CROWD, so a received type string must be
 * compared against whichever spelling its source uses.
 */
package com.huawei.holosens.common;

public interface MessageConsts {

    //----------推送相关常量--------
    String DEVICE_ALARM_TAG = "device_alarm";
    String SYS_ALARM_TAG = "system_alarm";
    //----------消息列表相关消息类型常量--------
    String SYSTEM_MSG = "SYS_MESSAGE";
    String SYSTEM_MSG_V2 = "SYS_MSG";
    String MESSAGE_TYPE_SYSTEM = "system_msg_v2";
    String EVENT_ALARM_TAG = "event_alarm";
    String MESSAGE_TYPE_ALL = "all_alarm";
    String MESSAGE_TYPE_CROWD = "crowd_alarm";
    String MESSAGE_TYPE_VIP = "vip_alarm";
    String MESSAGE_TYPE_BLACKLIST = "blacklist_alarm";
    /**
     * The _NEW constants give upper-case spellings of the blacklist and stranger alarm kinds
     * listed with them.
     */
    String MESSAGE_TYPE_BLACKLIST_NEW = "BLACKLIST";
    String MESSAGE_TYPE_STRANGER = "stranger_alarm";
    String MESSAGE_TYPE_STRANGER_NEW = "STRANGER";
    String MESSAGE_TYPE_FACE = "face_alarm";
    String MESSAGE_TYPE_FACE_DET = "face_det_alarm";
    String MESSAGE_TYPE_CROWD_QUEUE = "people_queue_alarm";
    String MESSAGE_TYPE_CROWD_REGION = "people_count_region_alarm";
    String MESSAGE_TYPE_CROWD_LINE = "people_count_line_alarm";
    String MESSAGE_TYPE_LEAVE = "people_leave_station_alarm";
    String MESSAGE_TYPE_INTELLIGENCE = "intelligen_alarm";
    String MESSAGE_TYPE_THIRD = "thirdparty_alarm";
    String MESSAGE_TYPE_DEVICE = "device_exception";


    /**
     * Upper-case type strings for alarm kinds, compared with types that arrive in that spelling.
     */
    String MESSAGE_TYPE_TARGET = "TARGET";
    String MESSAGE_TYPE_TARGET_DET = "TARGET_DET";
    String MESSAGE_TYPE_DEVICE_ENTERPRISE = "DEVICE";
    String MESSAGE_TYPE_CROWD_ENTERPRISE = "CROWD";
    String MESSAGE_TYPE_FACE_ENTERPRISE = "FACE";
    String MESSAGE_TYPE_FACE_DET_ENTERPRISE = "FACE_DET";
    String MESSAGE_TYPE_INTELLIGENCE_ENTERPRISE = "INTELLIGENT";
    String MESSAGE_TYPE_INTELLIGENCE_CROWD = "CROWD";
    String MESSAGE_TYPE_THIRD_PARTY = "THIRD_PARTY_INTELLIGENT";
    String MESSAGE_TYPE_THIRD_PARTY_NEW = "THIRDPARTY_INTELLIGENT";

    //云识别消息具体类型
    String MESSAGE_TYPE_THIRDPARTY_INTELLIGENT_ENTERPRISE = "THIRDPARTY_INTELLIGENT";
}
