/*
 * Base device record extended by DevInfo and DevInfoBean: id, name, type, state, firmware, MAC,
 * model, manufacturer and organisation, all parsed by Gson from snake_case keys. The connection
 * protocol can arrive as the access_protocol string or as the connect_type integer. Each protocol
 * getter falls back on the other field, so callers get a value in the form they ask for. The
 * fields are protected so subclass constructors can set them directly.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 设备IPC/通道/NVR基础信息
 */
public class DevBaseInfo implements Serializable {
    /**
     * Returned by getAccessProtocol and matched by getConnectType; they are also used as switch
     * case labels, which requires compile-time constants.
     */
    private static final String HOLO = "HOLO";
    private static final String GB28181 = "GB28181";

    /**
     * device_id : 设备ID
     * device_name : 设备名称
     * device_type : IPCAMERA
     * device_state : ONLINE
     * firmware : 固件版本
     * mac : MAC地址
     * access_protocol：设备连接协议类型，HOLO-华为协议，GB28181-国标协议, 与connect_type互斥，优先使用 connect_type
     * connect_type: 设备接入协议, 0-未知， 1-HOLO，2-GB28181
     * model:	设备型号
     * manufacture:	制造厂商
     * device_org_id:	设备所在组织id
     */
    @SerializedName("device_id")
    protected String mDeviceId;
    @SerializedName("device_name")
    protected String mDeviceName;
    @SerializedName("device_type")
    protected String mDeviceType;
    @SerializedName("device_state")
    protected String mDeviceState;
    @SerializedName("firmware")
    protected String mFirmware;
    @SerializedName("mac")
    protected String mMac;
    @SerializedName("access_protocol")
    protected String mAccessProtocol;
    @SerializedName("model")
    protected String mModel;
    @SerializedName("manufacture")
    protected String mManufacture;
    @SerializedName("device_org_id")
    protected String mDeviceOrgId;
    /**
     * Reads 0 when connect_type is absent; getConnectType treats that as unknown and then looks at
     * access_protocol.
     */
    @SerializedName("connect_type")
    protected int mConnectType;

    /**
     * 返回设备接入协议类型
     *
     * @return 设备接入协议类型：HOLO-华为协议，GB28181-国标协议
     */
    public String getAccessProtocol() {
        // A non-null access_protocol string wins, even when connect_type holds a different value.
        if (mAccessProtocol != null) {
            return mAccessProtocol;
        }
        // Otherwise maps the integer: 1 gives HOLO, 2 gives GB28181, and 0 or any other value
        // gives an empty string, so this getter never returns null.
        switch (mConnectType) {
            case 1:
                return HOLO;
            case 2:
                return GB28181;
            default:
                return "";
        }
    }

    /**
     * 返回设备接入协议类型
     *
     * @return 设备接入协议类型, 0-未知， 1-HOLO，2-GB28181
     */
    public int getConnectType() {
        // Here the priority is reversed and a non-zero connect_type wins. For example,
        // connect_type 2 with access_protocol HOLO gives 2 here but HOLO from getAccessProtocol.
        if (mConnectType != 0) {
            return mConnectType;
        }
        // 重复校验connectType接口与协议字段
        if (mAccessProtocol != null) {
            // The string switch uses an exact, case-sensitive match, unlike isOnline and
            // isOffline, so a value such as holo falls through to 0.
            switch (mAccessProtocol) {
                case HOLO:
                    return 1;
                case GB28181:
                    return 2;
            }
        }

        return 0;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceOrgId() {
        return mDeviceOrgId;
    }

    public String getDeviceState() {
        return mDeviceState;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getFirmware() {
        return mFirmware;
    }

    public String getMac() {
        return mMac;
    }

    public String getManufacture() {
        return mManufacture;
    }

    public String getModel() {
        return mModel;
    }

    /**
     * Case-insensitive match on the state string. A null state gives false here and in isOnline,
     * and any state other than these two words makes both false.
     */
    public boolean isOffline() {
        return "OFFLINE".equalsIgnoreCase(mDeviceState);
    }

    public boolean isOnline() {
        return "ONLINE".equalsIgnoreCase(mDeviceState);
    }

    public void setAccessProtocol(String accessProtocol) {
        mAccessProtocol = accessProtocol;
    }

    public void setConnectType(int connectType) {
        mConnectType = connectType;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setDeviceOrgId(String deviceOrgId) {
        mDeviceOrgId = deviceOrgId;
    }

    public void setDeviceState(String deviceState) {
        mDeviceState = deviceState;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public void setFirmware(String firmware) {
        mFirmware = firmware;
    }

    public void setMac(String mac) {
        mMac = mac;
    }

    public void setManufacture(String manufacture) {
        mManufacture = manufacture;
    }

    public void setModel(String model) {
        mModel = model;
    }
}
