/*
 * Builds DeviceVideoSetViewModel around the shared DeviceVideoSetRepository instance for
 * ViewModelProvider.
 */
package com.huawei.holosens.ui.devices.recordingplan;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.recordingplan.data.DeviceVideoSetRepository;

public class DeviceVideoSetViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(DeviceVideoSetViewModel.class)) {
            return (T) new DeviceVideoSetViewModel(DeviceVideoSetRepository.INSTANCE);
        }
        // Any class that DeviceVideoSetViewModel cannot be assigned to fails here.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
