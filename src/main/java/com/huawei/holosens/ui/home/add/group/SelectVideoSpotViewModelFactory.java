/*
 * Builds SelectVideoSpotViewModel objects for a ViewModelProvider. On each creation it obtains the
 * repository from SelectVideoSpotRepository.create(). Any requested class that
 * SelectVideoSpotViewModel cannot be assigned to throws IllegalArgumentException.
 */
package com.huawei.holosens.ui.home.add.group;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.add.group.data.SelectVideoSpotRepository;

/**
 * ViewModel Creator
 */
public class SelectVideoSpotViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(SelectVideoSpotViewModel.class)) {
            return (T) new SelectVideoSpotViewModel(SelectVideoSpotRepository.create());
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
