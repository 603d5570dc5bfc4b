/*
 * Holds app-wide constants: numeric and string codes for statuses, roles, limits and protocols,
 * plus file-system paths built once, when the class is first loaded. Paths grow from three roots:
 * the app's external cache directory, its external files directory and the shared storage root.
 * Each root is followed by APP_NAME and a subfolder, and each directory path ends in
 * File.separator so a file name can be appended directly. Those roots come from App.getInstance(),
 * so the class must not be first touched before the application instance exists.
 */
package com.huawei.holosens.common;

import android.os.Environment;

import com.huawei.holosens.App;

import java.io.File;

/**
 * 程序中使用的常量
 */
public class AppConsts {

    // 输入密码间隔，15分钟
    public static final int SHARE_INPUT_PASSWORD_INTERVAL = 15 * 60 * 1000;

    // 任务组件发送消息时，what取值
    public static final int WHAT_GET_VERIFY_CODE = 0x2023;

    // http请求失败重试次数
    public static final int RETRY_TIMES = 4;

    // 网络请求超时时间(秒)
    public static final int NETWORK_REQUEST_TIMEOUT_SECONDS = 20;

    // 告警视图展示时间
    public static final int BIKE_ALARM_VIEW_SHOW_TIME = 5;

    /*---- 截图形式设置 -----*/
    public static final String IMAGE_JPG_KIND = ".jpg";
    /**
     * Suffix used in ALARM_IMG_PATH_E's folder name; it is kept beside IMAGE_JPG_KIND but is not a
     * file extension there.
     */
    public static final String IMAGE_JAV_KIND = ".jav";

    /**
     * Used as the folder segment under every root, so renaming it moves every path below to a new
     * directory tree.
     */
    public static final String APP_NAME = "HoloSens";

    /**
     * Runs during class initialization; if external storage is unavailable, getExternalCacheDir()
     * returns null and loading AppConsts throws, which makes every constant in the class
     * unreachable.
     */
    public static final String SD_CARD_PATH = App.getInstance().getExternalCacheDir().getPath() + File.separator;
    /**
     * Passing null asks for the root of the app's external files directory rather than a typed
     * subfolder such as Pictures.
     */
    public static final String SD_CARD_MEDIA_PATH = App.getInstance().getExternalFilesDir(null).getPath() + File.separator;
    /**
     * The cache-based tree; later fields read this value, so it must stay declared above them, or
     * they would see null and build paths like "nullap/".
     */
    public static final String APP_PATH = SD_CARD_PATH + APP_NAME + File.separator;
    /**
     * The files-based tree, a sibling of APP_PATH under a different root, so the same subfolder
     * name (for example capture) can exist in both.
     */
    public static final String APP_MEDIA_PATH = SD_CARD_MEDIA_PATH + APP_NAME + File.separator;
    /**
     * Every *_PATH built from APP_PATH sits in the external cache tree.
     */
    public static final String AP_PATH = APP_PATH + "ap" + File.separator;
    public static final String LOG_APP_PATH = APP_PATH + "log_app" + File.separator;
    public static final String LOG_CLOUD_PATH = APP_PATH + "log_cloud" + File.separator;
    // 云下载前缀目录
    public static final String DIR_RECORD_DOWNLOAD_PREV = APP_PATH + "downloads" + File.separator;
    /**
     * Lives under the files tree, unlike DIR_RECORD_DOWNLOAD_PREV above, which has the same folder
     * name under the cache tree.
     */
    public static final String DIR_RECORD_DOWNLOAD = APP_MEDIA_PATH + "downloads" + File.separator;
    /**
     * A file path, not a directory, so it has no trailing separator.
     */
    public static final String DOWNLOAD_RECORD_LIST_FILE = DIR_RECORD_DOWNLOAD + "DownloadRecords.txt";

    /**
     * Root of shared storage, outside the app-specific directories, so files placed below it are
     * not inside the app's own cache or files trees.
     */
    private static final String SD_CARD_ALBUM_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator;
    /**
     * Both capture constants hold the same string, because CAPTURE_PATH is assigned from this
     * field.
     */
    public static final String CAPTURE_PATH_OLD = APP_MEDIA_PATH + "capture" + File.separator;
    /**
     * An alias of CAPTURE_PATH_OLD; changing one name does not change the other's text, since both
     * are set once at class load.
     */
    public static final String CAPTURE_PATH = CAPTURE_PATH_OLD;
    /**
     * Sits in the cache tree, apart from the files-tree CAPTURE_PATH.
     */
    public static final String CAPTURE_PATH_TEMP = APP_PATH + "capture_temp" + File.separator;
    public static final String TEMP_PATH = APP_PATH + "temp" + File.separator;
    /**
     * Same folder name as CAPTURE_PATH but under the cache root.
     */
    public static final String CAPTURE_PATH_PREV = APP_PATH + "capture" + File.separator;
    /**
     * Album and video folders below sit directly under shared storage, as HoloSens/album/ and
     * HoloSens/video/.
     */
    public static final String CAPTURE_ALBUM_PATH = SD_CARD_ALBUM_PATH + APP_NAME + File.separator + "album" + File.separator;
    /**
     * Shares the HoloSens parent with CAPTURE_ALBUM_PATH and QR_PATH.
     */
    public static final String CAPTURE_ALBUM_VIDEO_PATH = SD_CARD_ALBUM_PATH + APP_NAME + File.separator + "video" + File.separator;
    // Android10 分区存储下的媒体保存目录（DCIM）
    public static final String LOCAL_MEDIA_SAVE_PATH_Q = SD_CARD_ALBUM_PATH + Environment.DIRECTORY_DCIM + File.separator + APP_NAME + File.separator;

    /**
     * Mirrors the capture layout: VIDEO_PATH aliases this value, and the temp and prev variants
     * live in the cache tree.
     */
    public static final String VIDEO_PATH_OLD = APP_MEDIA_PATH + "video" + File.separator;
    public static final String VIDEO_PATH = VIDEO_PATH_OLD;
    public static final String VIDEO_PATH_TEMP = APP_PATH + "video_temp" + File.separator;
    public static final String VIDEO_PATH_PREV = APP_PATH + "video" + File.separator;
    public static final String FACE_IMAGE_PATH = APP_PATH + "faceImage" + File.separator;
    public static final String FEEDBACK_PATH = APP_PATH + "feedback" + File.separator;
    public static final String HEAD_PATH = APP_PATH + "head" + File.separator;
    /**
     * Scene images go to the files tree, while SCENE_PATH_PREV below uses the cache tree.
     */
    public static final String SCENE_PATH = APP_MEDIA_PATH + "scene" + File.separator;
    public static final String SCENE_PATH_PREV = APP_PATH + "scene" + File.separator;
    /**
     * Two %s slots joined by an underscore: String.format(SCENE_PATH_FORMAT, "a", "b") gives
     * SCENE_PATH + "a_b.jpg".
     */
    public static final String SCENE_PATH_FORMAT = SCENE_PATH + "%s_%s" + IMAGE_JPG_KIND;
    /**
     * Named "download", singular, a separate folder from the "downloads" folders above.
     */
    public static final String DOWNLOAD = APP_MEDIA_PATH + "download" + File.separator;

    /**
     * Alarm images are split into three sibling cache folders: plain, "_jav" and "_detail".
     */
    public static final String ALARM_IMG_PATH = APP_PATH + "alarmimage" + File.separator;
    // 群组图片目录，文件名为群组 id + ".jpg"
    public static final String GROUP_IMG_PATH = APP_PATH + "groupimage" + File.separator;
    /**
     * Folder name is built from "alarmimage_" plus the text of IMAGE_JAV_KIND without its dot.
     */
    public static final String ALARM_IMG_PATH_E = APP_PATH + "alarmimage_jav" + File.separator;
    public static final String ALARM_IMG_PATH_DETAIL = APP_PATH + "alarmimage_detail" + File.separator;

    /**
     * The three file paths below are fixed names, so each new recording or conversion reuses the
     * same file.
     */
    public static final String ALARM_VOICE_PATH = APP_PATH + "alarm_voice" + File.separator;
    public static final String ALARM_VOICE_RECORD_PCM_PATH = ALARM_VOICE_PATH + File.separator + "audio.pcm";
    /**
     * Same folder as the PCM file; only the extension and format differ.
     */
    public static final String ALARM_VOICE_RECORD_WAV_PATH = ALARM_VOICE_PATH + File.separator + "audio.wav";
    /**
     * A third fixed file in the alarm voice folder, separate from the recorded audio pair.
     */
    public static final String ALARM_VOICE_TEXT_VOICE_PATH = ALARM_VOICE_PATH + File.separator + "textToVoice.wav";

    // 云端语音目录
    public static final String CLOUD_VOICE_PATH = APP_PATH + "cloud_voice" + File.separator;

    // 二维码保存目录
    public static final String QR_PATH = SD_CARD_ALBUM_PATH + APP_NAME + File.separator + "qr" + File.separator;

    // 日志推送目录
    public static final String LOG_PATH_EXT = APP_PATH + ".logpush" + File.separator;

    /**
     * The three protocol ids are distinct small integers; a new entry needs an unused value.
     */
    public static final int PROTOCOL_USER_AGREEMENT = 1;    // 用户协议
    public static final int PROTOCOL_PRIVACY_AGREEMENT = 2; // 隐私政策
    public static final int PROTOCOL_MENU_FAQ = 3;          // 帮助中心的常见问题

    // 场景图片文件名格式
    public static final String SCENE_FILE_FORMAT = "%s_%s.jpg";

    // 消息页面列表小图模式
    public static final int MESSAGE_VIEW_TYPE_SMALL = 1;

    // 消息页面列表大图模式
    public static final int MESSAGE_VIEW_TYPE_LARGE = 0;

    // 设备列表展开
    public static final int DEVICE_VIEW_TYPE_EXPAND = 3;

    // 设备列表收起
    public static final int DEVICE_VIEW_TYPE_COLLAPSE = 2;

    // 帮助界面-意见反馈项目名称，企业版
    public static final String FEEDBACK_CHANNEL_ENTERPRISE = "APP-ENTERPRISE";

    // 帮助界面-意见反馈项目名称，个人版
    public static final String FEEDBACK_CHANNEL_PERSONAL = "APP-PERSONAL";

    // 企业版用户
    public static final int USER_TYPE_ENTERPRISE = 1;

    // 个人版用户
    public static final int USER_TYPE_PERSONAL = 0;

    // 设备状态：在线
    public static final String DEVICE_STATUS_ONLINE_STR = "ONLINE";

    // 设备状态：离线
    public static final String DEVICE_STATUS_OFFLINE_STR = "OFFLINE";

    // 设备状态：未注册
    public static final String DEVICE_STATUS_UNREGISTERED_STR = "UNREGISTERED";

    // 设备状态：在线
    public static final int DEVICE_STATUS_ONLINE = 1;

    // 设备状态：离线
    public static final int DEVICE_STATUS_OFFLINE = 0;

    // 设备状态：未注册
    public static final int DEVICE_STATUS_UNREGISTERED = 2;

    // 云账号角色：公司管理员
    public static final int USER_ROLE_COMPANY_MANAGER = 1;

    // 云账号角色：公司成员
    public static final int USER_ROLE_COMPANY_MEMBER = 2;

    // 云账号角色：部门管理员
    public static final int USER_ROLE_DEPARTMENT_MANAGER = 3;

    // 云账号角色：公司管理员
    public static final String USER_ROLE_STR_COMPANY_MANAGER = "1";

    // 云账号角色：公司成员
    public static final String USER_ROLE_STR_COMPANY_MEMBER = "2";

    // 云账号角色：部门管理员
    public static final String USER_ROLE_STR_DEPARTMENT_MANAGER = "3";

    // 通道状态：在线
    public static final String CHANNEL_STATUS_ONLINE_STR = "ONLINE";

    // 通道状态：离线
    public static final String CHANNEL_STATUS_OFFLINE_STR = "OFFLINE";

    // 通道状态：未分配
    public static final String CHANNEL_STATUS_UNALLOCATED_STR = "UNALLOCATED";

    // 通道状态：在线
    public static final int CHANNEL_STATUS_ONLINE = 1;

    // 通道状态：离线
    public static final int CHANNEL_STATUS_OFFLINE = 0;

    // 通道状态：未分配
    public static final int CHANNEL_STATUS_UNALLOCATED = 2;

    // 存储卡状态：格式化中
    public static final int STORAGE_CARD_FORMATTING = 3;

    // 告警详情页使用
    public static final int ALARM_DETAIL_REQUEST_CODE = 200;

    /**
     * Switch states are the uppercase strings ON and OFF rather than booleans; Java string
     * equality is case-sensitive.
     */
    public static final String SWITCH_OPEN = "ON";

    /**
     * The only other value paired with SWITCH_OPEN.
     */
    public static final String SWITCH_CLOSE = "OFF";

    // 智能检测
    public static final String ALARM_TYPE_DETECTION = "SMD_DETECTION";

    // 收藏通道最大数量
    public static final int FAVORITE_CHANNEL_MAX_COUNT = 20;

    // 创建组成员最大数量
    public static final int MAX_GROUP_MEMBER_COUNT = 100;

    // 创建组已选择成员最大数量
    public static final int MAX_GROUP_MEMBER_SELECTED_COUNT = 100;

    // 用户选择最大数量
    public static final int MAX_USER_SELECTED_COUNT = 100;

    // 告警语音分享选择最大数量
    public static final int MAX_ALARM_VOICE_SHARE_SELECTED_COUNT = 10;

    // 直连设备升级检查使用的通道ID
    public static final String CHANNEL_ID_FOR_DIRECT_CONNECT_DEVICE_UPDATE_CHECK = "-1";

    // 无周界能力（业务端返回参数）
    public static final int NOT_HAS_PERIMETER_ABILITY = 0;

    // 有周界能力（业务端返回参数）
    public static final int HAS_PERIMETER_ABILITY = 1;

    // 接入类型：HOLO
    public static final String ACCESS_TYPE_HOLO = "HOLO";

    // 接入类型：GB28181
    public static final String ACCESS_TYPE_GB28181 = "GB28181";

    // 接入类型展示：HOLO
    public static final String ACCESS_TYPE_HOLO_LABEL = "好望协议";

    // 接入类型展示：GB28181
    public static final String ACCESS_TYPE_GB28181_LABEL = "国标协议";

    // 有效期1小时，单位秒
    public static final int EXPIRATION_TIME = 60 * 60;

    // 业务类型：安卓
    public static final int BIZ_ACC_ANDROID = 16;

    // 连接类型：好望协议
    public static final int CONNECT_TYPE_HOLO = 1;

    // 连接类型：国标协议
    public static final int CONNECT_TYPE_GB28181 = 2;

    // 全程录像已欠费
    public static final String CHANNEL_FULL_RECORD_ARREAR = "FULL_RECORD_ARREAR";
    /**
     * Wraps the value in literal double quotes, giving the 20-character text "FULL_RECORD_ARREAR"
     * with the quotes included; as a constant expression it is inlined into callers at compile
     * time.
     */
    public static final String CHANNEL_FULL_RECORD_ARREAR_WITH_QUOTATION = "\"" + CHANNEL_FULL_RECORD_ARREAR + "\"";

    // 全程录像已授权
    public static final String CHANNEL_FULL_RECORD_GRANT = "FULL_RECORD_GRANT";
    /**
     * Same quoted form for the grant value, likewise built at compile time.
     */
    public static final String CHANNEL_FULL_RECORD_GRANT_WITH_QUOTATION = "\"" + CHANNEL_FULL_RECORD_GRANT + "\"";

    // 云管理已欠费
    public static final String CHANNEL_MANAGEMENT_ARREAR = "MANAGEMENT_ARREAR";
    /**
     * Quoted form of MANAGEMENT_ARREAR, built the same way.
     */
    public static final String CHANNEL_MANAGEMENT_ARREAR_WITH_QUOTATION = "\"" + CHANNEL_MANAGEMENT_ARREAR + "\"";

    // 云管理已授权
    public static final String CHANNEL_MANAGEMENT_GRANT = "MANAGEMENT_GRANT";
    /**
     * Quoted form of MANAGEMENT_GRANT; changing the base string changes this one too, after
     * dependents are recompiled.
     */
    public static final String CHANNEL_MANAGEMENT_GRANT_WITH_QUOTATION = "\"" + CHANNEL_MANAGEMENT_GRANT + "\"";

    // E50设备的SSID前缀
    public static final String E50_DEVICE_SSID_PREFIX = "HW_E50";
    // E51设备的SSID前缀
    public static final String E51_DEVICE_SSID_PREFIX = "HW_E51";
    // E20设备的SSID前缀
    public static final String E20_DEVICE_SSID_PREFIX = "HW_E20";
}
