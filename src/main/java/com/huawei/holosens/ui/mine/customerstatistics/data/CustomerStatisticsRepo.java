package com.huawei.holosens.ui.mine.customerstatistics.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;

import rx.Observable;

/**
 * The customers one channel counted between two dates (yyyy-MM-dd), by gender and age band; one
 * shared instance.
 */
public enum CustomerStatisticsRepo {
    INSTANCE;

    public Observable<ResponseData<CustomerAnalysisBean>> getCustomerAnalysis(String deviceId, int channelId,
        String startDate, String endDate) {
        return Api.Imp.getCustomerAnalysis(deviceId, channelId, startDate, endDate);
    }
}
