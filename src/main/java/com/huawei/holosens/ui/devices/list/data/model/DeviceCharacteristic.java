/*
 * Holds a device model's descriptive data as Gson maps it from JSON: description lines, a numeric
 * feature id, model and name, parameter and spec text, and an icon URL. It only stores and returns
 * these values; nothing is checked or derived.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceCharacteristic {
    /**
     * Each element of the device_desc array becomes one string, and a missing key leaves the list
     * null.
     */
    @SerializedName("device_desc")
    private List<String> deviceDesc;

    /**
     * Kept as a long, so ids beyond int range fit. An absent key leaves it 0.
     */
    @SerializedName("device_feature_id")
    private long deviceFeatureId;

    @SerializedName("device_model")
    private String deviceModel;

    @SerializedName("device_name")
    private String deviceName;

    /**
     * The annotation, not the field name, sets the JSON key, so the plural basic_parameters must
     * be kept even though the field and accessors are singular.
     */
    @SerializedName("basic_parameters")
    private String basicParameter;

    @SerializedName("key_specs")
    private String keySpecs;

    @SerializedName("icon_url")
    private String iconUrl;

    public String getBasicParameter() {
        return basicParameter;
    }

    public List<String> getDeviceDesc() {
        return deviceDesc;
    }

    public long getDeviceFeatureId() {
        return deviceFeatureId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getKeySpecs() {
        return keySpecs;
    }

    public void setBasicParameter(String basicParameter) {
        this.basicParameter = basicParameter;
    }

    public void setDeviceDesc(List<String> deviceDesc) {
        this.deviceDesc = deviceDesc;
    }

    public void setDeviceFeatureId(long deviceFeatureId) {
        this.deviceFeatureId = deviceFeatureId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setKeySpecs(String keySpecs) {
        this.keySpecs = keySpecs;
    }
}
