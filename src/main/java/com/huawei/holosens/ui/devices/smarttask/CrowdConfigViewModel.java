/*
 * Gives the crowd-related configuration screens access to the leave-station alarm query and the
 * crowd configuration write, returning the repository observables directly so the caller chooses
 * where to subscribe and which thread to observe on.
 */
package com.huawei.holosens.ui.devices.smarttask;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.data.CrowdConfigRepository;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;

import rx.Observable;

public class CrowdConfigViewModel extends BaseViewModel {
    public MutableLiveData<ResponseData<PutConfigResponse>> putConfigResult = new MutableLiveData<>();

    public CrowdConfigRepository repository;

    public CrowdConfigViewModel(CrowdConfigRepository repository) {
        this.repository = repository;
    }

    /**
     * Returns the repository observable unchanged; the request is sent only when the caller
     * subscribes, and nothing is posted to LiveData here.
     */
    public Observable<ResponseData<LeaveStationAlarmBean>> loadLeaveStationAlarm(BaseRequestParam baseRequestParam, String cameraCode, String channelCode) {
        return repository.queryLeaveStationAlarm(baseRequestParam, cameraCode, channelCode);
    }

    /**
     * Like the query above, the write is sent only on subscription, and its response is not posted
     * to putConfigResult by this method.
     */
    public Observable<ResponseData<PutConfigResponse>> putConfig(BaseRequestParam baseRequestParam) {
        return repository.putCrowdConfig(baseRequestParam);
    }
}
