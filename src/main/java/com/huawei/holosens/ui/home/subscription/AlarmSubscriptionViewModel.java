/*
 * Merges a device channel's alarm subscription states with the app's alarm type catalog into a
 * selectable list, and forwards subscription saves to the repository. Both repository calls are Rx
 * observables whose results are posted to LiveData that the screen observes. The repository is
 * injected by the factory. Loaded results carry the server's code and error code, and a list only
 * when the server answered 1000 with at least one alarm.
 */
package com.huawei.holosens.ui.home.subscription;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.group.data.model.ChannelItem;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.ui.home.subscription.data.AlarmSubscriptionRepository;
import com.huawei.holosens.ui.home.subscription.data.model.AlarmSubscriptionBean;
import com.huawei.holosens.ui.home.subscription.data.model.AlarmSubscriptionResp;
import com.huawei.holosens.ui.home.subscription.data.model.SelectableAlarmTypeBean;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 报警订阅界面ViewModel
 */
public class AlarmSubscriptionViewModel extends BaseViewModel {
	public MutableLiveData<ResponseData<List<SelectableAlarmTypeBean>>> alarmTypes = new MutableLiveData<>();
	public MutableLiveData<ResponseData> subscribeResult = new MutableLiveData<>();
	public AlarmSubscriptionRepository repository;

	public MutableLiveData<ResponseData<List<SelectableAlarmTypeBean>>> getAlarmTypes() {
		return alarmTypes;
	}

	public MutableLiveData<ResponseData> getSubscribeResult() {
		return subscribeResult;
	}

	public AlarmSubscriptionViewModel(AlarmSubscriptionRepository repository) {
		this.repository = repository;
	}

	public void loadAlarmSubscriptions(@Nullable String deviceId, @Nullable String channelId) {
		repository.fetchSubscriptions(deviceId, channelId)
				.flatMap(new Func1<ResponseData<AlarmSubscriptionResp>, Observable<ResponseData<List<SelectableAlarmTypeBean>>>>() {
					@Override
					public Observable<ResponseData<List<SelectableAlarmTypeBean>>> call(ResponseData<AlarmSubscriptionResp> response) {
						// Code and error code are always copied; data stays null unless the check
						// below passes, which the screen reads as empty.
						ResponseData<List<SelectableAlarmTypeBean>> responseData = new ResponseData<>();
						responseData.setCode(response.getCode());
						responseData.setErrorCode(response.getErrorCode());
						if (response.getCode() == 1000 && response.getData() != null && response.getData().getAlarms() != null &&
								!response.getData().getAlarms().isEmpty()) {
							List<SelectableAlarmTypeBean> selectedAlarmTypeList = new ArrayList<>();
							List<AlarmSubscriptionBean> alarms = response.getData().getAlarms();
							Map<String, String> subscriptionMap = new HashMap<>();
							Set<String> excludedAlarmTypes = getExcludedAlarmTypes();
							// This builds a type-to-state lookup; a repeated type keeps the last
							// state.
							for (AlarmSubscriptionBean bean : alarms) {
								subscriptionMap.put(bean.getType(), bean.getState());
							}

							// The catalog, not the server reply, decides which types appear and in
							// what order; server types missing from the catalog are dropped.
							List<AlarmTypeBean> allAlarmTypeList = AlarmTypeSource.INSTANCE.getAlarmTypeList();
							for (AlarmTypeBean alarmType : allAlarmTypeList) {
								if (excludedAlarmTypes.contains(alarmType.getAlarmType())) {
									continue;
								}
								String state = subscriptionMap.get(alarmType.getAlarmType());
								// Types the server did not return default to NONE when both ids
								// are null and to ALL otherwise. An id of "dev" with an empty
								// channel therefore still gets ALL.
								if (state == null) {
									if (deviceId == null && channelId == null) {
										state = "NONE";
									} else {
										state = "ALL";
									}
								}
								selectedAlarmTypeList.add(new SelectableAlarmTypeBean(alarmType, state));
							}

							// 设备离线、通道离线排到最前
							for (int i = 0; i < selectedAlarmTypeList.size(); i++) {
								if ("device_offline".equalsIgnoreCase(selectedAlarmTypeList.get(i).getAlarmType())) {
									selectedAlarmTypeList.add(0, selectedAlarmTypeList.remove(i));
								}
								if ("channel_offline".equalsIgnoreCase(selectedAlarmTypeList.get(i).getAlarmType())) {
									selectedAlarmTypeList.add(1, selectedAlarmTypeList.remove(i));
								}
							}
							responseData.setData(selectedAlarmTypeList);
						}
						return Observable.just(responseData);
					}
				}).subscribe(new Action1<ResponseData<List<SelectableAlarmTypeBean>>>() {
					@Override
					public void call(ResponseData<List<SelectableAlarmTypeBean>> responseData) {
						// postValue hands the value to the main thread, so the observable may emit
						// on any thread.
						alarmTypes.postValue(responseData);
					}
				});
	}

	public final Set<String> getExcludedAlarmTypes() {
		// A new set is built on each call. Official builds hide five more types, including
		// channel_offline, so the reorder loop then moves only device_offline.
		Set<String> excludedAlarmTypes = new HashSet<>();
		excludedAlarmTypes.add("perimeter_alarm");
		excludedAlarmTypes.add("unknown");
		excludedAlarmTypes.add("electric_bicycle_alarm");
		if (AppUtils.isOfficialBuild()) {
			excludedAlarmTypes.add("channel_offline");
			excludedAlarmTypes.add("cloud_storage_package_automatic_renewal");
			excludedAlarmTypes.add("cloud_storage_package_due_soon");
			excludedAlarmTypes.add("cloud_storage_package_due");
			excludedAlarmTypes.add("one_touch_call");
		}
		return excludedAlarmTypes;
	}

	public void submitSubscriptions(List<ChannelItem> device,
	                                List<String> subscribedList,
	                                List<String> unsubscribedList) {
		// A null device list is passed through unchanged; the raw response goes to
		// subscribeResult, where the screen decides success.
		repository.saveSubscriptions(device, subscribedList, unsubscribedList)
				.subscribe(new Action1<ResponseData>() {
					@Override
					public void call(ResponseData response) {
						subscribeResult.postValue(response);
					}
				});
	}
}
