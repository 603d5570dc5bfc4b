/*
 * Holds one LiveData per request that the member invite and edit screen makes, and the screen
 * observes these fields as shared state. Each load or action method subscribes to one repository
 * observable and copies whatever ResponseData arrives, success or failure, into its own LiveData
 * with setValue. The observer must therefore check the response code itself. A later call
 * overwrites the earlier result in the same field.
 */
package com.huawei.holosens.ui.mine.departmanagement.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.mine.departmanagement.data.CaptchaCodeBean;
import com.huawei.holosens.ui.mine.departmanagement.data.RoleUsersBean;

import java.util.List;

import rx.functions.Action1;

/**
 * 邀请/修改成员 VM
 *
 */
public class AddOrgUserViewModel extends BaseViewModel {
    public MutableLiveData<ResponseData<Object>> addUserResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> modifyUserResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> verifyResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<List<DevOrgBean>>> orgListResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<RoleUsersBean>> roleUsersResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<CaptchaCodeBean>> captchaResult = new MutableLiveData<>();
    public OrgDeviceRepository repository;

    public AddOrgUserViewModel(OrgDeviceRepository repository) {
        this.repository = repository;
    }

    public MutableLiveData<ResponseData<Object>> getAddUserResult() {
        return addUserResult;
    }

    public MutableLiveData<ResponseData<CaptchaCodeBean>> getCaptchaResult() {
        return captchaResult;
    }

    public MutableLiveData<ResponseData<Object>> getVerifyResult() {
        return verifyResult;
    }

    public MutableLiveData<ResponseData<Object>> getModifyUserResult() {
        return modifyUserResult;
    }

    public MutableLiveData<ResponseData<RoleUsersBean>> getRoleUsersResult() {
        return roleUsersResult;
    }

    public MutableLiveData<ResponseData<List<DevOrgBean>>> getOrgListResult() {
        return orgListResult;
    }

    /**
     * The enterprise id is passed to getUserDevOrgs, and the organization list reply is stored in
     * orgListResult.
     */
    public void loadOrgList(String enterpriseId) {
        repository.getUserDevOrgs(enterpriseId).subscribe(new Action1<ResponseData<List<DevOrgBean>>>() {
            @Override
            public void call(ResponseData<List<DevOrgBean>> responseData) {
                orgListResult.setValue(responseData);
            }
        });
    }

    /**
     * All seven arguments go to the repository in the same order; index and departName are passed
     * as given, with no checks here.
     */
    public void addUser(String loginAccount, String validUrl, String userName, String dialCode, String userEmail, int index,
                        String departName) {
        repository.addUser(loginAccount, validUrl, userName, dialCode, userEmail, index, departName)
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> responseData) {
                        // setValue must run on the main thread, so the repository's observable has
                        // to emit there.
                        addUserResult.setValue(responseData);
                    }
                });
    }

    /**
     * Each call emits a fresh captcha response into captchaResult, replacing the one shown before.
     */
    public void loadCaptcha() {
        repository.getCaptcha().subscribe(new Action1<ResponseData<CaptchaCodeBean>>() {
            @Override
            public void call(ResponseData<CaptchaCodeBean> responseData) {
                captchaResult.setValue(responseData);
            }
        });
    }

    /**
     * Sends userId and departId through the repository's verifyAccountCode and reports the reply
     * on modifyUserResult, not on verifyResult.
     */
    public void modifyUser(String userId, String departId) {
        repository.verifyAccountCode(userId, departId).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                modifyUserResult.setValue(responseData);
            }
        });
    }

    /**
     * Sends the login account and validUrl through unbindUserDevice; the reply lands in
     * verifyResult, which only this method writes.
     */
    public void verifyUser(String loginAccount, String validUrl) {
        repository.unbindUserDevice(loginAccount, validUrl).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                verifyResult.setValue(responseData);
            }
        });
    }

    public void loadRoleUsers() {
        repository.getRoleUsers().subscribe(new Action1<ResponseData<RoleUsersBean>>() {
            @Override
            public void call(ResponseData<RoleUsersBean> responseData) {
                roleUsersResult.setValue(responseData);
            }
        });
    }
}
