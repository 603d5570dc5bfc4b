/*
 * Supplies PayViewModel instances to ViewModelProvider. create builds a new no-argument
 * PayViewModel when the requested class is PayViewModel or one of its supertypes, and throws
 * IllegalArgumentException for any other class.
 */
package com.huawei.holosens.ui.buy.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * PayViewModel工厂
 *
 */
public class PayViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(PayViewModel.class)) {
            return (T) new PayViewModel();
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
