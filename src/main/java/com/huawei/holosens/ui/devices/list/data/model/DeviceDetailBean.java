/*
 * Carries a device's detail values: type, model, software and firmware versions, update flags, MAC
 * address, manufacturer, ids, name and a message URL. The twelve-argument constructor sets all of
 * them at once, and accessors read or change them afterwards. Some accessors are aliases.
 * getFirmware and setFirmware share firmwareVersion with getFirmwareVersion and
 * setFirmwareVersion. getUpdateAvailable and setUpdateAvailable share SoftwareUpdate with
 * getSoftwareUpdate and setSoftwareUpdate. No @SerializedName is given, so if Gson reads this
 * class the keys must match the field names exactly, such as DeviceType and device_Id.
 */
package com.huawei.holosens.ui.devices.list.data.model;

public class DeviceDetailBean {
    String DeviceType;

    String deviceModel;

    String softwareVersion;

    String firmwareVersion;

    /**
     * A boxed Boolean, so it can be null. Unboxing the result of getSoftwareUpdate or
     * getUpdateAvailable into a boolean throws when it is null.
     */
    Boolean SoftwareUpdate;

    Boolean HardwareUpdate;

    String MACAddr;

    String manufacturer;

    String device_Id;

    String hardware_Id;

    String deviceName;

    String msgURL;

    public DeviceDetailBean(String deviceType, String deviceModel, String softwareVersion, String firmwareVersion,
        Boolean softwareUpdate, Boolean hardwareUpdate, String MACAddr, String manufacturer, String device_Id,
        String hardware_Id, String deviceName, String msgURL) {
        // DeviceType, SoftwareUpdate and HardwareUpdate differ in case from their parameters, so
        // they need no this. qualifier. The other fields share their parameter names and do need
        // it.
        DeviceType = deviceType;
        this.deviceModel = deviceModel;
        this.softwareVersion = softwareVersion;
        this.firmwareVersion = firmwareVersion;
        SoftwareUpdate = softwareUpdate;
        HardwareUpdate = hardwareUpdate;
        this.MACAddr = MACAddr;
        this.manufacturer = manufacturer;
        this.device_Id = device_Id;
        this.hardware_Id = hardware_Id;
        this.deviceName = deviceName;
        this.msgURL = msgURL;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public String getDevice_Id() {
        return device_Id;
    }

    /**
     * Same value as getFirmwareVersion; both read firmwareVersion.
     */
    public String getFirmware() {
        return firmwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public Boolean getHardwareUpdate() {
        return HardwareUpdate;
    }

    public String getHardware_Id() {
        return hardware_Id;
    }

    public String getMACAddr() {
        return MACAddr;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getMsgURL() {
        return msgURL;
    }

    public Boolean getSoftwareUpdate() {
        return SoftwareUpdate;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    /**
     * Returns SoftwareUpdate, the same value as getSoftwareUpdate; there is no separate
     * update-available field.
     */
    public Boolean getUpdateAvailable() {
        return SoftwareUpdate;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public void setDevice_Id(String device_Id) {
        this.device_Id = device_Id;
    }

    public void setFirmware(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setHardwareUpdate(Boolean hardwareUpdate) {
        HardwareUpdate = hardwareUpdate;
    }

    public void setHardware_Id(String hardware_Id) {
        this.hardware_Id = hardware_Id;
    }

    public void setMACAddr(String MACAddr) {
        this.MACAddr = MACAddr;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMsgURL(String msgURL) {
        this.msgURL = msgURL;
    }

    public void setSoftwareUpdate(Boolean softwareUpdate) {
        SoftwareUpdate = softwareUpdate;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    /**
     * Writes SoftwareUpdate, so it also changes what getSoftwareUpdate returns.
     */
    public void setUpdateAvailable(Boolean updateAvailable) {
        SoftwareUpdate = updateAvailable;
    }
}
