/*
 * Gson-mapped reply to a device algorithm refresh, holding one outcome per device channel plus a
 * failure count, with plain accessors and no logic of its own.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.common.Result;

import java.util.List;

public class RefreshAlgoInfoResp {

    /**
     * Null when the reply has no "devices" key, so callers must check before iterating.
     */
    @SerializedName("devices")
    private List<DevicesBean> mDevices;
    /**
     * Stays 0 when "fail_num" is absent, because Gson leaves the primitive at its default.
     */
    @SerializedName("fail_num")
    private int mFailNum;

    public List<DevicesBean> getDevices() {
        return mDevices;
    }

    public int getFailNum() {
        return mFailNum;
    }

    public void setDevices(List<DevicesBean> devices) {
        mDevices = devices;
    }

    public void setFailNum(int failNum) {
        mFailNum = failNum;
    }

    /**
     * 更新设备算法回复DevicesBean
     */
    public static class DevicesBean {
        @SerializedName("channel_id")
        private String mChannelId;
        @SerializedName("device_id")
        private String mDeviceId;
        /**
         * Each entry has its own Result, so the failing device and channel can be found, not only
         * how many failed.
         */
        @SerializedName("result")
        private Result mResult;

        public String getChannelId() {
            return mChannelId;
        }

        public String getDeviceId() {
            return mDeviceId;
        }

        public Result getResult() {
            return mResult;
        }

        public void setChannelId(String channelId) {
            mChannelId = channelId;
        }

        public void setDeviceId(String deviceId) {
            mDeviceId = deviceId;
        }

        public void setResult(Result result) {
            mResult = result;
        }
    }
}
