/*
 * Protocol entry read from JSON through Gson names and passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must list fields in the same order, which
 * differs from the declaration order, or values land in the wrong fields. getAddDate derives the
 * date part of the add time, and isReleased reads the release status.
 */
package com.huawei.holosens.ui.login.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class PrivacyBean implements Parcelable {
    /**
     * Required Parcelable factory; it rebuilds instances through the Parcel constructor.
     */
    public static final Creator<PrivacyBean> CREATOR = new Creator<PrivacyBean>() {
        @Override
        public PrivacyBean createFromParcel(Parcel source) {
            return new PrivacyBean(source);
        }

        @Override
        public PrivacyBean[] newArray(int size) {
            return new PrivacyBean[size];
        }
    };
    @SerializedName("version_value")
    private int versionValue;

    @SerializedName("url_type")
    private int urlType;

    @SerializedName("add_time")
    private String mAddTime;

    @SerializedName("protocol_id")
    private int protocolId;

    @SerializedName("app_type")
    private int appType;

    @SerializedName("release_status")
    // 1 means released.
    private int releaseStatus;
    /**
     * Has no SerializedName, so Gson matches this field by its own name.
     */
    private String url;

    /**
     * Reads the five ints, then url, then add time, mirroring writeToParcel exactly; a new field
     * must go in the same position in both.
     */
    public PrivacyBean(Parcel in) {
        this.versionValue = in.readInt();
        this.urlType = in.readInt();
        this.protocolId = in.readInt();
        this.appType = in.readInt();
        this.releaseStatus = in.readInt();
        this.url = in.readString();
        this.mAddTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the text before the first space of the add time, or "" when it is null, empty or has
     * no space. Example: "d t" gives "d", and a leading space gives "".
     */
    public String getAddDate() {
        if (TextUtils.isEmpty(mAddTime)) {
            return "";
        }
        int index = mAddTime.indexOf(" ");
        if (index == -1) {
            return "";
        }
        String[] split = mAddTime.split(" ");
        return split[0];
    }

    public String getAddTime() {
        return mAddTime;
    }

    public void setAddTime(String addTime) {
        this.mAddTime = addTime;
    }

    public int getAppType() {
        return appType;
    }

    public int getProtocolId() {
        return protocolId;
    }

    public int getReleaseStatus() {
        return releaseStatus;
    }

    public String getUrl() {
        return url;
    }

    public int getUrlType() {
        return urlType;
    }

    public int getVersionValue() {
        return versionValue;
    }

    /**
     * Only status 1 counts as released; 0 or any other value does not.
     */
    public boolean isReleased() {
        return releaseStatus == 1;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setProtocolId(int protocolId) {
        this.protocolId = protocolId;
    }

    public void setReleaseStatus(int releaseStatus) {
        this.releaseStatus = releaseStatus;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public void setVersionValue(int versionValue) {
        this.versionValue = versionValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.versionValue);
        dest.writeInt(this.urlType);
        dest.writeInt(this.protocolId);
        dest.writeInt(this.appType);
        dest.writeInt(this.releaseStatus);
        dest.writeString(this.url);
        dest.writeString(this.mAddTime);
    }
}
