/*
 * Builds AboutViewModel around the shared AboutRepository.INSTANCE for ViewModelProvider.
 */
package com.huawei.holosens.ui.mine.settings.about;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.mine.settings.about.data.AboutRepository;

/**
 * Factory of AboutViewModel.
 *
 */
public class AboutViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Accepts AboutViewModel or any supertype of it; any other requested class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(AboutViewModel.class)) {
            return (T) new AboutViewModel(AboutRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
