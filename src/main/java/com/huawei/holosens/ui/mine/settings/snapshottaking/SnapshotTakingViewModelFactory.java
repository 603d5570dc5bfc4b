/*
 * Builds SnapshotTakingViewModel for a ViewModelProvider, since that view model has no factory of
 * its own.
 */
package com.huawei.holosens.ui.mine.settings.snapshottaking;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SnapshotTakingViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // True when the requested class is SnapshotTakingViewModel or one of its supertypes; any
        // other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(SnapshotTakingViewModel.class)) {
            return (T) new SnapshotTakingViewModel();
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
