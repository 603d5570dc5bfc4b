/*
 * Represents one channel in the device list. An instance is either filled by Gson from JSON or
 * built from a database Channel row through parseChannels, and it carries server data together
 * with view state such as checked, visible and position. As an IndexableEntity it supplies the
 * channel name as its sort field. Flags such as online, allocated, formatting, GB28181 and shared
 * are computed from integer codes on every call, so changing a code through a setter changes those
 * answers at once. It is Serializable with a fixed serialVersionUID.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ArrayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ViewChannelBean extends IndexableEntity implements Serializable {
    /**
     * This value is fixed so that serialized instances keep matching the class as fields change.
     * Changing it makes previously serialized data unreadable.
     */
    private static final long serialVersionUID = 2367606472494476242L;


    @SerializedName("channel_id")
    private String channelId;

    /**
     * Fields without SerializedName, such as this one, are matched by Gson to a JSON key with the
     * same name as the field.
     */
    private int channelIndex;

    @SerializedName("channel_intelligent")
    private String channelIntelligent;

    private int connectType;

    @SerializedName("channel_name")
    private String channelName;

    @SerializedName("channel_state")
    private int channelState;

    /**
     * Returns the raw storage card code that isFormatting compares against 3.
     */
    public int getStorageCardStatus() {
        return mStorageCardStatus;
    }

    @SerializedName("channel_ability")
    private List<String> channelAbility;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("device_type")
    private String deviceType;

    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    @SerializedName("parent_device_type")
    private String parentDeviceType;

    @SerializedName("parent_device_id")
    private String parentDeviceId;

    @SerializedName("classification")
    private String classification;

    //是否选中
    @SerializedName("checked")
    private boolean checked;

    @SerializedName("position")
    private int position;

    @SerializedName("unread_total")
    private int unreadTotal;

    @SerializedName("shared_num")
    private int mSharedNum;

    // 所属设备名称
    private String mParentDeviceName;

    private String failedReason;

    @SerializedName("storage_card_status")
    private int mStorageCardStatus;

    @SerializedName("mask_mode")
    private String mMaskMode;

    @SerializedName("scene_id")
    private String mGroupId;

    @SerializedName("group_id")
    private String mSceneId;

    @SerializedName("model")
    private String mModel;

    private boolean visible;


    @SerializedName("own_type")
    private int ownType;

    /**
     * A new instance starts at 2 and keeps that value when the JSON has no uploadStatus key,
     * because Gson only overwrites the fields it finds.
     */
    @SerializedName("uploadStatus")
    private int uploadStatus = 2;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Converts each database Channel through BeanTransformUtil and keeps the list order. An empty
     * list gives an empty list, and a null list throws NullPointerException.
     */
    public static List<ViewChannelBean> parseChannels(List<Channel> channelList) {
        List<ViewChannelBean> viewChannelBeanList = new ArrayList<>();

        for (int index = 0; index < channelList.size(); index++) {
            viewChannelBeanList.add(BeanTransformUtil.channelToViewChannelBean(channelList.get(index)));
        }
        return viewChannelBeanList;
    }

    public List<String> getChannelAbility() {
        return channelAbility;
    }

    /**
     * Joins abilities with commas and no spaces, e.g. ["a","b"] gives "a,b"; null or empty per
     * ArrayUtil.isEmpty gives "".
     */
    public String getChannelAbilityStr() {
        if (ArrayUtil.isEmpty(channelAbility)) return "";
        StringBuilder channelAbilityStrBuilder = new StringBuilder();
        for (int i = 0; i < channelAbility.size(); ++i) {
            channelAbilityStrBuilder.append(channelAbility.get(i));
            if (i < channelAbility.size() - 1)
                channelAbilityStrBuilder.append(',');
        }
        return channelAbilityStrBuilder.toString();
    }

    public String getChannelId() {
        return channelId;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public String getChannelIntelligent() {
        return channelIntelligent;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelState() {
        return channelState;
    }

    /**
     * 获取通道分类
     *
     * @return 分类
     */
    public String getClassification() {
        return classification;
    }

    public int getConnectType() {
        return connectType;
    }

    /**
     * Joins the two ids with a slash, so device "D1" and channel "3" give "D1/3". Both ids must be
     * non-null, because a null deviceId or a null argument to concat throws NullPointerException.
     */
    public String getDeviceChannelId() {
        return deviceId.concat("/").concat(channelId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getFailedReason() {
        return failedReason;
    }

    /**
     * Sorting through IndexableEntity uses the channel name.
     */
    @Override
    public String getFieldForSort() {
        return channelName;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getMaskMode() {
        return mMaskMode;
    }

    public String getModel() {
        return mModel;
    }

    public int getOwnType() {
        return ownType;
    }

    public String getParentDeviceId() {
        return parentDeviceId;
    }

    public String getParentDeviceName() {
        return mParentDeviceName;
    }

    public String getParentDeviceType() {
        return parentDeviceType;
    }

    public int getPosition() {
        return position;
    }

    public String getSceneId() {
        return mSceneId;
    }

    public int getSharedNum() {
        return mSharedNum;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getUnreadTotal() {
        return unreadTotal;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public boolean isAllocated() {
        // State codes 0 and 1 both count as allocated. Only code 1 also passes isOnline, so a
        // channel with state 0 is allocated but not online.
        return channelState == 0 || channelState == 1;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isFormatting() {
        // Only storage card code 3 counts as formatting; every other code gives false.
        return mStorageCardStatus == 3;
    }

    /**
     * 是否是GB28181设备
     *
     * @return 是/否
     */
    public boolean isGB28181() {
        return connectType == 2;
    }

    public boolean isOnline() {
        return channelState == 1;
    }

    public boolean isSharedChannel() {
        // Own type 2 marks a shared channel. Any other value, including the default 0, does not.
        return ownType == 2;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * <p>通道名称匹配</p>
     * <p>
     * 匹配逻辑：
     * 1、网络摄像头，根据名称进行匹配
     * 2、NVR，默认返回可见状态
     *
     * @param keyword 匹配的关键词
     * @return 是否符合
     */
    public boolean matchKeyWord(String keyword) {
        // For NVR device types the name is not checked at all and the stored visible flag is
        // returned, so the result depends on what setVisible last stored.
        if (DeviceType.isNvr(deviceType)) return visible;
        // Only the channel name is lowercased, using Locale.ROOT so the result does not depend on
        // the device language; the keyword is used as passed. For example, the name "Gate Cam"
        // with keyword "cam" gives true, and with "Cam" gives false. A null channel name throws
        // NullPointerException.
        return channelName.toLowerCase(Locale.ROOT).contains(keyword);
    }

    public void setChannelAbility(List<String> channelAbility) {
        this.channelAbility = channelAbility;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public void setChannelIntelligent(String channelIntelligent) {
        this.channelIntelligent = channelIntelligent;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelState(int channelState) {
        this.channelState = channelState;
    }

    public void setChecked(boolean checked) {
        // The checked flag is view state, but it has a SerializedName, so it is also written to
        // and read from JSON.
        this.checked = checked;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setFailedReason(String reason) {
        this.failedReason = reason;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public void setMaskMode(String maskMode) {
        this.mMaskMode = maskMode;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public void setOwnType(int ownType) {
        this.ownType = ownType;
    }

    public void setParentDeviceId(String parentDeviceId) {
        this.parentDeviceId = parentDeviceId;
    }

    public void setParentDeviceName(String parentDeviceName) {
        this.mParentDeviceName = parentDeviceName;
    }

    public void setParentDeviceType(String parentDeviceType) {
        this.parentDeviceType = parentDeviceType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSceneId(String sceneId) {
        this.mSceneId = sceneId;
    }

    public void setSharedNum(int sharedNum) {
        this.mSharedNum = sharedNum;
    }

    public void setStorageCardStatus(int mStorageCardStatus) {
        this.mStorageCardStatus = mStorageCardStatus;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setUnreadTotal(int unreadTotal) {
        this.unreadTotal = unreadTotal;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
