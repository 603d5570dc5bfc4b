/*
 * Supplies QuestionnaireViewModel to a ViewModelProvider and throws IllegalArgumentException for
 * any class it cannot satisfy.
 */
package com.huawei.holosens.ui.home.questionnaire;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds QuestionnaireViewModel; any other requested class is rejected.
 */
public class QuestionnaireViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The test passes for QuestionnaireViewModel or any supertype, so asking for
        // ViewModel.class also yields a QuestionnaireViewModel, and the cast below matches what
        // the check allowed.
        if (modelClass.isAssignableFrom(QuestionnaireViewModel.class)) {
            return (T) new QuestionnaireViewModel();
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
