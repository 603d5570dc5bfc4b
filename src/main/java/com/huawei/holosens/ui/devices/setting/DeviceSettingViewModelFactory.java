/*
 * Lets ViewModelProvider build DeviceSettingViewModel with the shared repository instance, and
 * rejects any other requested class with IllegalArgumentException.
 */
package com.huawei.holosens.ui.devices.setting;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.setting.data.DeviceSettingRepository;

public class DeviceSettingViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The check passes when modelClass is DeviceSettingViewModel itself or one of its
        // supertypes, such as ViewModel.
        if (modelClass.isAssignableFrom(DeviceSettingViewModel.class)) {
            return (T) new DeviceSettingViewModel(DeviceSettingRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
