/*
 * Builds authenticated request parameters for live-stream address lookup, privacy mask queries and
 * cloud recording lists, and returns the API's Observable without subscribing to it. The two
 * builders read the current enterprise id and token from LocalStore at call time, so the request
 * follows whatever enterprise and login are stored at that moment. As an enum with one constant it
 * is a single shared instance and holds no state of its own.
 */
package com.huawei.holosens.ui.home.data;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.live.PrivacyMaskBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpRequestBean;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.live.bean.SwitchPlayItem;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;

public enum SwitchPlayViewDataSource {
    INSTANCE;

    public Observable<ResponseData<MtsJvmpListBean>> getMtsJvmpList(SwitchPlayItem switchPlayItem) {
        boolean isGB28181 = switchPlayItem.getChannel().isGB28181();
        List arrayList = new ArrayList();
        MtsJvmpRequestBean mtsJvmpRequestBean = new MtsJvmpRequestBean(switchPlayItem.getChannel().getParentDeviceId(), switchPlayItem.getChannel().getChannelId(), switchPlayItem.getStream());
        // GB28181 channels ask for the jvmp protocol, and the same flag is also passed to
        // getLivestreamJvmp below.
        if (isGB28181) {
            mtsJvmpRequestBean.setProtocol("jvmp");
        }
        arrayList.add(mtsJvmpRequestBean);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        // LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        LocalStore localStore = LocalStore.INSTANCE;
        linkedHashMap.put("enterprise_id", localStore.getString("current_enterprirse"));
        // JSON.toJSON turns the bean list into a fastjson array, so channels is sent as a
        // structure rather than as a string.
        linkedHashMap.put("channels", JSON.toJSON(arrayList));
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(localStore.getString("token")));
        return Api.Imp.getLivestreamJvmp(baseRequestParam, isGB28181);
    }

    public Observable<ResponseData<PrivacyMaskBean>> getPrivacyMask(String enterpriseId, String deviceId, String channelId) {
        return Api.Imp.getPrivacyMask(enterpriseId, deviceId, channelId);
    }

    /**
     * offset pages through results in steps of the fixed limit of 1000, e.g. 1000 for the second
     * page; record_type is always sent as 2 whatever the caller needs.
     */
    public Observable<ResponseData<CloudRecordList>> getCloudRecordList(String deviceId, String channelId, String startTime, String endTime, int offset) {
        BaseRequestParam newBaseRequestParam = new BaseRequestParam();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        LocalStore localStore = LocalStore.INSTANCE;
        linkedHashMap.put("enterprise_id", localStore.getString("current_enterprirse"));
        linkedHashMap.put("device_id", deviceId);
        linkedHashMap.put("channel_id", channelId);
        linkedHashMap.put("start_time", startTime);
        linkedHashMap.put("end_time", endTime);
        linkedHashMap.put("record_type", 2);
        linkedHashMap.put("limit", 1000);
        linkedHashMap.put("offset", Integer.valueOf(offset));
        newBaseRequestParam.putAll(linkedHashMap);
        newBaseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(localStore.getString("token")));
        return Api.Imp.getCsgRecordList(newBaseRequestParam);
    }
}
