/*
 * Model of a push notification payload, filled by Gson from JSON keys named in SerializedName. It
 * is Serializable so it can be put into an Intent or Bundle. computeTitle chooses the notification
 * title: the server-sent type name for a few alarm types, otherwise a name looked up from the
 * alarm type. The channel id and device name getters turn null into "". The other getters return
 * fields exactly as stored.
 */
package com.huawei.holosens.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 消息推送参数
 */
public class PushMessageBean implements Serializable {
    /**
     * JSON keys come from SerializedName, so renaming a Java field leaves the wire format alone. A
     * key change needs an annotation change.
     */
    @SerializedName("content")
    private String mContent;

    @SerializedName("alarm_id")
    private String mAlarmId;

    @SerializedName("enterprise_id")
    private String mAlarmEnterpriseId;

    @SerializedName("alarm_type")
    private String mAlarmType;

    @SerializedName("alarm_type_name")
    private String mAlarmTypeName;

    /**
     * A primitive int, so a payload without unread_total leaves it at 0.
     */
    @SerializedName("unread_total")
    private int mUnreadTotal;

    @SerializedName("device_name")
    private String mDeviceName;

    @SerializedName("device_id")
    private String mDeviceId;

    @SerializedName("alarm_uuid")
    private String mAlarmUuid;

    @SerializedName("channel_id")
    private String mChannelId;

    /**
     * Kept as the raw string. CallPushMsgHelper parses it with the pattern
     * yyyy-MM-dd'T'HH:mm:ssZZZZZ.
     */
    @SerializedName("alarm_time")
    private String mAlarmTime;

    /**
     * The server name is used in three cases: the lower-case thirdparty_intelligent type, the
     * THIRDPARTY_INTELLIGENT constant, and io_event when a name is present. For the two
     * third-party types the name is returned even if null or empty. An io_event with an empty name
     * falls through to the lookup.
     */
    public String computeTitle() {
        if ("thirdparty_intelligent".equals(getAlarmType())
                || MessageConsts.MESSAGE_TYPE_THIRDPARTY_INTELLIGENT_ENTERPRISE.equals(getAlarmType())
                || ("io_event".equals(getAlarmType()) && !TextUtils.isEmpty(getAlarmTypeName()))) {
            return getAlarmTypeName();
        }
        return AlarmTypeSource.INSTANCE.chineseAlarmName(getAlarmType());
    }

    public String getAlarmEnterpriseId() {
        return mAlarmEnterpriseId;
    }

    public String getAlarmId() {
        return mAlarmId;
    }

    public String getAlarmTime() {
        return mAlarmTime;
    }

    public String getAlarmType() {
        return mAlarmType;
    }

    public String getAlarmTypeName() {
        return mAlarmTypeName;
    }

    public String getAlarmUuid() {
        return mAlarmUuid;
    }

    /**
     * Null becomes "", so callers can concatenate or compare without a null check. getDeviceName
     * does the same.
     */
    public String getChannelId() {
        return mChannelId == null ? "" : mChannelId;
    }

    public String getContent() {
        return mContent;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName == null ? "" : mDeviceName;
    }

    public int getUnreadTotal() {
        return mUnreadTotal;
    }

    public void setAlarmEnterpriseId(String alarmEnterpriseId) {
        this.mAlarmEnterpriseId = alarmEnterpriseId;
    }

    public void setAlarmId(String alarmId) {
        this.mAlarmId = alarmId;
    }

    public void setAlarmTime(String alarmTime) {
        this.mAlarmTime = alarmTime;
    }

    public void setAlarmType(String alarmType) {
        this.mAlarmType = alarmType;
    }

    public void setAlarmTypeName(String alarmTypeName) {
        this.mAlarmTypeName = alarmTypeName;
    }

    public void setAlarmUuid(String alarmUuid) {
        this.mAlarmUuid = alarmUuid;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public void setUnreadTotal(int unreadTotal) {
        this.mUnreadTotal = unreadTotal;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out mAlarmEnterpriseId and mAlarmTypeName, and prints mChannelId without quotes.
        return "PushMessageBean{" +
                "mContent='" + mContent + '\'' +
                ", mAlarmId='" + mAlarmId + '\'' +
                ", mAlarmType='" + mAlarmType + '\'' +
                ", mUnreadTotal=" + mUnreadTotal +
                ", mDeviceName='" + mDeviceName + '\'' +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mAlarmUuid='" + mAlarmUuid + '\'' +
                ", mChannelId=" + mChannelId +
                ", mAlarmTime='" + mAlarmTime + '\'' +
                '}';
    }
}
