/*
 * Builds the subscription screen's view model with the shared repository instance for
 * ViewModelProvider.
 */
package com.huawei.holosens.ui.home.subscription;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.subscription.data.AlarmSubscriptionRepository;

public class AlarmSubscriptionViewModelFactory implements ViewModelProvider.Factory {
	@NonNull
	@Override
	@SuppressWarnings("unchecked")
	public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
		// Any other requested class fails at once instead of receiving a mismatched view model.
		if (modelClass.isAssignableFrom(AlarmSubscriptionViewModel.class)) {
			return (T) new AlarmSubscriptionViewModel(AlarmSubscriptionRepository.INSTANCE);
		}
		throw new IllegalArgumentException("Unknown ViewModel class");
	}
}
