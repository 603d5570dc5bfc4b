/*
 * Creates ExtensionViewModel for a ViewModelProvider, wiring in the single ExtensionRepository
 * instance; any other requested class is rejected.
 */
package com.huawei.holosens.ui.mine.extension;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.mine.extension.data.ExtensionRepository;

/**
 * viewModelFactory
 */
public class ExtensionViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts a request for a supertype, such as ViewModel itself.
        if (modelClass.isAssignableFrom(ExtensionViewModel.class)) {
            return (T) new ExtensionViewModel(ExtensionRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
