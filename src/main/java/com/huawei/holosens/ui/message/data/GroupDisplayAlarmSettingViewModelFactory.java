/*
 * Creates GroupDisplayAlarmSettingViewModel with a new repository for ViewModelProvider and
 * rejects every other class with IllegalArgumentException.
 */
package com.huawei.holosens.ui.message.data;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class GroupDisplayAlarmSettingViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes, so asking for ViewModel itself yields this
        // ViewModel too.
        if (modelClass.isAssignableFrom(GroupDisplayAlarmSettingViewModel.class)) {
            return (T) new GroupDisplayAlarmSettingViewModel(GroupDisplayAlarmSettingRepository.newInstance());
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
