/*
 * Holds one device entry for an indexed list. Gson fills the id, device fields, image URL, pin and
 * do-not-disturb values from JSON. The selection flags and type are extra fields with no
 * SerializedName. It extends IndexableEntity and returns deviceName from getFieldForSort, so the
 * index bar orders entries by device name. A second constructor builds a type-only entry whose
 * device fields are all left null.
 */
package com.huawei.holosens.ui.group.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

import java.io.Serializable;

public class VideoSpotBean extends IndexableEntity implements Serializable {
    @SerializedName("id")
    private Integer id;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("device_name")
    private String deviceName;

    @SerializedName("device_type")
    private String deviceType;

    @SerializedName("img_url")
    private String imgUrl;

    @SerializedName("is_top")
    private boolean isTop;

    @SerializedName("is_not_disturb")
    private boolean isNotDisturb;

    @SerializedName("disturb_expiration")
    private String disturbExpiration;


    /**
     * Both selection flags start false and type starts at 0. The full constructor leaves all three
     * unchanged.
     */
    private boolean isSelected = false;
    private boolean isDefaultSelected = false;
    private int type = 0;

    public VideoSpotBean(Integer id, String deviceId, String deviceName, String deviceType,
                         String imgUrl, boolean isTop, boolean isNotDisturb, String disturbExpiration) {
        this.id = id;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.imgUrl = imgUrl;
        this.isTop = isTop;
        this.isNotDisturb = isNotDisturb;
        this.disturbExpiration = disturbExpiration;
    }

    /**
     * Sets only the type. The ids, names and URL stay null and both flags stay false.
     */
    public VideoSpotBean(final int type) {
        this.type = type;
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

    @Override
    public String getFieldForSort() {
        return this.deviceName;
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

    /**
     * The default-selected flag is kept separate from isSelected, and each has its own setter.
     */
    public void setDefaultSelected(boolean defaultSelected) {
        this.isDefaultSelected = defaultSelected;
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
        this.isSelected = selected;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setType(int type) {
        this.type = type;
    }
}
