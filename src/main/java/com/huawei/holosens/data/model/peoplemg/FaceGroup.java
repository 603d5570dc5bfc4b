/*
 * Describes one face group as exchanged through Gson, plus a checked flag that is also serialized,
 * under the key isChecked. Getters and setters pass values through unchanged. The two booleans use
 * isChecked/isFixed accessors paired with setChecked/setFixed.
 */
package com.huawei.holosens.data.model.peoplemg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FaceGroup implements Serializable
{
    @SerializedName("enable")
    private String mEnable;
    /**
     * Two separate long ids, group_id and id, come from distinct JSON keys. Nothing here ties them
     * together, so callers must pick the one their request expects.
     */
    @SerializedName("group_id")
    private long mGroupId;
    @SerializedName("id")
    private long mId;
    @SerializedName("isChecked")
    private boolean mIsChecked;
    @SerializedName("is_fixed")
    private boolean mIsFixed;
    @SerializedName("name")
    private String mName;

    public String getEnable()
    {
        return mEnable;
    }

    public long getGroupId()
    {
        return mGroupId;
    }

    public long getId()
    {
        return mId;
    }

    public String getName()
    {
        return mName;
    }

    public boolean isChecked()
    {
        return mIsChecked;
    }

    public boolean isFixed()
    {
        return mIsFixed;
    }

    public void setChecked(boolean checked)
    {
        this.mIsChecked = checked;
    }

    public void setEnable(String enable)
    {
        this.mEnable = enable;
    }

    public void setFixed(boolean fixed)
    {
        this.mIsFixed = fixed;
    }

    public void setGroupId(long groupId)
    {
        this.mGroupId = groupId;
    }

    public void setId(long id)
    {
        this.mId = id;
    }

    public void setName(String name)
    {
        this.mName = name;
    }
}
