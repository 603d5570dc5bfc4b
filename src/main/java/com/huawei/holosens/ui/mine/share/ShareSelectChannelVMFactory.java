/*
 * Creates ShareSelectChannelVM instances for ViewModelProvider, wired to
 * VideoChannelRepository.INSTANCE. A requested class that is neither ShareSelectChannelVM nor one
 * of its supertypes is rejected with IllegalArgumentException, so the cast to T holds.
 */
package com.huawei.holosens.ui.mine.share;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.channel.data.VideoChannelRepository;

/**
 * share select channel view model factory.
 */
public class ShareSelectChannelVMFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (!modelClass.isAssignableFrom(ShareSelectChannelVM.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }

        return (T) new ShareSelectChannelVM(VideoChannelRepository.INSTANCE);
    }
}
