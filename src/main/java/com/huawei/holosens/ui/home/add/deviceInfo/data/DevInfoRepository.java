/*
 * Builds device-edit requests for the device info screens, held in a single enum instance, and
 * returns the Observable from the matching Api.Imp call. editGB28181Device reads the current
 * enterprise id and token from LocalStore, puts the required ids and only the non-empty optional
 * fields into an ordered body, and then picks one of two edit endpoints. The channel rename and
 * the organisation move pass their arguments straight to Api.Imp without building a request here.
 */
package com.huawei.holosens.ui.home.add.deviceInfo.data;

import android.text.TextUtils;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;

import rx.Observable;

/**
 * 设备信息模块仓库层
 */
public enum DevInfoRepository {
    /**
     * The single instance is built with a fresh data source when the enum class is initialised.
     */
    INSTANCE(DevInfoDataSource.newInstance());
    private final DevInfoDataSource mDataSource;

    DevInfoRepository(DevInfoDataSource dataSource) {
        this.mDataSource = dataSource;
    }

    /**
     * 修改设备信息
     */
    public Observable<ResponseData<Object>> editGB28181Device(String deviceId,
                                                              String deviceName,
                                                              String deviceUsername,
                                                              String devicePassword) {
        LocalStore sharePrefs = LocalStore.INSTANCE;
        // The enterprise id is read from the stored key current_enterprirse, exactly as spelled,
        // and always goes into the body with the device id.
        String enterpriseId = sharePrefs.getString("current_enterprirse");
        final BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", enterpriseId);
        params.put("device_id", deviceId);
        // A null or empty name, username or password is left out of the body instead of being sent
        // blank.
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("device_name", deviceName);
        }
        if (!TextUtils.isEmpty(deviceUsername)) {
            params.put("device_username", deviceUsername);
        }
        if (!TextUtils.isEmpty(devicePassword)) {
            params.put("device_password", devicePassword);
        }
        requestParam.putAll(params);
        // Authorisation uses the stored token wrapped by getHeadersWithToken.
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(sharePrefs.getString("token")));
        // The endpoint depends only on the credentials. With neither username nor password, the
        // call goes to editGB28181DevicePC; if either is given, it goes to editGb28181Device.
        // Example: a name only takes the first route, and a name plus a password takes the second.
        if (TextUtils.isEmpty(deviceUsername) && TextUtils.isEmpty(devicePassword)) {
            return Api.Imp.editGB28181DevicePC(requestParam);
        } else {
            return Api.Imp.editGb28181Device(requestParam);
        }
    }

    /**
     * Passes the three ids straight to Api.Imp, with no body or headers built here.
     */
    public Observable<ResponseData<Object>> modifyGBChannelName(String deviceId, String channelId, String newName) {
        return Api.Imp.modifyGb28181ChannelName(deviceId, channelId, newName);
    }

    /**
     * 移动设备所属组织/分组
     */
    public Observable<ResponseData<Object>> moveDevicesOrg(String deviceIds, String orgId, int type) {
        // deviceIds is a single string and type an int, both handed to Api.Imp as given.
        return Api.Imp.moveDevicesOrg(deviceIds, orgId, type);
    }
}
