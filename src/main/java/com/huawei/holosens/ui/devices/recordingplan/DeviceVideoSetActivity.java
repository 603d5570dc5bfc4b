/*
 * Loads a channel's record plan through the view model, shows its time sections grouped by weekday
 * unless the plan is all-day, and saves the all-day flag each time the user flips the switch. Two
 * LiveData observers bring back the load reply and the save reply. The switch listener is detached
 * around every setChecked done in code, so a load or a rollback does not start another save.
 * timeSections holds the last loaded sections and is sent unchanged with each save.
 */
package com.huawei.holosens.ui.devices.recordingplan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.recordingplan.adapter.VideoPlayAdapter;
import com.huawei.holosens.ui.devices.recordingplan.data.model.ChannelBindRecordPlan;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSection;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSectionSortByDay;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoPlayResultBean;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 录像计划页面: shows the channel's record plan day by day and switches full-time recording.
 */
public class DeviceVideoSetActivity extends BaseActivity {
    public String deviceId;
    public String channelId;
    public SwitchCompat allDaySwitch;
    public TextView planTitleText;
    public RecyclerView planRecyclerView;
    public VideoPlayAdapter adapter;
    public DeviceVideoSetViewModel viewModel;
    /**
     * Starts empty, so grouping and saving work before a plan arrives. It is replaced by the
     * loaded plan's list only when that list is non-null.
     */
    public List<TimeSection> timeSections = new ArrayList<>();

    public static void start(Context context, String deviceId, String channelId) {
        Intent intent = new Intent(context, DeviceVideoSetActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getStringExtra("channel_id");
        setContentView(R.layout.activity_device_video_set);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.recording, this);
        allDaySwitch = findViewById(R.id.switch_all_day);
        planTitleText = findViewById(R.id.tv_plan_title);
        planRecyclerView = findViewById(R.id.rv_record_plan);
        adapter = new VideoPlayAdapter(this);
        planRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        planRecyclerView.setAdapter(adapter);

        viewModel = new ViewModelProvider(this, new DeviceVideoSetViewModelFactory())
                .get(DeviceVideoSetViewModel.class);
        viewModel.getRecordPlanResult().observe(this, this::onRecordPlanLoaded);
        viewModel.getSaveResult().observe(this, this::onRecordPlanSaved);
        showLoading(false);
        // The switch listener is attached only after a successful load, so flips before then save
        // nothing.
        viewModel.loadRecordPlan(deviceId, channelId);
    }

    /**
     * Each flip shows loading and saves the new flag together with the current sections; the reply
     * goes to onRecordPlanSaved.
     */
    private final CompoundButton.OnCheckedChangeListener allDayListener = (buttonView, isChecked) -> {
        showLoading(false);
        viewModel.saveRecordPlan(deviceId, channelId, isChecked, timeSections);
    };

    public void onRecordPlanLoaded(ResponseData<ChannelBindRecordPlan> data) {
        dismissLoading();
        // On a failed or empty reply the listener is not attached here, so the switch does not
        // save.
        if (!data.isSuccess() || data.isDataNull()) {
            ToastUtils.showToastRes(this, R.string.record_load_failed);
            return;
        }
        ChannelBindRecordPlan recordPlan = data.getData();
        if (recordPlan.getTimeSections() != null) {
            timeSections = recordPlan.getTimeSections();
        }
        // Detach, set, reattach: setChecked fires the listener, which would otherwise save the
        // value that was just loaded.
        allDaySwitch.setOnCheckedChangeListener(null);
        allDaySwitch.setChecked(recordPlan.isAllDay());
        allDaySwitch.setOnCheckedChangeListener(allDayListener);
        showSections(recordPlan.isAllDay());
    }

    public void onRecordPlanSaved(ResponseData<VideoPlayResultBean> data) {
        dismissLoading();
        // Success needs a successful reply, a non-null body and zero failed items; a failed count
        // above 0 is treated as a failure.
        if (data.isSuccess() && !data.isDataNull() && data.getData().getFailedNum() == 0) {
            ToastUtils.showToastRes(this, R.string.feedback_success);
            showSections(allDaySwitch.isChecked());
            return;
        }
        ToastUtils.showToastRes(this, R.string.devset_fail);
        // The switch goes back to the saved state.
        allDaySwitch.setOnCheckedChangeListener(null);
        // Flipping back assumes the switch moved once since the last saved state. For example,
        // saved off, turned on, save fails, and the switch goes back to off.
        allDaySwitch.setChecked(!allDaySwitch.isChecked());
        allDaySwitch.setOnCheckedChangeListener(allDayListener);
    }

    /**
     * An all-day plan lists no days; otherwise the time sections are grouped by day of week.
     */
    public void showSections(boolean isAllDay) {
        // Groups are kept in first-seen order. For example, sections on days 1, 2 and 1 give two
        // groups: day 1 holding two sections, then day 2.
        List<TimeSectionSortByDay> days = new ArrayList<>();
        if (!isAllDay) {
            for (TimeSection timeSection : timeSections) {
                TimeSectionSortByDay day = null;
                for (TimeSectionSortByDay item : days) {
                    // The scan has no break, so the last match wins. Only one group per day is
                    // ever created, so there is never more than one match.
                    if (item.getDayOfWeek() == timeSection.getDayOfWeek()) {
                        day = item;
                    }
                }
                if (day == null) {
                    day = new TimeSectionSortByDay(timeSection.getDayOfWeek());
                    days.add(day);
                }
                day.getTimeSections().add(timeSection);
            }
        }
        // The title is hidden when there are no groups, which happens for an all-day plan or an
        // empty section list.
        planTitleText.setVisibility(days.isEmpty() ? View.GONE : View.VISIBLE);
        adapter.setList(days);
    }
}
