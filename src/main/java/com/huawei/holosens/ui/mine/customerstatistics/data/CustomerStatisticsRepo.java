package com.huawei.holosens.ui.mine.customerstatistics.data;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.network.api.HttpOld;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;

/**
 * The customers one channel counted between two dates (yyyy-MM-dd), by gender and age band; one
 * shared instance.
 */
public enum CustomerStatisticsRepo {
    INSTANCE;

    private static final String URL_AGE_AND_GENDER = "/v1/idss/get_age_and_gender_sts";

    public Observable<ResponseData<CustomerAnalysisBean>> getCustomerAnalysis(String deviceId, int channelId,
        String startDate, String endDate) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("device_id", deviceId);
        body.put("channel_id", channelId);
        body.put("start_time", startDate);
        body.put("end_time", endDate);
        param.putAll(body);
        param.putAllHeader(HeaderUtil.getAuthHeaders());
        return HttpOld.OPS.requestAuto(URL_AGE_AND_GENDER, param, new TypeToken<CustomerAnalysisBean>() {
        }.getType());
    }
}
