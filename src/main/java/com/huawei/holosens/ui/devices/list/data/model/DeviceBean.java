/*
 * Holds one device's list data as Gson reads it from JSON under the snake_case keys given in
 * @SerializedName, and supplies the device name as the sort key for the indexed list it extends.
 * Two values are derived from the per-channel list. getChannelAllocatedTotal counts allocated
 * channels and caches the count. hasIntelligent parses the first channel's JSON feature list to
 * test whether a named feature is enabled. Online state and ownership are integer codes that
 * isOnline and isSharedDevice turn into booleans.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import android.text.TextUtils;

import androidx.room.Ignore;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.devices.smarttask.data.model.ChannelIntelligent;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceBean extends IndexableEntity implements Serializable {
    private static final long serialVersionUID = -4167029970505271513L;

    /**
     * isOnline treats only 1 as online, so every other value, including the default 0 when
     * online_state is absent, reads as offline.
     */
    @SerializedName("online_state")
    private int onlineState; // 在线

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("device_name")
    private String deviceName;

    /**
     * isSharedDevice returns true for any value other than 1, so a device whose JSON lacks
     * own_type, and so stays 0, counts as shared.
     */
    @SerializedName("own_type")
    private int ownType;

    @SerializedName("device_type")
    private String deviceType;

    private String model;

    @SerializedName("channel_online_total")
    private int channelOnlineTotal;

    @SerializedName("channel_total")
    private int channelTotal;

    @SerializedName("ability")
    private List<String> ability;

    @SerializedName("device_add_time")
    private String mDeviceAddTime;

    @SerializedName("device_update")
    private int deviceUpdate;

    @Ignore
    private int mChannelAllocatedTotal;

    @SerializedName("singleChannelInfos")
    private List<ViewChannelBean> singleChannelInfos;

    @SerializedName("audio_input_cnt")
    private int mAudioInputCnt;

    @SerializedName("audio_output_cnt")
    private int mAudioOutputCnt;

    /**
     * Leaves the channel counts and ownType at 0, so isSharedDevice returns true until
     * setOwnType(1) is called.
     */
    public DeviceBean(String deviceName, String deviceId, String model, String deviceType, int onlineState) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.model = model;
        this.onlineState = onlineState;
    }

    public DeviceBean(String deviceName, String deviceId, String model, String deviceType, int onlineState,
        int channelOnlineTotal, int channelTotal) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.model = model;
        this.onlineState = onlineState;
        this.channelTotal = channelTotal;
        this.channelOnlineTotal = channelOnlineTotal;
    }

    @Override
    public String getFieldForSort() {
        return deviceName;
    }

    public List<String> getAbility() {
        return ability;
    }

    public int getAudioInputCnt() {
        return mAudioInputCnt;
    }

    public int getAudioOutputCnt() {
        return mAudioOutputCnt;
    }

    /**
     * Returns the cached count when it is positive. Otherwise it counts the entries whose
     * isAllocated is true, skipping nulls, stores that count and returns it. Example: entries
     * [allocated, null, unallocated, allocated] give 2, and later calls return 2 without
     * rescanning, even if the list is replaced. Because 0 also means "not computed", a device with
     * no allocated channels is recounted on every call. A positive count set through
     * setAllocatedChannelTotal wins over the list.
     */
    public int getChannelAllocatedTotal() {
        if (mChannelAllocatedTotal > 0) {
            return mChannelAllocatedTotal;
        }

        List<ViewChannelBean> channelBeans = getSingleChannelInfos();
        // When ArrayUtil reports the list empty, 0 is returned and nothing is cached.
        if (ArrayUtil.isCollectionEmpty(channelBeans)) {
            return 0;
        }

        int allocateTotal = 0;
        for (ViewChannelBean viewChannelBean : channelBeans) {
            if (viewChannelBean != null && viewChannelBean.isAllocated()) {
                allocateTotal++;
            }
        }

        setAllocatedChannelTotal(allocateTotal);
        return allocateTotal;
    }

    public int getChannelOnlineTotal() {
        return channelOnlineTotal;
    }

    public int getChannelTotal() {
        return channelTotal;
    }

    public String getDeviceAddTime() {
        return mDeviceAddTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getDeviceUpdate() {
        return deviceUpdate;
    }

    public String getModel() {
        return model;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public int getOwnType() {
        return ownType;
    }

    public List<ViewChannelBean> getSingleChannelInfos() {
        return singleChannelInfos;
    }

    /**
     * An empty or null name returns true, so no requirement counts as met. Otherwise the first
     * channel's getChannelIntelligent string is parsed as a JSON array of ChannelIntelligent. The
     * result is true only if some entry's name matches case-insensitively and that entry is
     * enabled. No channel list, or an empty parsed list, gives false. Other channels are never
     * consulted, and the string is parsed again on every call.
     */
    public boolean hasIntelligent(String intelligent) {
        if (TextUtils.isEmpty(intelligent)) {
            return true;
        }
        if (AppUtils.isCollectionEmpty(singleChannelInfos)) {
            return false;
        }
        Gson gson = new Gson();
        String channelIntelligentString = singleChannelInfos.get(0).getChannelIntelligent();
        // The anonymous TypeToken subclass carries the generic ArrayList<ChannelIntelligent> type,
        // so Gson builds ChannelIntelligent elements rather than generic maps.
        List<ChannelIntelligent> channelIntelligents = gson.fromJson(channelIntelligentString, new TypeToken<ArrayList<ChannelIntelligent>>() {

        }.getType());
        if (AppUtils.isCollectionEmpty(channelIntelligents)) {
            return false;
        }
        for (ChannelIntelligent channelIntelligent : channelIntelligents) {
            if (channelIntelligent.getName().equalsIgnoreCase(intelligent) && channelIntelligent.isEnable()) {
                return true;
            }
        }
        return false;
    }

    public boolean isOnline() {
        // onlineState 1:在线
        return onlineState == 1;
    }

    public boolean isSharedDevice() {
        // ownType 1:自有设备
        return ownType != 1;
    }

    public void setAbility(List<String> ability) {
        this.ability = ability;
    }

    /**
     * A positive value here is returned as is by getChannelAllocatedTotal, while 0 makes its next
     * call recount from the channel list.
     */
    public void setAllocatedChannelTotal(int mChannelAllocatedTotal) {
        this.mChannelAllocatedTotal = mChannelAllocatedTotal;
    }

    public void setAudioInputCnt(int mAudioInputCnt) {
        this.mAudioInputCnt = mAudioInputCnt;
    }

    public void setAudioOutputCnt(int mAudioOutputCnt) {
        this.mAudioOutputCnt = mAudioOutputCnt;
    }

    public void setChannelOnlineTotal(int channelOnlineTotal) {
        this.channelOnlineTotal = channelOnlineTotal;
    }

    public void setChannelTotal(int channelTotal) {
        this.channelTotal = channelTotal;
    }

    public void setDeviceAddTime(String mDeviceAddTime) {
        this.mDeviceAddTime = mDeviceAddTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceUpdate(int deviceUpdate) {
        this.deviceUpdate = deviceUpdate;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public void setOwnType(int ownType) {
        this.ownType = ownType;
    }

    public void setSingleChannelInfos(List<ViewChannelBean> singleChannelInfos) {
        this.singleChannelInfos = singleChannelInfos;
    }
}
