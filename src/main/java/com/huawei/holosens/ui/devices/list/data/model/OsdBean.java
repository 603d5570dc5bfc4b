/*
 * On-screen-display settings for a set of channels, which Gson reads from an attr array. Each OSD
 * entry holds the channel id, the name text with its enable flag and position, and the time enable
 * flag, format and position. getOSD picks one entry from the list by channel id. Both classes are
 * Serializable, so the settings can be passed whole wherever Java serialization is used.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * OSD设置参数
 */
public class OsdBean implements Serializable {
    /**
     * This fixed serialVersionUID lets serialized instances be read back while the fields stay
     * compatible; changing it makes older serialized data unreadable.
     */
    private static final long serialVersionUID = 2074845914120056339L;
    @SerializedName("attr")
    private List<OSD> mAttr;

    public List<OSD> getAttr() {
        return mAttr;
    }

    /**
     * Linear search that returns the first entry whose channel id equals channelId, or null when
     * the list is null, empty or has no match. For example, with entries for channels 1 and 2,
     * getOSD(2) returns the second entry and getOSD(3) returns null.
     */
    public OSD getOSD(int channelId) {
        if (mAttr == null || mAttr.size() == 0) {
            return null;
        }
        for (int i = 0; i < mAttr.size(); ++i) {
            OSD osd = mAttr.get(i);
            if (osd.getChannelId() == channelId) {
                return osd;
            }
        }
        return null;
    }

    public void setAttr(List<OSD> attr) {
        mAttr = attr;
    }

    public static class OSD implements Serializable {
        private static final long serialVersionUID = 8160231600024396886L;
        @SerializedName("channel_id")
        private int mChannelId;
        @SerializedName("name")
        private String mName;
        @SerializedName("name_enable")
        private boolean mNameEnable;
        @SerializedName("name_position")
        private String mNamePosition;
        @SerializedName("time_enable")
        private boolean mTimeEnable;
        @SerializedName("time_format")
        private String mTimeFormat;
        @SerializedName("time_position")
        private String mTimePosition;


        public int getChannelId() {
            return mChannelId;
        }

        public String getName() {
            return mName;
        }

        public String getNamePosition() {
            return mNamePosition;
        }

        public String getTimeFormat() {
            return mTimeFormat;
        }

        public String getTimePosition() {
            return mTimePosition;
        }

        public boolean isNameEnable() {
            return mNameEnable;
        }

        public boolean isTimeEnable() {
            return mTimeEnable;
        }

        public void setChannelId(int channelId) {
            mChannelId = channelId;
        }

        public void setName(String name) {
            mName = name;
        }

        public void setNameEnable(boolean nameEnable) {
            mNameEnable = nameEnable;
        }

        public void setNamePosition(String namePosition) {
            mNamePosition = namePosition;
        }

        public void setTimeEnable(boolean timeEnable) {
            mTimeEnable = timeEnable;
        }

        public void setTimeFormat(String timeFormat) {
            mTimeFormat = timeFormat;
        }

        public void setTimePosition(String timePosition) {
            mTimePosition = timePosition;
        }
    }
}
