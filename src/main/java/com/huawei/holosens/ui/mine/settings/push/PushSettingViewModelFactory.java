/*
 * Creates PushSettingViewModel for ViewModelProvider and always passes it the single repository
 * constant.
 */
package com.huawei.holosens.ui.mine.settings.push;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.mine.settings.push.data.PushSettingRepository;

public class PushSettingViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Also matches supertypes such as ViewModel itself, which then get a PushSettingViewModel;
        // unrelated classes throw.
        if (modelClass.isAssignableFrom(PushSettingViewModel.class)) {
            return (T) new PushSettingViewModel(PushSettingRepository.INSTANCE);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }

}
