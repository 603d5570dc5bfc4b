/*
 * Sends each face-group request through the repository and posts its reply into a matching
 * LiveData, one stream per kind of request. The screen observes these streams through the getters.
 */
package com.huawei.holosens.ui.devices.smarttask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;

/**
 * Loads a device's face groups and saves its VIP groups (add result) and blacklist groups
 * (remove result).
 */
public class FaceGroupVipConfigViewModel extends BaseViewModel {
    private final FaceGroupVipConfigRepository repository;
    private final MutableLiveData<ResponseData<FaceGroupListBean>> faceGroupList = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<Object>> vipAddResult = new MutableLiveData<>();
    /**
     * Receives replies from setBlacklist, so observers of getVipRemoveResult see blacklist
     * outcomes.
     */
    private final MutableLiveData<ResponseData<Object>> vipRemoveResult = new MutableLiveData<>();

    public FaceGroupVipConfigViewModel(FaceGroupVipConfigRepository repository) {
        this.repository = repository;
    }

    public void loadFaceGroupList(String deviceId) {
        // Replies are posted whatever their code, so observers must check for success themselves.
        repository.getFaceGroupList(deviceId).subscribe(faceGroupList::postValue);
    }

    public void saveVipGroups(String deviceId, boolean enable, long[] faceIds) {
        // enable and faceIds go to the repository as given.
        repository.setVipGroup(deviceId, enable, faceIds).subscribe(vipAddResult::postValue);
    }

    public void saveBlacklistGroups(String deviceId, boolean enable, long[] faceIds) {
        repository.setBlacklist(deviceId, enable, faceIds).subscribe(vipRemoveResult::postValue);
    }

    public LiveData<ResponseData<FaceGroupListBean>> getFaceGroupList() {
        return faceGroupList;
    }

    public LiveData<ResponseData<Object>> getVipAddResult() {
        return vipAddResult;
    }

    public LiveData<ResponseData<Object>> getVipRemoveResult() {
        return vipRemoveResult;
    }
}
