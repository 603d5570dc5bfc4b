/*
 * Settings requests for snapshot consent, alarm-target image authorisation, device reset, voice
 * control and access-token renewal. Each method puts body fields into a LinkedHashMap, attaches
 * full or client headers from HeaderUtil, and fills the URL placeholders from the stored user id
 * and the given device and channel ids. Several add enterprise_id when AppUtils.isUserTypeOne()
 * holds. Responses are returned as typed streams with no local caching.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.device.VolumeSetting;
import com.huawei.holosens.data.model.device.VolumeSettingBean;
import com.huawei.holosens.data.model.login.HwATBean;
import com.huawei.holosens.data.model.other.SnapshotSwitchStateBean;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Stateless singleton; every URL reads user_id from LocalStore at call time.
 */
public enum ApiForSetting {
    INSTANCE;

    /**
     * 修改是否允许APP抓拍上报状态
     */
    public Observable<ResponseData<Object>> setConsentState(String switchState) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        // For this user type the stored value under the key "current_enterprirse", spelled as
        // stored, scopes the change to the current enterprise.
        if (AppUtils.isUserTypeOne()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        map.put("state", switchState);
        param.putAll(map);

        Map<String, Object> headerMap = HeaderUtil.getFullHeaders();
        param.putAllHeader(headerMap);

        String url = "/v1/{user_id}/consents".replace("{user_id}",
            LocalStore.INSTANCE.getString("user_id"));

        // Uses requestInferred with the TypeToken itself rather than its Type, unlike the other
        // calls here.
        return HttpApig.ops.requestInferred(url, param, new TypeToken<Object>() {});
    }

    /**
     * 获取是否允许APP抓拍上报状态
     */
    public Observable<ResponseData<SnapshotSwitchStateBean>> getConsentState() {
        // Same path and enterprise scoping as setConsentState, with no state field; the result is
        // read as SnapshotSwitchStateBean.
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        if (AppUtils.isUserTypeOne()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        param.putAll(map);

        Map<String, Object> headerMap = HeaderUtil.getFullHeaders();
        param.putAllHeader(headerMap);

        String url = "/v1/{user_id}/consents".replace("{user_id}",
            LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestByParam(url, param, new TypeToken<SnapshotSwitchStateBean>() {
        }.getType());
    }

    /**
     * 获取是否允许APP查看告警目标图片状态
     */
    public Observable<ResponseData<GetTargetsAuthVo>> getTargetsAuth(String deviceId, String channelId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        if (AppUtils.isUserTypeOne()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        param.putAll(map);

        Map<String, Object> headerMap = HeaderUtil.getFullHeaders();
        param.putAllHeader(headerMap);

        // Authorisation is read per channel: both device and channel ids are in the path, for
        // example .../devices/d1/channels/c2/targets/authorization.
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/targets/authorization".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"))
            .replace("{device_id}", deviceId)
            .replace("{channel_id}", channelId);
        return HttpApig.ops.requestByParam(url, param, new TypeToken<GetTargetsAuthVo>() {
        }.getType());
    }

    /**
     * 设置是否允许APP查看告警目标图片状态
     */
    public Observable<ResponseData<SetTargetsAuthRet>> setTargetsAuth(String deviceId, String state,
        List<String> channelIds) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        if (AppUtils.isUserTypeOne()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        map.put("state", state);
        map.put("channels", channelIds);
        param.putAll(map);

        Map<String, Object> headerMap = HeaderUtil.getFullHeaders();
        param.putAllHeader(headerMap);

        // Writes authorisation for several channels of one device at once: channel ids go in the
        // body rather than the path, all getting the same state.
        String url = "/v1/{user_id}/devices/{device_id}/channels/targets/authorization".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"))
            .replace("{device_id}", deviceId);
        return HttpApig.ops.requestWithTypeParam(url, param, new TypeToken<SetTargetsAuthRet>() {
        }.getType());
    }

    /**
     * 获取设备是否允许APP抓拍上报状态
     */
    public Observable<ResponseData<SnapshotSwitchStateBean>> getDeviceConsent(String deviceId) {
        // Device-level consent uses client headers and an empty body, with no enterprise_id even
        // for the enterprise user type.
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        param.putAll(map);

        Map<String, Object> headerMap = HeaderUtil.getClientHeaders();
        param.putAllHeader(headerMap);

        String url = "/v1/{user_id}/devices/{device_id}/constent".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"))
            .replace("{device_id}", deviceId);

        return HttpApig.ops.requestByParam(url, param, new TypeToken<SnapshotSwitchStateBean>() {
        }.getType());
    }

    /**
     * 获取续期AT信息
     */
    public Observable<ResponseData<HwATBean>> getRenewalAt() {
        BaseRequestParam param = new BaseRequestParam();

        Map<String, Object> headerMap = HeaderUtil.getClientHeaders();
        // The client headers are extended with user_app_type=ANDROID before being attached.
        headerMap.put("user_app_type", "ANDROID");
        param.putAllHeader(headerMap);

        String url = "/v1/users/{user_id}/renewal_at".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));

        return HttpApig.ops.requestWithParam(url, param, new TypeToken<HwATBean>() {
        }.getType());
    }

    /**
     * Asks the server for a verification code of biz_type DEVICE_RESET for one channel;
     * resetDevice below takes a verification_code for the same device and channel path.
     */
    public Observable<ResponseData<Bean>> requestResetCode(String deviceId, String channelId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("biz_type", "DEVICE_RESET");
        param.putAll(map);
        Map<String, Object> headerMap = HeaderUtil.getClientHeaders();
        param.putAllHeader(headerMap);
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/verification-code".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"))
            .replace("{device_id}", deviceId)
            .replace("{channel_id}", channelId);
        return HttpApig.ops.requestByParam(url, param, new TypeToken<Bean>() {
        }.getType());
    }

    /**
     * 重置设备
     */
    public Observable<ResponseData<Bean>> resetDevice(String deviceId, String channelId, String verificationCode) {
        // Sends the verification code to reset the device through the given channel path, with
        // client headers and no enterprise scoping.
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("verification_code", verificationCode);
        param.putAll(map);
        Map<String, Object> headerMap = HeaderUtil.getClientHeaders();
        param.putAllHeader(headerMap);
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/reset-device".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"))
            .replace("{device_id}", deviceId)
            .replace("{channel_id}", channelId);
        return HttpApig.ops.requestWithParam(url, param, new TypeToken<Bean>() {
        }.getType());
    }

    /**
     * 获取声音设置
     */
    public Observable<ResponseData<VolumeSettingBean>> getVolumeSetting(String deviceId, String channelId) {
        // Reads the channel's voice_control settings, scoped by enterprise_id for that user type.
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        if (AppUtils.isUserTypeOne()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        param.putAll(map);

        Map<String, Object> headerMap = HeaderUtil.getFullHeaders();
        param.putAllHeader(headerMap);

        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/voice_control".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"))
            .replace("{device_id}", deviceId)
            .replace("{channel_id}", channelId);
        return HttpApig.ops.requestByParam(url, param, new TypeToken<VolumeSettingBean>() {
        }.getType());
    }

    /**
     * 设置声音设置
     */
    public Observable<ResponseData<Bean>> setVolumeSetting(String deviceId, String channelId, int normalVoiceAdjust,
        int crySoundAdjust) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        if (AppUtils.isUserTypeOne()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }

        // Four entries are sent: ALARM takes crySoundAdjust, while SYSTEM, TALK and REVERSE_CALL
        // all share normalVoiceAdjust. With normal 5 and cry 8, ALARM gets 8 and the other three
        // get 5.
        List<VolumeSetting> voiceList = new ArrayList<>();
        VolumeSetting volumeSetting = new VolumeSetting();
        volumeSetting.setVoiceType("ALARM");
        volumeSetting.setVoiceAdjust(crySoundAdjust);
        voiceList.add(volumeSetting);

        volumeSetting = new VolumeSetting();
        volumeSetting.setVoiceType("SYSTEM");
        volumeSetting.setVoiceAdjust(normalVoiceAdjust);
        voiceList.add(volumeSetting);

        volumeSetting = new VolumeSetting();
        volumeSetting.setVoiceType("TALK");
        volumeSetting.setVoiceAdjust(normalVoiceAdjust);
        voiceList.add(volumeSetting);

        volumeSetting = new VolumeSetting();
        volumeSetting.setVoiceType("REVERSE_CALL");
        volumeSetting.setVoiceAdjust(normalVoiceAdjust);
        voiceList.add(volumeSetting);

        map.put("voice_list", voiceList);
        requestParam.putAll(map);

        Map<String, Object> headerMap = HeaderUtil.getFullHeaders();
        requestParam.putAllHeader(headerMap);

        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/voice_control".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"))
            .replace("{device_id}", deviceId)
            .replace("{channel_id}", channelId);
        return HttpApig.ops.requestWithParam(url, requestParam, new TypeToken<Bean>() {
        }.getType());
    }
}
