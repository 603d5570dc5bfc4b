/*
 * Holds one channel entry that Gson reads from or writes to JSON, with each field bound to a
 * snake_case key by its @SerializedName annotation. The class has no logic of its own: every
 * getter returns its field as stored and every setter overwrites it. The object is therefore a
 * plain carrier, filled by deserialization or by callers. Because it implements Serializable, a
 * whole instance can also go through Java object serialization.
 */
package com.huawei.holosens.data.model.peoplemg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AttendanceChannelBean implements Serializable
{
    /**
     * Kept as a list of raw strings, and nothing here parses or checks the entries. The getter
     * hands out this same list, so changes made through it show up in the bean.
     */
    @SerializedName("channel_ability")
    private List<String> mChannelAbility;
    /**
     * Primitive int fields such as mChannelId, mChannelState and mUnreadTotal read as 0 when their
     * key is missing from the JSON. A real 0 therefore cannot be told apart from an absent value.
     */
    @SerializedName("channel_id")
    private int mChannelId;
    @SerializedName("channel_intelligent")
    private String mChannelIntelligent;
    @SerializedName("channel_name")
    private String mChannelName;
    @SerializedName("channel_resource_state")
    private String mChannelResourceState;
    /**
     * This is a numeric state, while mChannelResourceState is a string state. The two come from
     * separate JSON keys, and nothing in this class keeps them in step.
     */
    @SerializedName("channel_state")
    private int mChannelState;
    @SerializedName("classification")
    private String mClassification;
    @SerializedName("device_id")
    private String mDeviceId;
    @SerializedName("device_type")
    private String mDeviceType;
    @SerializedName("model")
    private String mModel;
    @SerializedName("own_type")
    private int mOwnType;
    @SerializedName("position")
    private int mPosition;
    @SerializedName("shared_num")
    private int mSharedNum;
    @SerializedName("storage_card_status")
    private int mStorageCardStatus;
    /**
     * Stored exactly as given; no URL validation or escaping happens in this class.
     */
    @SerializedName("thumbnail_url")
    private String mThumbnailUrl;
    @SerializedName("unread_total")
    private int mUnreadTotal;

    public List<String> getChannelAbility()
    {
        return mChannelAbility;
    }

    public int getChannelId()
    {
        return mChannelId;
    }

    public String getChannelIntelligent()
    {
        return mChannelIntelligent;
    }

    public String getChannelName()
    {
        return mChannelName;
    }

    public String getChannelResourceState()
    {
        return mChannelResourceState;
    }

    public int getChannelState()
    {
        return mChannelState;
    }

    public String getClassification()
    {
        return mClassification;
    }

    public String getDeviceId()
    {
        return mDeviceId;
    }

    public String getDeviceType()
    {
        return mDeviceType;
    }

    public String getModel()
    {
        return mModel;
    }

    public int getOwnType()
    {
        return mOwnType;
    }

    public int getPosition()
    {
        return mPosition;
    }

    public int getSharedNum()
    {
        return mSharedNum;
    }

    public int getStorageCardStatus()
    {
        return mStorageCardStatus;
    }

    public String getThumbnailUrl()
    {
        return mThumbnailUrl;
    }

    public int getUnreadTotal()
    {
        return mUnreadTotal;
    }

    /**
     * Stores the reference rather than a copy, so afterwards the caller's list and the bean's list
     * are the same object.
     */
    public void setChannelAbility(List<String> channelAbility)
    {
        this.mChannelAbility = channelAbility;
    }

    public void setChannelId(int channelId)
    {
        this.mChannelId = channelId;
    }

    public void setChannelIntelligent(String channelIntelligent)
    {
        this.mChannelIntelligent = channelIntelligent;
    }

    public void setChannelName(String channelName)
    {
        this.mChannelName = channelName;
    }

    public void setChannelResourceState(String channelResourceState)
    {
        this.mChannelResourceState = channelResourceState;
    }

    public void setChannelState(int channelState)
    {
        this.mChannelState = channelState;
    }

    public void setClassification(String classification)
    {
        this.mClassification = classification;
    }

    public void setDeviceId(String deviceId)
    {
        this.mDeviceId = deviceId;
    }

    public void setDeviceType(String deviceType)
    {
        this.mDeviceType = deviceType;
    }

    public void setModel(String model)
    {
        this.mModel = model;
    }

    public void setOwnType(int ownType)
    {
        this.mOwnType = ownType;
    }

    public void setPosition(int position)
    {
        this.mPosition = position;
    }

    public void setSharedNum(int sharedNum)
    {
        this.mSharedNum = sharedNum;
    }

    public void setStorageCardStatus(int storageCardStatus)
    {
        this.mStorageCardStatus = storageCardStatus;
    }

    public void setThumbnailUrl(String thumbnailUrl)
    {
        this.mThumbnailUrl = thumbnailUrl;
    }

    public void setUnreadTotal(int unreadTotal)
    {
        this.mUnreadTotal = unreadTotal;
    }
}
