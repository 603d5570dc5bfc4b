/*
 * Handles the device's reply to the disabling set command sent by StatisticsCallback and updates
 * the matching switch on the activity reached through it.
 */
package com.huawei.holosens.main.fragment.home.smarttask;

import android.view.View;

import com.huawei.holobase.bean.CmdResout;
import com.huawei.holosens.R;
import com.huawei.net.retrofit.request.ResponseData;

import rx.functions.Action1;

import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ErrorUtil;

public class SwitchResetCallback implements Action1<ResponseData<CmdResout<Object>>> {
    public final StatisticsCallback out;

    public SwitchResetCallback(StatisticsCallback out) {
        this.out = out;
    }

    @Override
    public void call(ResponseData<CmdResout<Object>> responseData) {
        // Dismissed before any check, so the indicator shown by queryStatistics clears whatever
        // the outcome.
        out.activity.dismissLoading();
        // Success needs both code 1000 and an embedded errorcode of 0; only then is the switch for
        // queryType deselected and its config link hidden, for example queryType 3 clears
        // heatMapSwitch. Otherwise a generic failure toast appears and the switch stays selected.
        if (responseData.getCode() == 1000) {
            if (responseData.getData() != null && responseData.getData().getError() != null &&
                responseData.getData().getError().getErrorcode() == 0) {
                if (out.queryType == 0) {
                    out.activity.lineStatisticsSwitch.setSelected(false);
                    out.activity.findViewById(R.id.tv_line_statistics_config).setVisibility(View.GONE);
                } else if (out.queryType == 1) {
                    out.activity.queueLengthSwitch.setSelected(false);
                    out.activity.findViewById(R.id.tv_queue_length_config).setVisibility(View.GONE);
                } else if (out.queryType == 2) {
                    out.activity.peopleCountRegionSwitch.setSelected(false);
                    out.activity.findViewById(R.id.tv_people_count_region_config).setVisibility(View.GONE);
                } else if (out.queryType == 3) {
                    out.activity.heatMapSwitch.setSelected(false);
                    out.activity.findViewById(R.id.tv_heat_map_config).setVisibility(View.GONE);
                }
            } else {
                ToastUtils.showToastRes(App.getInstance(), R.string.opration_fail);
            }
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
            ToastUtils.showToastIfNotEmpty(out.activity.mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        }
    }
}
