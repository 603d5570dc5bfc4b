/*
 * Creates CrowdConfigViewModel instances for a ViewModelProvider, wiring each one to the shared
 * CrowdConfigRepository instance and rejecting any other requested view model class.
 */
package com.huawei.holosens.ui.devices.smarttask;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.smarttask.data.CrowdConfigRepository;

public class CrowdConfigViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(CrowdConfigViewModel.class)) {
            return (T) new CrowdConfigViewModel(CrowdConfigRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
