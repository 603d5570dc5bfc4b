/*
 * Singleton enum of Observable factories for the device detail screens. They cover delete, device
 * info, Wi-Fi, ability, light switch, screen rotation, target authorization, reset and reboot
 * requests. Most methods forward their arguments straight to Api.Imp or ApiForSetting.INSTANCE.
 * getDeviceBean, reboot and fetchDeviceInfo build a BaseRequestParam with a body and token headers
 * taken from LocalStore. fetchDeviceInfo branches on the stored user_type. For users other than
 * type 1, it converts the DevInfo reply through wrapDevInfoBean and copyToBean into the
 * DevInfoBean type that the enterprise call returns.
 */
package com.huawei.holosens.ui.devices.list.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForSetting;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.DeviceAbility;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DelDevChannels;
import com.huawei.holosens.ui.devices.list.data.model.DevInfo;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.DevWifiInfo;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.LightSwitchListBean;
import com.huawei.holosens.ui.devices.list.data.model.RebootBean;
import com.huawei.holosens.ui.devices.list.data.model.RebootGBBean;
import com.huawei.holosens.ui.devices.list.data.model.RotationAngleBean;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.utils.HeaderUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 设备详情 repository
 *
 */
public enum DeviceDetailRepository {
    /**
     * The only instance. No fields are kept, so the stored token and enterprise id are read on
     * every call.
     */
    INSTANCE;

    /**
     * Passes the list of DelDevChannels as is to Api.Imp.deleteDevices.
     */
    public Observable<ResponseData<Object>> deleteChannels(
            List<DelDevChannels> deviceIds) {
        return Api.Imp.deleteDevices(deviceIds);
    }

    /**
     * Builds a body of enterprise_id and device_id with token headers and posts it to
     * Api.Imp.deleteDevice, typed as a Bean response.
     */
    public Observable<ResponseData<Bean>> getDeviceBean(String deviceId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        params.put("enterprise_id", enterpriseId);
        params.put("device_id", deviceId);
        requestParam.putAll(params);

        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headers = HeaderUtil.getHeadersWithToken(token);
        requestParam.putAllHeader(headers);

        return Api.Imp.deleteDevice(requestParam);
    }

    /**
     * Forwards to SendCmdInterfaceUtils.getDeviceInfo, so the reply arrives as a device command
     * result.
     */
    public Observable<ResponseData<CmdResult<Object>>> sendDetailCommand(
            String deviceId, String channelId) {
        return SendCmdInterfaceUtils.getInstance().getDeviceInfo(deviceId, channelId);
    }

    public Observable<ResponseData<DevWifiInfo>> getWifiInfo(
            String deviceId, String channelId) {
        return Api.Imp.getWifiInfo(deviceId, channelId);
    }

    /**
     * The domain and key list pass through unchanged to select which abilities are queried.
     */
    public Observable<ResponseData<DeviceAbility>> getAbility(
            String deviceId, String channelId, String domain, List<String> keys) {
        return Api.Imp.getDeviceAbility(deviceId, channelId, domain, keys);
    }

    public Observable<ResponseData<LightSwitchListBean>> getLightSwitchList(String deviceId, String channelId) {
        return Api.Imp.getLightSwitch(deviceId, channelId);
    }

    public Observable<ResponseData<RotationAngleBean>> getRotationAngle(String deviceId, String channelId) {
        return Api.Imp.getScreenRotation(deviceId, channelId);
    }

    public Observable<ResponseData<GetTargetsAuthVo>> getTargetsAuth(String deviceId, String channelId) {
        return ApiForSetting.INSTANCE.getTargetsAuth(deviceId, channelId);
    }

    /**
     * Forwards to ApiForSetting.requestResetCode and returns its Bean response.
     */
    public Observable<ResponseData<Bean>> getSettingInfo(String deviceId, String channelId) {
        return ApiForSetting.INSTANCE.requestResetCode(deviceId, channelId);
    }

    /**
     * 修改单个设备配置
     *
     * @param deviceId  设备id
     * @param channelId 设备通道id
     * @param path      修改项
     */
    public Observable<ResponseData<Object>> updateDeviceOption(
            String deviceId, String channelId, String path) {
        // Forwards the path to Api.Imp.setLightSwitch for the given device and channel.
        return Api.Imp.setLightSwitch(deviceId, channelId, path);
    }

    /**
     * 获取设备配置
     */
    public Observable<ResponseData<CmdResult<Object>>> getCmdOption(String deviceId, int channelId) {
        // Takes an int channel id, unlike the other methods here, and forwards it to
        // Api.Imp.rebootDevice.
        return Api.Imp.rebootDevice(deviceId, channelId);
    }

    public Observable<ResponseData<Object>> getDeviceOption(String deviceId, String type) {
        // Forwards the type string to Api.Imp.sendRemoteReboot.
        return Api.Imp.sendRemoteReboot(deviceId, type);
    }

    /**
     * The body holds method "dev_reboot" and a param object. For a GB project the channel id stays
     * a string inside RebootGBBean. Otherwise it must be decimal text, or Integer.parseInt throws
     * NumberFormatException before any Observable exists. For example, "5" becomes RebootBean(0,
     * 5). The command goes out as "set_info".
     */
    public Observable<ResponseData<CmdResult<Object>>> reboot(String deviceId, String channelId, boolean isGbProject) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("method", "dev_reboot");
        if (isGbProject) {
            // toJsonTree turns the bean into a JsonElement, so param is embedded as a nested JSON
            // object rather than as a quoted string.
            Gson gson = new Gson();
            JsonElement jsonElement = gson.toJsonTree(new RebootGBBean(0, channelId));
            params.put("param", jsonElement);
        } else {
            Gson gson = new Gson();
            JsonElement jsonElement = gson.toJsonTree(new RebootBean(0,
                    Integer.parseInt(channelId)));
            params.put("param", jsonElement);
        }
        requestParam.putAll(params);

        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headers = HeaderUtil.getHeadersWithToken(token);
        requestParam.putAllHeader(headers);
        // The anonymous TypeToken subclass keeps the full generic type CmdResult<Object> at
        // runtime, which erasure would otherwise drop. This lets the reply be parsed into it.
        Type type = new TypeToken<CmdResult<Object>>() {
        }.getType();
        return Api.Imp.sendDeviceCommand(requestParam, deviceId, channelId, "set_info", type);
    }

    /**
     * Only user_type 1 takes the enterprise detail path with enterprise_id. Every other value goes
     * to the personal path, including the default 0 when nothing is stored, and there
     * checkBasicCapability is unused.
     */
    public Observable<ResponseData<DevInfoBean>> fetchDeviceInfo(
            String deviceId, boolean checkBasicCapability) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", deviceId);

        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headers = HeaderUtil.getHeadersWithToken(token);
        requestParam.putAllHeader(headers);

        int userType = LocalStore.INSTANCE.getInt("user_type", 0);
        if (userType == 1) {
            String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
            params.put("enterprise_id", enterpriseId);
            requestParam.putAll(params);
            return Api.Imp.getDeviceDetail(requestParam, checkBasicCapability);
        } else {
            requestParam.putAll(params);
            return Api.Imp.getDeviceInfo(requestParam).flatMap(new Func1<ResponseData<DevInfo>, Observable<ResponseData<DevInfoBean>>>() {
                @Override
                public Observable<ResponseData<DevInfoBean>> call(ResponseData<DevInfo> devInfoResponseData) {
                    return wrapDevInfoBean(devInfoResponseData);
                }
            });
        }
    }

    /**
     * Expects a non-null response. Only the code and the converted data are set, and the result is
     * emitted once.
     */
    public final Observable<ResponseData<DevInfoBean>> wrapDevInfoBean(ResponseData<DevInfo> devInfoResponseData) {
        ResponseData<DevInfoBean> responseData = new ResponseData<>();
        responseData.setCode(devInfoResponseData.getCode());
        DevInfo devInfo = devInfoResponseData.getData();
        responseData.setData(copyToBean(devInfo));
        return Observable.just(responseData);
    }

    /**
     * A null DevInfo gives an empty bean. The connect type is always set to 1 regardless of the
     * source.
     */
    public final DevInfoBean copyToBean(DevInfo devInfo) {
        DevInfoBean devInfoBean = new DevInfoBean();
        if (null != devInfo) {
            devInfoBean.setDeviceName(devInfo.getDeviceName());
            devInfoBean.setDeviceState(devInfo.getDeviceState());
            devInfoBean.setDeviceId(devInfo.getDeviceId());
            devInfoBean.setDeviceType(devInfo.getDeviceType());
            devInfoBean.setModel(devInfo.getModel());
            devInfoBean.setFirmware(devInfo.getFirmware());
            devInfoBean.setMac(devInfo.getMac());
            devInfoBean.setAbility(devInfo.getAbility());
            devInfoBean.setConnectType(1);
            devInfoBean.setLastOfflineTime(devInfo.getLastOfflineTime());
            devInfoBean.setLastOnlineTime(devInfo.getLastOnlineTime());
            devInfoBean.setManufacture(devInfo.getManufacture());
            devInfoBean.setDeviceUpdate(devInfo.getDeviceUpdate());
        }
        return devInfoBean;
    }

    /**
     * Forwards the raw body string to ApiForSetting.resetDevice.
     */
    public Observable<ResponseData<Bean>> updateSettings(String deviceId, String channelId, String body) {
        return ApiForSetting.INSTANCE.resetDevice(deviceId, channelId, body);
    }

    /**
     * Forwards the path to Api.Imp.setScreenRotation and returns a Bean response.
     */
    public Observable<ResponseData<Bean>> updateAuth(String deviceId, String channelId, String path) {
        return Api.Imp.setScreenRotation(deviceId, channelId, path);
    }

    /**
     * Sends the list of target type names to ApiForSetting.setTargetsAuth for one device channel.
     */
    public Observable<ResponseData<SetTargetsAuthRet>> setTargetsAuth(String devId, String chnId, List<String> targetTypes) {
        return ApiForSetting.INSTANCE.setTargetsAuth(devId, chnId, targetTypes);
    }
}
