/*
 * Asks the repository for the status of a list of login names and publishes the reply through
 * accountStatusResult, which the screen observes. The repository comes in through the constructor,
 * and each loadAccountStatus call replaces the value published before.
 */
package com.huawei.holosens.ui.mine.departmanagement.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.departmanagement.data.AccountStatusBean;

import java.util.List;

import rx.functions.Action1;

/**
 * 选择用户 VM
 *
 */
public class AddOrgUserSelectViewModel extends BaseViewModel {
    public MutableLiveData<ResponseData<List<AccountStatusBean>>> accountStatusResult = new MutableLiveData<>();
    public OrgDeviceRepository repository;

    public AddOrgUserSelectViewModel(OrgDeviceRepository repository) {
        this.repository = repository;
    }

    public MutableLiveData<ResponseData<List<AccountStatusBean>>> getAccountStatusResult() {
        return accountStatusResult;
    }

    public void loadAccountStatus(List<String> loginNames) {
        repository.getAccountStatus(loginNames).subscribe(new Action1<ResponseData<List<AccountStatusBean>>>() {
            @Override
            public void call(ResponseData<List<AccountStatusBean>> responseData) {
                // setValue must run on the main thread, so this depends on the repository's
                // observable delivering its reply there.
                accountStatusResult.setValue(responseData);
            }
        });
    }
}
