/*
 * Models the result of the data source's plan and policy requests: a list of per-channel entries,
 * each with ids and a code and message Result, plus a count of failed channels. getMsg reduces
 * this to one message, and only when a failure is reported.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoPlayResultBean {

    @SerializedName("channels")
    private List<ChannelResult> mChannels;
    @SerializedName("failed_num")
    private int mFailedNum;

    public List<ChannelResult> getChannels() {
        return mChannels;
    }

    public int getFailedNum() {
        return mFailedNum;
    }


    /**
     * A failed count of zero or less gives an empty string. Otherwise the message comes from the
     * first channel entry, whichever channel failed. A null entry or null result also gives "",
     * and so does an empty list. For example, failed_num 2 with channels [A with msg "x", B]
     * returns "x". A null msg is returned as null.
     */
    public String getMsg() {
        if (mFailedNum <= 0) {
            return "";
        }
        if (mChannels.size() > 0) {
            ChannelResult channelResult = mChannels.get(0);
            if (channelResult != null) {
                Result result = channelResult.result;
                if (result != null) {
                    return result.msg;
                }
            }
        }

        return "";
    }

    public void setChannels(List<ChannelResult> channels) {
        mChannels = channels;
    }

    public void setFailedNum(int failedNum) {
        mFailedNum = failedNum;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing VideoPlayResultBean. The
     * result field has no SerializedName, so Gson maps it to the JSON key result.
     */
    public class ChannelResult {

        @SerializedName("channel_id")
        private String mChannelId;
        @SerializedName("device_id")
        private String mDeviceId;

        private Result result;

        public String getChannelId() {
            return mChannelId;
        }

        public String getDeviceId() {
            return mDeviceId;
        }

        public Result getResult() {
            return result;
        }

        public void setChannelId(String channelId) {
            mChannelId = channelId;
        }

        public void setDeviceId(String deviceId) {
            mDeviceId = deviceId;
        }

        public void setResult(Result result) {
            this.result = result;
        }

    }

    /**
     * Static nested class whose code and msg fields map to JSON keys of the same names. Both stay
     * null when the keys are absent.
     */
    public static class Result {
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
