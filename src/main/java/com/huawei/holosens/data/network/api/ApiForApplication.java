/*
 * Single-instance enum that fetches every device of the current user and reduces the response to
 * personal device statistics. getAllDevices sends a token-only request through HttpOld, which
 * decodes the payload as AllDeviceBean, and then flatMaps the response through toStatistics.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.application.model.PersonalDeviceStatistics;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.utils.HeaderUtil;

import java.lang.reflect.Type;
import java.util.Map;

import rx.Observable;

public enum ApiForApplication {
    INSTANCE();

    // 统计个人设备
    public static Observable toStatistics(ResponseData data) {
        // The result always copies the source code, so callers can test for success even when
        // there is no data.
        ResponseData<PersonalDeviceStatistics> result = new ResponseData<>();
        result.setCode(data.getCode());
        // Failed or empty responses yield a result with the code set and the data left null.
        if (data.isFailed()) {
            return Observable.just(result);
        }
        AllDeviceBean resData = (AllDeviceBean) data.getData();
        if (resData == null) {
            return Observable.just(result);
        }
        // Counts are recomputed on the bean in place before fromBean reads it.
        BeanTransformUtil.updateDeviceCounts(resData);
        result.setData(PersonalDeviceStatistics.fromBean(resData));
        return Observable.just(result);
    }

    public Observable<ResponseData<PersonalDeviceStatistics>> getAllDevices() {
        BaseRequestParam request = new BaseRequestParam();
        Map<String, Object> headers = HeaderUtil.getTokenOnlyHeaders();
        request.putAllHeader(headers);
        Type type = new TypeToken<AllDeviceBean>() {
        }.getType();
        String path = "/v1/udms/get_all_devices";
        return HttpOld.OPS.requestWithParam(path, request, type).flatMap(ApiForApplication::toStatistics);
    }
}
