/*
 * Looks up a device by id on the server and opens the matching setup screen from the given
 * activity. requestDeviceInfo builds a token-authenticated request and returns its observable.
 * jumpToDeviceSetting subscribes to that observable and picks the NVR/DVR setup page or the IPC
 * channel page from the returned device type. It shows a toast for errors that the error tables
 * know.
 */
package com.huawei.holosens.ui.home.add;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.DevInfo;
import com.huawei.holosens.ui.home.add.device.AddNvrDeviceSettingActivity;
import com.huawei.holosens.ui.home.add.device.DeviceChannelSettingActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.AbstractMap;
import java.util.LinkedHashMap;

import rx.Observable;
import rx.functions.Action1;

import timber.log.Timber;

public class JumpAddDeviceUtil {
    public final Activity activity;
    public String deviceId;
    public String deviceCode;

    public JumpAddDeviceUtil(Activity activity, String deviceId, String deviceCode) {
        this.activity = activity;
        this.deviceId = deviceId;
        this.deviceCode = deviceCode;
    }

    /**
     * Reads the token from LocalStore on every call, so the request carries whatever token is
     * stored at that moment; the body holds the single key device_id.
     */
    public static Observable<ResponseData<DevInfo>> requestDeviceInfo(String deviceId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("device_id", deviceId);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        requestParam.putAll(paramMap);
        return Api.Imp.getDeviceInfo(requestParam);
    }

    /**
     * A requestCode of -1 means the IPC page is opened without waiting for a result; the NVR/DVR
     * page is given requestCode as is, including -1.
     */
    public void jumpToDeviceSetting(int requestCode) {
        // A null or empty id shows a data error toast and sends no request.
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtils.showToastIfNotEmpty(activity, ResUtils.getString(R.string.data_error));
            return;
        }
        JumpAddDeviceUtil.requestDeviceInfo(deviceId).subscribe(new Action1<ResponseData<DevInfo>>() {
            @Override
            public void call(ResponseData<DevInfo> devInfoResponseData) {
                if (devInfoResponseData.isSuccess()) {
                    DevInfo devInfo = devInfoResponseData.getData();
                    // A successful response without data ends here with no toast and no
                    // navigation.
                    if (devInfo == null) {
                        return;
                    }

                    // 跳转到添加NVR设备方式的页面
                    if (DeviceType.isNvr(devInfo.getDeviceType()) || DeviceType.isDvr(devInfo.getDeviceType())) {
                        AddNvrDeviceSettingActivity.start(activity, deviceId, true, requestCode);
                    } else {
                        // 跳转到添加IPC方式的页面
                        if (requestCode == -1) {
                            // Example: an IPC with requestCode -1 opens the channel page through
                            // start; with requestCode 5 it uses startForResult with 5, both with
                            // channel "0".
                            DeviceChannelSettingActivity.start(activity, deviceId, "0", true);
                        } else {
                            DeviceChannelSettingActivity.startForResult(activity, deviceId, "0", true, requestCode);
                        }
                    }
                } else {
                    // The IVM code from getErrorCode is checked before the general code from
                    // getCode, so a response carrying both shows only the IVM message; if neither
                    // is recognised, only a log line is written.
                    if (ErrorUtil.INSTANCE.isKnownErrorCode(devInfoResponseData.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getIvmErrorMessage(devInfoResponseData.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.shouldShowError(devInfoResponseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(devInfoResponseData.getCode()));
                    } else {
                        Timber.i("Unexpected case reached");
                    }
                }
            }
        });
    }
}
