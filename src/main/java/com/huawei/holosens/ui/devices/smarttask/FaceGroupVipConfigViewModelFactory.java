/*
 * Builds the face-group view model for a ViewModelProvider with the shared repository instance; a
 * requested class that is neither that view model nor a supertype of it gets an
 * IllegalArgumentException.
 */
package com.huawei.holosens.ui.devices.smarttask;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class FaceGroupVipConfigViewModelFactory implements ViewModelProvider.Factory {
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(FaceGroupVipConfigViewModel.class)) {
            return (T) new FaceGroupVipConfigViewModel(FaceGroupVipConfigRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
