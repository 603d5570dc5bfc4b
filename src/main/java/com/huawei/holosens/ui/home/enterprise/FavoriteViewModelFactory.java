/*
 * Creates view models for a ViewModelProvider; only FavoriteViewModel is built, and each one gets
 * the shared FavoriteRepository.INSTANCE.
 */
package com.huawei.holosens.ui.home.enterprise;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.enterprise.data.FavoriteRepository;

public class FavoriteViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Passes for FavoriteViewModel or any requested class it can be assigned to; every other
        // class throws.
        if (modelClass.isAssignableFrom(FavoriteViewModel.class)) {
            return (T) new FavoriteViewModel(FavoriteRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
