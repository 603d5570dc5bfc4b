/*
 * Creates MsgSettingViewModel instances bound to the shared MsgSettingRepository.INSTANCE when
 * ViewModelProvider asks for them. isAssignableFrom accepts MsgSettingViewModel or any supertype
 * of it, and any other requested class throws IllegalArgumentException.
 */
package com.huawei.holosens.ui.group.data;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * 云消息设置
 * ViewModel 工厂类，用于创建 MsgSettingViewModel 实例并注入依赖.
 */
public class MsgSettingViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(MsgSettingViewModel.class)) {
            return (T) new MsgSettingViewModel(MsgSettingRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
