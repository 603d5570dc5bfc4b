/*
 * Creates ShareManagerViewModel instances for ViewModelProvider, wired to
 * ShareManagerRepository.INSTANCE. A requested class that is neither ShareManagerViewModel nor one
 * of its supertypes is rejected with IllegalArgumentException.
 */
package com.huawei.holosens.ui.mine.share;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.mine.share.data.ShareManagerRepository;

/**
 * Share manager view model factory.
 */
public class ShareManagerViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (!modelClass.isAssignableFrom(ShareManagerViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }

        return (T) new ShareManagerViewModel(ShareManagerRepository.INSTANCE);
    }
}
