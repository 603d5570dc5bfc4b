/*
 * Builds VideoChannelViewModel with the shared repository for ViewModelProvider. Any requested
 * class that is neither VideoChannelViewModel nor one of its supertypes raises
 * IllegalArgumentException.
 */
package com.huawei.holosens.ui.devices.channel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.channel.data.VideoChannelRepository;

public class VideoChannelViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(VideoChannelViewModel.class)) {
            return (T) new VideoChannelViewModel(VideoChannelRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
