/*
 * Supplies ModifyUserInfoViewModel to ViewModelProvider, built on the shared
 * ModifyUserInfoRepository instance.
 */
package com.huawei.holosens.ui.mine.accountinfo;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.mine.accountinfo.data.ModifyUserInfoRepository;

public class ModifyUserInfoViewModelFactory implements ViewModelProvider.Factory {

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // True for ModifyUserInfoViewModel itself and for any of its supertypes, such as
        // ViewModel. Any other requested class falls through to the exception.
        if (modelClass.isAssignableFrom(ModifyUserInfoViewModel.class)) {
            return (T) new ModifyUserInfoViewModel(ModifyUserInfoRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
