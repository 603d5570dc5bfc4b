/*
 * Gson model of an intelligent-task configuration read from a device: alarm settings, a guard area
 * polygon and minimum and maximum target sizes, plus two client-side fields for the last snapshot
 * picture. getGeneralConfiguration flattens selected settings and the guard area into an ordered
 * list of key/value maps. The is_send_pic entry is added only when the device sent isSendPic.
 * getMaxSize and getMinSize create 0x0 sizes on first read, and saveSnapPicJson updates the
 * snapshot fields only for non-empty JSON.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import android.graphics.Point;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 非机动车入电梯
 */
public class EleBicycleInvade {
    @SerializedName("alarmOsdEnable")
    private int mAlarmOsdEnable;
    @SerializedName("alarmSensitivity")
    private int mAlarmSensitivity;
    @SerializedName("alarmSuppress")
    private int mAlarmSuppress;
    /**
     * The key string decides binding. Changing it to any other spelling stops this field from
     * being filled from the device data.
     */
    @SerializedName("channalId")
    private int mChannelId;
    @SerializedName("enable")
    private int mEnable;
    @SerializedName("filterSensitivity")
    private int mFilterSensitivity;
    @SerializedName("guardArea")
    private GuardArea mGuardArea;
    /**
     * Kept as an Integer so that a missing key stays null. isSendPicSupported uses that null to
     * tell whether the device reports this setting at all.
     */
    @SerializedName("isSendPic") //字段非必须包含，可能为null
    private Integer mIsSendPic;
    @SerializedName("motionSensitivity")
    private int mMotionSensitivity;//移动侦测灵敏度

    @SerializedName("targetRecMode")
    private int mTargetRecMode;
    @SerializedName("trackingSensitivity")
    private int mTrackingSensitivity;
    @SerializedName("uuid")
    private String mUuid;
    @SerializedName("maxSize")
    private TargetSize mMaxSize; //最大目标尺寸
    @SerializedName("minSize")
    private TargetSize mMinSize; //最小目标尺寸

    private String mSnapPicJson; //抓拍图JSON
    private long mPicObtainTime; //抓拍图获取时间

    public int getAlarmOsdEnable() {
        return mAlarmOsdEnable;
    }

    public int getAlarmSensitivity() {
        return mAlarmSensitivity;
    }

    public int getAlarmSuppress() {
        return mAlarmSuppress;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public int getEnable() {
        return mEnable;
    }

    public int getFilterSensitivity() {
        return mFilterSensitivity;
    }

    /**
     * Builds six entries in fixed order: alarm_sensitivity, filter_sensitivity, point, area_name,
     * alarm_osd_enable and alarm_suppress. A seventh entry, is_send_pic, is added only when
     * mIsSendPic is non-null. Each entry is a LinkedHashMap, so "key" comes before "value" when
     * serialized. The guard area must be set, because it is read twice without a null check. Its
     * points become a JSON string, so one point (3, 4) gives [{"x":3,"y":4}], while the other
     * values keep their int or String type.
     */
    public @NonNull List<Map<String, Object>> getGeneralConfiguration() {
        List<Map<String, Object>> generalConfiguration = new ArrayList<>();

        Map<String, Object> alarmSensitivity = new LinkedHashMap<>();
        alarmSensitivity.put("key", "alarm_sensitivity");
        alarmSensitivity.put("value", getAlarmSensitivity());

        Map<String, Object> filterSensitivity = new LinkedHashMap<>();
        filterSensitivity.put("key", "filter_sensitivity");
        filterSensitivity.put("value", getFilterSensitivity());

        Map<String, Object> point = new LinkedHashMap<>();
        point.put("key", "point");
        point.put("value", new Gson().toJson(getGuardArea().getPoint()));

        Map<String, Object> areaName = new LinkedHashMap<>();
        areaName.put("key", "area_name");
        areaName.put("value", getGuardArea().getAreaName());

        Map<String, Object> alarmOsdEnable = new LinkedHashMap<>();
        alarmOsdEnable.put("key", "alarm_osd_enable");
        alarmOsdEnable.put("value", getAlarmOsdEnable());

        Map<String, Object> alarmSuppress = new LinkedHashMap<>();
        alarmSuppress.put("key", "alarm_suppress");
        alarmSuppress.put("value", getAlarmSuppress());

        generalConfiguration.add(alarmSensitivity);
        generalConfiguration.add(filterSensitivity);
        generalConfiguration.add(point);
        generalConfiguration.add(areaName);
        generalConfiguration.add(alarmOsdEnable);
        generalConfiguration.add(alarmSuppress);

        if (isSendPicSupported()) {
            Map<String, Object> isSendPic = new LinkedHashMap<>();
            isSendPic.put("key", "is_send_pic");
            isSendPic.put("value", getSendPic());

            generalConfiguration.add(isSendPic);
        }

        return generalConfiguration;
    }

    public GuardArea getGuardArea() {
        return mGuardArea;
    }

    /**
     * On the first call with no parsed size, creates and stores a 0x0 size. Callers therefore
     * never get null, and later serialization includes that size.
     */
    public TargetSize getMaxSize() {
        if (mMaxSize == null) {
            mMaxSize = new TargetSize(0, 0);
        }
        return mMaxSize;
    }

    public TargetSize getMinSize() {
        if (mMinSize == null) {
            mMinSize = new TargetSize(0, 0);
        }
        return mMinSize;
    }

    public int getMotionSensitivity() {
        return mMotionSensitivity;
    }

    public long getPicObtainTime() {
        return mPicObtainTime;
    }

    /**
     * Returns the raw Integer, which is null when the device sent no isSendPic. Unboxing it
     * without first checking isSendPicSupported throws.
     */
    public Integer getSendPic() {
        return mIsSendPic;
    }

    public String getSnapPicJson() {
        return mSnapPicJson;
    }

    public int getTargetRecMode() {
        return mTargetRecMode;
    }

    public int getTrackingSensitivity() {
        return mTrackingSensitivity;
    }

    public String getUuid() {
        return mUuid;
    }

    //设备是否返回了isSendPic字段
    public boolean isSendPicSupported() {
        return this.mIsSendPic != null;
    }

    /**
     * A null or empty json is ignored, and the previous picture and its time are both kept.
     * Otherwise both are replaced together, so the time always belongs to the stored json.
     */
    public void saveSnapPicJson(String json, long time) {
        if (!TextUtils.isEmpty(json)) {
            mSnapPicJson = json;
            mPicObtainTime = time;
        }
    }

    public void setAlarmOsdEnable(int alarmOsdEnable) {
        mAlarmOsdEnable = alarmOsdEnable;
    }

    public void setAlarmSensitivity(int alarmSensitivity) {
        mAlarmSensitivity = alarmSensitivity;
    }

    public void setAlarmSuppress(int alarmSuppress) {
        mAlarmSuppress = alarmSuppress;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public void setEnable(int enable) {
        mEnable = enable;
    }

    public void setFilterSensitivity(int filterSensitivity) {
        mFilterSensitivity = filterSensitivity;
    }

    public void setGuardArea(GuardArea guardArea) {
        mGuardArea = guardArea;
    }

    public void setMaxSize(TargetSize maxSize) {
        mMaxSize = maxSize;
    }

    public void setMinSize(TargetSize minSize) {
        mMinSize = minSize;
    }

    public void setMotionSensitivity(int motionSensitivity) {
        mMotionSensitivity = motionSensitivity;
    }

    /**
     * Stores 1 or 0. After any call, isSendPicSupported returns true and getGeneralConfiguration
     * adds is_send_pic.
     */
    public void setSendPic(boolean sendPic) {
        mIsSendPic = sendPic ? 1 : 0;
    }

    public void setTargetRecMode(int targetRecMode) {
        mTargetRecMode = targetRecMode;
    }

    public void setTrackingSensitivity(int trackingSensitivity) {
        mTrackingSensitivity = trackingSensitivity;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }


    /**
     * Guard area polygon. index defaults to 0, and both the constructor and the setter keep the
     * points list by reference.
     */
    public static class GuardArea {

        @SerializedName("areaName")
        private String mAreaName;
        @SerializedName("index")
        private int mIndex = 0;
        @SerializedName("point")
        private List<Point> mPoint;

        public GuardArea() {
        }

        public GuardArea(int index, List<Point> points, String areaName) {
            mIndex = index;
            mPoint = points;
            mAreaName = areaName;
        }

        public String getAreaName() {
            return mAreaName;
        }

        public int getIndex() {
            return mIndex;
        }

        public List<Point> getPoint() {
            return mPoint;
        }

        public void setAreaName(String areaName) {
            mAreaName = areaName;
        }

        public void setIndex(int index) {
            mIndex = index;
        }

        public void setPoint(List<Point> point) {
            mPoint = point;
        }
    }


    /**
     * Width and height of a target size limit. Nothing checks that min stays below max or that
     * values are non-negative.
     */
    public static class TargetSize {
        @SerializedName("width")
        private int mWidth;
        @SerializedName("height")
        private int mHeight;

        public TargetSize() {
        }

        public TargetSize(int width, int height) {
            mWidth = width;
            mHeight = height;

        }

        public int getHeight() {
            return mHeight;
        }

        public int getWidth() {
            return mWidth;
        }

        public void setHeight(int height) {
            mHeight = height;
        }

        public void setWidth(int width) {
            mWidth = width;
        }
    }
}
