/*
 * Wraps a list of per-channel ChannelBindRecordPlan entries that Gson writes under the plans key;
 * the list stays null until setPlans is called.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetChannelRecordPlanReq {
    @SerializedName("plans")
    private List<ChannelBindRecordPlan> mPlans;

    public List<ChannelBindRecordPlan> getPlans() {
        return mPlans;
    }

    public void setPlans(List<ChannelBindRecordPlan> channelBindRecordPlans) {
        mPlans = channelBindRecordPlans;
    }
}
