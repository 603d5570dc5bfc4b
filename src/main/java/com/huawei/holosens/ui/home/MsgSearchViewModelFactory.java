/*
 * Builds MsgSearchViewModel objects for a ViewModelProvider, passing in the shared
 * ChatRepository.INSTANCE. Any requested class that MsgSearchViewModel cannot be assigned to
 * throws IllegalArgumentException.
 */
package com.huawei.holosens.ui.home;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.data.ChatRepository;

/**
 * ViewModel Creator
 */
public class MsgSearchViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(MsgSearchViewModel.class)) {
            return (T) new MsgSearchViewModel(ChatRepository.INSTANCE);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
