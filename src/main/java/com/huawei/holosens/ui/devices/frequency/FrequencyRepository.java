/*
 * Single-instance entry point for the visiting-frequency screens, covering device lists, face
 * groups, face targets, target authorisation, visit queries and device commands. Every method
 * forwards its arguments unchanged to Api.Imp or ApiForSetting.INSTANCE and returns that
 * Observable, and the enum keeps no state. The ViewModels built by FrequencyViewModelFactory all
 * share this one INSTANCE.
 */
package com.huawei.holosens.ui.devices.frequency;

import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.model.peoplemg.Targets;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForSetting;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyDetailBean;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyFaceListBean;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;

public enum FrequencyRepository {
    INSTANCE;

    public Observable<ResponseData<GetTargetsAuthVo>> getTargetsAuth(String deviceId,
        String channelCode) {
        // Reads and writes of target authorisation go through ApiForSetting; the other calls use
        // Api.Imp.
        return ApiForSetting.INSTANCE.getTargetsAuth(deviceId, channelCode);
    }

    public Observable<ResponseData<AllDeviceBean>> getAllDevices(BaseRequestParam requestParam) {
        // Uses the getAllDevices2 variant of the device listing; any listing options travel inside
        // requestParam.
        return Api.Imp.getAllDevices2(requestParam);
    }

    public Observable<ResponseData<FaceGroupListBean>> getFaceGroups(String faceGroupId) {
        return Api.Imp.getFaceGroupList(faceGroupId);
    }

    public Observable<ResponseData<SetTargetsAuthRet>> setTargetsAuth(String deviceId,
        String channelCode, List<String> faceGroupIdList) {
        // faceGroupIdList is sent as given; an empty or null list reaches the API without any
        // check here.
        return ApiForSetting.INSTANCE.setTargetsAuth(deviceId, channelCode, faceGroupIdList);
    }

    /**
     * Adds a face to a face group (the user's targets).
     */
    public Observable<ResponseData<FaceAddResult>> addFace(String userId, BaseRequestParam requestParam) {
        return Api.Imp.addFaceTarget(userId, requestParam);
    }

    public Observable<ResponseData<Targets>> getTarget(String userId, BaseRequestParam requestParam) {
        return Api.Imp.getTargets(userId, requestParam);
    }

    public Observable<ResponseData<FaceAddResult>> editTarget(String userId, BaseRequestParam requestParam) {
        return Api.Imp.editFaceTarget(userId, requestParam);
    }

    /**
     * The caller supplies the endpoint url, so this one method can serve more than one frequency
     * list path; requestParam is the body.
     */
    public Observable<ResponseData<FrequencyFaceListBean>> queryFrequencyList(String url, BaseRequestParam requestParam) {
        return Api.Imp.queryFrequencyList(url, requestParam);
    }

    /**
     * Like queryFrequencyList, the endpoint path comes from the caller.
     */
    public Observable<ResponseData<FaceGroupListBean>> queryFaceGroup(String url, BaseRequestParam requestParam) {
        return Api.Imp.queryFaceGroup(url, requestParam);
    }

    public Observable<ResponseData<FrequencyDetailBean>> queryFrequencyDetail(String url, BaseRequestParam requestParam) {
        return Api.Imp.queryFrequencyDetail(url, requestParam);
    }

    /**
     * Sends the device command in requestParam ("method" and "param") to the device's channel.
     */
    public Observable<ResponseData<CmdResult<Object>>> querySnapFace(BaseRequestParam requestParam, String deviceId,
        String channelId, Type type) {
        // The caller's Type tells the API layer how to parse the command result. Any command
        // placed in requestParam is sent, not only a snap-face query.
        return Api.Imp.sendDeviceCommand(requestParam, deviceId, channelId, type);
    }
}
