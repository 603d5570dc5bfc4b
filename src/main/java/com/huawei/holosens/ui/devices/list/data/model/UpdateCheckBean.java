/*
 * Result of an upgrade check: the current firmware string and a list of CheckBean entries, one per
 * package. Each entry reports a channel id, a file type, whether it is a channel, whether an
 * update is needed, whether one is in progress, and the vendor and version. getCurFirmware returns
 * an empty string in place of null, so callers can use it without a null check.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @Description: 设备升级检查
 */
public class UpdateCheckBean {
    private String mCurFirmware;

    @SerializedName("packages")
    private List<CheckBean> mPackages;

    public String getCurFirmware() {
        return mCurFirmware == null ? "" : mCurFirmware;
    }

    public List<CheckBean> getPackages() {
        return mPackages;
    }

    public void setCurFirmware(String curFirmware) {
        this.mCurFirmware = curFirmware;
    }

    public void setPackages(List<CheckBean> packages) {
        mPackages = packages;
    }

    public static class CheckBean {
        @SerializedName("channel_id")
        private String mChannelId;
        /**
         * Read from the JSON key filetype as an int, and 0 when the key is absent.
         */
        @SerializedName("filetype")
        private int mFileType;
        @SerializedName("ischannel")
        private boolean mIsChannel;
        @SerializedName("need_update")
        private boolean mNeedUpdate;
        @SerializedName("updating")
        private boolean mUpdating;
        @SerializedName("vendor")
        private String mVendor;
        @SerializedName("version")
        private String mVersion;

        public String getChannelId() {
            return mChannelId;
        }

        public int getFileType() {
            return mFileType;
        }

        public String getVendor() {
            return mVendor;
        }

        public String getVersion() {
            return mVersion;
        }

        public boolean isChannel() {
            return mIsChannel;
        }

        public boolean isNeedUpdate() {
            return mNeedUpdate;
        }

        public boolean isUpdating() {
            return mUpdating;
        }

        /**
         * The setter name drops the "Is" of the field and pairs with the getter isChannel.
         */
        public void setChannel(boolean channel) {
            mIsChannel = channel;
        }

        public void setChannelId(String channelId) {
            mChannelId = channelId;
        }

        public void setFileType(int fileType) {
            mFileType = fileType;
        }

        public void setNeedUpdate(boolean needUpdate) {
            mNeedUpdate = needUpdate;
        }

        public void setUpdating(boolean updating) {
            mUpdating = updating;
        }

        public void setVendor(String vendor) {
            mVendor = vendor;
        }

        public void setVersion(String version) {
            mVersion = version;
        }
    }
}
