/*
 * Builds MessageViewModel for ViewModelProvider, always backed by MessageRepository.INSTANCE; any
 * requested class that is neither MessageViewModel nor one of its supertypes is rejected with
 * IllegalArgumentException.
 */
package com.huawei.holosens.ui.message.data;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class MessageViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(MessageViewModel.class)) {
            return (T) new MessageViewModel(MessageRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
