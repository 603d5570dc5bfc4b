/*
 * Builds a HeatMapViewModel around the shared HeatMapRepository.INSTANCE whenever
 * ViewModelProvider asks for that class or one of its supertypes; any other requested class throws
 * IllegalArgumentException.
 */
package com.huawei.holosens.ui.devices.heatmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.heatmap.data.HeatMapRepository;

public class HeatMapViewModelFactory implements ViewModelProvider.Factory{
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(HeatMapViewModel.class)) {
            //noinspection unchecked
            return (T) new HeatMapViewModel(HeatMapRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
