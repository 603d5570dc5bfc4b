/*
 * Keeps two LiveData streams, one for the loaded record plan and one for save replies, and fills
 * each from an observable returned by the repository. Each call subscribes once and posts whatever
 * ResponseData comes back. The activity checks the reply for success.
 */
package com.huawei.holosens.ui.devices.recordingplan;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.recordingplan.data.DeviceVideoSetRepository;
import com.huawei.holosens.ui.devices.recordingplan.data.model.ChannelBindRecordPlan;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSection;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoPlayResultBean;

import java.util.List;

/**
 * 录像计划viewModel: the record plan bound to a channel, and saving it.
 */
public class DeviceVideoSetViewModel extends BaseViewModel {
    public final DeviceVideoSetRepository repository;
    /**
     * postValue can be called from any thread. If several values arrive before the main thread
     * runs, only the latest one reaches the observer.
     */
    public final MutableLiveData<ResponseData<ChannelBindRecordPlan>> recordPlanLiveData = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<VideoPlayResultBean>> saveResultLiveData = new MutableLiveData<>();

    public DeviceVideoSetViewModel(DeviceVideoSetRepository repository) {
        this.repository = repository;
    }

    public LiveData<ResponseData<ChannelBindRecordPlan>> getRecordPlanResult() {
        return recordPlanLiveData;
    }

    public LiveData<ResponseData<VideoPlayResultBean>> getSaveResult() {
        return saveResultLiveData;
    }

    public void loadRecordPlan(String deviceId, String channelId) {
        // Each load builds a new BaseRequestParam for its request.
        repository.fetchChannelBindPlan(new BaseRequestParam(), deviceId, channelId)
                .subscribe(recordPlanLiveData::postValue);
    }

    public void saveRecordPlan(String deviceId, String channelId, boolean isAllDay, List<TimeSection> timeSections) {
        // The section list is passed by reference together with the all-day flag, so a save sends
        // the caller's current sections.
        repository.saveRecordPlan(deviceId, channelId, isAllDay, timeSections)
                .subscribe(saveResultLiveData::postValue);
    }
}
