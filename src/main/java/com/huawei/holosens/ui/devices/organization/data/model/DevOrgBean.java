/*
 * Models one device organization node as Gson reads it from JSON. It combines server fields
 * (counts, id, level, name, parent id, leaf and device flags) with client-side flags for checking,
 * enabling and selection. It extends IndexableEntity, so lists can sort it by name through
 * getFieldForSort. It is Serializable together with the DevOrgs it may hold. isLeaf,
 * hasDirectDevice and isEmpty turn the integer flags is_leaf and has_devices into booleans by
 * comparing them with 1 and 0.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

import java.io.Serializable;

public class DevOrgBean extends IndexableEntity implements Serializable {
    /**
     * Keep this id fixed: changing it makes earlier serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -7536357249513395911L;

    @SerializedName("admin_count")
    private int mAdminCount;
    @SerializedName("admin_count_config")
    private int mAdminCountConfig;
    @SerializedName("camera_count")
    private int mCameraCount;
    @SerializedName("camera_online_count")
    private int mCameraOnlineCount;
    @SerializedName("camera_online_total_count")
    private int mCameraOnlineTotalCount;
    @SerializedName("camera_total_count")
    private int mCameraTotalCount;
    @SerializedName("channel_count")
    private int mChannelCount;
    /**
     * This field has no SerializedName, so Gson matches it only by the field name itself. When
     * set, it holds a nested DevOrgs with organization and device lists.
     */
    private DevOrgs mDevOrgs;
    @SerializedName("device_org_id")
    private String mDeviceOrgId;
    @SerializedName("device_org_level")
    private int mDeviceOrgLevel;
    @SerializedName("device_org_name")
    private String mDeviceOrgName;
    @SerializedName("device_org_parent_id")
    private String mDeviceOrgParentId;
    @SerializedName("has_devices")
    private int mHasDevices;
    @SerializedName("is_leaf")
    private int mIsLeaf;
    /**
     * selectedStatus, mChecked and isEnable also have no SerializedName. They are client-side
     * flags that change only through their setters unless the JSON uses keys spelled exactly like
     * the fields.
     */
    private int selectedStatus;
    @SerializedName("user_role")
    private int mUserRole;
    private boolean mChecked;
    /**
     * Defaults to true. The initializer runs for parsed objects because Gson builds this class
     * through its no-arg constructor.
     */
    private boolean isEnable = true;


    /**
     * Gson uses this no-arg constructor when parsing, so every parsed node gets the same fixed
     * index label.
     */
    public DevOrgBean() {
        setIndex("组织");
    }

    /**
     * Sets only the id. Unlike the no-arg constructor, it sets no index, and all counts and flags
     * stay at 0.
     */
    public DevOrgBean(String deviceOrgId) {
        mDeviceOrgId = deviceOrgId;
    }

    public int getAdminCount() {
        return mAdminCount;
    }

    public void setAdminCount(int adminCount) {
        mAdminCount = adminCount;
    }

    public int getAdminCountConfig() {
        return mAdminCountConfig;
    }

    public void setAdminCountConfig(int adminCountConfig) {
        mAdminCountConfig = adminCountConfig;
    }

    public int getCameraCount() {
        return mCameraCount;
    }

    public void setCameraCount(int cameraCount) {
        mCameraCount = cameraCount;
    }

    public int getCameraOnlineCount() {
        return mCameraOnlineCount;
    }

    public void setCameraOnlineCount(int cameraOnlineCount) {
        mCameraOnlineCount = cameraOnlineCount;
    }

    public int getCameraOnlineTotalCount() {
        return mCameraOnlineTotalCount;
    }

    public void setCameraOnlineTotalCount(int cameraOnlineTotalCount) {
        mCameraOnlineTotalCount = cameraOnlineTotalCount;
    }

    public int getCameraTotalCount() {
        return mCameraTotalCount;
    }

    public void setCameraTotalCount(int cameraTotalCount) {
        mCameraTotalCount = cameraTotalCount;
    }

    public int getChannelCount() {
        return mChannelCount;
    }

    public void setChannelCount(int channelCount) {
        mChannelCount = channelCount;
    }

    public DevOrgs getDevOrgs() {
        return mDevOrgs;
    }

    public void setDevOrgs(DevOrgs devOrgs) {
        mDevOrgs = devOrgs;
    }

    public String getDeviceOrgId() {
        return mDeviceOrgId;
    }

    public void setDeviceOrgId(String deviceOrgId) {
        mDeviceOrgId = deviceOrgId;
    }

    public int getDeviceOrgLevel() {
        return mDeviceOrgLevel;
    }

    public void setDeviceOrgLevel(int deviceOrgLevel) {
        mDeviceOrgLevel = deviceOrgLevel;
    }

    public String getDeviceOrgName() {
        return mDeviceOrgName;
    }

    public void setDeviceOrgName(String deviceOrgName) {
        mDeviceOrgName = deviceOrgName;
    }

    public String getDeviceOrgParentId() {
        return mDeviceOrgParentId;
    }

    public void setDeviceOrgParentId(String deviceOrgParentId) {
        mDeviceOrgParentId = deviceOrgParentId;
    }

    /**
     * Only the value 1 counts as a leaf. A value of 0 or any other number gives false.
     */
    public boolean isLeaf() {
        return mIsLeaf == 1;
    }

    public boolean hasDirectDevice() {
        return mHasDevices == 1;
    }

    /**
     * True only for a leaf whose has_devices is exactly 0. For example, is_leaf=1 with
     * has_devices=2 gives false here and also false from hasDirectDevice.
     */
    public boolean isEmpty() {
        return mIsLeaf == 1 && mHasDevices == 0;
    }

    /**
     * The sort key is the organization name. It is null when the id-only constructor was used and
     * no name was set afterwards.
     */
    @Override
    public String getFieldForSort() {
        return mDeviceOrgName;
    }

    public int getHasDevices() {
        return mHasDevices;
    }

    public void setHasDevices(int hasDevices) {
        mHasDevices = hasDevices;
    }

    public int getIsLeaf() {
        return mIsLeaf;
    }

    public void setIsLeaf(int isLeaf) {
        mIsLeaf = isLeaf;
    }


    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public int getSelectedStatus() {
        return selectedStatus;
    }

    public void setSelectedStatus(int selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    public void setUserRole(int userRole) {
        this.mUserRole = userRole;
    }

}
