/*
 * Singleton enum that passes feedback requests straight to Api.Imp and returns its Observables as
 * they are. FeedbackModel subscribes to them and routes each result into LiveData.
 */
package com.huawei.holosens.ui.mine.feedback.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackInfo;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackResult;

import rx.Observable;

/**
 * Feedback repository
 */
public enum FeedbackRepository {
    /**
     * The sole instance, injected into FeedbackModel by FeedbackModelFactory.
     */
    INSTANCE;

    public Observable<ResponseData<Object>> submitFeedback(String code, String desc, String devId) {
        return Api.Imp.collectDeviceLog(code, desc, devId);
    }
    public Observable<ResponseData<FeedbackResult>> sendFeedback(
            FeedbackInfo feedbackInfo) {
        return Api.Imp.uploadFeedback(feedbackInfo);
    }

}
