/*
 * Builds ShareContentViewModel with the shared ShareContentRepository.INSTANCE for
 * ViewModelProvider. The check accepts ShareContentViewModel or any of its supertypes, such as
 * ViewModel; any other class throws IllegalArgumentException.
 */
package com.huawei.holosens.ui.mine.share;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.mine.share.data.ShareContentRepository;

/**
 * Share content view model factory.
 */
public class ShareContentViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (!modelClass.isAssignableFrom(ShareContentViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new ShareContentViewModel(ShareContentRepository.INSTANCE);
    }
}
