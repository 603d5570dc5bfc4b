/*
 * Gson model of one favorited channel, pairing raw server fields with helpers that turn codes into
 * labels and flags. channel_status drives getChannelState, isOffline and isUnAllocated, and
 * connect_type drives getAccessProtocol. storage_card_status drives isSDCardFormatting, and
 * channel_resource_state drives isManagementOpened. The transient checked flag is local selection
 * state that Gson neither reads nor writes.
 */
package com.huawei.holosens.ui.home.enterprise.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;

public class FavoriteChannelItem {
    @SerializedName("channel_device_id")
    private String mChannelDeviceId;
    @SerializedName("channel_id")
    private String mChannelId;
    @SerializedName("channel_model")
    private String mChannelModel;
    @SerializedName("channel_name")
    private String mChannelName;
    @SerializedName("channel_resource_state")
    private String[] mChannelResourceState;
    @SerializedName("channel_status")
    private int mChannelStatus;
    @SerializedName("channel_type")
    private String mChannelType;
    @SerializedName("device_id")
    private String mDeviceId;
    @SerializedName("device_name")
    private String mDeviceName;
    @SerializedName("device_type")
    private String mDeviceType;
    @SerializedName("channel_ability")
    private String[] mChannelAbility;
    // 3：格式化   2：无卡      1：存储   0：异常
    @SerializedName("storage_card_status")
    private int mStorageCardStatus = -1;

    // 选中状态, 不参与序列化
    private transient boolean mChecked = false;

    // 区分协议Type 1: Holo接入协议  其它: Gb28181接入协议
    @SerializedName("connect_type")
    private int mConnectType;

    // 遮蔽模式, OPEN 为开启
    @SerializedName("mask_mode")
    private String mMaskMode;

    /**
     * Only connect_type 1 maps to "HOLO". Every other value, including 0 when the key is missing,
     * gives "GB28181".
     */
    public String getAccessProtocol() {
        if (mConnectType == 1) {
            return "HOLO";
        }
        return "GB28181";
    }

    /**
     * Returns the stored array itself, so writing into it changes this item.
     */
    public String[] getChannelAbility() {
        return mChannelAbility;
    }

    /**
     * Joins abilities with commas and no trailing separator. For example, {"a", "b", "c"} gives
     * "a,b,c" and one element gives just that element. Both null and an empty array give "".
     */
    public String getChannelAbilityStr() {
        if (mChannelAbility == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mChannelAbility.length; i++) {
            sb.append(mChannelAbility[i]);
            if (i != (mChannelAbility.length - 1)) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public String getChannelDeviceId() {
        return mChannelDeviceId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getChannelModel() {
        return mChannelModel;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public String[] getChannelResourceState() {
        return mChannelResourceState;
    }

    // "ONLINE","OFFLINE","UNALLOCATED"
    public String getChannelState() {
        // Maps status 1, 0 and 2 to the three labels and anything else to "". Since an int field
        // defaults to 0, a missing channel_status reads as "OFFLINE".
        if (mChannelStatus == 1) {
            return "ONLINE";
        }
        if (mChannelStatus == 0) {
            return "OFFLINE";
        }
        if (mChannelStatus == 2) {
            return "UNALLOCATED";
        }
        return "";
    }

    public int getChannelStatus() {
        return mChannelStatus;
    }

    public String getChannelType() {
        return mChannelType;
    }

    // 判断 HOLO/GB28181
    public int getConnectType() {
        return mConnectType;
    }

    /**
     * Joins the device and channel ids with a slash: device "d1" and channel "3" give "d1/3". A
     * null id appears as the text "null".
     */
    public String getDeviceChannelId() {
        return mDeviceId + "/" + mChannelId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getMaskMode() {
        return mMaskMode;
    }

    public int getStorageCardStatus() {
        return mStorageCardStatus;
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Exact, case-sensitive match on "OPEN". A null mask_mode gives false because the constant is
     * the receiver.
     */
    public boolean isInMaskMode() {
        return "OPEN".equals(mMaskMode);
    }

    // 资源状态中含 MANAGEMENT_GRANT 或 MANAGEMENT_ARREAR 即视为已开通
    public boolean isManagementOpened() {
        // Also accepts the same two states with literal double-quote characters around them.
        // Returns true at the first match, and false when ArrayUtil reports the array empty.
        if (ArrayUtil.isArrayEmpty(mChannelResourceState)) {
            return false;
        }
        for (String state : mChannelResourceState) {
            if ("MANAGEMENT_GRANT".equals(state)
                    || "MANAGEMENT_ARREAR".equals(state)
                    || "\"MANAGEMENT_GRANT\"".equals(state)
                    || "\"MANAGEMENT_ARREAR\"".equals(state)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same status codes as getChannelState: 0 here, and 2 in isUnAllocated.
     */
    public boolean isOffline() {
        return mChannelStatus == 0;
    }

    /**
     * Code 3 is the formatting state in the field's code list.
     */
    public boolean isSDCardFormatting() {
        return mStorageCardStatus == 3;
    }

    public boolean isUnAllocated() {
        return mChannelStatus == 2;
    }

    public void setChannelAbility(String[] mChannelAbility) {
        this.mChannelAbility = mChannelAbility;
    }

    public void setChannelDeviceId(String mChannelDeviceId) {
        this.mChannelDeviceId = mChannelDeviceId;
    }

    public void setChannelId(String mChannelId) {
        this.mChannelId = mChannelId;
    }

    public void setChannelModel(String mChannelModel) {
        this.mChannelModel = mChannelModel;
    }

    public void setChannelName(String mChannelName) {
        this.mChannelName = mChannelName;
    }

    public void setChannelResourceState(String[] mChannelResourceState) {
        this.mChannelResourceState = mChannelResourceState;
    }

    public void setChannelStatus(int mChannelStatus) {
        this.mChannelStatus = mChannelStatus;
    }

    public void setChannelType(String mChannelType) {
        this.mChannelType = mChannelType;
    }

    public void setChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }

    public void setConnectType(int mConnectType) {
        this.mConnectType = mConnectType;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public void setDeviceType(String mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    public void setMaskMode(String mMaskMode) {
        this.mMaskMode = mMaskMode;
    }

    public void setStorageCardStatus(int mStorageCardStatus) {
        this.mStorageCardStatus = mStorageCardStatus;
    }
}
