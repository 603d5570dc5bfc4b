/*
 * Callback that forwards an alarm-save response into the owning view model's alarmSaveData
 * LiveData through its static accessor.
 */
package com.huawei.holosens.ui.devices.smarttask;

import com.huawei.holosens.data.network.request.ResponseData;

import rx.functions.Action1;

class AlarmConfigViewModel$11 implements Action1<ResponseData<Object>> {
    /**
     * Must be assigned before call runs, since call dereferences it to reach the view model's
     * LiveData.
     */
    public AlarmConfigViewModel viewModel;

    @Override
    public void call(ResponseData<Object> responseData) {
        AlarmConfigViewModel.alarmSaveDataOf(this.viewModel).postValue(responseData);
    }
}
