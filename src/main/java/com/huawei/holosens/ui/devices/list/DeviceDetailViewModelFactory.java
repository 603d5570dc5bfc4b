/*
 * Factory that builds DeviceDetailViewModel with the shared DeviceDetailRepository.INSTANCE and
 * throws IllegalArgumentException for any class it cannot serve.
 */
package com.huawei.holosens.ui.devices.list;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.list.data.DeviceDetailRepository;

public class DeviceDetailViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts ViewModel itself or another supertype, which then receives
        // a DeviceDetailViewModel.
        if (modelClass.isAssignableFrom(DeviceDetailViewModel.class)) {
            return (T) new DeviceDetailViewModel(DeviceDetailRepository.INSTANCE);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
