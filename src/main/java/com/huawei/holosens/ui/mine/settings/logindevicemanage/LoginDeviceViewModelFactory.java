/*
 * Lets ViewModelProvider build LoginDeviceViewModel, which needs a constructor argument, by
 * passing it the shared LoginDeviceRepository.INSTANCE.
 */
package com.huawei.holosens.ui.mine.settings.logindevicemanage;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.mine.settings.logindevicemanage.data.LoginDeviceRepository;

public class LoginDeviceViewModelFactory implements ViewModelProvider.Factory {

  @SuppressWarnings("unchecked")
  @NonNull
  @Override
  public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
    // isAssignableFrom also passes for supertypes of LoginDeviceViewModel; any other class throws.
    if (modelClass.isAssignableFrom(LoginDeviceViewModel.class)) {
      return (T) new LoginDeviceViewModel(
          LoginDeviceRepository.INSTANCE);
    }
    throw new IllegalArgumentException("Unknown ViewModel class");
  }
}
