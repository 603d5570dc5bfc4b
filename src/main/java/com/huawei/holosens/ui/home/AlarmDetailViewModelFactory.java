/*
 * Builds alarm detail view models on the shared AlarmDetailRepository.INSTANCE; any class not
 * matched below throws IllegalArgumentException.
 */
package com.huawei.holosens.ui.home;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.data.AlarmDetailRepository;

public class AlarmDetailViewModelFactory implements ViewModelProvider.Factory {
  @NonNull
  @Override
  public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
    // Asks whether an AlarmDetailViewModel fits the requested type, so requesting that class or
    // any supertype returns the subclass.
    if (modelClass.isAssignableFrom(AlarmDetailViewModel.class)) {
      //noinspection unchecked
      return (T) new AlarmDetailViewModel(AlarmDetailRepository.INSTANCE);
    } else if (modelClass.isAssignableFrom(EnterpriseAlarmDetailViewModel.class)) {
      //noinspection unchecked
      return (T) new EnterpriseAlarmDetailViewModel(AlarmDetailRepository.INSTANCE);
    }
    throw new IllegalArgumentException("Unknown ViewModel class");
  }
}
