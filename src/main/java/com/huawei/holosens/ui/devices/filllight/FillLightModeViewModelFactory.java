/*
 * Builds FillLightModeViewModel with the shared FillLightModeRepository, since the view model has
 * no no-argument constructor.
 */
package com.huawei.holosens.ui.devices.filllight;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.filllight.data.FillLightModeRepository;

public class FillLightModeViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Accepts FillLightModeViewModel or any of its supertypes, and throws for any other
        // requested class.
        if (!modelClass.isAssignableFrom(FillLightModeViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        } else {
            return (T) new FillLightModeViewModel(FillLightModeRepository.INSTANCE);
        }
    }
}
