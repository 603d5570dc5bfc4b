/*
 * Gson model of one visiting face in a frequency list, holding its last snapshot, visit count,
 * customer and group. Its fields are public and are also exposed through plain getters. The class
 * is Serializable.
 */
package com.huawei.holosens.ui.devices.frequency.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a visiting face; each field comes from the key named on it and stays null (0)
 * when absent.
 */
public class FrequencyFaceBean implements Serializable {
    /**
     * Kept as the raw string from the response; nothing here loads or checks it.
     */
    @SerializedName("last_pic")
    public String lastPic;
    /**
     * Visits counted for the face.
     */
    @SerializedName("frequency")
    public int frequency;
    @SerializedName("customer_name")
    public String customerName;
    @SerializedName("group_name")
    public String groupName;
    @SerializedName("last_time")
    public String lastTime;
    @SerializedName("face_id")
    public String faceId;
    @SerializedName("last_snap_face_id")
    public String lastSnapFaceId;
    /**
     * The customer and group ids stay strings exactly as received; nothing here parses them.
     */
    @SerializedName("customer_id")
    public String customerId;
    @SerializedName("group_id")
    public String groupId;

    public String getLastPic() {
        return lastPic;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getLastSnapFaceId() {
        return lastSnapFaceId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getGroupId() {
        return groupId;
    }
}
