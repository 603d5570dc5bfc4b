/*
 * Singleton enum that builds RxJava Observables for one device's basic info, upgrade checks,
 * security key, SIP info, storage card and raw commands, and never subscribes to them itself. Most
 * methods either forward their ids to Api.Imp or SendCmdInterfaceUtils, or fill a BaseRequestParam
 * with body fields and headers. Those headers come from LocalStore values such as "token" and
 * "current_enterprirse", which are read on every call. getDeviceInfo chooses between an enterprise
 * detail call and a personal info call. For the personal reply it runs wrapDevInfoBean and
 * copyToBean, so both paths emit ResponseData<DevInfoBean>.
 */
package com.huawei.holosens.ui.devices.list.data;

import android.text.TextUtils;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DevInfo;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceCharacteristic;
import com.huawei.holosens.ui.devices.list.data.model.DevicePasswordBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceUpgradeContentBean;
import com.huawei.holosens.ui.devices.list.data.model.SdCardInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.devices.list.data.model.UpgradeStatus;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

import rx.Observable;
import rx.functions.Func1;

public enum DeviceBasicInfoRepository {
    /**
     * The only instance. The enum keeps no fields, so every request reads the token and the
     * enterprise id fresh from LocalStore.
     */
    INSTANCE;

    /**
     * Upgrade checks go through the device command channel of SendCmdInterfaceUtils rather than a
     * Api.Imp endpoint.
     */
    public Observable<ResponseData<CmdResult<UpdateCheckBean>>> checkUpgrade(
            String deviceId, String channelId) {
        return SendCmdInterfaceUtils.getInstance().checkUpdate(deviceId, channelId);
    }

    /**
     * enterprise_id and device_id are always sent. Name, username and password are added only when
     * TextUtils.isEmpty is false, which covers both null and "". For example, name "Gate",
     * username "" and password null give a body with enterprise_id, device_id and device_name
     * only. The body is posted with token headers to Api.Imp.editGb28181Device.
     */
    public Observable<ResponseData<Object>> updateDeviceInfo(
            String deviceId, String deviceName, String username, String password) {
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");

        BaseRequestParam requestParam = new BaseRequestParam();
        // LinkedHashMap keeps the body keys in insertion order.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", enterpriseId);
        params.put("device_id", deviceId);
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("device_name", deviceName);
        }
        if (!TextUtils.isEmpty(username)) {
            params.put("device_username", username);
        }
        if (!TextUtils.isEmpty(password)) {
            params.put("device_password", password);
        }
        // The optional fields must be decided before this putAll, so that the request body
        // includes them.
        requestParam.putAll(params);

        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headers = HeaderUtil.getHeadersWithToken(token);
        requestParam.putAllHeader(headers);

        return Api.Imp.editGb28181Device(requestParam);
    }

    /**
     * Passes the device and channel ids to Api.Imp.modifyDeviceName and returns its untyped
     * response.
     */
    public Observable<ResponseData<Object>> queryBasicInfo(String deviceId, String channelId) {
        return Api.Imp.modifyDeviceName(deviceId, channelId);
    }

    public Observable<ResponseData<DeviceCharacteristic>> getDeviceCharacteristic(
            String deviceId) {
        return Api.Imp.getDeviceCharacteristic(deviceId);
    }

    /**
     * Unlike the device calls, this request carries no enterprise or device id. It carries only
     * the model and the target version, plus token headers.
     */
    public Observable<ResponseData<DeviceUpgradeContentBean>> getUpgradeContent(String deviceModel, String upgradeVersion) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("device_model", deviceModel);
        params.put("version", upgradeVersion);
        requestParam.putAll(params);

        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headers = HeaderUtil.getHeadersWithToken(token);
        requestParam.putAllHeader(headers);

        return Api.Imp.getUpgradeDetail(requestParam);
    }

    public Observable<ResponseData<HoloChannelInfo>> getChannelInfo(String deviceId, String channelId) {
        return Api.Imp.getHoloChannelInfo(deviceId, channelId);
    }

    /**
     * Token headers are attached before the branch because both paths need them. The stored
     * account type then picks the endpoint. Enterprise users get enterprise_id added to the body,
     * and checkBasicCapability is passed only to the enterprise detail call. checkBasicCapability
     * is ignored on the personal path.
     */
    public Observable<ResponseData<DevInfoBean>> getDeviceInfo(
            String deviceId, boolean checkBasicCapability) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", deviceId);

        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headers = HeaderUtil.getHeadersWithToken(token);
        requestParam.putAllHeader(headers);

        if (AppUtils.isEnterpriseUser()) {
            String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
            params.put("enterprise_id", enterpriseId);
            requestParam.putAll(params);
            return Api.Imp.getDeviceDetail(requestParam, checkBasicCapability);
        } else {
            requestParam.putAll(params);
            // The personal endpoint replies with DevInfo, so flatMap converts each reply into the
            // DevInfoBean shape the enterprise branch returns.
            return Api.Imp.getDeviceInfo(requestParam)
                    .flatMap(
                            new Func1<ResponseData<DevInfo>, Observable<ResponseData<DevInfoBean>>>() {
                                @Override
                                public Observable<ResponseData<DevInfoBean>> call(ResponseData<DevInfo> devInfoResponseData) {
                                    return wrapDevInfoBean(devInfoResponseData);
                                }
                            });
        }
    }

    public Observable<ResponseData<UpgradeStatus>> getUpgradeStatus(
            String deviceId, String channelId) {
        return SendCmdInterfaceUtils.getInstance().getUpgradeStatus(deviceId, channelId);
    }

    /**
     * Only type 1 puts the current and new keys into the body. For example, type 1 with key "a"
     * and confirmKey "b" sends {current_security_key: a, new_security_key: b}. Any other type
     * sends an empty body. In every case type and deviceId go to the API call, and auth headers
     * are used instead of token headers.
     */
    public Observable<ResponseData<DevicePasswordBean>> changeSecurityKey(
            String key, String confirmKey, String deviceId, int type) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        if (type == 1) {
            params.put("current_security_key", key);
            params.put("new_security_key", confirmKey);
            requestParam.putAll(params);
        }
        HashMap<String, Object> headers = HeaderUtil.getAuthHeaders();
        requestParam.putAllHeader(headers);
        return Api.Imp.getSecurityKey(requestParam, deviceId, type);
    }

    /**
     * Sends an empty body with auth headers to Api.Imp.formatStorageCard. The device id and card
     * id are passed as separate arguments.
     */
    public Observable<ResponseData<Object>> setDeviceConfig(String deviceId, String cardId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        requestParam.putAll(params);
        HashMap<String, Object> headers = HeaderUtil.getAuthHeaders();
        requestParam.putAllHeader(headers);
        return Api.Imp.formatStorageCard(requestParam, deviceId, cardId);
    }

    /**
     * Sends enterprise_id and device_id with token headers to fetch the device's SIP information.
     */
    public Observable<ResponseData<SIPInfoBean>> getSipInfo(String deviceId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        params.put("enterprise_id", enterpriseId);
        params.put("device_id", deviceId);
        requestParam.putAll(params);

        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headers = HeaderUtil.getHeadersWithToken(token);
        requestParam.putAllHeader(headers);

        return Api.Imp.getDeviceSip(requestParam);
    }

    /**
     * 获取sd卡信息状况
     * @param deviceId 设备id
     * @param channelId 通道id
     */
    public Observable<ResponseData<SdCardInfoBean>> getSdCardInfo(String deviceId, String channelId) {
        // The body stays empty. The device and channel ids are passed to the API call as separate
        // arguments, with auth headers.
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        requestParam.putAll(params);
        HashMap<String, Object> headers = HeaderUtil.getAuthHeaders();
        requestParam.putAllHeader(headers);
        return Api.Imp.getSdCardInfo(requestParam, deviceId, channelId);
    }

    /**
     * Expects a non-null response, because getCode is read at once. Only the code and the
     * converted data are set on the new ResponseData. The result is emitted once through
     * Observable.just.
     */
    public final Observable<ResponseData<DevInfoBean>> wrapDevInfoBean(
            ResponseData<DevInfo> devInfoResponseData) {
        ResponseData<DevInfoBean> responseData = new ResponseData<>();
        responseData.setCode(devInfoResponseData.getCode());
        DevInfo devInfo = devInfoResponseData.getData();
        responseData.setData(copyToBean(devInfo));
        return Observable.just(responseData);
    }

    /**
     * A null DevInfo yields an empty DevInfoBean rather than null. Otherwise the listed fields are
     * copied one by one, and the connect type is always set to 1 whatever the source holds.
     */
    public final DevInfoBean copyToBean(DevInfo devInfo) {
        DevInfoBean devInfoBean = new DevInfoBean();
        if (devInfo != null) {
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
     * Forwards a caller-built parameter map unchanged as a raw device command.
     */
    public Observable<ResponseData<CmdResult<Object>>> sendCommand(String deviceId, String channelId, HashMap<String, Object> params) {
        return SendCmdInterfaceUtils.getInstance().sendRawMap(deviceId, channelId, params);
    }
}
