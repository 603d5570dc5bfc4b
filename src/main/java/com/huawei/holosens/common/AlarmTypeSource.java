/*
 * Builds one fixed table of alarm types and answers lookups against it: icon, display name,
 * classification, tag, and whether a type belongs in alarm records. Several parallel arrays are
 * chosen by the build flags and combined index by index into AlarmTypeBean objects. Those objects
 * are kept both in an ordered list and in a map keyed by the English type string. Every public
 * method reads only that map, the list, or two small string sets built in the same pass, so the
 * table is fixed once it has been built. Grouping methods turn tags or comma-separated type
 * strings into ClassificationBean groups.
 */
package com.huawei.holosens.common;

import android.text.TextUtils;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.ui.message.data.ClassificationBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Enum singleton: the constructor, and so init(), runs once when the enum class is first
 * initialized. The AppUtils flags are read at that moment, and later changes to them do not
 * rebuild the table.
 */
public enum AlarmTypeSource {

    INSTANCE;

    /**
     * Types that exist in the table but are excluded by containsAlarmRecordType.
     */
    private Set<String> mFilteredAlarmRecordType;
    private List<AlarmTypeBean> mAlarmTypeList;
    private Map<String, AlarmTypeBean> mAlarmTypeMap;
    private List<String> mSystemAlarmTypes;

    AlarmTypeSource() {
        init();
    }

    /**
     * For example, "device_offline" is in the map but is in this set, so containsAlarmRecordType
     * returns false for it, while "motion_detection" returns true.
     */
    private Set<String> createFilteredAlarmTypeSet() {
        return new HashSet<>(Arrays.asList("device_offline", "channel_offline", "upgrade_succeed", "upgrade_failed", "unknown"));
    }

    /**
     * Entry i is the personal classification for the English type at index i in
     * getEventTypeEnglish. For example, index 20 ("device_offline") maps to "device_exception".
     * The five extra entries line up with the five appended English types.
     */
    private String[] getClassificationPersonal() {
        String[] nonHolosensAppPersonallClassification = new String[]{
                "face_alarm", "stranger_alarm", "face_det_alarm", "intelligen_alarm",
                "intelligen_alarm", "intelligen_alarm", "intelligen_alarm", "intelligen_alarm",
                "intelligen_alarm", "intelligen_alarm", "intelligen_alarm", "intelligen_alarm",
                "intelligen_alarm", "intelligen_alarm", "people_count_line_alarm", "people_leave_station_alarm",
                "people_count_region_alarm", "people_queue_alarm", "intelligen_alarm", "intelligen_alarm",
                "device_exception", "device_exception", "device_exception", "device_exception",
                "system_msg_v2", "system_msg_v2", "thirdparty_alarm", "intelligen_alarm",
                "intelligen_alarm", "face_alarm", "blacklist_alarm", "unknown"
        };
        // The non-Holosens branch yields 32 entries, and the other branch yields 32 + 5 = 37.
        // Every parallel array must switch on the same flag so the lengths stay equal.
        if (AppUtils.isNotHolosensApp()) {
            return nonHolosensAppPersonallClassification;
        }
        String[] holosensAppPersonalClassification = new String[]{"system_msg_v2", "system_msg_v2", "system_msg_v2", "system_msg_v2", "system_msg_v2"};
        return ArrayUtil.concatArrays(nonHolosensAppPersonallClassification, holosensAppPersonalClassification);
    }

    /**
     * Same indexing as getClassificationPersonal. Indices 3 to 13 are "INTELLIGENT", 14 to 17 are
     * "CROWD" and 20 to 23 are "DEVICE". Index 31 stays "unknown" so the fallback entry keeps a
     * recognisable value.
     */
    private String[] getClassificationStr() {
        String[] nonHolosensAppClassificationStr = new String[]{
                "TARGET", "STRANGER", "TARGET_DET", "INTELLIGENT", "INTELLIGENT", "INTELLIGENT", "INTELLIGENT",
                "INTELLIGENT", "INTELLIGENT", "INTELLIGENT", "INTELLIGENT", "INTELLIGENT", "INTELLIGENT", "INTELLIGENT",
                "CROWD","CROWD", "CROWD", "CROWD", "INTELLIGENT", "INTELLIGENT", "DEVICE", "DEVICE", "DEVICE", "DEVICE",
                "SYS_MSG", "SYS_MSG", "THIRDPARTY_INTELLIGENT", "INTELLIGENT", "INTELLIGENT", "TARGET",
                "TARGET","unknown"
        };
        if (AppUtils.isNotHolosensApp()) {
            return nonHolosensAppClassificationStr;
        }
        String[] holosensAppClassificationStr = new String[]{"SYS_MSG", "SYS_MSG", "SYS_MSG", "SYS_MSG", "SYS_MSG"};
        return ArrayUtil.concatArrays(nonHolosensAppClassificationStr, holosensAppClassificationStr);
    }

    /**
     * Unlike the other arrays, this one is switched on isOfficialBuild, not isNotHolosensApp. The
     * official array has 37 names and the other has 32. Its length sets the loop bound in init(),
     * so it must never be longer than the arrays built from the other flag.
     */
    private String[] getEventTypeChinese() {
        String[] eventTypeChinese;
        if (AppUtils.isOfficialBuild()) {
            eventTypeChinese = new String[]{"目标告警", "陌生人", "口罩识别告警", "入侵检测告警",
                    "越线检测告警", "徘徊检测告警", "遗留检测告警", "移走检测告警", "区域进入告警", "区域离开告警", "快速移动告警",
                    "电瓶车检测告警", "视频遮挡告警", "停车侦测", "过线统计告警", "离岗检测告警", "人群密度告警", "排队长度告警", "电瓶车检测告警", "外部IO输入事件",
                    "设备离线告警", "设备离线告警", "磁盘故障", "视频丢失告警", "设备升级成功", "设备升级失败", "第三方算法告警", "移动侦测报警事件",
                    "人形侦测报警事件", "高频检测告警", "黑名单", "其他告警","云存储套餐开通成功","云存储套餐续费成功","云存储套餐即将到期","云存储套餐到期提醒","视频通话"};
        } else {
            eventTypeChinese = new String[]{"目标告警", "陌生人", "口罩识别告警", "入侵检测告警",
                    "越线检测告警", "徘徊检测告警", "遗留检测告警", "移走检测告警", "区域进入告警", "区域离开告警", "快速移动告警",
                    "电瓶车检测告警", "视频遮挡告警", "停车侦测", "过线统计告警", "离岗检测告警", "人群密度告警", "排队长度告警", "电瓶车检测告警", "外部IO输入事件",
                    "设备离线告警", "通道离线", "磁盘故障", "视频丢失告警", "升级成功", "升级失败", "第三方算法告警", "移动侦测报警事件", "人形侦测报警事件",
                    "高频检测告警", "黑名单", "其他告警"};
        }

        return eventTypeChinese;
    }

    /**
     * These strings are the map keys. They must stay unique, because a repeated key would
     * overwrite the earlier map entry while the list kept both. "unknown" at index 31 is the
     * fallback entry that getAlarmType returns.
     */
    private String[] getEventTypeEnglish() {
        String[] nonHolosensApp = new String[]{
                "face_alarm", "stranger", "mask_alarm", "region_invasion_alarm",
                "over_line_alarm", "linger_alarm", "abandon_alarm", "removed_alarm",
                "region_in_alarm", "region_out_alarm", "fast_move_alarm", "electric_bicycle_alarm",
                "occlusion_alarm", "beh_parking_detection", "people_count_line_alarm", "people_leave_station_alarm",
                "people_count_region_alarm", "people_queue_alarm", "lift_electric_alarm", "io_event",
                "device_offline", "channel_offline", "disk_failure", "record_loss",
                "upgrade_succeed", "upgrade_failed", "thirdparty_intelligent", "motion_detection",
                "human_detection", "face_high_frequency_alarm", "blacklist", "unknown"
        };
        if (AppUtils.isNotHolosensApp()) {
            return nonHolosensApp;
        }

        String[] holosensApp = new String[]{"cloud_storage_package_opening", "cloud_storage_package_automatic_renewal", "cloud_storage_package_due_soon", "cloud_storage_package_due", "one_touch_call"};
        return ArrayUtil.concatArrays(nonHolosensApp, holosensApp);
    }

    /**
     * Resource ids line up by index with the English types. The four cloud-storage types share one
     * icon, and the call type uses its own drawable.
     */
    private int[] getEventTypeImgRes() {

        int[] nonHolosensApp = new int[]{
                R.mipmap.icon_target_detection, R.mipmap.icon_stranger, R.mipmap.ic_mask_alarm,
                R.mipmap.ic_region_invasion_alarm, R.drawable.ic_icon_32px_video_alarm_type_icon_yxjc,
                R.mipmap.ic_linger_alarm, R.mipmap.ic_abandon_alarm, R.mipmap.ic_removed_alarm,
                R.mipmap.ic_region_in_alarm, R.mipmap.ic_region_out_alarm, R.mipmap.ic_fast_move_alarm,
                R.mipmap.ic_electric_bicycle_alarm, R.drawable.ic_ico_32px_occlusion_alarm,
                R.drawable.ic_icon_video_tczc, R.drawable.ic_icon_alarm_type_kltj_n, R.mipmap.ic_people_leave_station_alarm,
                R.mipmap.icon_area_count, R.mipmap.ic_people_queue_alarm, R.drawable.ic_icon_32px_video_alarm_type_icon_dtdpc_n,
                R.drawable.ic_icon_32px_video_alarm_type_icon_i_o, R.mipmap.icon_device_offline, R.mipmap.icon_channel_offline,
                R.mipmap.icon_disk_failure, R.mipmap.icon_record_lost, R.mipmap.icon_upgrade_succeed,
                R.mipmap.icon_upgrade_failed, R.mipmap.icon_thrid_party, R.mipmap.ic_motion_detection,
                R.drawable.ic_icon_alarm_type_rxzc, R.mipmap.icon_high_freq, R.mipmap.icon_blacklist,
                R.mipmap.ic_unknown_event
        };

        if (AppUtils.isNotHolosensApp()) {
            return nonHolosensApp;
        }
        int[] holosensApp = new int[]{R.mipmap.icon_cloud_storage_msg, R.mipmap.icon_cloud_storage_msg, R.mipmap.icon_cloud_storage_msg, R.mipmap.icon_cloud_storage_msg, R.drawable.one_touch_call_not_connect};
        return ArrayUtil.concatIntArrays(nonHolosensApp, holosensApp);
    }

    /**
     * Indices 0 to 19 are "event_alarm", 20 to 23 are "device_alarm" and 24 to 25 are
     * "system_alarm". The appended entries are also "system_alarm", which places them in that
     * tag's lookups.
     */
    private String[] getTag() {
        String[] nonHolosensTag = new String[]{"event_alarm", "event_alarm", "event_alarm", "event_alarm", "event_alarm",
                "event_alarm", "event_alarm", "event_alarm", "event_alarm", "event_alarm",
                "event_alarm", "event_alarm", "event_alarm", "event_alarm", "event_alarm",
                "event_alarm", "event_alarm", "event_alarm", "event_alarm", "event_alarm",
                "device_alarm", "device_alarm", "device_alarm", "device_alarm", "system_alarm", "system_alarm",
                "event_alarm", "event_alarm", "event_alarm", "event_alarm", "event_alarm", "unknown"
        };

        if (AppUtils.isNotHolosensApp()) {
            return nonHolosensTag;
        }
        String[] tag = new String[]{"system_alarm", "system_alarm", "system_alarm", "system_alarm", "system_alarm"};
        return ArrayUtil.concatArrays(nonHolosensTag, tag);
    }

    /**
     * Each array is built once into a local variable, so each builder runs exactly once.
     */
    private void init() {
        mFilteredAlarmRecordType = createFilteredAlarmTypeSet();
        String[] eventTypeChinese = getEventTypeChinese();
        String[] eventTypeEnglish = getEventTypeEnglish();
        int[] eventTypeImgRes = getEventTypeImgRes();
        String[] classificationStr = getClassificationStr();
        String[] classificationPersonal = getClassificationPersonal();
        String[] tag = getTag();
        String[] systemAlarms = new String[]{"upgrade_succeed", "upgrade_failed"};
        List<AlarmTypeBean> alarmTypeList = new ArrayList<>();
        Map<String, AlarmTypeBean> alarmTypeMap = new HashMap<>();
        // The loop is bounded only by the Chinese array. Every other array must have at least that
        // many entries, or indexing throws ArrayIndexOutOfBoundsException. For example, index 20
        // builds the bean ("device_offline", "DEVICE", "device_exception", "device_alarm").
        for (int i = 0; i < eventTypeChinese.length; i++) {
            AlarmTypeBean alarmTypeBean = new AlarmTypeBean(eventTypeImgRes[i],
                    eventTypeEnglish[i], eventTypeChinese[i], classificationStr[i], classificationPersonal[i], tag[i]);
            alarmTypeList.add(alarmTypeBean);
            alarmTypeMap.put(eventTypeEnglish[i], alarmTypeBean);
        }

        // Callers receive read-only views through getAlarmTypeList and getAlarmTypeMap, so the
        // shared singleton table cannot be edited from outside.
        mAlarmTypeList = Collections.unmodifiableList(alarmTypeList);
        mAlarmTypeMap = Collections.unmodifiableMap(alarmTypeMap);
        // Arrays.asList gives a fixed-size list backed by the cloned array. Entries can be
        // replaced with set, but add and remove throw.
        mSystemAlarmTypes = Arrays.asList(systemAlarms.clone());
    }

    /**
     * Unmapped types, including null, fall back to the generic unknown-event icon.
     */
    public int alarmImgRes(String alarmType) {
        AlarmTypeBean alarmTypeBean = mAlarmTypeMap.get(alarmType);
        return alarmTypeBean != null ? alarmTypeBean.getAlarmImgRes() : R.mipmap.ic_unknown_event;
    }

    public String chineseAlarmName(String alarmType) {
        AlarmTypeBean alarmTypeBean = mAlarmTypeMap.get(alarmType);
        return alarmTypeBean != null ? alarmTypeBean.getAlarmTypeChinese() : "其他告警";
    }

    /**
     * A type counts only if it is in the table and is not one of the filtered device-status or
     * upgrade types.
     */
    public boolean containsAlarmRecordType(String alarmType) {
        return mAlarmTypeMap.containsKey(alarmType) && !mFilteredAlarmRecordType.contains(alarmType);
    }

    /**
     * Official builds return the personal classification, and other builds return the plain one.
     * Unmapped types and the "unknown" entry both give "".
     */
    public String getAlarmClassification(String alarmType) {
        AlarmTypeBean alarmTypeBean = mAlarmTypeMap.get(alarmType);
        return alarmTypeBean == null || "unknown".equals(alarmTypeBean.getAlarmType()) ? ""
                : (!AppUtils.isOfficialBuild() ? alarmTypeBean.getAlarmClassification() : alarmTypeBean.getAlarmClassificationPersonal());
    }

    /**
     * Never returns a different bean for unmatched input: null and unmapped strings both resolve
     * to the "unknown" entry. That entry is present under both build flags.
     */
    public AlarmTypeBean getAlarmType(String alarmType) {
        if (alarmType == null) {
            return mAlarmTypeMap.get("unknown");
        }
        AlarmTypeBean alarmTypeBean = mAlarmTypeMap.get(alarmType);
        return alarmTypeBean != null ? alarmTypeBean : mAlarmTypeMap.get("unknown");
    }

    public List<AlarmTypeBean> getAlarmTypeList() {
        return mAlarmTypeList;
    }

    public Map<String, AlarmTypeBean> getAlarmTypeMap() {
        return mAlarmTypeMap;
    }

    /**
     * An empty or "unknown" tag gives an empty list. Results follow HashMap iteration order, not
     * the order of mAlarmTypeList.
     */
    public List<AlarmTypeBean> getAlarmTypesFromTag(String tag) {
        List<AlarmTypeBean> alarmTypeBeans = new ArrayList<>();
        if (TextUtils.isEmpty(tag) || tag.equals("unknown")) {
            return alarmTypeBeans;
        }
        Collection<AlarmTypeBean> alarmTypeBeansValues = mAlarmTypeMap.values();
        for (AlarmTypeBean alarmTypeBean : alarmTypeBeansValues) {
            if (alarmTypeBean.getTag().equals(tag)) {
                alarmTypeBeans.add(alarmTypeBean);
            }
        }

        return alarmTypeBeans;
    }

    /**
     * The HashSet collapses beans that compare equal, so the returned order is unspecified.
     */
    public List<ClassificationBean> getClassFromTagForUnreadDate(String tag, boolean isHolosensApp) {
        Collection<AlarmTypeBean> alarmTypeBeansValues;
        Set<ClassificationBean> alarmTypeClasses = new HashSet<>();
        if (TextUtils.isEmpty(tag) || "unknown".equals(tag)) {
            return new ArrayList<>(alarmTypeClasses);
        }
        alarmTypeBeansValues = mAlarmTypeMap.values();
        for (AlarmTypeBean alarmTypeBean : alarmTypeBeansValues) {
            if (alarmTypeBean.getTag().equals(tag)) {
                ClassificationBean classificationBean = ClassificationBean.ofAlarmTypeBean(isHolosensApp, alarmTypeBean);
                // For the system tag, each bean's alarm types are replaced with just the two
                // upgrade types, whatever type the bean was built from.
                if ("system_alarm".equals(tag)) {
                    List<String> alarmTypeList = new ArrayList<>();
                    alarmTypeList.add("upgrade_succeed");
                    alarmTypeList.add("upgrade_failed");
                    classificationBean.setAlarmTypes(alarmTypeList);
                }
                alarmTypeClasses.add(classificationBean);
            }
        }

        return new ArrayList<>(alarmTypeClasses);
    }

    /**
     * alarmTypes must be non-null. It is split on commas, and each piece is grouped under its
     * classification; unmapped pieces collect under "". For example,
     * "motion_detection,human_detection,device_offline" with isHolosensApp true gives INTELLIGENT
     * [motion_detection, human_detection] and DEVICE [device_offline].
     */
    public List<ClassificationBean> getClassificationFromAlarmTypes(String alarmTypes, boolean isHolosensApp) {
        String[] parseAlarmTypes = alarmTypes.split(",");
        Map<String, ClassificationBean> classificationMap = new HashMap<>();
        List<String> alarmTypes0 = null;

        for (String alarmType : parseAlarmTypes) {
            String classification = getAlarmClassification(alarmType, isHolosensApp);
            ClassificationBean classificationDetail = classificationMap.get(classification);
            // alarmTypes0 is reassigned on every path before it is used, so the value left over
            // from the previous piece is never appended to.
            if (classificationDetail != null) {
                alarmTypes0 = classificationDetail.getAlarmTypes();
            }

            // This covers a new classification, and also an existing bean whose type list is null.
            // In the second case the map entry is replaced with a fresh bean around a new list.
            if (classificationDetail == null || alarmTypes0 == null) {
                alarmTypes0 = new ArrayList<>();
                classificationMap.put(classification, new ClassificationBean(classification, alarmTypes0));
            }

            alarmTypes0.add(alarmType);
        }

        return new ArrayList<>(classificationMap.values());
    }

    /**
     * tag must be non-null. Only "unknown" short-circuits; an empty string simply matches no bean
     * and yields an empty list.
     */
    public List<ClassificationBean> getClassificationFromTag(String tag, boolean isHolosensApp) {
        Set<ClassificationBean> resultSet = new HashSet<>();
        if (tag.equals("unknown")) {
            return new ArrayList<>(resultSet);
        }
        Collection<AlarmTypeBean> alarmTypeBeansValues = mAlarmTypeMap.values();
        for (AlarmTypeBean alarmTypeBean : alarmTypeBeansValues) {
            if (alarmTypeBean.getTag().equals(tag)) {
                ClassificationBean classificationBean = ClassificationBean.ofAlarmTypeBean(isHolosensApp, alarmTypeBean);
                resultSet.add(classificationBean);
            }
        }

        return new ArrayList<>(resultSet);
    }

    public List<String> getSystemAlarmTypes() {
        return mSystemAlarmTypes;
    }

    /**
     * The flag here picks the branch directly: true returns the plain classification and false
     * returns the personal one. For "device_offline", true gives "DEVICE" and false gives
     * "device_exception".
     */
    public String getAlarmClassification(String alarmType, boolean isHolosensApp) {
        AlarmTypeBean alarmTypeBean = mAlarmTypeMap.get(alarmType);
        return alarmTypeBean == null || "unknown".equals(alarmTypeBean.getAlarmType()) ? ""
                : (isHolosensApp ? alarmTypeBean.getAlarmClassification() : alarmTypeBean.getAlarmClassificationPersonal());
    }
}
