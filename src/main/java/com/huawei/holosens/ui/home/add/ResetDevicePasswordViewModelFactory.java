/*
 * Supplies ResetDevicePasswordViewModel to ViewModelProvider and wires in the shared
 * DevicePasswordRepository instance; any class that fails the check below throws
 * IllegalArgumentException.
 */
package com.huawei.holosens.ui.home.add;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.ui.home.add.data.DevicePasswordRepository;

public class ResetDevicePasswordViewModelFactory extends BaseViewModel implements ViewModelProvider.Factory {
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Passes for ResetDevicePasswordViewModel and for its supertypes such as ViewModel, and
        // both get a new ResetDevicePasswordViewModel.
        if (modelClass.isAssignableFrom(ResetDevicePasswordViewModel.class)) {
            DevicePasswordRepository devicePasswordRepository = DevicePasswordRepository.INSTANCE;
            return (T) new ResetDevicePasswordViewModel(devicePasswordRepository);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
