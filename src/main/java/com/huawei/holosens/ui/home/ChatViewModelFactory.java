/*
 * Builds ChatViewModel objects for a ViewModelProvider, each bound to the shared
 * ChatRepository.INSTANCE. A request for any class that ChatViewModel cannot be assigned to throws
 * IllegalArgumentException.
 */
package com.huawei.holosens.ui.home;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.data.ChatRepository;

/**
 * ViewModel Creator
 */
public class ChatViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes, so asking for ViewModel itself still yields a
        // ChatViewModel.
        if (modelClass.isAssignableFrom(ChatViewModel.class)) {
            return (T) new ChatViewModel(ChatRepository.INSTANCE);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
