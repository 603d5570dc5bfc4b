/*
 * ViewModelProvider factory that builds FeedbackModel with the single FeedbackRepository instance
 * and rejects every other class with IllegalArgumentException.
 */
package com.huawei.holosens.ui.mine.feedback;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.mine.feedback.data.FeedbackRepository;

/**
 * Feedback model factory
 */
public class FeedbackModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts requests for a supertype of FeedbackModel, such as
        // ViewModel.class itself.
        if (modelClass.isAssignableFrom(FeedbackModel.class)) {
            return (T) new FeedbackModel(FeedbackRepository.INSTANCE);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
