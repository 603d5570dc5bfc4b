/*
 * Wraps the add-device requests of Api.Imp as Rx observables behind one shared enum instance. Only
 * the SIP lookup builds its own request; the other two methods pass their arguments straight
 * through.
 */
package com.huawei.holosens.ui.home.add.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;

/**
 * Requests of the add-device screens: a device's SIP settings, and adding a device by its serial
 * number and verification code, with or without a target organization.
 */
public enum AddDeviceRepository {
    INSTANCE;

    public Observable<ResponseData<SIPInfoBean>> fetchSipInfo(String mac, String ip, String port, String encryptToken,
        String time) {
        BaseRequestParam param = new BaseRequestParam();
        // A LinkedHashMap keeps the parameters in the order mac, ip, port, encrypt_token, time.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("mac", mac);
        map.put("ip", ip);
        map.put("port", port);
        map.put("encrypt_token", encryptToken);
        map.put("time", time);
        param.putAll(map);
        // The full headers travel in the same request object as the body parameters.
        param.putAllHeader(HeaderUtil.getFullHeaders());
        return Api.Imp.getDeviceSip(param);
    }

    /**
     * Adds a device into the organization given by orgId.
     */
    public Observable<ResponseData<AddDeviceBean>> addDevice(String deviceCode, String verifyCode, String orgId,
        String securityKey) {
        return Api.Imp.addHoloDevice(deviceCode, verifyCode, orgId, securityKey);
    }

    /**
     * Adds a device by its number and code alone, with no organization.
     */
    public Observable<ResponseData<AddDeviceBean>> addDeviceByNumber(String deviceId, String verificationCode,
        String securityKey) {
        return Api.Imp.addDevice(deviceId, verificationCode, securityKey);
    }
}
