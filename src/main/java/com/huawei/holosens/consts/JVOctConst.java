/*
 * Holds the constants shared across the program: key names for request fields, method name strings
 * grouped by feature area (account, sound, system, storage, network, alarm light, track, PTZ
 * control, timed tasks, detection, image, OSD, cruise, files, face recognition, privacy masking,
 * day/night), and numeric codes for callback kinds, response arguments, connection flags, frame
 * types and stream quality. The class has no methods or state; every field is public static final
 * with a literal value, so each is a compile-time constant that Java copies into the classes that
 * use it, and changing a value only takes effect in callers after they are recompiled.
 */
package com.huawei.holosens.consts;

public class JVOctConst {

    // ipc指令
    public static final String STR_CMD = "cmd";
    public static final String STR_NAME = "name";
    public static final String STR_PARAM = "param";

    // 通道id
    public static final String STR_CHANNEL_ID = "channelid";

    // 用户
    public static final String STR_USER = "user";

    // 密码摘要
    public static final String STR_DIGEST = "digest";

    /**
     * Two selector values; the digits in the names are not the values, so the 80 type is 0 and the
     * 76 type is 1.
     */
    public static final int NETLIB_TYPE_80 = 0;
    public static final int NETLIB_TYPE_76 = 1;

    /** method字段名称 */
    public static final String STR_METHOD = "method";
    // ##############用户管理################
    public static final String STR_METHOD_ACCOUNT_MODIFY_USER = "account_modify_user";

    // ################声音配置###############
    public static final String STR_METHOD_ALARM_SOUND_GET = "alarm_sound_get";
    public static final String STR_METHOD_ALARM_SOUND_SET = "alarm_sound_set";

    // ################系统设置###############
    // 获取时间
    public static final String STR_METHOD_DEV_GTIME = "dev_gtime";
    // 设置时间
    public static final String STR_METHOD_DEV_STIME = "dev_stime";
    // 获取设备硬件信息
    public static final String STR_METHOD_DEV_GET_HWINFO = "dev_get_hwinfo";
    // 重启设备
    public static final String STR_METHOD_DEV_REBOOT = "dev_reboot";
    // 镜像升级
    public static final String STR_METHOD_DEV_UPDATE = "dev_update";
    /**
     * The update progress and update check methods are separate strings next to dev_update; each
     * is its own method name, not a parameter of dev_update.
     */
    public static final String STR_METHOD_DEV_UPDATE_GET_PROGRESS = "dev_update_get_progress";
    public static final String STR_METHOD_DEV_UPDATE_CHECK = "dev_update_check";
    // 恢复出厂设置
    public static final String STR_METHOD_DEV_FACTORY_DEFAULT = "dev_factory_default";
    // 设置指示灯
    public static final String STR_METHOD_DEV_SET_INDICATORLED = "dev_set_indicatorled";
    // 设置NTP服务器
    public static final String STR_METHOD_DEV_NTP_SET = "dev_ntp_set";
    // 获取NTP服务器
    public static final String STR_METHOD_DEV_NTP_GET = "dev_ntp_get";
    // ################储存管理###############
    public static final String STR_METHOD_STORAGE_GET_INFO = "storage_get_info";
    /**
     * Formatting has its own progress method, just as device update does.
     */
    public static final String STR_METHOD_STORAGE_FORMAT = "storage_format";
    public static final String STR_METHOD_STORAGE_FORMAT_GET_PROGRESS = "storage_format_get_progress";
    public static final String STR_METHOD_RECORD_SET = "record_set";
    public static final String STR_METHOD_RECORD_GET = "record_get";
    public static final String STR_METHOD_TIMING_SNAP_SET = "timing_snap_set";
    public static final String STR_METHOD_TIMING_SNAP_GET = "timing_snap_get";

    // ################网络管理###############
    public static final String STR_METHOD_IFCONFIG_ETH_SET = "ifconfig_eth_set";
    public static final String STR_METHOD_IFCONFIG_GET_INET = "ifconfig_get_inet";

    public static final String STR_METHOD_IFCONFIG_WIFI_APCONFIG = "ifconfig_wifi_apconfig";

    // 报警灯
    public static final String STR_METHOD_GET_ALARMLIGHTING = "alarmlight_balarming";
    public static final String STR_METHOD_SET_ALARMLIGHT = "manual_set_alarmlight";

    // ################轨迹管理###############
    public static final String STR_METHOD_GET_MOVE_TRACK = "get_move_track";
    public static final String STR_METHOD_SET_MOVE_TRACK = "set_move_track";
    public static final String STR_METHOD_PTZ_TRAIL_ACTION = "ptz_trail_action";
    public static final String STR_METHOD_PTZ_TRAIL_GET = "ptz_trail_get";
    public static final String STR_METHOD_PTZ_TRAIL_REC = "ptz_trail_rec";

    // ################云台控制###############
    public static final String STR_METHOD_PTZ_MOVE_START = "ptz_move_start";
    public static final String STR_METHOD_PTZ_MOVE_STAT_GET = "ptz_move_stat_get";
    public static final String STR_METHOD_PTZ_MOVE_STOP = "ptz_move_stop";
    public static final String STR_METHOD_PTZ_PRESETS_GET = "ptz_presets_get";
    public static final String STR_METHOD_PTZ_PRESET_SET = "ptz_preset_set";
    public static final String STR_METHOD_PTZ_PRESET_DELETE = "ptz_preset_delete";
    public static final String STR_METHOD_PTZ_PRESET_LOCATE = "ptz_preset_locate";

    public static final String STR_METHOD_PTZ_FI_START = "ptz_fi_start";
    public static final String STR_METHOD_PTZ_FI_STOP = "ptz_fi_stop";

    public static final String STR_METHOD_PTZ_ZOOM_ZONE = "ptz_zoom_zone";
    /**
     * Zoom direction codes that differ by one (192 and 193); both exceed 127, so cast to a Java
     * byte they become -64 and -63.
     */
    public static final int VALUE_PTZ_ZOOM_ZONE_BIGGER = 0xc0;
    public static final int VALUE_PTZ_ZOOM_ZONE_SMALLER = 0xc1;
    /**
     * Channel feature query listed with the PTZ methods; its value has no ptz prefix.
     */
    public static final String STR_METHOD_CHANNELS_FEATURES_GET = "channels_features_get";

    // ################定时任务###############
    public static final String STR_METHOD_PTZ_TIME_TASK_LIST_GET = "ptz_time_task_list_get";
    public static final String STR_METHOD_PTZ_TIME_TASK_SET = "ptz_time_task_set";
    public static final String STR_METHOD_PTZ_TIME_TASK_GET = "ptz_time_task_get";

    // ################运动检测###############
    public static final String STR_METHOD_MDETECT_SET_PARAM = "mdetect_set_param";
    public static final String STR_METHOD_MDETECT_GET_PARAM = "mdetect_get_param";
    // ################音频侦测###############
    public static final String STR_METHOD_SOUNDFILE_LEVEL_SET_PARAM = "soundfile_level_set";
    public static final String STR_METHOD_SOUNDFILE_LEVEL_GET_PARAM = "soundfile_level_get";
    // ################图像操作###############
    public static final String STR_METHOD_IMAGE_GET_ABILITY = "image_get_ability";
    public static final String STR_METHOD_IMAGE_SET_PARAM = "image_set_param";
    public static final String STR_METHOD_IMAGE_GET_PARAM = "image_get_param";
    // ################OSD设置###############
    public static final String STR_METHOD_CHNOSD_SET_PARAM = "chnosd_set_param";
    public static final String STR_METHOD_CHNOSD_GET_PARAM = "chnosd_get_param";
    // ################巡航管理###############
    public static final String STR_METHOD_PTZ_GUARD_SET = "ptz_guard_set";
    public static final String STR_METHOD_PTZ_GUARD_ACTION = "ptz_guard_action";
    public static final String STR_METHOD_PTZ_GUARD_GET = "ptz_guard_get";
    public static final String STR_METHOD_PTZ_PATROLS_GET = "ptz_patrols_get";
    public static final String STR_METHOD_PTZ_PATROL_STOP = "ptz_patrol_stop";
    public static final String STR_METHOD_PTZ_PATROL_CREATE = "ptz_patrol_create";
    public static final String STR_METHOD_PTZ_PATROL_DELETE = "ptz_patrol_delete";
    public static final String STR_METHOD_PTZ_PATROL_GET_NODES = "ptz_patrol_get_nodes";
    public static final String STR_METHOD_PTZ_PATROL_LOCATE = "ptz_patrol_locate";
    public static final String STR_METHOD_PTZ_PATROL_ADD_NODE = "ptz_patrol_add_node";
    public static final String STR_METHOD_PTZ_PATROL_DEL_NODE = "ptz_patrol_del_node";
    public static final String STR_METHOD_PTZ_PATROL_SET_SPEED = "ptz_patrol_set_speed";
    public static final String STR_METHOD_PTZ_PATROL_SET_STAY_SECONDS = "ptz_patrol_set_stay_seconds";
    public static final String STR_METHOD_PTZ_GUARD_PAUSE = "ptz_guard_pause";
    public static final String STR_METHOD_PTZ_ABILITY_GET = "ptz_ability_get";
    // ################文件管理###############
    public static final String STR_METHOD_SNAP_FILE_DATA_LIST_GET = "snap_file_data_list_get"; // 用于查询指定通道的所有抓拍计划的抓拍结果

    /**
     * Response argument codes held as byte; every value here is below 0x80, so no cast is needed
     * and each stays positive when widened to int for comparison.
     */
    public static final byte ARG2_JVN_RSP_DOWNLOADDATA = 0x21;
    public static final byte JVN_RSP_DOWNLOADSVDATA = 0x29;
    public static final byte ARG2_JVN_RSP_DOWNLOADOVER = 0x22;
    public static final byte ARG2_JVN_RSP_DOWNLOADE = 0x23;
    /**
     * Remote playback and connection results are int, unlike the byte codes above; the two groups
     * are separate sets of numbers and are not meant to be compared with each other.
     */
    public static final int ARG2_REMOTE_PLAY_OVER = 50;
    public static final int ARG2_REMOTE_PLAY_ERROR = 57;
    public static final int ARG2_REMOTE_PLAY_TIMEOUT = 119;
    public static final int ARG2_CONNECT_OK = 1;
    public static final int ARG2_DISCONNECT_OK = 2;

    /**
     * Callback message kinds in the 0xa1 to 0xaa range; the gaps (0xa3 to 0xa5, 0xa8) have no
     * constant here.
     */
    public static final int WHAT_CALL_CONNECT_CHANGE = 0xa1;
    public static final int WHAT_CALL_NORMAL_DATA = 0xa2;
    public static final int WHAT_CALL_DOWNLOAD = 0xa6;
    public static final int WHAT_CALL_PLAY_DATA = 0xa7;
    public static final int WHAT_CALL_NEW_PICTURE = 0xa9;
    public static final int WHAT_CALL_STAT_REPORT = 0xaa;

    /**
     * Each OCT code is paired with a WHAT_ constant of the same value, for example 0xE1 for both
     * config names, so the two are interchangeable, and a switch cannot list both of a pair,
     * because Java rejects duplicate case labels.
     */
    public static final int CALL_OCT_CONFIG = 0xE1;
    public static final int WHAT_CALL_OCT_CONFIG = 0xE1;
    public static final int OCT_VOD_STREAM_BACK = 0xE6;
    public static final int WHAT_OCT_VOD_STREAM_BACK = 0xE6;
    public static final int OCT_DOWN_STREAM_BACK = 0xE7;
    public static final int WHAT_OCT_DOWN_STREAM_BACK = 0xE7;
    public static final int OCT_CHAT_STREAM_BACK = 0xE8; // 语音的回调函数
    public static final int WHAT_OCT_CHAT_STREAM_BACK = 0xE8; // 语音的回调函数
    public static final int OCT_PLAY_FILE_LIST = 0xE3;
    public static final int WHAT_OCT_PLAY_FILE_LIST = 0xE3;
    public static final int OCT_PLAY_FILE_DATE_LIST = 0xEC;
    public static final int WHAT_OCT_PLAY_FILE_DATE_LIST = 0xEC;

    /**
     * Written in decimal, unlike the hex codes around it; 1017 is compared as a plain int.
     */
    public static final int OCT_ERRORCODE_EX_SERV_OCCUPIED = 1017;

    /**
     * The value is 255 whatever the name says; callers compare against the value.
     */
    public static final int OCT_CONNECT_RESULT_4095 = 255;
    public static final int OCT_GET_DEV_ONLINE_STATUS = 0xE5; // 获取设备是否在线信息
    public static final int WHAT_OCT_GET_DEV_ONLINE_STATUS = 0xE5;
    public static final int OCT_SEARCH_LAN_DEVICE = 0xE9; // 搜索局域网设备
    public static final int WHAT_OCT_SEARCH_LAN_DEVICE = 0xE9;

    /**
     * TCP is 0 and so sets no bit, while 1, 2 and 4 each use a separate bit, so for example NOP2P
     * | NOLOCALTRY gives 6 and each part can be tested apart with a mask.
     */
    public static final int OCT_CONNFLAGS_TCP = 0;
    public static final int OCT_CONNFLAGS_UDP = 1;
    public static final int OCT_CONNFLAGS_NOP2P = 2;
    public static final int OCT_CONNFLAGS_NOLOCALTRY = 4;

    public static final int CONNECT_BY_CLOUD2 = 3;

    /**
     * Frame type codes; with JVN_DATA_P further down the set is 1, 2, 3 and 8, and
     * JVN_STREAM_INFO_INT also equals 3, so a switch on one int cannot have a case for both P and
     * stream info.
     */
    public static final int JVN_DATA_I = 1;
    public static final int JVN_DATA_B = 2;
    public static final int JVN_DATA_O = 8;
    public static final int JVN_STREAM_INFO_INT = 3;

    /**
     * Stream quality numbers; 1 is high definition and 2 standard definition.
     */
    public static final int STREAM_HD = 1;
    public static final int STREAM_SD = 2;

    public static final int FIRST_80_VERSION = 2007918;

    public static final int JVN_DATA_P = 3;
    /**
     * Format string for String.format; for example String.format(FORMATTER_SET_ALARM_TIME, "30")
     * gives "alarmTime0=30;", with the semicolon ending the pair.
     */
    public static final String FORMATTER_SET_ALARM_TIME = "alarmTime0=%s;";
    /**
     * Tag key whose value differs from the alarm light getter method string, so the two cannot be
     * swapped for each other.
     */
    public static final String STR_TAG_OCT_ALARMLIGHTING = "bAlarmLightAlarming";
    /**
     * Fits the 0xE1 to 0xEC range of the OCT callback codes but has no WHAT_ twin.
     */
    public static final int OCT_GET_DEV_INFO_BY_SERV = 0xE4;

    /**
     * Intelligent feature methods come in set/get pairs after the support query; each pair has to
     * be kept matched when one name changes.
     */
    public static final String STR_METHOD_IVP_SUPPORT_GET = "ivp_support_get";
    public static final String STR_METHOD_IVP_HIDE_SET_PARAM = "ivp_hide_set_param";
    public static final String STR_METHOD_IVP_HIDE_GET_PARAM = "ivp_hide_get_param";

    public static final String STR_METHOD_IVP_RL_SET_PARAM = "ivp_rl_set_param";
    public static final String STR_METHOD_IVP_RL_GET_PARAM = "ivp_rl_get_param";

    //人脸识别的各个接口
    public static final String STR_METHOD_IVP_FACERCG_GET_FACE_RCG_LIST = "ivp_facercg_get_face_rcg_list";
    /**
     * Single-item, modify, delete and bulk-delete variants are distinct method strings; deleting
     * several entries uses the _items name, not a repeat of the single delete.
     */
    public static final String STR_METHOD_IVP_FACERCG_GET_FACE_RCG = "ivp_facercg_get_face_rcg";
    public static final String STR_METHOD_IVP_FACERCG_FACE_RCG_MOD = "ivp_facercg_face_rcg_mod";
    public static final String STR_METHOD_IVP_FACERCG_FACE_RCG_DEL = "ivp_facercg_face_rcg_del";
    public static final String STR_METHOD_IVP_FACERCG_FACE_RCG_DEL_ITEMS = "ivp_facercg_face_rcg_del_items";
    public static final String STR_METHOD_IVP_FACERCG_IMPORT_JPEG = "ivp_facercg_import_jpeg";
    public static final String STR_METHOD_IVP_FACERCG_HISTORY_STATISTICS = "ivp_facercg_history_statistics";
    public static final String STR_METHOD_IVP_FACERCG_GET_FACE_DET_HISTORY_LIST = "ivp_facercg_get_face_det_history_list";
    public static final String STR_METHOD_IVP_FACERCG_GET_FACE_DET_HISTORY = "ivp_facercg_get_face_det_history";
    public static final String STR_METHOD_IVP_FACERCG_GET_HISTORY_DATE = "ivp_facercg_get_history_date";
    public static final String STR_METHOD_IVP_FACERCG_GET_FACE_DET_REMOVEDUP_LIST = "ivp_facercg_get_face_det_removedup_list";

    // 隐私遮盖接口
    public static final String STR_METHOD_PRIVACY_HIDE_SET_PARAM = "privacy_hide_set_param";
    public static final String STR_METHOD_PRIVACY_HIDE_GET_PARAM = "privacy_hide_get_param";

    // 日夜切换参数
    public static final String STR_METHOD_IMAGE_GET_DNCUT_PARAM = "image_get_dncut_param";

    /**
     * Setter that pairs with image_get_dncut_param; the names differ only in get and set.
     */
    public static final String STR_METHOD_IMAGE_SET_DNCUT_PARAM = "image_set_dncut_param";

}
