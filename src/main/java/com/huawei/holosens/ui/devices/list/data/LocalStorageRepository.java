/*
 * Builds local-storage Observables in two steps. It first fetches the channel's HoloChannelInfo,
 * then decides from its storage card status. When that call succeeds with data and status 0, the
 * stream switches to a record-mode request: getRecordMode when reading, or setRecordMode with a
 * command code when writing. Otherwise it emits its own LocalStorageBean response with the status,
 * code and error code copied from the channel reply. Both methods share this flow and differ only
 * in the follow-up call.
 */
package com.huawei.holosens.ui.devices.list.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.model.LocalStorageBean;

import rx.Observable;
import rx.functions.Func1;

/**
 * 获取本地存储信息
 *
 */
public enum LocalStorageRepository {
    INSTANCE;

    /**
     * Reads the record mode, but only after the channel info shows card status 0.
     */
    public Observable<ResponseData<LocalStorageBean>> getLocalStorage(String deviceId, String channelId) {
        return Api.Imp.getHoloChannelInfo(deviceId, channelId)
                .flatMap(new Func1<ResponseData<HoloChannelInfo>, Observable<ResponseData<LocalStorageBean>>>() {
                    @Override
                    public Observable<ResponseData<LocalStorageBean>> call(ResponseData<HoloChannelInfo> result) {
                        // 当前仅卡状态当0时，才重新请求数据
                        if (result.isSuccess() && !result.isDataNull()
                                && 0 == result.getData().getStorageCardStatus()) {
                            // The record-mode reply is emitted as is, so no field from the channel
                            // info is merged into it.
                            return Api.Imp.getRecordMode(deviceId, channelId);
                        }
                        // A failed reply, or one with null data, gives a response without data but
                        // with the code and error code copied. A successful reply with a nonzero
                        // status, such as 2, gives a bean holding status 2.
                        ResponseData<LocalStorageBean> data = new ResponseData<>();
                        if (result.isSuccess() && !result.isDataNull()) {
                            LocalStorageBean localStorageBean = new LocalStorageBean();
                            // On success the data is read only when present, as in the
                            // condition above.
                            localStorageBean.setStorageCardStatus(result.getData().getStorageCardStatus());
                            data.setData(localStorageBean);
                        }
                        data.setCode(result.getCode());
                        data.setErrorCode(result.getErrorCode());
                        return Observable.just(data);
                    }
                });
    }

    /**
     * Same gate as getLocalStorage, but on card status 0 it sends cmdCode through setRecordMode to
     * change the record mode.
     */
    public Observable<ResponseData<LocalStorageBean>> getLocalStorageWithCode(String deviceId, String channelId, String cmdCode) {
        return Api.Imp.getHoloChannelInfo(deviceId, channelId)
                .flatMap(new Func1<ResponseData<HoloChannelInfo>, Observable<ResponseData<LocalStorageBean>>>() {
                    @Override
                    public Observable<ResponseData<LocalStorageBean>> call(ResponseData<HoloChannelInfo> result) {
                        // 当前仅卡状态当0时，才重新请求数据
                        if (result.isSuccess() && !result.isDataNull()
                                && 0 == result.getData().getStorageCardStatus()) {
                            return Api.Imp.setRecordMode(deviceId, channelId, cmdCode);
                        }
                        // Same fallback as getLocalStorage: copies the status only when there is
                        // data, and always copies the code and error code.
                        ResponseData<LocalStorageBean> data = new ResponseData<>();
                        if (result.isSuccess() && !result.isDataNull()) {
                            LocalStorageBean localStorageBean = new LocalStorageBean();
                            localStorageBean.setStorageCardStatus(result.getData().getStorageCardStatus());
                            data.setData(localStorageBean);
                        }
                        data.setCode(result.getCode());
                        data.setErrorCode(result.getErrorCode());
                        return Observable.just(data);
                    }
                });
    }
}
