/*
 * Builds AlarmPlanConfigViewModel for a ViewModelProvider and rejects any other class it is asked
 * for.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan.data;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Factory of AlarmPlanConfigViewModel.
 */
public class AlarmPlanConfigViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(AlarmPlanConfigViewModel.class)) {
            //noinspection unchecked
            return (T) new AlarmPlanConfigViewModel();
        }
        // Any class that AlarmPlanConfigViewModel cannot be assigned to ends up here.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
