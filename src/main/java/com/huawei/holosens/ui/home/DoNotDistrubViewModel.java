/*
 * Holds the do-not-disturb screen's state as LiveData and forwards requests to the repository.
 * Both query methods use AlarmSwitchAction, so organization and user replies land in the same
 * alarmSwitchData, and only successful ones arrive there. Save and reset both post every reply,
 * success or not, to commonResult. The day and time switches feed combinedState, a change flag
 * that this class only ever sets to true.
 */
package com.huawei.holosens.ui.home;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.DoNotDisturbRepo;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;

import rx.functions.Action1;

public class DoNotDistrubViewModel extends BaseViewModel {
    public MutableLiveData<ResponseData<AlarmSwitch>> alarmSwitchData = new MutableLiveData<>();
    public MutableLiveData<ResponseData> commonResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> enabledFlag = new MutableLiveData<>();
    public MutableLiveData<Boolean> dayEnabled = new MutableLiveData<>();
    public MutableLiveData<Boolean> timeEnabled = new MutableLiveData<>();
    /**
     * The value of a source is ignored, so any change sets true, including switching off. Nothing
     * in this class sets it back to false. As with any MediatorLiveData, the sources are observed
     * only while combinedState has an active observer.
     */
    public MediatorLiveData<Boolean> combinedState = new MediatorLiveData<>();
    public DoNotDisturbRepo repository;

    public DoNotDistrubViewModel(DoNotDisturbRepo repository) {
        this.repository = repository;
        // A change of either switch marks the combined state as changed
        combinedState.addSource(dayEnabled, value -> combinedState.setValue(true));
        combinedState.addSource(timeEnabled, value -> combinedState.setValue(true));
    }

    public MutableLiveData<ResponseData<AlarmSwitch>> getAlarmSwitchData() {
        return alarmSwitchData;
    }

    public MutableLiveData<ResponseData> getCommonResult() {
        return commonResult;
    }

    public MediatorLiveData<Boolean> getCombinedState() {
        return combinedState;
    }

    /**
     * These setters and setEnabledFlag use setValue, so they must be called on the main thread,
     * unlike the postValue calls made from repository callbacks.
     */
    public void setTimeEnabled(Boolean isEnabled) {
        timeEnabled.setValue(isEnabled);
    }

    public void setDayEnabled(Boolean isEnabled) {
        dayEnabled.setValue(isEnabled);
    }

    public MutableLiveData<Boolean> getEnabledFlag() {
        return enabledFlag;
    }

    public void queryAlarmSwitch(String organizationId){
        // The returned subscription is discarded, so the request cannot be cancelled from here.
        // Results arrive only through AlarmSwitchAction.
        repository.getAlarmSwitch(organizationId).subscribe(new AlarmSwitchAction(this));
    }

    /**
     * The user's own push switch, posted to alarmSwitchData like queryAlarmSwitch.
     */
    public void requestUserAlarmSwitch() {
        repository.getUserAlarmSwitch().subscribe(new AlarmSwitchAction(this));
    }

    /**
     * Every answer reaches commonResult: its observers show a refused save's error.
     */
    public void saveAlarmSwitch(AlarmSwitch alarmSwitch, String organizationId){
        repository.setAlarmSwitch(alarmSwitch,organizationId).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> objectResponseData) {
                commonResult.postValue(objectResponseData);
            }
        });
    }
    
    public void setEnabledFlag(boolean isEnabled) {
        enabledFlag.setValue(isEnabled);
    }

    /**
     * Uses the same reporting path as saveAlarmSwitch, but calls updateAlarmSwitch without an
     * organization id.
     */
    public void resetAlarmSwitch(AlarmSwitch alarmSwitch){
        repository.updateAlarmSwitch(alarmSwitch).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> objectResponseData) {
                commonResult.postValue(objectResponseData);
            }
        });
    }
}
