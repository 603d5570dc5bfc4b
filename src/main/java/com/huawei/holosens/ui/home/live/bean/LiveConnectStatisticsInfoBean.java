/*
 * Holds connection statistics for one playback session, parsed from a JSON string, and turns them
 * into an ordered parameter map. parse builds the bean with fastjson and then sets beginPlayTime
 * from its argument. The getters translate numeric codes into names for NAT type, connect type and
 * play type, and fill a missing enterprise id from LocalStore. toParams reads every field through
 * those getters, so the map holds the translated names rather than the raw codes and leaves out
 * several optional keys whose value is null.
 */
package com.huawei.holosens.ui.home.live.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import timber.log.Timber;

public class LiveConnectStatisticsInfoBean {
    /**
     * The SerializedName keys match the keys that toParams writes.
     */
    @SerializedName("channel_id")
    private String channelId;
    @SerializedName("client_nat_type")
    private String clientNatType;
    @SerializedName("connect_end_time")
    private String connectEndTime;
    @SerializedName("connect_start_time")
    private String connectStartTime;
    @SerializedName("connect_type")
    private String connectType;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("device_ip")
    private String deviceIp;
    @SerializedName("device_nat_type")
    private String deviceNatType;
    @SerializedName("enterprise_id")
    private String enterpriseId;
    @SerializedName("p2p_connect_start_time")
    private String p2pConnectStartTime;
    @SerializedName("p2p_connect_success_time")
    private String p2pConnectSuccessTime;
    @SerializedName("play_type")
    private String playType;
    @SerializedName("time_zone")
    private String timeZone;
    @SerializedName("video_appear_success_time")
    private String videoAppearSuccessTime;
    /**
     * parse always sets this from its argument after JSON parsing, so whatever the JSON held is
     * replaced.
     */
    @SerializedName("begin_play_time")
    private long beginPlayTime;

    public static LiveConnectStatisticsInfoBean parse(String liveStatInfoStr, long beginPlayTime) {
        // Null or empty input, and text that StringUtils.isJsonString rejects, both give null
        // instead of a bean.
        if (TextUtils.isEmpty(liveStatInfoStr)) {
            return null;
        }

        if (StringUtils.isJsonString(liveStatInfoStr)) {
            // setBeginPlayTime returns this, so parsing and setting the time happen in one
            // expression.
            return JSON.parseObject(liveStatInfoStr, LiveConnectStatisticsInfoBean.class)
                    .setBeginPlayTime(beginPlayTime);
        }

        return null;
    }

    private LiveConnectStatisticsInfoBean setBeginPlayTime(long beginPlayTime) {
        this.beginPlayTime = beginPlayTime;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getClientNatType() {
        // A code of 0 is reported as UNKNOWN; any other value, including null, is returned as
        // stored.
        if ("0".equals(clientNatType)) {
            return "UNKNOWN";
        }

        return clientNatType;
    }

    public String getConnectEndTime() {
        return connectEndTime;
    }

    public String getConnectStartTime() {
        return connectStartTime;
    }

    public String getConnectType() {
        // Codes 0 and 2 are named P2P and FORWARDING; any other code, including 1 or null, passes
        // through unchanged.
        if ("0".equals(connectType)) {
            return "P2P";
        } else if ("2".equals(connectType)) {
            return "FORWARDING";
        }

        return connectType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getDeviceNatType() {
        // Same rule as getClientNatType: 0 becomes UNKNOWN, anything else is returned as stored.
        if ("0".equals(deviceNatType)) {
            return "UNKNOWN";
        }

        return deviceNatType;
    }

    public String getEnterpriseId() {
        // An empty id is filled from the current enterprise kept in LocalStore and cached in the
        // field, so later calls skip the lookup; if that is empty too, null is returned rather
        // than an empty string.
        if (TextUtils.isEmpty(enterpriseId)) {
            enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        }

        return TextUtils.isEmpty(enterpriseId) ? null : enterpriseId;
    }

    public String getP2pConnectStartTime() {
        return p2pConnectStartTime;
    }

    public String getP2pConnectSuccessTime() {
        return p2pConnectSuccessTime;
    }

    public String getPlayType() {
        // Null becomes an empty string before the switch, since switching on a null String throws
        // a NullPointerException.
        if (null == playType) {
            return "";
        }

        // Codes 0 to 4 map to names; anything else is logged and returned unchanged, so a code of
        // 7 comes back as 7.
        switch (playType) {
            case "0":
                return "LIVE_BROADCAST";
            case "1":
                return "RECORDING_SEARCH";
            case "2":
                return "RECORDING_PLAYBACK";
            case "3":
                return "RECORDING_DATE_SEARCH";
            case "4":
                return "VOICE_INTERCOM";
            default:
                Timber.d("unknown condition");
                break;
        }

        return playType;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getVideoAppearSuccessTime() {
        return videoAppearSuccessTime;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setClientNatType(String clientNatType) {
        this.clientNatType = clientNatType;
    }

    public void setConnectEndTime(String connectEndTime) {
        this.connectEndTime = connectEndTime;
    }

    public void setConnectStartTime(String connectStartTime) {
        this.connectStartTime = connectStartTime;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setDeviceNatType(String deviceNatType) {
        this.deviceNatType = deviceNatType;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setP2pConnectStartTime(String p2pConnectStartTime) {
        this.p2pConnectStartTime = p2pConnectStartTime;
    }

    public void setP2pConnectSuccessTime(String p2pConnectSuccessTime) {
        this.p2pConnectSuccessTime = p2pConnectSuccessTime;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setVideoAppearSuccessTime(String videoAppearSuccessTime) {
        this.videoAppearSuccessTime = videoAppearSuccessTime;
    }

    public HashMap<String, Object> toParams() {
        // LinkedHashMap keeps keys in insertion order, so the map lists them in the order written
        // below while still fitting the HashMap return type.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // enterprise_id, client_nat_type, device_nat_type, time_zone, video_appear_success_time
        // and the two p2p times are left out when null; the other keys are always put, even with
        // null values.
        if (null != getEnterpriseId()) {
            params.put("enterprise_id", getEnterpriseId());
        }
        params.put("device_id", getDeviceId());
        // beginPlayTime is a primitive long, so this key is always present and holds 0 unless the
        // time was set.
        params.put("begin_play_time", beginPlayTime);
        params.put("channel_id", getChannelId());
        params.put("device_ip", getDeviceIp());
        if (null != getClientNatType()) {
            params.put("client_nat_type", getClientNatType());
        }
        if (null != getDeviceNatType()) {
            params.put("device_nat_type", getDeviceNatType());
        }
        // getPlayType never returns null, so a missing play type is sent as an empty string.
        params.put("play_type", getPlayType());
        params.put("connect_type", getConnectType());

        if (null != getTimeZone()) {
            params.put("time_zone", getTimeZone());
        }
        params.put("connect_start_time", getConnectStartTime());
        if (null != getVideoAppearSuccessTime()) {
            params.put("video_appear_success_time", getVideoAppearSuccessTime());
        }
        if (null != getP2pConnectStartTime()) {
            params.put("p2p_connect_start_time", getP2pConnectStartTime());
        }
        if (null != getP2pConnectSuccessTime()) {
            params.put("p2p_connect_success_time", getP2pConnectSuccessTime());
        }
        params.put("connect_end_time", getConnectEndTime());
        return params;
    }
}
