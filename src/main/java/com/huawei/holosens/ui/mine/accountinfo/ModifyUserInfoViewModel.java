/*
 * Sends a new nickname to the server through the repository and publishes only successful
 * responses on nicknameResult. Any other code becomes a toast and nothing is posted, so observers
 * of nicknameResult never see a failed response.
 */
package com.huawei.holosens.ui.mine.accountinfo;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.accountinfo.data.ModifyUserInfoRepository;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

/**
 * Sends the user's new name; nicknameResult gets the answer once the server took it, and a refusal
 * shows the server's message.
 */
public class ModifyUserInfoViewModel extends BaseViewModel {
    private final ModifyUserInfoRepository repository;

    private final MutableLiveData<ResponseData<Object>> nicknameResult = new MutableLiveData<>();

    public ModifyUserInfoViewModel(ModifyUserInfoRepository repository) {
        this.repository = repository;
    }

    public void updateNickname(Context context, String nickname) {
        // Only an onNext handler is given, and the returned subscription is not kept.
        repository.updateUserInfo(nickname).subscribe(response -> {
            if (response.getCode() == ResponseData.SUCCESS_CODE) {
                // postValue is used rather than setValue, so it can be called from whatever thread
                // the callback runs on.
                nicknameResult.postValue(response);
            } else {
                // The toast text is looked up from the response code through ErrorUtil, not read
                // from the response body.
                ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
            }
        });
    }

    public LiveData<ResponseData<Object>> getNicknameResult() {
        return nicknameResult;
    }
}
