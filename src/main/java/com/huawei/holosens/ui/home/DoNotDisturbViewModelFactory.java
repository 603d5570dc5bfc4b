/*
 * Builds DoNotDistrubViewModel with the shared DoNotDisturbRepo.INSTANCE. Because the check is
 * modelClass.isAssignableFrom, a request for a supertype such as ViewModel also passes; any other
 * class throws IllegalArgumentException.
 */
package com.huawei.holosens.ui.home;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.data.DoNotDisturbRepo;

public class DoNotDisturbViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(DoNotDistrubViewModel.class)) {
            return (T) new DoNotDistrubViewModel(DoNotDisturbRepo.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }

}
