/*
 * Handles the device's reply to one of the four get commands sent by
 * CrowdConfigActivity.queryStatistics and sends that configuration back, with enable set to false,
 * through the matching set command. The reply to that write goes to SwitchResetCallback, which
 * holds this object to reach the feature type and the activity.
 */
package com.huawei.holosens.main.fragment.home.smarttask;

import com.google.gson.Gson;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.bean.smart.LineStatisticsBean;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ErrorUtil;

public class StatisticsCallback implements Action1<ResponseData<CmdResout<Object>>> {
    /**
     * Same numbering as queryStatistics, for example 1 for people_queue; SwitchResetCallback also
     * reads it to pick the switch to clear.
     */
    public final int queryType;

    public final CrowdConfigActivity activity;

    public StatisticsCallback(CrowdConfigActivity activity, int queryType) {
        this.activity = activity;
        this.queryType = queryType;
    }

    @Override
    public void call(ResponseData<CmdResout<Object>> responseData) {
        if (responseData.getCode() == 1000) {
            if (responseData.getData() != null &&
                responseData.getData().getResult() != null) {
                // The untyped result is serialized and parsed again into a LineStatisticsBean,
                // whose result part becomes the set command's param; the same bean type serves all
                // four features.
                LineStatisticsBean bean =
                    new Gson().fromJson(
                        new Gson().toJson(responseData.getData()),
                        LineStatisticsBean.class);
                // Each path that sends no set command dismisses the loading indicator itself; on
                // the sending path SwitchResetCallback dismisses it.
                if (bean == null || bean.getResult() == null) {
                    activity.dismissLoading();
                    return;
                }
                // The channel is forced to the activity's channel and enable to false, which turns
                // the write-back into a disable.
                bean.getResult().setChannel_id(activity.channelId);
                bean.getResult().setEnable(false);
                BaseRequestParam cmdParams = new BaseRequestParam();
                LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
                if (queryType == 0) {
                    paramMap.put("method", "people_count_set");
                } else if (queryType == 1) {
                    paramMap.put("method", "people_queue_set");
                } else if (queryType == 2) {
                    paramMap.put("method", "people_count_region_set");
                } else if (queryType == 3) {
                    paramMap.put("method", "heatmap_set");
                }
                paramMap.put("param", bean.getResult());
                cmdParams.putAll(paramMap);
                cmdParams.putAllHeader(
                    HeaderUtil.getHeadersWithToken(
                        LocalStore.INSTANCE.getString("token")));
                AppImpl.getInstance(activity.mActivity).
                    sendCmd(cmdParams, activity.deviceId,
                        String.valueOf(activity.channelId)).subscribe(new SwitchResetCallback(this));
            } else {
                activity.dismissLoading();
            }
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
            ToastUtils.showToastIfNotEmpty(activity.mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
            activity.dismissLoading();
        } else {
            activity.dismissLoading();
        }
    }
}
