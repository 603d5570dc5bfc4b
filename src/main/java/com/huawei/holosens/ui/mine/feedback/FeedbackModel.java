/*
 * View model that hands two feedback requests to the repository and publishes each response
 * through its own LiveData. submitFeedback's result is read through getSubmitResult, and
 * sendFeedback's result through getFeedbackResult. Every call starts a new subscription, and each
 * response is posted to the matching LiveData.
 */
package com.huawei.holosens.ui.mine.feedback;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.feedback.data.FeedbackRepository;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackInfo;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackResult;

import rx.functions.Action1;

/**
 * Feedback model
 */
public class FeedbackModel extends BaseViewModel {

    private final FeedbackRepository repository;

    /**
     * Holds only the latest sendFeedback response, so two quick calls can leave an observer seeing
     * just the second result.
     */
    private final MutableLiveData<ResponseData<FeedbackResult>> feedbackResult = new MutableLiveData<>();

    private final MutableLiveData<ResponseData<Object>> submitResult = new MutableLiveData<>();

    /**
     * Package-private: FeedbackModelFactory builds it with the shared FeedbackRepository.INSTANCE.
     */
    FeedbackModel(FeedbackRepository repository) {
        this.repository = repository;
    }

    void submitFeedback(String code, String desc, String devId) {
        // postValue rather than setValue, because the Observable may emit off the main thread.
        repository.submitFeedback(code, desc, devId).subscribe(submitResult::postValue);
    }

    LiveData<ResponseData<Object>> getSubmitResult() {
        return submitResult;
    }

    public void sendFeedback(FeedbackInfo feedbackInfo) {
        repository.sendFeedback(feedbackInfo).subscribe(new Action1<ResponseData<FeedbackResult>>() {
            @Override
            public void call(ResponseData<FeedbackResult> feedbackResultResponseData) {
                feedbackResult.postValue(feedbackResultResponseData);
            }
        });
    }

    public LiveData<ResponseData<FeedbackResult>> getFeedbackResult() {
        return feedbackResult;
    }
}
