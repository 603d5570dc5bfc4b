/*
 * Lists the known alarm types, each with a numeric code, an English key, a Chinese label, an icon
 * resource and a classification group. When the class loads, the static block indexes every
 * constant by key, by code and by classification, and the static lookups read only these maps. The
 * plain lookups return null for an unknown key. getAlarmTypesByEn returns an empty list in that
 * case, and getAlarmChineseNameByEn an empty string.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

import android.text.TextUtils;

import com.huawei.holosens.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * AlarmTypeEnum
 */
public enum AlarmTypeEnum {
    /**
     * 目标抓拍
     */
    FACE_SNAPSHOT_DETECTION(301, "recognition_faceDetection", "目标抓拍", R.mipmap.icon_target_detection, "TARGET"),
    /**
     * 口罩告警
     */
    FACE_MASK_DETECTION(300, "recognition_faceMaskAlarm", "口罩告警", R.mipmap.ic_mask_alarm, "TARGET"),

    /**
     * 目标统计
     */
    TARGET_STATISTIC(102, "statistics_humanCount", "目标统计", R.mipmap.ic_over_line_statistics, "TARGET"),

    /**
     * 入侵检测
     */
    INTRUSION_DETECTION(200, "action_intrusionDetection", "入侵检测", R.mipmap.ic_region_invasion_alarm, "INTELLIGENT"),
    /**
     * 越线检测
     */
    CROSS_LINE_DETECTION(204, "action_tripwireDetection", "越线检测", R.mipmap.ic_over_line_alarm, "INTELLIGENT"),
    /**
     * 徘徊检测
     */
    LOITERING_DETECTION(201, "action_wanderDetection", "徘徊检测", R.mipmap.ic_linger_alarm, "INTELLIGENT"),
    /**
     * 遗留检测
     */
    ITEMS_LEFT(207, "action_abandonDetection", "遗留检测", R.mipmap.ic_abandon_alarm, "INTELLIGENT"),
    /**
     * 移走检测
     */
    ITEMS_REMOVED(208, "action_removedDetection", "移走检测", R.mipmap.ic_removed_alarm, "INTELLIGENT"),
    /**
     * 区域进入检测
     */
    REGIONAL_IN(202, "action_enteringDetection", "区域进入检测", R.mipmap.ic_region_in_alarm, "INTELLIGENT"),
    /**
     * 区域离开检测
     */
    REGIONAL_LEAVE(203, "action_exitingDetection", "区域离开检测", R.mipmap.ic_region_out_alarm, "INTELLIGENT"),
    /**
     * 快速移动检测
     */
    FAST_MOVING(205, "action_fastMovingDetection", "快速移动检测", R.mipmap.ic_fast_move_alarm, "INTELLIGENT"),

    /**
     * 电瓶车检测
     */
    ELECTRIC_BICYCLE_DETECTION(206, "action_motorBikeDetection", "电瓶车检测", R.mipmap.ic_electric_bicycle_alarm, "INTELLIGENT"),
    /**
     * 停车侦测
     */
    CAR_DETECTION(209, "action_carDetection", "停车侦测", R.drawable.ic_car_detection, "INTELLIGENT"),
    /**
     * 过线统计
     */
    LINE_CROSSING_STATISTICS(102, "statistics_humanCount", "过线统计", R.mipmap.ic_over_line_statistics, "CROWD"),
    /**
     * 离岗检测
     */
    LEAVE_STATION_DETECTION(103, "statistics_leaveDetect", "离岗检测", R.mipmap.ic_people_leave_station_alarm, "CROWD"),
    /**
     * 区域人群密度
     */
    REGIONAL_POPULATION_STATISTICS(101, "statistics_crowdDensity", "人群密度", R.mipmap.ic_region_headcount_alarm, "CROWD"),
    /**
     * 排队长度
     */
    QUEUE_LENGTH(100, "statistics_queueDetect", "排队长度", R.mipmap.ic_people_queue_alarm, "CROWD"),
    /**
     * 热度图
     */
    HEAT_MAP(104, "action_heatMap", "热度图", R.mipmap.ic_unknown_event, "CROWD"),

    /**
     * 电梯楼道
     */
    LIFT_ELECTRIC_ALARM(210, "statistics_eleMobileInvadeElevator", "电梯楼道", R.mipmap.ic_electric_bicycle_alarm, "electric_bicycle_alarm");

    /**
     * Maps each English key to a constant. TARGET_STATISTIC and LINE_CROSSING_STATISTICS share
     * "statistics_humanCount", and the later one, LINE_CROSSING_STATISTICS, is the one stored.
     */
    private static final Map<String, AlarmTypeEnum> EN_KEY_MAP = new HashMap<>();
    /**
     * Maps each code to a constant. Code 102 is also shared by those two constants and maps to
     * LINE_CROSSING_STATISTICS.
     */
    private static final Map<Integer, AlarmTypeEnum> CODE_KEY_MAP = new HashMap<>();
    /**
     * Maps each classification to its constants in declaration order: "TARGET" has three,
     * "INTELLIGENT" ten, "CROWD" five and "electric_bicycle_alarm" one.
     */
    private static final Map<String, List<AlarmTypeEnum>> CLA_KEY_ALARM_TYPES = new HashMap<>();

    /**
     * These are set only by the constructor, and no setter is shown, so each constant's values
     * stay fixed.
     */
    private Integer alarmTypeCode;
    private String contentEn;
    private String contentCn;
    private int imgRes;
    private String classification;

    static {
        // values() follows declaration order, so when two constants share a key or code the later
        // put wins, while each constant still joins its own classification list.
        for (AlarmTypeEnum alarmTypeEnum : AlarmTypeEnum.values()) {
            EN_KEY_MAP.put(alarmTypeEnum.contentEn, alarmTypeEnum);
            CODE_KEY_MAP.put(alarmTypeEnum.alarmTypeCode, alarmTypeEnum);
            Timber.d(alarmTypeEnum.getContentEn());
            // The list for a classification is created for its first constant and reused for the
            // rest.
            List<AlarmTypeEnum> value = CLA_KEY_ALARM_TYPES.get(alarmTypeEnum.classification);
            if (value != null) {
                Timber.d("containsKey %s", alarmTypeEnum.getContentEn());
            } else {
                value = new ArrayList<>();
                Timber.d("not containsKey %s", alarmTypeEnum.getContentEn());
                CLA_KEY_ALARM_TYPES.put(alarmTypeEnum.classification, value);
            }
            value.add(alarmTypeEnum);
        }
    }

    AlarmTypeEnum(int alarmTypeCode, String contentEn, String contentCn, int imgRes, String classification) {
        this.alarmTypeCode = alarmTypeCode;
        this.contentEn = contentEn;
        this.contentCn = contentCn;
        this.imgRes = imgRes;
        this.classification = classification;
    }

    public String getContentCn() {
        return contentCn;
    }

    public String getContentEn() {
        return contentEn;
    }

    public int getImgRes() {
        return imgRes;
    }

    /**
     * 根据英文字符串找到对应的AlarmTypeEnum
     * @param contentEn 英文字段
     * @return 对应的AlarmTypeEnum，没有则为null
     */
    public static AlarmTypeEnum getAlarmTypeByEn(String contentEn) {
        // Returns null for an unknown key, and also for null, since no constant has a null English
        // key.
        return EN_KEY_MAP.get(contentEn);
    }

    /**
     * 根据code找到对应的AlarmTypeEnum
     * @param alarmTypeCode 告警类型code
     * @return 对应的AlarmTypeEnum，没有则为null
     */
    public static AlarmTypeEnum getAlarmTypeByCode(int alarmTypeCode) {
        // The int is boxed to Integer for the lookup, and an unknown code gives null.
        return CODE_KEY_MAP.get(alarmTypeCode);
    }

    /**
     * 根据alarmType类型查出共同classification下的alarm
     * @param alarmType AlarmTypeEnum中的getClassification方法产出的类型
     * @return 返回相同的分类的AlarmTypeEnum 的list
     */
    public static List<AlarmTypeEnum> getAlarmTypeByCla(String alarmType) {
        // Takes a classification value such as "CROWD", not an English key; an unknown value gives
        // null.
        return CLA_KEY_ALARM_TYPES.get(alarmType);
    }

    public Integer getAlarmTypeCode() {
        return this.alarmTypeCode;
    }

    public String getClassification() {
        return classification;
    }

    /**
     * 根据属性英文字段获得本身及所有跟其同类型的属性
     * @param enText 属性英文字段
     * @return 返回相同的分类的AlarmTypeEnum 的list
     */
    public static List<AlarmTypeEnum> getAlarmTypesByEn(String enText) {
        // Example: "action_heatMap" finds HEAT_MAP and returns the whole CROWD list, HEAT_MAP
        // included; an unknown key returns an empty list instead of null.
        AlarmTypeEnum alarmTypeEnum = getAlarmTypeByEn(enText);
        if (alarmTypeEnum == null) {
            return Collections.emptyList();
        }
        return CLA_KEY_ALARM_TYPES.get(alarmTypeEnum.getClassification());
    }

    public static String getAlarmChineseNameByEn(String contentEn) {
        // A null, empty or unknown key gives an empty string, never null.
        if (TextUtils.isEmpty(contentEn)) {
            return "";
        }
        AlarmTypeEnum alarmTypeEnum = EN_KEY_MAP.get(contentEn);
        if (alarmTypeEnum != null) {
            return alarmTypeEnum.getContentCn();
        }
        return "";
    }
}
