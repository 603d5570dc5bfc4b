/*
 * Supplies PerimeterConfigViewModel instances to a ViewModelProvider, wiring in the shared
 * PerimeterConfigRepository.INSTANCE.
 */
package com.huawei.holosens.ui.devices.smarttask.perimeter;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.smarttask.data.PerimeterConfigRepository;

public class PerimeterConfigViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Accepts PerimeterConfigViewModel or any of its supertypes, which keeps the unchecked
        // cast valid; any other class throws.
        if (modelClass.isAssignableFrom(PerimeterConfigViewModel.class)) {
            return (T) new PerimeterConfigViewModel(
                    PerimeterConfigRepository.INSTANCE
            );
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
