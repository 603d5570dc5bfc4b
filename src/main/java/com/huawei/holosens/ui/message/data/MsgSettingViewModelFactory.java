/*
 * Supplies MsgSettingViewModel instances built on the shared MsgSettingRepository.INSTANCE;
 * requests for any other ViewModel class are rejected.
 */
package com.huawei.holosens.ui.message.data;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class MsgSettingViewModelFactory implements ViewModelProvider.Factory {
    @Override
    @NonNull
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // A requested class that MsgSettingViewModel cannot be assigned to throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(MsgSettingViewModel.class)) {
            //noinspection unchecked
            return (T) new MsgSettingViewModel(MsgSettingRepository.INSTANCE);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
