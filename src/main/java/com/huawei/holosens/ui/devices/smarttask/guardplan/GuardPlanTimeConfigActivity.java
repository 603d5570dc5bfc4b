/*
 * Edits the guard times of the row at "position" within the full plan list passed under "data",
 * then returns that whole list with the row's times replaced. Times are seconds from midnight. A
 * tap on a time arrives as a LiveEventBus event and opens a TimePickerDialog, which writes the
 * chosen value into the adapter's GuardTime in place. Add, edit mode and delete work on the
 * adapter's list, and only Save copies it back into the row.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParam;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 时间配置: the guard times of one row of a plan. A time is set with a time picker; in edit mode
 * rows are picked and deleted. Done hands the whole plan back with this row's times replaced.
 */
public class GuardPlanTimeConfigActivity extends BaseActivity {
    /**
     * Seconds per minute and per hour, because times are counted in seconds from midnight.
     */
    private static final int MINUTE = 60;
    private static final int HOUR = 3600;

    private List<AlarmParam> alarmParams;
    private int position;
    private GuardPlanTimeConfigAdapter adapter;
    private TextView editText;
    private TextView deleteText;

    public static void launchActivity(Activity activity, String deviceId, String channelId, int position,
        List<AlarmParam> alarmParams, int requestCode) {
        Intent intent = new Intent(activity, GuardPlanTimeConfigActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("position", position);
        // Copied into an ArrayList so the extra is Serializable.
        intent.putExtra("data", new ArrayList<>(alarmParams));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_plan_time_config);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.guard_plan, this);
        getTopBarLayout().setRightTextRes(R.string.save);
        alarmParams = (List<AlarmParam>) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position", 0);
        // A missing list or an out-of-range position closes the screen, and the return keeps the
        // rest of onCreate from running on that input.
        if (alarmParams == null || position < 0 || position >= alarmParams.size()) {
            finish();
            return;
        }
        RecyclerView recyclerView = findViewById(R.id.rv_guard_times);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GuardPlanTimeConfigAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setGuardTimes(alarmParams.get(position).getGuardTimes());

        editText = findViewById(R.id.tv_edit_times);
        deleteText = findViewById(R.id.tv_delete_times);
        editText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        findViewById(R.id.tv_add_time).setOnClickListener(this);

        LiveEventBus.get("time_edit_click_callback", Map.class).observe(this, this::onTimeClick);
    }

    private void onTimeClick(Map<?, ?> event) {
        // The event carries the tapped row's index and whether its start or its end was tapped.
        int index = (Integer) event.get("click_position");
        boolean isStart = (Boolean) event.get("is_start_time");
        GuardTime guardTime = adapter.guardTimes.get(index);
        // 30600 seconds opens the picker at 30600 / 3600 = 8 hours and 30600 % 3600 / 60 = 30
        // minutes, that is 08:30.
        int seconds = isStart ? guardTime.getStartTime() : guardTime.getEndTime();
        new TimePickerDialog(this, (view, hour, minute) -> {
            // Seconds are dropped; picking 18:45 stores 18 * 3600 + 45 * 60 = 67500.
            int value = hour * HOUR + minute * MINUTE;
            if (isStart) {
                guardTime.setStartTime(value);
            } else {
                guardTime.setEndTime(value);
            }
            adapter.notifyItemChanged(index);
        }, seconds / HOUR, seconds % HOUR / MINUTE, true).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            finish();
        } else if (id == R.id.event_track_fl_right) {
            AlarmParam row = alarmParams.get(position);
            // Only Save writes the adapter's times into the row, so leaving by back discards the
            // edits.
            row.setGuardTimes(adapter.copyGuardTimes());
            Intent data = new Intent();
            data.putExtra("data", (Serializable) new ArrayList<>(alarmParams));
            setResult(RESULT_OK, data);
            finish();
        } else if (id == R.id.tv_add_time) {
            List<GuardTime> times = adapter.copyGuardTimes();
            // A new time spans 0 to 3600 seconds, that is 00:00 to 01:00.
            times.add(new GuardTime(0, HOUR));
            adapter.setGuardTimes(times);
        } else if (id == R.id.tv_edit_times) {
            adapter.setEditMode(!adapter.editMode);
            // The delete action is visible only while edit mode is on.
            deleteText.setVisibility(adapter.editMode ? View.VISIBLE : View.GONE);
        } else if (id == R.id.tv_delete_times) {
            adapter.deleteSelected();
        }
    }
}
