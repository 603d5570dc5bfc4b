/*
 * Factory that builds both download view models. DownloadViewModel gets the info held here, which
 * stays null when the no-argument constructor was used. DownloadTaskViewModel takes no arguments.
 * Any other requested class throws IllegalArgumentException.
 */
package com.huawei.holosens.ui.home.download;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class DownloadModelFactory implements ViewModelProvider.Factory {

    public DownloadInfo info;

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(DownloadViewModel.class)) {
            return (T) new DownloadViewModel(info);
        } else if (modelClass.isAssignableFrom(DownloadTaskViewModel.class)) {
            return (T) new DownloadTaskViewModel();
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }

    public DownloadModelFactory() {
    }

    public DownloadModelFactory(DownloadInfo info) {
        this.info = info;
    }
}
