/*
 * Loads guard-plan data for one device channel through GuardPlanRepository and republishes each
 * response in its own LiveData for the screen to observe. Each load method takes an id from
 * getSubscriptionId, subscribes to the repository call, and registers the subscription under that
 * id with putSubscription. Its callback posts the response and then calls finishSubscription with
 * the same id. The two save methods subscribe without registering the subscription and only post
 * the outcome. Observers read through the observe methods, which hand back the same objects typed
 * as LiveData.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParam;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParamListBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.HeatMapGuardPlanBean;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class GuardPlanViewModel extends BaseViewModel {
    /**
     * Supplied by the constructor, normally from GuardPlanViewModelFactory, which creates a new
     * repository for each ViewModel.
     */
    public final GuardPlanRepository repository;

    /**
     * Filled by loadAlarmParamList. alarmParamData below is filled by loadAlarmParam, and both
     * carry the same response type.
     */
    public final MutableLiveData<ResponseData<AlarmParamListBean>> alarmParamListData;
    public final MutableLiveData<ResponseData<AlarmParamListBean>> alarmParamData;
    public final MutableLiveData<ResponseData<List<GuardTime>>> guardTimeData;
    /**
     * Receives the outcome of saveAlarmParam, and heatMapResult that of saveHeatMapGuardPlan.
     * postValue keeps only the latest value if several arrive before the main thread delivers it.
     */
    public final MutableLiveData<ResponseData<Object>> saveResult;
    public final MutableLiveData<ResponseData<Object>> heatMapResult;

    public GuardPlanViewModel(GuardPlanRepository repository) {
        this.repository = repository;
        alarmParamListData = new MutableLiveData<>();
        alarmParamData = new MutableLiveData<>();
        guardTimeData = new MutableLiveData<>();
        saveResult = new MutableLiveData<>();
        heatMapResult = new MutableLiveData<>();
    }

    public LiveData<ResponseData<AlarmParamListBean>> observeAlarmParamListData() {
        return alarmParamListData;
    }

    public LiveData<ResponseData<AlarmParamListBean>> observeAlarmParamData() {
        return alarmParamData;
    }

    public LiveData<ResponseData<List<GuardTime>>> observeGuardTimeData() {
        return guardTimeData;
    }

    public LiveData<ResponseData<Object>> observeSaveResult() {
        return saveResult;
    }

    public LiveData<ResponseData<Object>> observeHeatMapResult() {
        return heatMapResult;
    }

    public void loadAlarmParamList(String deviceCode, String channelCode, String alarmName) {
        // Captured as final so the callback can clear the matching entry once the single response
        // has been posted.
        final int subscriptionId = getSubscriptionId();
        Subscription subscription = repository.fetchAlarmParams(deviceCode, channelCode, alarmName)
                .subscribe(new Action1<ResponseData<AlarmParamListBean>>() {
                    @Override
                    public void call(ResponseData<AlarmParamListBean> response) {
                        // postValue rather than setValue, so the response can arrive on any thread
                        // while LiveData hands it to observers on the main thread.
                        alarmParamListData.postValue(response);
                        finishSubscription(subscriptionId);
                    }
                });
        putSubscription(subscriptionId, subscription);
    }

    public void loadAlarmParam(String deviceCode, String channelCode) {
        final int subscriptionId = getSubscriptionId();

        Subscription subscription = repository.fetchAlarmParamList(deviceCode, channelCode)
                .subscribe(new Action1<ResponseData<AlarmParamListBean>>() {
                    @Override
                    public void call(ResponseData<AlarmParamListBean> response) {
                        alarmParamData.postValue(response);
                        finishSubscription(subscriptionId);
                    }
                });

        putSubscription(subscriptionId, subscription);
    }

    public void loadGuardTimes(String deviceCode, String channelCode) {
        final int subscriptionId = getSubscriptionId();
        Subscription subscription = repository.fetchGuardTimes(deviceCode, channelCode)
                .subscribe(new Action1<ResponseData<List<GuardTime>>>() {
                    @Override
                    public void call(ResponseData<List<GuardTime>> response) {
                        guardTimeData.postValue(response);
                        finishSubscription(subscriptionId);
                    }
                });
        putSubscription(subscriptionId, subscription);
    }

    public void saveAlarmParam(String deviceCode, String channelCode, AlarmParam alarmParam) {
        // The returned Subscription is dropped, so this call is not tracked by putSubscription or
        // finishSubscription.
        repository.saveAlarmParam(deviceCode, channelCode, alarmParam).subscribe(saveResult::postValue);
    }

    public void saveHeatMapGuardPlan(String deviceCode, String channelCode, List<HeatMapGuardPlanBean> heatMapGuardPlanBeans) {
        repository.saveHeatMapGuardPlans(deviceCode, channelCode, heatMapGuardPlanBeans).subscribe(heatMapResult::postValue);
    }
}
