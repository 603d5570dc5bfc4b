/*
 * Lets ViewModelProvider build a CloudStorageViewModel, which needs no arguments; a requested
 * class that CloudStorageViewModel cannot be assigned to is rejected with
 * IllegalArgumentException.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class CloudStorageViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(CloudStorageViewModel.class)) {
            return (T) new CloudStorageViewModel();
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
