/*
 * Device record used both for JSON and for the local Room table. Gson fills fields by the keys in
 * @SerializedName, and Room stores the fields not marked @Ignore, with a unique index on deviceId.
 * equals and hashCode depend only on deviceId, so two objects with different names but the same
 * deviceId count as one device in sets and maps. The channel lookups read singleChannelInfos and
 * answer only for devices whose protocol is exactly "HOLO". The state checks compare deviceState
 * text ignoring case.
 */
package com.huawei.holosens.data.local.db.dao;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.NameComparator;
import com.huawei.holosens.utils.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * The class-level converters let Room store list fields such as singleChannelInfos in a single
 * column. The unique deviceId index makes a REPLACE insert overwrite the row that already holds
 * the same deviceId.
 */
@TypeConverters(value = {ViewChannelBeanConverter.class, StringListConverter.class})
@Entity(indices = {@Index(value = "deviceId",
        unique = true)
})
public class Device extends VersionUpdateInfo implements Serializable, NameComparator.NameComparatorKey
{
    /**
     * 本地序列号，无业务含义，仅供本地数据库用
     */
    @PrimaryKey(autoGenerate = true)
    @SerializedName("")
    int id;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("device_name")
    private String deviceName;

    @SerializedName("device_type")
    private String deviceType;

    @SerializedName("device_state")
    private String deviceState;

    @SerializedName("device_system_state")
    private String deviceSystemState;

    @SerializedName("access_protocol")
    private String accessProtocol;

    // An own type of 2 marks a shared device; see isSharedDevice.
    @SerializedName("own_type")
    private int ownType;

    @SerializedName("channel_online_total")
    private int channelOnlineTotal;

    @SerializedName("audio_input_cnt")
    @ColumnInfo(name = "audio_input_cnt")
    private int mAudioInputCnt;

    @SerializedName("audio_output_cnt")
    @ColumnInfo(name = "audio_output_cnt")
    private int mAudioOutputCnt;

    // Kept as a String, unlike the other counts, which are ints.
    @SerializedName("channel_total")
    private String channelTotal;

    private String model;
    private String manufacture;

    @SerializedName("channel_allocated_total")
    private int mChannelAllocatedTotal;

    @Ignore
    @SerializedName("id")
    private long mBackendId;

    @SerializedName("device_add_time")
    @ColumnInfo(name = "device_add_time")
    private String mDeviceAddTime;

    // Not persisted, and getDeviceAbility turns null into an empty string.
    @Ignore
    @SerializedName("device_ability")
    private String deviceAbility;

    // 这几个不在数据库添加字段
    @Ignore
    private String mDevOrgId;
    @Ignore
    private List<Channel> channels;
    @Ignore
    @SerializedName("model_pic")
    private String modelPic;
    @Ignore
    @SerializedName("ipc_device_channel_id")
    private String mIpcGbChannelId;

    // Defaults to 0 in the table; DeviceDao sorts on it to list pinned devices first.
    @ColumnInfo(name = "is_top", defaultValue = "0")
    private boolean isTop;

    // Stored through the class-level converter; DeviceDao queries compare this column with the
    // text '[]'.
    private List<ViewChannelBean> singleChannelInfos;

    @Ignore
    private List<ViewChannelBean> viewChannelBeanList;

    // Selection state only; it is not stored and starts as false.
    @Ignore
    private boolean mIsSelected = false;

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing getClass values means an instance of a subclass never equals a plain Device.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        Device device = (Device)o;
        // TextUtils.equals treats two null deviceIds as equal.
        return TextUtils.equals(deviceId, device.deviceId);
    }

    public String getAccessProtocol()
    {
        return accessProtocol;
    }

    public int getAudioInputCnt()
    {
        return mAudioInputCnt;
    }

    public int getAudioOutputCnt()
    {
        return mAudioOutputCnt;
    }

    public long getBackendId()
    {
        return mBackendId;
    }

    public int getChannelAllocatedTotal()
    {
        return mChannelAllocatedTotal;
    }

    public int getChannelOnlineTotal()
    {
        return channelOnlineTotal;
    }

    public String getChannelTotal()
    {
        return channelTotal;
    }

    public List<Channel> getChannels()
    {
        return channels;
    }

    public String getDevOrgId()
    {
        return mDevOrgId;
    }

    public String getDeviceAbility()
    {
        return deviceAbility == null ? "" : deviceAbility;
    }

    public String getDeviceAddTime()
    {
        return mDeviceAddTime;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public String getDeviceState()
    {
        return deviceState;
    }

    public String getDeviceSystemState()
    {
        return deviceSystemState;
    }

    public String getDeviceType()
    {
        return deviceType;
    }

    @Override
    public String getFieldForSort()
    {
        return deviceName;
    }

    public String getIpcGbChannelId()
    {
        return mIpcGbChannelId;
    }

    /**
     * 获取协议下所有单通道信息中通道Id最小的那个
     *
     * @return 通道信息
     */
    public ViewChannelBean getLowestViewChannelBean()
    {
        // Returns null for an empty or null list and for any device whose protocol is not "HOLO".
        if (singleChannelInfos == null || singleChannelInfos.isEmpty())
        {
            return null;
        }
        if (!isHoLoProtocol())
        {
            return null;
        }
        ViewChannelBean viewChannelBean = singleChannelInfos.get(0);
        for (ViewChannelBean bean : singleChannelInfos)
        {
            // Integer.MAX_VALUE is passed as the parse fallback, so an id that falls back ranks
            // after every numeric id. The strict < keeps the earliest of equal ids. For example,
            // ids "3", "1", "x" give the bean with "1".
            if (StringUtils.parseInt(bean.getChannelId(), Integer.MAX_VALUE) <
                    StringUtils.parseInt(viewChannelBean.getChannelId(), Integer.MAX_VALUE))
            {
                viewChannelBean = bean;
            }
        }
        return viewChannelBean;
    }

    public String getManufacture()
    {
        return manufacture;
    }

    public String getModel()
    {
        return model;
    }

    public String getModelPic()
    {
        return modelPic;
    }

    @Override
    public String getName()
    {
        return getDeviceName();
    }

    public int getOwnType()
    {
        return ownType;
    }

    public List<ViewChannelBean> getSingleChannelInfos()
    {
        return singleChannelInfos;
    }

    @Override
    public String getSn()
    {
        return getDeviceId();
    }

    public List<ViewChannelBean> getViewChannelBeanList()
    {
        return viewChannelBeanList;
    }

    public ViewChannelBean getViewChannelByChannelId(String targetChannelId)
    {
        if (singleChannelInfos == null || ArrayUtil.isCollectionEmpty(singleChannelInfos))
        {
            return null;
        }
        if (!isHoLoProtocol())
        {
            return null;
        }
        for (ViewChannelBean viewChannelBean : singleChannelInfos)
        {
            // Matches the id string exactly, so "01" does not match "1", and a null target matches
            // only a null channel id.
            if (TextUtils.equals(viewChannelBean.getChannelId(), targetChannelId))
            {
                return viewChannelBean;
            }
        }
        return null;
    }

    @Override
    public int hashCode()
    {
        // Hashes only deviceId, which keeps it consistent with equals.
        return Objects.hash(deviceId);
    }

    public boolean isHoLoProtocol()
    {
        // Case-sensitive, unlike the state checks below.
        return "HOLO".equals(accessProtocol);
    }

    public boolean isOnline()
    {
        // Compares deviceState ignoring case; a null state gives false.
        return "ONLINE".equalsIgnoreCase(deviceState);
    }

    public boolean isSelected()
    {
        return mIsSelected;
    }

    public boolean isSharedDevice()
    {
        // Only an own type of exactly 2 counts as shared.
        return ownType == 2;
    }

    public boolean isTop()
    {
        return isTop;
    }

    public boolean isUnregistered()
    {
        return "UNREGISTERED".equalsIgnoreCase(deviceState);
    }

    public void setAccessProtocol(String accessProtocol)
    {
        this.accessProtocol = accessProtocol;
    }

    public void setAudioInputCnt(int audioInputCnt)
    {
        mAudioInputCnt = audioInputCnt;
    }

    public void setAudioOutputCnt(int audioOutputCnt)
    {
        mAudioOutputCnt = audioOutputCnt;
    }

    public void setChannelAllocatedTotal(int channelAllocatedTotal)
    {
        mChannelAllocatedTotal = channelAllocatedTotal;
    }

    public void setChannelOnlineTotal(int channelOnlineTotal)
    {
        this.channelOnlineTotal = channelOnlineTotal;
    }

    public void setChannelTotal(String channelTotal)
    {
        this.channelTotal = channelTotal;
    }

    public void setChannels(List<Channel> channels)
    {
        this.channels = channels;
    }

    public void setDevOrgId(String mDevOrgId)
    {
        this.mDevOrgId = mDevOrgId;
    }

    public void setDeviceAbility(String deviceAbility)
    {
        this.deviceAbility = deviceAbility;
    }

    public void setDeviceAddTime(String deviceAddTime)
    {
        mDeviceAddTime = deviceAddTime;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public void setDeviceState(String deviceState)
    {
        this.deviceState = deviceState;
    }

    public void setDeviceSystemState(String deviceSystemState)
    {
        this.deviceSystemState = deviceSystemState;
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }

    public void setIpcGbChannelId(String ipcGbChannelId)
    {
        mIpcGbChannelId = ipcGbChannelId;
    }

    public void setManufacture(String manufacture)
    {
        this.manufacture = manufacture;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public void setModelPic(String modelPic)
    {
        this.modelPic = modelPic;
    }

    public void setOwnType(int ownType)
    {
        this.ownType = ownType;
    }

    public void setSelected(boolean selected)
    {
        mIsSelected = selected;
    }

    public void setSingleChannelInfos(List<ViewChannelBean> singleChannelInfos)
    {
        this.singleChannelInfos = singleChannelInfos;
    }

    public void setTop(boolean top)
    {
        isTop = top;
    }

    public void setViewChannelBeanList(List<ViewChannelBean> viewChannelBeanList)
    {
        this.viewChannelBeanList = viewChannelBeanList;
    }

}
