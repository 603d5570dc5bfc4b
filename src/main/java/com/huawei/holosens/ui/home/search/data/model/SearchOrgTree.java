/*
 * One node of a device-organisation tree as returned by the org search, mapped from JSON keys by
 * Gson annotations and nested through the children list. Integer flags from the response become
 * booleans on read. The unannotated hasDirectDevices flag is set separately and combines with the
 * leaf flag to mark a node empty. The class extends IndexableEntity and supplies the org name as
 * its sort field.
 */
package com.huawei.holosens.ui.home.search.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

import java.io.Serializable;
import java.util.List;

public class SearchOrgTree extends IndexableEntity implements Serializable {
    /**
     * A fixed id keeps older serialized copies loadable as long as the field set stays compatible.
     */
    private static final long serialVersionUID = 1528484021231448111L;

    @SerializedName("enterprise_id")
    private String mEnterpriseId;

    @SerializedName("devices")
    private List<Device> mDeviceList;

    @SerializedName("device_org_id")
    private String mDeviceOrgId;

    @SerializedName("device_org_level")
    private int mDeviceOrgLevel;

    @SerializedName("device_org_name")
    private String mDeviceOrgName;

    @SerializedName("is_leaf")
    private int mIsLeaf;

    private boolean mHasDirectDevices;

    @SerializedName("parent_id")
    private String mDeviceOrgParentId;

    @SerializedName("children")
    private List<SearchOrgTree> mChildren;

    @SerializedName("camera_count")
    private int mCameraCount;

    @SerializedName("camera_online_count")
    private int mCameraOnlineCount;

    @SerializedName("is_result")
    private int mIsResult;

    public String getEnterpriseId() {
        return mEnterpriseId;
    }

    public List<Device> getDeviceList() {
        return mDeviceList;
    }

    public String getDeviceOrgId() {
        return mDeviceOrgId;
    }

    public int getDeviceOrgLevel() {
        return mDeviceOrgLevel;
    }

    public String getDeviceOrgName() {
        return mDeviceOrgName;
    }

    public boolean isLeaf() {
        // Any nonzero value counts as a leaf: 1 gives true and 0 gives false.
        return mIsLeaf != 0;
    }

    public String getDeviceOrgParentId() {
        return mDeviceOrgParentId;
    }

    public List<SearchOrgTree> getChildren() {
        return mChildren;
    }

    public int getCameraCount() {
        return mCameraCount;
    }

    public int getCameraOnlineCount() {
        return mCameraOnlineCount;
    }

    /**
     * Same nonzero rule as isLeaf, applied to is_result.
     */
    public boolean isResult() {
        return mIsResult != 0;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.mEnterpriseId = enterpriseId;
    }

    public void setDeviceList(List<Device> deviceList) {
        this.mDeviceList = deviceList;
    }

    public void setDeviceOrgId(String deviceOrgId) {
        this.mDeviceOrgId = deviceOrgId;
    }

    public void setDeviceOrgLevel(int deviceOrgLevel) {
        this.mDeviceOrgLevel = deviceOrgLevel;
    }

    public void setDeviceOrgName(String deviceOrgName) {
        this.mDeviceOrgName = deviceOrgName;
    }

    public void setIsLeaf(int isLeaf) {
        this.mIsLeaf = isLeaf;
    }

    public void setDeviceOrgParentId(String deviceOrgParentId) {
        this.mDeviceOrgParentId = deviceOrgParentId;
    }

    public void setChildren(List<SearchOrgTree> children) {
        this.mChildren = children;
    }

    public void setCameraCount(int cameraCount) {
        this.mCameraCount = cameraCount;
    }

    public void setCameraOnlineCount(int cameraOnlineCount) {
        this.mCameraOnlineCount = cameraOnlineCount;
    }

    public void setIsResult(int isResult) {
        this.mIsResult = isResult;
    }

    @Override
    public String getFieldForSort() {
        // Returns the org name as is, null included.
        return mDeviceOrgName;
    }

    public void setHasDirectDevices(boolean hasDirectDevices) {
        mHasDirectDevices = hasDirectDevices;
    }

    public boolean isEmpty() {
        // Only a leaf can be empty: is_leaf 1 with no direct devices gives true, while a non-leaf
        // gives false whatever its devices.
        return mIsLeaf != 0 && !mHasDirectDevices;
    }

    public boolean hasDevices() {
        // Reads only the flag, not mDeviceList, so a node with a non-empty list still reports
        // false until the flag is set.
        return mHasDirectDevices;
    }
}
