/*
 * Holds the motion plan state for its screens. Loading and saving go through Api.Imp, and each
 * result is posted with postValue into planList or saveResult, so a result can arrive from any
 * thread. The edit switch and the two change flags are set with setValue, which needs the main
 * thread. combinedState is true while at least one of the two change flags is true.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.AlarmPlanListBean;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.DefenceTimeBean;

import java.util.List;

/**
 * The motion detection plan of a channel: loading and saving it, and the state of its edit
 * screen. The edit switch tells whether periods are being picked for deletion; the finish button
 * is usable once a period (panorama flag) or the days (first-only flag) have changed.
 */
public class AlarmPlanConfigViewModel extends BaseViewModel {
    /**
     * Both getPlanListLiveData and getAlarmPlanList return this same object.
     */
    private final MutableLiveData<ResponseData<AlarmPlanListBean>> planList = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<Object>> saveResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> alarmSwitch = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> sendPanoramaFlag = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> onlySendFirstFlag = new MutableLiveData<>(false);
    /**
     * Gets a value only once it has an active observer, because only then does MediatorLiveData
     * pass on the flags' current false values.
     */
    private final MediatorLiveData<Boolean> combinedState = new MediatorLiveData<>();

    public AlarmPlanConfigViewModel() {
        combinedState.addSource(sendPanoramaFlag, changed -> updateCombinedState());
        combinedState.addSource(onlySendFirstFlag, changed -> updateCombinedState());
    }

    /**
     * For example, panorama true and first-only false give true; only two false flags give false.
     */
    private void updateCombinedState() {
        combinedState.setValue(Boolean.TRUE.equals(sendPanoramaFlag.getValue())
            || Boolean.TRUE.equals(onlySendFirstFlag.getValue()));
    }

    public void loadAlarmPlans(String deviceId, String channelId) {
        // Only the success value is subscribed to; each response, including a failure code inside
        // ResponseData, is posted to planList.
        Api.Imp.getDetectionPlan(deviceId, channelId).subscribe(planList::postValue);
    }

    public void saveAlarmPlan(List<DefenceTimeBean> plans, String deviceId, String channelId) {
        // The save response is posted to saveResult, which the screen observes.
        Api.Imp.setDetectionPlan(plans, deviceId, channelId).subscribe(saveResult::postValue);
    }

    public LiveData<ResponseData<AlarmPlanListBean>> getPlanListLiveData() {
        return planList;
    }

    /**
     * Returns the same object as getPlanListLiveData.
     */
    public LiveData<ResponseData<AlarmPlanListBean>> getAlarmPlanList() {
        return planList;
    }

    public LiveData<ResponseData<Object>> getSaveResultLiveData() {
        return saveResult;
    }

    public MutableLiveData<Boolean> getAlarmSwitch() {
        return alarmSwitch;
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    public void setAlarmSwitch(boolean editMode) {
        alarmSwitch.setValue(editMode);
    }

    public void setSendPanoramaFlag(boolean changed) {
        sendPanoramaFlag.setValue(changed);
    }

    public void setOnlySendFirstFlag(boolean changed) {
        onlySendFirstFlag.setValue(changed);
    }

    public LiveData<Boolean> getCombinedState() {
        return combinedState;
    }
}
