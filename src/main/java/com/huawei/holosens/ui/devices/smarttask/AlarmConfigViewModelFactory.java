/*
 * Creates AlarmConfigViewModel instances for a ViewModelProvider, wiring each one to the shared
 * AlarmConfigRepository instance.
 */
package com.huawei.holosens.ui.devices.smarttask;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.smarttask.data.AlarmConfigRepository;

public class AlarmConfigViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Any requested class that AlarmConfigViewModel can be assigned to gets one; every other
        // class triggers the IllegalArgumentException below.
        if (modelClass.isAssignableFrom(AlarmConfigViewModel.class)) {
            return (T) new AlarmConfigViewModel(AlarmConfigRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
