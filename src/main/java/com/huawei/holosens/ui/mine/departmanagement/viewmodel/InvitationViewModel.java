/*
 * Supports the enterprise invitation screen. Each of its three request methods subscribes to one
 * repository observable and stores the returned ResponseData, success or failure, in its own
 * LiveData through setValue. Observers read the results through the getters, and a new call
 * replaces the previous value.
 */
package com.huawei.holosens.ui.mine.departmanagement.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;

import rx.functions.Action1;

/**
 * 邀请加入企业 VM
 *
 */
public class InvitationViewModel extends BaseViewModel {
    public MutableLiveData<ResponseData<EnterpriseInfo>> enterpriseInfoResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> inviteResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> cancelInviteResult = new MutableLiveData<>();
    public OrgDeviceRepository repository;

    public InvitationViewModel(OrgDeviceRepository repository) {
        this.repository = repository;
    }

    public MutableLiveData<ResponseData<EnterpriseInfo>> getEnterpriseInfoResult() {
        return enterpriseInfoResult;
    }

    /**
     * The enterprise id goes to getEnterpriseInfo unchanged.
     */
    public void queryEnterprise(String enterpriseId) {
        repository.getEnterpriseInfo(enterpriseId).subscribe(new Action1<ResponseData<EnterpriseInfo>>() {
            @Override
            public void call(ResponseData<EnterpriseInfo> responseData) {
                // setValue requires the main thread, so the repository's observable has to emit
                // there.
                enterpriseInfoResult.setValue(responseData);
            }
        });
    }

    /**
     * The invitation code is sent through queryEnterpriseOrgs, and the reply goes to inviteResult.
     */
    public void invite(String code) {
        repository.queryEnterpriseOrgs(code).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                inviteResult.setValue(responseData);
            }
        });
    }

    /**
     * userId is passed to getEnterpriseDetail, and the reply is stored in cancelInviteResult.
     */
    public void cancelInvite(String userId) {
        repository.getEnterpriseDetail(userId).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                cancelInviteResult.setValue(responseData);
            }
        });
    }

    public MutableLiveData<ResponseData<Object>> getInviteResult() {
        return inviteResult;
    }

    public MutableLiveData<ResponseData<Object>> getCancelInviteResult() {
        return cancelInviteResult;
    }
}
