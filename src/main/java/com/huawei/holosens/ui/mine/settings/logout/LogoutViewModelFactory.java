/*
 * Creates LogoutViewModel for a ViewModelProvider, wiring in the single shared LogoutRepository
 * instance, and rejects any other class with IllegalArgumentException.
 */
package com.huawei.holosens.ui.mine.settings.logout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.mine.settings.logout.data.LogoutRepository;

public class LogoutViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts a request for a supertype, such as ViewModel itself.
        if (modelClass.isAssignableFrom(LogoutViewModel.class)) {
            return (T) new LogoutViewModel(LogoutRepository.INSTANCE);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
