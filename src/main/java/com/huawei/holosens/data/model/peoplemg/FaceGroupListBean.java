/*
 * Pairs a device id with its list of face groups and offers two checks on that list.
 */
package com.huawei.holosens.data.model.peoplemg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FaceGroupListBean implements Serializable
{
    @SerializedName("device_id")
    private String mDeviceId;
    @SerializedName("groups")
    private List<FaceGroup> mGroups;

    public String getDeviceId()
    {
        return mDeviceId;
    }

    public List<FaceGroup> getGroups()
    {
        return mGroups;
    }

    /**
     * Returns true for a null list or one with no entries. isGroupsNull is true only for null, so
     * an empty list makes this true but isGroupsNull false.
     */
    public boolean isGroupsEmpty()
    {
        return mGroups == null || mGroups.size() == 0;
    }

    public boolean isGroupsNull()
    {
        return mGroups == null;
    }

    public void setDeviceId(String deviceId)
    {
        this.mDeviceId = deviceId;
    }

    public void setGroups(List<FaceGroup> groups)
    {
        this.mGroups = groups;
    }
}
