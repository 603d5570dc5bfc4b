/*
 * Bridges the fill light repository to the screen through two MutableLiveData fields, one for the
 * fetched mode and one for save results. Each request subscribes to a repository observable and
 * posts every emitted response with postValue, which is safe from any thread. If several values
 * are posted before the main thread runs, observers see only the last one.
 */
package com.huawei.holosens.ui.devices.filllight;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.filllight.data.FillLightModeRepository;
import com.huawei.holosens.ui.devices.filllight.data.model.FillLightModeBean;

public class FillLightModeViewModel extends BaseViewModel {

    public MutableLiveData<ResponseData<FillLightModeBean>> fillLightModeLiveData = new MutableLiveData<>();
    public FillLightModeRepository repository;
    public MutableLiveData<ResponseData<Object>> saveResultLiveData = new MutableLiveData<>();

    public FillLightModeViewModel(FillLightModeRepository repository) {
        this.repository = repository;
    }

    private void postFillLightMode(ResponseData data) {
        fillLightModeLiveData.postValue(data);
    }

    private void postSaveResult(ResponseData data) {
        saveResultLiveData.postValue(data);
    }

    public void fetchFillLightMode(String deviceId, String channelId) {
        // Each call opens a new subscription, and nothing here disposes it or orders it against
        // earlier calls.
        repository.fetchFillLightMode(deviceId, channelId).subscribe(data -> postFillLightMode(data));
    }

    public MutableLiveData<ResponseData<FillLightModeBean>> getFillLightModeLiveData() {
        return fillLightModeLiveData;
    }

    public MutableLiveData<ResponseData<Object>> getSaveResultLiveData() {
        return saveResultLiveData;
    }

    public void saveFillLightMode(String deviceId, String channelId, String mode) {
        repository.updateFillLightMode(deviceId, channelId, mode).subscribe(data -> postSaveResult(data));
    }
}
