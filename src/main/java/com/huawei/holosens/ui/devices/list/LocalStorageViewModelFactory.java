/*
 * Builds the storage view model with the shared repository instance when ViewModelProvider asks
 * for it.
 */
package com.huawei.holosens.ui.devices.list;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.list.data.LocalStorageRepository;

public class LocalStorageViewModelFactory implements ViewModelProvider.Factory {
  @NonNull
  @Override
  @SuppressWarnings("unchecked")
  public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
    // Any class that LocalStorageViewModel can be assigned to gets this instance; any other class
    // throws.
    if (modelClass.isAssignableFrom(LocalStorageViewModel.class)) {
      return (T) new LocalStorageViewModel(
          LocalStorageRepository.INSTANCE);
    }
    throw new IllegalArgumentException("Unknown ViewModel class");
  }
}
