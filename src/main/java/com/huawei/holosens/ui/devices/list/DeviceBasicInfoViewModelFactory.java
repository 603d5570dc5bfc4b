/*
 * Supplies DeviceBasicInfoViewModel, built on the repository singleton, to ViewModelProvider.
 * isAssignableFrom also accepts requests for its supertypes; any other class gets
 * IllegalArgumentException.
 */
package com.huawei.holosens.ui.devices.list;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.list.data.DeviceBasicInfoRepository;

public class DeviceBasicInfoViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(DeviceBasicInfoViewModel.class)) {
            return (T) new DeviceBasicInfoViewModel(DeviceBasicInfoRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
