/*
 * Sends the old and new passwords to ModifyPasswordRepository and posts each response into
 * modifyResult, which ModifyPasswordActivity observes through getModifyResult. The field stays
 * mutable here, while the getter hands out only the read-only LiveData type.
 */
package com.huawei.holosens.ui.mine.settings.modifypassword;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.modifypassword.data.ModifyPasswordRepository;

public class ModifyPasswordViewModel extends BaseViewModel {

    public ModifyPasswordRepository repository;

    public MutableLiveData<ResponseData<Object>> modifyResult = new MutableLiveData<>();

    public ModifyPasswordViewModel(ModifyPasswordRepository repository) {
        this.repository = repository;
    }

    public void modifyPassword(String oldPassword, String newPassword) {
        // Each call makes a new subscription, so repeated submits each post their own response.
        repository.changePassword(oldPassword, newPassword)
                .subscribe(responseData -> modifyResult.postValue(responseData));
    }

    public LiveData<ResponseData<Object>> getModifyResult() {
        return modifyResult;
    }

}
