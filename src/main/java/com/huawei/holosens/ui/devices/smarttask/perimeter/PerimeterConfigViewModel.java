/*
 * Loads perimeter settings into six independent slots and exposes each slot's latest reply as
 * LiveData. The constructor checks AppUtils.isOfficialBuild once, and that check fixes the mode
 * for the object's whole life. Official builds fetch a PerimeterConfigBean through
 * getPerimeterConfig into the six Config fields. Other builds call queryDetectionStatus and fill
 * the six Result fields instead. Each fetch method registers its RxJava subscription under an id
 * from BaseViewModel, and the matching deliver method publishes the response and then finishes
 * that id.
 */
package com.huawei.holosens.ui.devices.smarttask.perimeter;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.PerimeterConfigRepository;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterConfigBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterType;
import com.huawei.holosens.utils.AppUtils;

import rx.Observable;
import rx.Subscription;

/**
 * Every slot follows the same pattern: a fetch method, a deliver pair and a LiveData pair that
 * share one ordinal name. Slots share only the repository and the inherited subscription
 * bookkeeping.
 */
public class PerimeterConfigViewModel extends BaseViewModel {
    /**
     * The factory supplies this repository, and every fetch and put goes through it.
     */
    public final PerimeterConfigRepository repository;

    /**
     * These Config slots are created only in official builds, so in other builds they stay null
     * and their getters return null.
     */
    public MutableLiveData<ResponseData<PerimeterConfigBean>> primaryConfig;
    public MutableLiveData<ResponseData<PerimeterConfigBean>> secondaryConfig;
    public MutableLiveData<ResponseData<PerimeterConfigBean>> tertiaryConfig;
    public MutableLiveData<ResponseData<PerimeterConfigBean>> quaternaryConfig;
    public MutableLiveData<ResponseData<PerimeterConfigBean>> quinaryConfig;
    public MutableLiveData<ResponseData<PerimeterConfigBean>> senaryConfig;

    /**
     * These Result slots hold CmdResult replies from queryDetectionStatus and exist only in
     * non-official builds.
     */
    public MutableLiveData<ResponseData<CmdResult<Object>>> primaryResult;
    public MutableLiveData<ResponseData<CmdResult<Object>>> secondaryResult;
    public MutableLiveData<ResponseData<CmdResult<Object>>> tertiaryResult;
    public MutableLiveData<ResponseData<CmdResult<Object>>> quaternaryResult;
    public MutableLiveData<ResponseData<CmdResult<Object>>> quinaryResult;
    public MutableLiveData<ResponseData<CmdResult<Object>>> senaryResult;

    /**
     * Exactly one LiveData family is created here. The isOfficialBuild check in each fetch method
     * must agree with this one, because the deliver method writes into the family built here.
     */
    public PerimeterConfigViewModel(PerimeterConfigRepository repository) {
        this.repository = repository;
        if (AppUtils.isOfficialBuild()) {
            primaryConfig = new MutableLiveData<>();
            secondaryConfig = new MutableLiveData<>();
            tertiaryConfig = new MutableLiveData<>();
            quaternaryConfig = new MutableLiveData<>();
            quinaryConfig = new MutableLiveData<>();
            senaryConfig = new MutableLiveData<>();
        } else {
            primaryResult = new MutableLiveData<>();
            secondaryResult = new MutableLiveData<>();
            tertiaryResult = new MutableLiveData<>();
            quaternaryResult = new MutableLiveData<>();
            quinaryResult = new MutableLiveData<>();
            senaryResult = new MutableLiveData<>();
        }
    }

    /**
     * Starts loading the first slot. The reply arrives in primaryConfig or primaryResult rather
     * than as a return value, so callers observe the matching getter. Calling this twice starts
     * two separate requests, each with its own id.
     */
    public void fetchPrimary(PerimeterType type, String id, String channelId) {
        // The id is taken before subscribing and captured by the callback, so the delivery
        // finishes the same entry that is registered below.
        int subscriptionId = getSubscriptionId();
        Subscription subscription;
        if (AppUtils.isOfficialBuild()) {
            // Official builds request the stored configuration for this type, id and channel.
            subscription = repository.getPerimeterConfig(type, id, channelId)
                    .subscribe(response -> deliverPrimaryConfig(subscriptionId, response));
        } else {
            // Other builds query detection status with the same arguments and route the reply to
            // the Result slot.
            subscription = repository.queryDetectionStatus(type, id, channelId)
                    .subscribe(response -> deliverPrimaryResult(subscriptionId, response));
        }
        // Records the subscription in the base class under the id, where it stays tracked until
        // the deliver method finishes it.
        putSubscription(subscriptionId, subscription);
    }

    /**
     * Runs for each emitted response. It stores the reply with setValue, which is LiveData's
     * main-thread setter, and then releases the id that fetchPrimary registered.
     */
    private void deliverPrimaryConfig(int subscriptionId, ResponseData<PerimeterConfigBean> response) {
        primaryConfig.setValue(response);
        finishSubscription(subscriptionId);
    }

    /**
     * This is the non-official counterpart: it writes the CmdResult reply into primaryResult
     * before releasing the id.
     */
    private void deliverPrimaryResult(int subscriptionId, ResponseData<CmdResult<Object>> response) {
        primaryResult.setValue(response);
        finishSubscription(subscriptionId);
    }

    /**
     * Same flow as fetchPrimary, but for the second slot. Each slot keeps its own latest value, so
     * replies for different slots never overwrite each other.
     */
    public void fetchSecondary(PerimeterType type, String id, String channelId) {
        int subscriptionId = getSubscriptionId();
        Subscription subscription;
        if (AppUtils.isOfficialBuild()) {
            subscription = repository.getPerimeterConfig(type, id, channelId)
                    .subscribe(response -> deliverSecondaryConfig(subscriptionId, response));
        } else {
            subscription = repository.queryDetectionStatus(type, id, channelId)
                    .subscribe(response -> deliverSecondaryResult(subscriptionId, response));
        }
        putSubscription(subscriptionId, subscription);
    }

    private void deliverSecondaryConfig(int subscriptionId, ResponseData<PerimeterConfigBean> response) {
        secondaryConfig.setValue(response);
        finishSubscription(subscriptionId);
    }

    private void deliverSecondaryResult(int subscriptionId, ResponseData<CmdResult<Object>> response) {
        secondaryResult.setValue(response);
        finishSubscription(subscriptionId);
    }

    /**
     * Same flow as fetchPrimary, feeding tertiaryConfig or tertiaryResult.
     */
    public void fetchTertiary(PerimeterType type, String id, String channelId) {
        int subscriptionId = getSubscriptionId();
        Subscription subscription;
        if (AppUtils.isOfficialBuild()) {
            subscription = repository.getPerimeterConfig(type, id, channelId)
                    .subscribe(response -> deliverTertiaryConfig(subscriptionId, response));
        } else {
            subscription = repository.queryDetectionStatus(type, id, channelId)
                    .subscribe(response -> deliverTertiaryResult(subscriptionId, response));
        }
        putSubscription(subscriptionId, subscription);
    }

    private void deliverTertiaryConfig(int subscriptionId, ResponseData<PerimeterConfigBean> response) {
        tertiaryConfig.setValue(response);
        finishSubscription(subscriptionId);
    }

    private void deliverTertiaryResult(int subscriptionId, ResponseData<CmdResult<Object>> response) {
        tertiaryResult.setValue(response);
        finishSubscription(subscriptionId);
    }

    /**
     * Same flow as fetchPrimary, feeding quaternaryConfig or quaternaryResult.
     */
    public void fetchQuaternary(PerimeterType type, String id, String channelId) {
        int subscriptionId = getSubscriptionId();
        Subscription subscription;
        if (AppUtils.isOfficialBuild()) {
            subscription = repository.getPerimeterConfig(type, id, channelId)
                    .subscribe(response -> deliverQuaternaryConfig(subscriptionId, response));
        } else {
            subscription = repository.queryDetectionStatus(type, id, channelId)
                    .subscribe(response -> deliverQuaternaryResult(subscriptionId, response));
        }
        putSubscription(subscriptionId, subscription);
    }

    private void deliverQuaternaryConfig(int subscriptionId, ResponseData<PerimeterConfigBean> response) {
        quaternaryConfig.setValue(response);
        finishSubscription(subscriptionId);
    }

    private void deliverQuaternaryResult(int subscriptionId, ResponseData<CmdResult<Object>> response) {
        quaternaryResult.setValue(response);
        finishSubscription(subscriptionId);
    }

    /**
     * Same flow as fetchPrimary, feeding quinaryConfig or quinaryResult.
     */
    public void fetchQuinary(PerimeterType type, String id, String channelId) {
        int subscriptionId = getSubscriptionId();
        Subscription subscription;
        if (AppUtils.isOfficialBuild()) {
            subscription = repository.getPerimeterConfig(type, id, channelId)
                    .subscribe(response -> deliverQuinaryConfig(subscriptionId, response));
        } else {
            subscription = repository.queryDetectionStatus(type, id, channelId)
                    .subscribe(response -> deliverQuinaryResult(subscriptionId, response));
        }
        putSubscription(subscriptionId, subscription);
    }

    private void deliverQuinaryConfig(int subscriptionId, ResponseData<PerimeterConfigBean> response) {
        quinaryConfig.setValue(response);
        finishSubscription(subscriptionId);
    }

    private void deliverQuinaryResult(int subscriptionId, ResponseData<CmdResult<Object>> response) {
        quinaryResult.setValue(response);
        finishSubscription(subscriptionId);
    }

    /**
     * Same flow as fetchPrimary, feeding senaryConfig or senaryResult.
     */
    public void fetchSenary(PerimeterType type, String id, String channelId) {
        int subscriptionId = getSubscriptionId();
        Subscription subscription;
        if (AppUtils.isOfficialBuild()) {
            subscription = repository.getPerimeterConfig(type, id, channelId)
                    .subscribe(response -> deliverSenaryConfig(subscriptionId, response));
        } else {
            subscription = repository.queryDetectionStatus(type, id, channelId)
                    .subscribe(response -> deliverSenaryResult(subscriptionId, response));
        }
        putSubscription(subscriptionId, subscription);
    }

    private void deliverSenaryConfig(int subscriptionId, ResponseData<PerimeterConfigBean> response) {
        senaryConfig.setValue(response);
        finishSubscription(subscriptionId);
    }

    private void deliverSenaryResult(int subscriptionId, ResponseData<CmdResult<Object>> response) {
        senaryResult.setValue(response);
        finishSubscription(subscriptionId);
    }

    /**
     * Unlike the fetch methods, this neither subscribes nor tracks a subscription id and does not
     * publish to any LiveData field. The caller must subscribe to the returned observable and
     * manage its lifetime.
     */
    public Observable<ResponseData<PutConfigResponse>> putPerimeterConfig(PerimeterType type, BaseRequestParam params) {
        return repository.putPerimeterConfig(type, params);
    }

    /**
     * These getters expose the mutable fields themselves. Outside official builds they return
     * null, because the constructor never creates these fields there.
     */
    public MutableLiveData<ResponseData<PerimeterConfigBean>> getPrimaryConfig() {
        return primaryConfig;
    }

    public MutableLiveData<ResponseData<PerimeterConfigBean>> getSecondaryConfig() {
        return secondaryConfig;
    }

    public MutableLiveData<ResponseData<PerimeterConfigBean>> getTertiaryConfig() {
        return tertiaryConfig;
    }

    public MutableLiveData<ResponseData<PerimeterConfigBean>> getQuaternaryConfig() {
        return quaternaryConfig;
    }

    public MutableLiveData<ResponseData<PerimeterConfigBean>> getQuinaryConfig() {
        return quinaryConfig;
    }

    public MutableLiveData<ResponseData<PerimeterConfigBean>> getSenaryConfig() {
        return senaryConfig;
    }

    /**
     * These Result getters mirror the Config ones, but they return null in official builds.
     */
    public MutableLiveData<ResponseData<CmdResult<Object>>> getPrimaryResult() {
        return primaryResult;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getSecondaryResult() {
        return secondaryResult;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getTertiaryResult() {
        return tertiaryResult;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getQuaternaryResult() {
        return quaternaryResult;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getQuinaryResult() {
        return quinaryResult;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getSenaryResult() {
        return senaryResult;
    }
}
