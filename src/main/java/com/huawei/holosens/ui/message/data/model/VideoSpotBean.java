/*
 * Serializable device entry for an indexed, sortable list. Gson fills the device fields, pin and
 * do-not-disturb flags and id, while getFieldForSort hands the device name to IndexableEntity as
 * the sort key. The selection flags and type have no JSON key and are UI state that callers set
 * through setters or the one-argument constructor.
 */
package com.huawei.holosens.ui.message.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

import java.io.Serializable;

public class VideoSpotBean extends IndexableEntity implements Serializable {
    @SerializedName(value = "device_id")
    private String deviceId;

    @SerializedName(value = "device_name")
    private String deviceName;

    @SerializedName(value = "device_type")
    private String deviceType;

    @SerializedName(value = "img_url")
    private String imgUrl;

    @SerializedName(value = "is_top")
    private boolean isTop;

    @SerializedName(value = "is_not_disturb")
    private boolean isNotDisturb;

    @SerializedName(value = "disturb_expiration")
    private String disturbExpiration;

    /**
     * An Integer, so a missing "id" key leaves it null rather than 0; unboxing it to int would
     * then throw NullPointerException.
     */
    @SerializedName(value = "id")
    private Integer id;

    /**
     * The two selection flags are independent; nothing here links them, so callers must set each
     * one. Their starting value false is also the JVM default, so it holds even when an instance
     * is made without running a constructor.
     */
    private boolean isDefaultSelected = false;
    private boolean isSelected = false;

    /**
     * Has no JSON key; only the one-argument constructor or setType changes it, so entries from
     * the eight-argument constructor keep 0.
     */
    private int type = 0;

    /**
     * Builds an entry that carries only a type: every device field stays null, so getFieldForSort
     * returns null for it.
     */
    public VideoSpotBean(int type) {
        this.type = type;
    }

    /**
     * Fills only the JSON-backed fields; type stays 0 and both selection flags stay false.
     */
    public VideoSpotBean(Integer id, String deviceId, String deviceName, String deviceType, String imgUrl, boolean isTop, boolean isNotDisturb, String disturbExpiration) {
        this.id = id;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.imgUrl = imgUrl;
        this.isTop = isTop;
        this.isNotDisturb = isNotDisturb;
        this.disturbExpiration = disturbExpiration;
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

    public String getDisturbExpiration() {
        return disturbExpiration;
    }

    /**
     * Gives IndexableEntity the device name as the sort key; a null name is passed on unchanged.
     */
    @Override
    public String getFieldForSort() {
        return deviceName;
    }

    public Integer getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getType() {
        return type;
    }

    public boolean isDefaultSelected() {
        return isDefaultSelected;
    }

    public boolean isNotDisturb() {
        return isNotDisturb;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        isDefaultSelected = defaultSelected;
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

    public void setDisturbExpiration(String disturbExpiration) {
        this.disturbExpiration = disturbExpiration;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setNotDisturb(boolean notDisturb) {
        isNotDisturb = notDisturb;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setType(int type) {
        this.type = type;
    }
}
