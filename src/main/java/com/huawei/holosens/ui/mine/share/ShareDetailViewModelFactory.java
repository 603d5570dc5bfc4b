/*
 * Creates ShareDetailViewModel, which needs no arguments, for ViewModelProvider. The requested
 * class must be ShareDetailViewModel or one of its supertypes; anything else throws
 * IllegalArgumentException.
 */
package com.huawei.holosens.ui.mine.share;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Share detail view model factory.
 */
public class ShareDetailViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (!modelClass.isAssignableFrom(ShareDetailViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new ShareDetailViewModel();
    }
}
