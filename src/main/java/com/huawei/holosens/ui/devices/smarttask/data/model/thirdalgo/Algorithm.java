/*
 * Represents one algorithm installed on a device channel, read from JSON by Gson and passed
 * between Android components as a Parcelable. Its status string drives isRunning, isStop and
 * toggleStatus, and AlgorithmReq and CommandChannel read its fields to build control requests.
 * Equality uses only name and version, so the same algorithm on different channels compares equal.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

import timber.log.Timber;

public class Algorithm implements Parcelable, Serializable {
    /**
     * Required by the Parcelable contract; it rebuilds instances through the Parcel constructor.
     */
    public static final Creator<Algorithm> CREATOR = new Creator<Algorithm>() {
        @Override
        public Algorithm createFromParcel(Parcel in) {
            return new Algorithm(in);
        }

        @Override
        public Algorithm[] newArray(int size) {
            return new Algorithm[size];
        }
    };

    @SerializedName("deviceId")
    private String mDeviceId;
    @SerializedName("channelId")
    private int mChannelId;
    @SerializedName("algorithmName")
    private String mAlgorithmName;
    @SerializedName("productId")
    private String mProductId;
    @SerializedName("algorithmNameCn")
    private String mAlgorithmNameCn;
    @SerializedName("algorithmVersion")
    private String mAlgorithmVersion;
    @SerializedName("algorithmSource")
    private String mAlgorithmSource;
    @SerializedName("manufacture")
    private String mManufacture;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("error_code")
    private String mErrorCode;
    /**
     * Has no SerializedName, so Gson maps it under the key mIsOperating; isOperating treats only 1
     * as true.
     */
    private int mIsOperating;

    /**
     * Reads the eleven fields in exactly the order writeToParcel writes them; reordering either
     * side without the other shifts every later value into the wrong field.
     */
    public Algorithm(Parcel in) {
        mDeviceId = in.readString();
        // mChannelId and mIsOperating are ints, so they use readInt while the rest use readString,
        // matching the writer's calls.
        mChannelId = in.readInt();
        mAlgorithmName = in.readString();
        mProductId = in.readString();
        mAlgorithmNameCn = in.readString();
        mAlgorithmVersion = in.readString();
        mAlgorithmSource = in.readString();
        mManufacture = in.readString();
        mStatus = in.readString();
        mErrorCode = in.readString();
        mIsOperating = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Algorithm algorithm = (Algorithm) o;
        // Device, channel and status are ignored, so a set of Algorithm objects keeps one per name
        // and version pair; hashCode matches this.
        return Objects.equals(mAlgorithmName, algorithm.mAlgorithmName) && Objects.equals(mAlgorithmVersion, algorithm.mAlgorithmVersion);
    }

    /**
     * Prefers mAlgorithmNameCn and falls back to mAlgorithmName when it is null or empty; both may
     * be null.
     */
    public String getAlgoAvailableName() {
        if (!TextUtils.isEmpty(mAlgorithmNameCn)) {
            return mAlgorithmNameCn;
        }
        return mAlgorithmName;
    }

    public String getAlgorithmName() {
        return mAlgorithmName;
    }

    public String getAlgorithmNameCn() {
        return mAlgorithmNameCn;
    }

    public String getAlgorithmSource() {
        return mAlgorithmSource;
    }

    public String getAlgorithmVersion() {
        return mAlgorithmVersion;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public int getIsOperating() {
        return mIsOperating;
    }

    public String getManufacture() {
        return mManufacture;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getStatus() {
        return mStatus;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mAlgorithmName, mAlgorithmVersion);
    }

    /**
     * Any value other than 1, such as the 0 set by setIsOperating(false), reads as not operating.
     */
    public boolean isOperating() {
        return mIsOperating == 1;
    }

    /**
     * Null or any other status makes both isRunning and isStop return false.
     */
    public boolean isRunning() {
        return "RUNNING".equals(mStatus);
    }

    public boolean isStop() {
        return "STOP".equals(mStatus);
    }

    public void setAlgorithmName(String algorithmName) {
        this.mAlgorithmName = algorithmName;
    }

    public void setAlgorithmNameCn(String algorithmNameCn) {
        this.mAlgorithmNameCn = algorithmNameCn;
    }

    public void setAlgorithmSource(String algorithmSource) {
        this.mAlgorithmSource = algorithmSource;
    }

    public void setAlgorithmVersion(String algorithmVersion) {
        this.mAlgorithmVersion = algorithmVersion;
    }

    public void setChannelId(int channelId) {
        this.mChannelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setErrorCode(String errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * Marks the algorithm as operating, the same as setIsOperating(true).
     */
    public void setIsOperating() {
        this.mIsOperating = 1;
    }

    public void setIsOperating(boolean isOperating) {
        this.mIsOperating = isOperating ? 1 : 0;
    }

    public void setManufacture(String manufacture) {
        this.mManufacture = manufacture;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    @NonNull
    @Override
    public String toString() {
        // Covers all eleven fields, including the flag and error code, for logging.
        return "Algorithm{" + "mDeviceId='" + mDeviceId + '\'' + ", mChannelId=" + mChannelId + ", mAlgorithmName='" + mAlgorithmName + '\'' + ", mProductId='" + mProductId + '\'' + ", mAlgorithmNameCn='" + mAlgorithmNameCn + '\'' + ", mAlgorithmVersion='" + mAlgorithmVersion + '\'' + ", mAlgorithmSource='" + mAlgorithmSource + '\'' + ", mManufacture='" + mManufacture + '\'' + ", mStatus='" + mStatus + '\'' + ", mIsOperating='" + mIsOperating + '\'' + ", mErrorCode='" + mErrorCode + '\'' + '}';
    }

    /**
     * Flips RUNNING to STOP and STOP to RUNNING. Any other value, null included, is only logged
     * and left unchanged.
     */
    public void toggleStatus() {
        if ("RUNNING".equals(mStatus)) {
            mStatus = "STOP";
        } else if ("STOP".equals(mStatus)) {
            mStatus = "RUNNING";
        } else {
            Timber.e("status is %s , do nothing", mStatus);
        }
    }

    /**
     * The write order here is the contract that the Parcel constructor relies on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceId);
        dest.writeInt(mChannelId);
        dest.writeString(mAlgorithmName);
        dest.writeString(mProductId);
        dest.writeString(mAlgorithmNameCn);
        dest.writeString(mAlgorithmVersion);
        dest.writeString(mAlgorithmSource);
        dest.writeString(mManufacture);
        dest.writeString(mStatus);
        dest.writeString(mErrorCode);
        dest.writeInt(mIsOperating);
    }
}
