/*
 * Network access for alarm subscriptions. Each method passes its arguments unchanged to Api.Imp
 * and returns the Rx Observable, so no request is made until something subscribes to it.
 * fetchSubscriptions takes null for either serial argument, and saveSubscriptions sends the
 * channel, manager and subscription lists in one update call.
 */
package com.huawei.holosens.ui.home.subscription.data;

import androidx.annotation.Nullable;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.group.data.model.ChannelItem;
import com.huawei.holosens.ui.home.subscription.data.model.AlarmSubscriptionResp;

import java.util.List;

import rx.Observable;

public class AlarmSubscriptionDatasource {
    public static AlarmSubscriptionDatasource create() {
        return new AlarmSubscriptionDatasource();
    }

    public Observable<ResponseData<AlarmSubscriptionResp>> fetchSubscriptions(@Nullable String groupSn, @Nullable String chnSn) {
        return Api.Imp.getAlarmSubscription(groupSn, chnSn);
    }

    public Observable<ResponseData<Object>> saveSubscriptions(List<ChannelItem> channelList, List<String> managerInfoList, List<String> subscriptionList) {
        return Api.Imp.updateAlarmSubscription(channelList, managerInfoList, subscriptionList);
    }
}
