/*
 * Handles replies to do-not-disturb switch queries. On a success code it logs the payload, sorts
 * its time list in natural order and posts the whole reply to the view model's alarmSwitchData.
 * Any other code is dropped without a post.
 */
package com.huawei.holosens.ui.home;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;

import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

// 每日免打扰的设置信息
class AlarmSwitchAction implements Action1<ResponseData<AlarmSwitch>> {
    private DoNotDistrubViewModel doNotDistrubViewModel;

    AlarmSwitchAction(DoNotDistrubViewModel doNotDistrubViewModel) {
        this.doNotDistrubViewModel = doNotDistrubViewModel;
    }

    @Override
    public void call(ResponseData<AlarmSwitch> responseData) {
        if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
            Timber.e(responseData.getData().toString());
            List timeList = responseData.getData().getTimeList();
            if (timeList != null) {
                // The list is sorted in place, so its elements must be mutually comparable or the
                // sort throws.
                Collections.sort(timeList);
            }
            doNotDistrubViewModel.getAlarmSwitchData().postValue(responseData);
        }
    }
}
