/*
 * Hands HwAccountViewModel to a ViewModelProvider and rejects any other class with
 * IllegalArgumentException.
 */
package com.huawei.holosens.ui.login.activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds the HwAccountViewModel of the HUAWEI ID login screen.
 */
public class HwAccountModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Passes for HwAccountViewModel or a supertype such as ViewModel, so the cast below
        // matches what the check allowed.
        if (modelClass.isAssignableFrom(HwAccountViewModel.class)) {
            return (T) new HwAccountViewModel();
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
