/*
 * Supplies ShareTargetViewModel instances bound to ShareTargetRepository.INSTANCE, and throws
 * IllegalArgumentException for any requested class that ShareTargetViewModel cannot be assigned
 * to.
 */
package com.huawei.holosens.ui.mine.share;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ShareTargetViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (!modelClass.isAssignableFrom(ShareTargetViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }

        return (T) new ShareTargetViewModel(ShareTargetRepository.INSTANCE);
    }
}
