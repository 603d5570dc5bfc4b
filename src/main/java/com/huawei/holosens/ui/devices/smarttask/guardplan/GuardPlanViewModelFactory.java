/*
 * Builds GuardPlanViewModel for ViewModelProvider and gives each new instance a fresh repository
 * from GuardPlanRepository.create(). Any other requested class is rejected.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class GuardPlanViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // True when modelClass is GuardPlanViewModel or one of its supertypes, which is what makes
        // the unchecked cast below hold.
        if (modelClass.isAssignableFrom(GuardPlanViewModel.class)) {

            GuardPlanRepository repository = GuardPlanRepository.create();
            return (T) new GuardPlanViewModel(repository);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
