package com.huawei.holosens.data.model;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 防区入侵类型
 */
public class PerimeterConst {

    /**
     * 越线检测
     */
    public static final String LINE = "line";
    /**
     * 入侵检测
     */
    public static final String INTRUSION = "intrusion";
    /**
     * 区域进入
     */
    public static final String IN = "in";
    /**
     * 区域离开
     */
    public static final String OUT = "out";
    /**
     * 快速移动
     */
    public static final String FAST_MOVE = "fastmove";
    /**
     * 徘徊检测
     */
    public static final String LINGER = "linger";
    /**
     * 异常物品滞留检测
     */
    public static final String ITEMS_LEFT = "items_left_detection_get";
    /**
     * 异常物品拿取检测
     */
    public static final String ITEMS_REMOVED = "items_removed_detection_get";
    /**
     * 电动自行车检测
     */
    public static final String ELECTRIC_BICYCLE = "electric_bicycle_detection_get";
    /**
     * 异常停车检测
     */
    public static final String PARKING_DETECT = "parking";

    /**
     * 防区入侵类型注解
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PerimeterType {

    }

    /**
     * 防区入侵类型与显示名称的映射
     */
    public static final Map<String, String> PERIMETER_TYPES_MAP = new HashMap<String, String>() {
        {
            // 越线检测
            put(LINE, ResUtils.getString(R.string.alarm_setting_perimeter_yuexianjiance));
            // 区域入侵
            put(INTRUSION, ResUtils.getString(R.string.alarm_setting_perimeter_quyuruqin));
            // 区域进入
            put(IN, ResUtils.getString(R.string.alarm_setting_perimeter_quyujinru));
            // 区域离开
            put(OUT, ResUtils.getString(R.string.alarm_setting_perimeter_quyulikai));
            // 快速移动
            put(FAST_MOVE, ResUtils.getString(R.string.alarm_setting_perimeter_kuaisuyidong));
            // 徘徊检测
            put(LINGER, ResUtils.getString(R.string.alarm_setting_perimeter_paihuaijiance));
            // 异常物品滞留
            put(ITEMS_LEFT, ResUtils.getString(R.string.alarm_setting_perimeter_left));

            // 异常物品拿取
            put(ITEMS_REMOVED, ResUtils.getString(R.string.alarm_setting_perimeter_remove));
            // 电动自行车
            put(ELECTRIC_BICYCLE, ResUtils.getString(R.string.alarm_setting_perimeter_ele_bicycle));
            // 异常停车检测
            put(PARKING_DETECT, ResUtils.getString(R.string.alarm_setting_perimeter_parking));

        }
    };

}
