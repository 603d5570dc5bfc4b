/*
 * PeopleMgViewModel connects the people-management screens to PeopleMgRepository. Each load or
 * action method subscribes to one repository observable for a device code and request parameters.
 * It pushes each response it receives into its own MutableLiveData, which the screen observes
 * through a getter. Responses are stored whole in ResponseData, so checking for success or error
 * codes is left to the observers. Because setValue must run on the main thread, the repository's
 * observables have to deliver there.
 */
package com.huawei.holosens.ui.mine.peoplemg;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.model.peoplemg.TargetCount;
import com.huawei.holosens.data.model.peoplemg.Targets;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.peoplemg.data.PeopleMgRepository;

import rx.functions.Action1;

/**
 * 人员管理
 */
public class PeopleMgViewModel extends BaseViewModel {
    /**
     * Set once by the constructor; the factory passes PeopleMgRepository.INSTANCE.
     */
    public PeopleMgRepository peopleMgRepository;
    /**
     * Each LiveData keeps only the latest value, so a new observer receives the last result again.
     * If two calls overlap, whichever response arrives last is the one kept.
     */
    public MutableLiveData<ResponseData<FaceGroupListBean>> faceGroupList = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> personResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> deleteResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> updateResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<FaceAddResult>> faceAddResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<TargetCount>> targetCount = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Targets>> targetListByType = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Targets>> targetList = new MutableLiveData<>();
    public MutableLiveData<ResponseData<FaceAddResult>> faceRemoveResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<FaceAddResult>> faceModifyResult = new MutableLiveData<>();

    public PeopleMgViewModel(PeopleMgRepository peopleMgRepository) {
        super();
        this.peopleMgRepository = peopleMgRepository;
    }

    public MutableLiveData<ResponseData<TargetCount>> getTargetCount() {
        return targetCount;
    }

    public MutableLiveData<ResponseData<Targets>> getTargetList() {
        return targetList;
    }

    public MutableLiveData<ResponseData<Targets>> getTargetListByType() {
        return targetListByType;
    }

    /**
     * Exposed as read-only LiveData, unlike the other getters, which hand out the MutableLiveData
     * itself.
     */
    public LiveData<ResponseData<FaceGroupListBean>> getFaceGroupList() {
        return faceGroupList;
    }

    /**
     * Only a success callback is given to subscribe, so faceGroupList changes only when the
     * observable emits a response.
     */
    public void loadFaceGroupList(String devCode) {
        peopleMgRepository.getFaceGroups(devCode).subscribe(new Action1<ResponseData<FaceGroupListBean>>() {
            @Override
            public void call(ResponseData<FaceGroupListBean> faceListBeanResponseData) {
                faceGroupList.setValue(faceListBeanResponseData);
            }
        });
    }

    public MutableLiveData<ResponseData<Object>> getDeleteResult() {
        return deleteResult;
    }

    public void loadTargets(String devCode, BaseRequestParam param) {
        peopleMgRepository.getTargets(devCode, param).subscribe(new Action1<ResponseData<Targets>>() {
            @Override
            public void call(ResponseData<Targets> targetsResponseData) {
                targetList.setValue(targetsResponseData);
            }
        });
    }

    /**
     * Follows the same pattern as loadTargets but for the count query; its response lands in
     * targetCount.
     */
    public void loadTargetCount(String devCode, BaseRequestParam param) {
        peopleMgRepository.getTargetCount(devCode, param).subscribe(new Action1<ResponseData<TargetCount>>() {
            @Override
            public void call(ResponseData<TargetCount> targetCountResponseData) {
                targetCount.setValue(targetCountResponseData);
            }
        });
    }

    /**
     * Uses the repository's searchTargets and keeps its response separate in targetListByType, so
     * a search result does not replace the plain list held in targetList.
     */
    public void loadTargetsByType(String devCode, BaseRequestParam param) {
        peopleMgRepository.searchTargets(devCode, param).subscribe(new Action1<ResponseData<Targets>>() {
            @Override
            public void call(ResponseData<Targets> targetsRequestBody) {
                targetListByType.setValue(targetsRequestBody);
            }
        });
    }

    /**
     * Goes through the repository's removeTargets and publishes the reply in deleteResult.
     */
    public void deleteFace(String devCode, BaseRequestParam params) {
        peopleMgRepository.removeTargets(devCode, params).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> deleteResultData) {
                deleteResult.setValue(deleteResultData);
            }
        });
    }

    public void addFace(String devCode, BaseRequestParam params) {
        peopleMgRepository.addFace(devCode, params).subscribe(new Action1<ResponseData<FaceAddResult>>() {
            @Override
            public void call(ResponseData<FaceAddResult> addResult) {
                faceAddResult.setValue(addResult);
            }
        });
    }

    /**
     * Sends params through the repository's deleteFace and publishes the reply in personResult,
     * which getPersonResult exposes.
     */
    public void updatePerson(String devCode, BaseRequestParam params) {
        peopleMgRepository.deleteFace(devCode, params).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> objectResponseData) {
                personResult.setValue(objectResponseData);
            }
        });
    }

    /**
     * Calls the repository's updateFace and publishes its FaceAddResult reply in faceRemoveResult.
     */
    public void removeFace(String devCode, BaseRequestParam params) {
        peopleMgRepository.updateFace(devCode, params).subscribe(new Action1<ResponseData<FaceAddResult>>() {
            @Override
            public void call(ResponseData<FaceAddResult> faceAddResultResponseData) {
                faceRemoveResult.setValue(faceAddResultResponseData);
            }
        });
    }

    public MutableLiveData<ResponseData<FaceAddResult>> getFaceAddResult() {
        return faceAddResult;
    }

    /**
     * Calls the repository's modifyFace and publishes the untyped reply in updateResult.
     */
    public void updateFace(String devCode, BaseRequestParam params) {
        peopleMgRepository.modifyFace(devCode, params).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> objectResponseData) {
                updateResult.setValue(objectResponseData);
            }
        });
    }

    public MutableLiveData<ResponseData<Object>> getPersonResult() {
        return personResult;
    }

    public MutableLiveData<ResponseData<FaceAddResult>> getFaceRemoveResult() {
        return faceRemoveResult;
    }

    public MutableLiveData<ResponseData<Object>> getUpdateResult() {
        return updateResult;
    }

    public MutableLiveData<ResponseData<FaceAddResult>> getFaceModifyResult() {
        return faceModifyResult;
    }

    /**
     * Calls the repository's batchAddFaces and sends the reply to faceModifyResult, which is
     * observed through getFaceModifyResult.
     */
    public void modifyFace(String devCode, BaseRequestParam params) {
        peopleMgRepository.batchAddFaces(devCode, params).subscribe(new Action1<ResponseData<FaceAddResult>>() {
            @Override
            public void call(ResponseData<FaceAddResult> faceAddResultResponseData) {
                faceModifyResult.setValue(faceAddResultResponseData);
            }
        });
    }
}
