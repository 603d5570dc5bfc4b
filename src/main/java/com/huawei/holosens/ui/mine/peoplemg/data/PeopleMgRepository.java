package com.huawei.holosens.ui.mine.peoplemg.data;

import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.model.peoplemg.TargetCount;
import com.huawei.holosens.data.model.peoplemg.Targets;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;

import rx.Observable;

/**
 * People management on the server: a device's face groups, the target groups (create, rename,
 * update) and the faces in them (add, batch add, batch delete, list, count). The first argument
 * of each call is the id that goes into the request path. One shared instance.
 */
public enum PeopleMgRepository {
    INSTANCE;

    public Observable<ResponseData<FaceGroupListBean>> getFaceGroups(String deviceId) {
        return Api.Imp.getFaceGroupList(deviceId);
    }

    public Observable<ResponseData<Targets>> getTargets(String userId, BaseRequestParam param) {
        return Api.Imp.getTargets(userId, param);
    }

    public Observable<ResponseData<TargetCount>> getTargetCount(String userId, BaseRequestParam param) {
        return Api.Imp.getTargetCount(userId, param);
    }

    public Observable<ResponseData<Targets>> searchTargets(String userId, BaseRequestParam param) {
        return Api.Imp.getTargets2(userId, param);
    }

    /**
     * Renames a target group (POST target-groups).
     */
    public Observable<ResponseData<Object>> removeTargets(String userId, BaseRequestParam param) {
        return Api.Imp.getTargetGroups(userId, param);
    }

    public Observable<ResponseData<FaceAddResult>> addFace(String userId, BaseRequestParam param) {
        return Api.Imp.addFaceTarget(userId, param);
    }

    /**
     * Creates a target group (PUT target-groups).
     */
    public Observable<ResponseData<Object>> deleteFace(String userId, BaseRequestParam param) {
        return Api.Imp.queryTargetGroups(userId, param);
    }

    public Observable<ResponseData<FaceAddResult>> updateFace(String userId, BaseRequestParam param) {
        return Api.Imp.batchDeleteTargets(userId, param);
    }

    public Observable<ResponseData<Object>> modifyFace(String userId, BaseRequestParam param) {
        return Api.Imp.updateTargetGroups(userId, param);
    }

    public Observable<ResponseData<FaceAddResult>> batchAddFaces(String userId, BaseRequestParam param) {
        return Api.Imp.batchAddFaces(userId, param);
    }
}
