/*
 * Holds the snapshot-taking switch state for the screen in two LiveData fields, one for the
 * account-wide state and one for a single device. Each load subscribes to the matching settings
 * API call and posts the response into its LiveData, which observers then read through the
 * getters. fetchSwitchState also hands out the raw account-state observable for callers that want
 * to combine it with other calls.
 */
package com.huawei.holosens.ui.mine.settings.snapshottaking;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.model.other.SnapshotSwitchStateBean;
import com.huawei.holosens.data.network.api.ApiForSetting;
import com.huawei.holosens.data.network.request.ResponseData;

import rx.Observable;

/**
 * The snapshot-taking switch: whether the app may take and report snapshots, for the account
 * (stateResult) and for one device (switchResult).
 */
public class SnapshotTakingViewModel extends BaseViewModel {
    /**
     * Filled by loadSwitchState with the account-wide state response.
     */
    private final MutableLiveData<ResponseData<SnapshotSwitchStateBean>> stateResult = new MutableLiveData<>();

    /**
     * Filled by updateSnapshotSwitch with one device's consent response.
     */
    private final MutableLiveData<ResponseData<SnapshotSwitchStateBean>> switchResult = new MutableLiveData<>();

    public Observable<ResponseData<SnapshotSwitchStateBean>> fetchSwitchState() {
        return ApiForSetting.INSTANCE.getConsentState();
    }

    public void loadSwitchState() {
        // postValue lets the response come in on any thread; observers get it on the main thread.
        fetchSwitchState().subscribe(stateResult::postValue);
    }

    /**
     * Despite its name this only reads the device's consent state through getDeviceConsent and
     * posts the response to switchResult.
     */
    public void updateSnapshotSwitch(String deviceId) {
        ApiForSetting.INSTANCE.getDeviceConsent(deviceId).subscribe(switchResult::postValue);
    }

    public MutableLiveData<ResponseData<SnapshotSwitchStateBean>> getStateResult() {
        return stateResult;
    }

    public MutableLiveData<ResponseData<SnapshotSwitchStateBean>> getSwitchResult() {
        return switchResult;
    }
}
