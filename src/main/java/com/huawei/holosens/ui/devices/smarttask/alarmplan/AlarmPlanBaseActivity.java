package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.data.AlarmPlanConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.data.AlarmPlanConfigViewModelFactory;

import java.util.List;

/**
 * The screens that show a channel's motion detection plan: the channel (device_id, channel_id
 * extras), its plan request, and the plan's periods grouped by the days they repeat on.
 */
public class AlarmPlanBaseActivity extends BaseActivity {
    public String deviceId;
    public String channelId;
    public AlarmPlanConfigViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getStringExtra("channel_id");
        viewModel = new ViewModelProvider(this, new AlarmPlanConfigViewModelFactory()).get(AlarmPlanConfigViewModel.class);
    }

    public void requestPlans() {
        showLoading(false);
        viewModel.loadAlarmPlans(deviceId, channelId);
    }

    /**
     * Periods with the same times on other days are joined, then grouped by their days; covered
     * and repeated periods are dropped and each group's days are put in week order.
     */
    public List<List<DefenceTimeBean>> groupPlans(List<DefenceTimeBean> plans) {
        List<List<DefenceTimeBean>> groups = AlarmPlanUtils.groupByRepeat(AlarmPlanUtils.mergeDuplicatePlans(plans));
        AlarmPlanUtils.removeRedundantPlansInGroups(groups);
        AlarmPlanUtils.sortAndJoinDays(groups);
        return AlarmPlanUtils.removeDuplicateGroups(groups);
    }

    /**
     * Whether a period of the plan lasts the whole day, 00:00 to 24:00.
     */
    public boolean isFullDay(List<DefenceTimeBean> plans) {
        for (DefenceTimeBean plan : plans) {
            int[] start = plan.parseHourMinute(true);
            int[] end = plan.parseHourMinute(false);
            if (start[0] == 0 && start[1] == 0 && end[0] == 24 && end[1] == 0) {
                return true;
            }
        }
        return false;
    }
}
