/*
 * Creates DeviceAlarmRecordViewModel instances wired to the shared repository for a
 * ViewModelProvider. Any requested class that is neither DeviceAlarmRecordViewModel nor a
 * supertype of it is rejected with IllegalArgumentException.
 */
package com.huawei.holosens.ui.message.devicemsg.data;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class DeviceAlarmRecordViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(DeviceAlarmRecordViewModel.class)) {
            return (T) new DeviceAlarmRecordViewModel(DeviceAlarmRecordRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
