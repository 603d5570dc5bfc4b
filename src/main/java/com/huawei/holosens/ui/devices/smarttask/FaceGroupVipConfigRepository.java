/*
 * An enum with one instance, so callers share it. Each method forwards to Api.Imp and returns its
 * observable unchanged. One lists a device's face groups; the other two send an enable flag with
 * face ids, for the VIP setting and the blacklist setting.
 */
package com.huawei.holosens.ui.devices.smarttask;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;

import rx.Observable;

/**
 * Face groups of a device, and the groups it treats as VIP or blacklist.
 */
public enum FaceGroupVipConfigRepository {
    INSTANCE;

    public Observable<ResponseData<FaceGroupListBean>> getFaceGroupList(String deviceId) {
        return Api.Imp.getFaceGroupList(deviceId);
    }

    public Observable<ResponseData<Object>> setVipGroup(String deviceId, boolean enable, long[] faceIds) {
        return Api.Imp.setVipGroup(deviceId, enable, faceIds);
    }

    public Observable<ResponseData<Object>> setBlacklist(String deviceId, boolean enable, long[] faceIds) {
        return Api.Imp.setBlacklist(deviceId, enable, faceIds);
    }
}
