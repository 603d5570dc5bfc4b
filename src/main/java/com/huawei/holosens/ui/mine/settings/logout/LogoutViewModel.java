/*
 * Passes the logout and account-cancellation requests to LogoutRepository and posts each response
 * into its own LiveData, which the screen reads through the two getters. The mutable fields stay
 * writable here, while the getters hand out only the read-only LiveData type. postValue lets the
 * subscription callback deliver results from any thread.
 */
package com.huawei.holosens.ui.mine.settings.logout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.logout.data.LogoutRepository;

public class LogoutViewModel extends BaseViewModel {

    public LogoutRepository repository;

    public MutableLiveData<ResponseData<Object>> logoutResult = new MutableLiveData<>();

    public MutableLiveData<ResponseData<Object>> unregisterResult = new MutableLiveData<>();

    public LogoutViewModel(LogoutRepository repository) {
        this.repository = repository;
    }

    public void logout(String userId) {
        // Every emitted response is posted unchanged, so the observer must look at its code to
        // tell success from failure.
        repository.logout(userId)
                .subscribe(responseData -> logoutResult.postValue(responseData));
    }

    public LiveData<ResponseData<Object>> getLogoutResult() {
        return logoutResult;
    }

    public void unregister(String account, String verificationCode, int oldPhone) {
        // All three arguments are passed straight through; the repository decides which of them
        // reach the server.
        repository.unregister(account, verificationCode, oldPhone)
                .subscribe(responseData -> unregisterResult.postValue(responseData));
    }

    public LiveData<ResponseData<Object>> getUnregisterResult() {
        return unregisterResult;
    }
}
