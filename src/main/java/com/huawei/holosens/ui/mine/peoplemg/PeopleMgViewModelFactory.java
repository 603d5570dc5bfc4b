/*
 * PeopleMgViewModelFactory lets ViewModelProvider build PeopleMgViewModel with the shared
 * repository instance, which a no-argument factory could not supply.
 */
package com.huawei.holosens.ui.mine.peoplemg;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.mine.peoplemg.data.PeopleMgRepository;

/**
 * 人员管理 ViewModel 工厂
 */
public class PeopleMgViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    @SuppressWarnings({"unchecked"})
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts a request for a supertype, such as ViewModel itself; any
        // other class throws.
        if (modelClass.isAssignableFrom(PeopleMgViewModel.class)) {
            return (T) new PeopleMgViewModel(PeopleMgRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
