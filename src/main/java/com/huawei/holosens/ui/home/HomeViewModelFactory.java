/*
 * Creates HomeViewModel for a ViewModelProvider and throws IllegalArgumentException for any class
 * that HomeViewModel cannot be assigned to.
 */
package com.huawei.holosens.ui.home;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds HomeViewModel; any other requested class is rejected.
 */
public class HomeViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(HomeViewModel.class)) {
            // The unchecked cast holds because modelClass is HomeViewModel or one of its
            // supertypes.
            return (T) new HomeViewModel();
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
