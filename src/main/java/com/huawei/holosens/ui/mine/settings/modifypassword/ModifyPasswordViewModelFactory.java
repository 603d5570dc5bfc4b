/*
 * Creates ModifyPasswordViewModel with the shared ModifyPasswordRepository instance for a
 * ViewModelProvider, and throws IllegalArgumentException for any class it cannot satisfy.
 */
package com.huawei.holosens.ui.mine.settings.modifypassword;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.mine.settings.modifypassword.data.ModifyPasswordRepository;

public class ModifyPasswordViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Passing this check guarantees that T is ModifyPasswordViewModel or a supertype, which
        // makes the unchecked cast below sound.
        if (modelClass.isAssignableFrom(ModifyPasswordViewModel.class)) {
            return (T) new ModifyPasswordViewModel(ModifyPasswordRepository.INSTANCE);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
