/*
 * Creates TaskHandleViewModel objects for a ViewModelProvider. Any requested class that
 * TaskHandleViewModel cannot be assigned to throws IllegalArgumentException.
 */
package com.huawei.holosens.ui.home;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.data.TaskHandleRepository;

/**
 * ViewModel Creator
 */
public class TaskHandleViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Asking for a supertype such as ViewModel also passes this check and still yields a
        // TaskHandleViewModel.
        if (modelClass.isAssignableFrom(TaskHandleViewModel.class)) {
            // Uses the TaskHandleRepository.INSTANCE singleton.
            return (T) new TaskHandleViewModel(TaskHandleRepository.INSTANCE);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
