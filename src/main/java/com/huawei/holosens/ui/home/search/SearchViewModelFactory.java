/*
 * Creates the search screens' view models, giving each one the shared SearchRepository.INSTANCE.
 */
package com.huawei.holosens.ui.home.search;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.search.data.SearchRepository;

/**
 * 搜索页面模型工厂
 */
public class SearchViewModelFactory implements ViewModelProvider.Factory {
  @NonNull
  @Override
  public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
    // Any class other than the two search models is rejected with IllegalArgumentException.
    if (modelClass.isAssignableFrom(SearchViewModel.class)) {
      return (T) new SearchViewModel(SearchRepository.INSTANCE);
    }
    if (modelClass.isAssignableFrom(EnterpriseSearchViewModel.class)) {
      return (T) new EnterpriseSearchViewModel(SearchRepository.INSTANCE);
    }
    throw new IllegalArgumentException("Unknown ViewModel class");
  }
}
