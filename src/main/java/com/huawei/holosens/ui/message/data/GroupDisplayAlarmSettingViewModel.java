/*
 * Holds LiveData for group display-alarm settings and fills it from
 * GroupDisplayAlarmSettingRepository. Each request method subscribes to the repository's
 * Observable with no scheduler, so the result arrives on the calling thread during the call.
 * Conversation and close results use setValue, which LiveData allows only on the main thread and
 * delivers at once, while the open result uses postValue, which any thread may call and which is
 * delivered later on the main thread. Observers read the getters; the request methods write the
 * values.
 */
package com.huawei.holosens.ui.message.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.model.ConversationBean;

import java.util.List;

import rx.functions.Action1;

public class GroupDisplayAlarmSettingViewModel extends BaseViewModel {
    private final GroupDisplayAlarmSettingRepository mGroupDisplayAlarmSettingRepository;

    private final MutableLiveData<ResponseData<Object>> displayAlarmBatchCloseResp = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<Object>> displayAlarmBatchOpenResp = new MutableLiveData<>();
    private final MutableLiveData<ConversationBean> conversationBean = new MutableLiveData<>();

    public GroupDisplayAlarmSettingViewModel(GroupDisplayAlarmSettingRepository groupDisplayAlarmSettingRepository) {
        this.mGroupDisplayAlarmSettingRepository = groupDisplayAlarmSettingRepository;
    }

    public LiveData<ConversationBean> getConversationBeanFromLocalDb() {
        return conversationBean;
    }

    public LiveData<ResponseData<Object>> getDisplayAlarmBatchCloseResp() {
        return displayAlarmBatchCloseResp;
    }

    /**
     * Unlike the other getters this returns the mutable type, so callers can set the value too.
     */
    public MutableLiveData<ResponseData<Object>> getDisplayAlarmBatchOpenResp() {
        return displayAlarmBatchOpenResp;
    }

    public void requestConversationBeanFromLocalDb(String clusterId, int clusterType) {
        mGroupDisplayAlarmSettingRepository.requestConversationBeanFromLocalDb(clusterId, clusterType).
                subscribe(new Action1<ConversationBean>() {
                    @Override
                    public void call(ConversationBean conversation) {
                        conversationBean.setValue(conversation);
                    }
                });
    }

    public void requestDisplayAlarmBatchClose(List<String> deviceIdList) {
        mGroupDisplayAlarmSettingRepository.requestDisplayAlarmBatchClose(deviceIdList).
                subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> response) {
                        displayAlarmBatchCloseResp.setValue(response);
                    }
                });
    }

    public void requestDisplayAlarmBatchOpen(List<String> deviceId) {
        mGroupDisplayAlarmSettingRepository.requestDisplayAlarmBatchOpen(deviceId).
                subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> response) {
                        // If both batch calls run in one main-thread pass, the close result is
                        // visible at once while the open result appears only after the posted task
                        // runs.
                        displayAlarmBatchOpenResp.postValue(response);
                    }
                });
    }
}
