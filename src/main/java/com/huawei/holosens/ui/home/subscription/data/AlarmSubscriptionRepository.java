/*
 * Single enum-backed access point that holds one AlarmSubscriptionDatasource, created when the
 * enum class initializes, and hands both calls to it unchanged. Callers reach it as
 * AlarmSubscriptionRepository.INSTANCE. Because the datasource field is final, all callers share
 * that datasource for the life of the process.
 */
package com.huawei.holosens.ui.home.subscription.data;

import androidx.annotation.Nullable;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.group.data.model.ChannelItem;
import com.huawei.holosens.ui.home.subscription.data.model.AlarmSubscriptionResp;

import java.util.List;

import rx.Observable;

public enum AlarmSubscriptionRepository {
    /**
     * Java creates an enum constant once, when the class first initializes, so this gives exactly
     * one instance.
     */
    INSTANCE(AlarmSubscriptionDatasource.create());

    public final AlarmSubscriptionDatasource datasource;

    AlarmSubscriptionRepository(AlarmSubscriptionDatasource datasource) {
        this.datasource = datasource;
    }

    public Observable<ResponseData<AlarmSubscriptionResp>> fetchSubscriptions(@Nullable String groupSn, @Nullable String chnSn) {
        return datasource.fetchSubscriptions(groupSn, chnSn);
    }

    public Observable<ResponseData<Object>> saveSubscriptions(List<ChannelItem> channelList, List<String> managerInfoList, List<String> subscriptionList) {
        return datasource.saveSubscriptions(channelList, managerInfoList, subscriptionList);
    }
}
