/*
 * Feeds a RecyclerView with one row per AlarmParam, choosing the row layout and text by the item's
 * cycle mode as tested by GuardPlanActivity. Data arrives only through updateAlarmParams, which
 * copies it into the adapter's own list and refreshes all rows. Until then the list is null and
 * the count is zero. Each bound row shows a day label and a '、'-joined list of start-end times.
 * Weekly and daily rows open GuardPlanTimeConfigActivity with the whole list.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParam;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 布控计划详情适配器
 */
public class GuardPlanDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both for string resources and as the launch context for the time-config screen.
     */
    private Activity activity;
    private String deviceId;
    private String channelId;
    /**
     * Stays null until the first non-null updateAlarmParams call; after that the same list
     * instance is reused and refilled.
     */
    private List<AlarmParam> alarmParams;

    public GuardPlanDetailAdapter(Activity activity, String deviceId, String channelId) {
        this.activity = activity;
        this.deviceId = deviceId;
        this.channelId = channelId;
    }

    @Override
    public int getItemViewType(int position) {
        // The cycle mode doubles as the view type, so onCreateViewHolder receives it and picks the
        // matching layout; this is only called for positions below getItemCount, so the list is
        // non-null here.
        return alarmParams.get(position).getCycleMode();
    }

    @Override
    public int getItemCount() {
        return alarmParams == null ? 0 : alarmParams.size();
    }

    public List<AlarmParam> getAlarmParamsOrEmpty() {
        // When the list exists, the adapter's own instance is returned, so changes to it affect
        // the rows without a notify call; the empty fallback is a fresh list the adapter does not
        // keep.
        return alarmParams == null ? new ArrayList<>() : alarmParams;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All three layouts go through the same ViewHolder, so each must provide tv_day, tv_time
        // and ll_item views; any mode that is neither weekly nor daily gets the 'other' layout.
        if (GuardPlanActivity.isWeeklyMode(viewType)) {
            return new ViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_cycle_mode_weekly, parent, false));
        } else if (GuardPlanActivity.isDailyMode(viewType)) {
            return new ViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_cycle_mode_daily, parent, false));
        } else {
            return new ViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_cycle_mode_other, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (!(holder instanceof ViewHolder)) {
            return;
        }
        ViewHolder viewholder = (ViewHolder) holder;
        AlarmParam alarmParam = alarmParams.get(position);
        List<GuardTime> guardTimes = alarmParam.getGuardTimes();
        StringBuilder builder = new StringBuilder();
        if (GuardPlanActivity.isWeeklyMode(alarmParam.getCycleMode())) {
            viewholder.dayText.setText(getWeekName(alarmParam.getDay()));
            // Weekly rows show at most two ranges: with three or more, the first two are joined
            // and '...' is added, e.g. three ranges give 'A、B...', while exactly two give 'A、B'.
            if (guardTimes.size() > 2) {
                for (int i = 0; i < 2; i++) {
                    // Times are divided by 60 with integer division before formatting, so e.g.
                    // 3630 becomes 60 and any remainder below 60 is dropped.
                    builder.append(DateUtil.formatElapsedMinutes(guardTimes.get(i).getStartTime() / 60)).append("-").append(DateUtil.formatElapsedMinutes(guardTimes.get(i).getEndTime() / 60));
                    if (i < 1) {
                        builder.append("、");
                    } else {
                        builder.append("...");
                    }
                }
            } else {
                for (int i = 0; i < guardTimes.size(); i++) {
                    builder.append(DateUtil.formatElapsedMinutes(guardTimes.get(i).getStartTime() / 60)).append("-").append(DateUtil.formatElapsedMinutes(guardTimes.get(i).getEndTime() / 60));
                    if (i < guardTimes.size() - 1) {
                        builder.append("、");
                    }
                }
            }
            viewholder.timeText.setText(builder.toString());
            viewholder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    // Passes this row's position so the editor opens the matching entry, and sends
                    // the full list rather than only this item.
                    GuardPlanTimeConfigActivity.launchActivity(activity, deviceId, channelId, position, alarmParams, 1000);
                }
            });
        } else if (GuardPlanActivity.isDailyMode(alarmParam.getCycleMode())) {
            viewholder.dayText.setText(activity.getResources().getString(R.string.all_day_cycle_day_name));
            // Daily rows follow the same pattern with a cap of three ranges, e.g. four ranges give
            // 'A、B、C...'.
            if (guardTimes.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    builder.append(DateUtil.formatElapsedMinutes(guardTimes.get(i).getStartTime() / 60)).append("-").append(DateUtil.formatElapsedMinutes(guardTimes.get(i).getEndTime() / 60));
                    if (i < 2) {
                        builder.append("、");
                    } else {
                        builder.append("...");
                    }
                }
            } else {
                for (int i = 0; i < guardTimes.size(); i++) {
                    builder.append(DateUtil.formatElapsedMinutes(guardTimes.get(i).getStartTime() / 60)).append("-").append(DateUtil.formatElapsedMinutes(guardTimes.get(i).getEndTime() / 60));
                    if (i < guardTimes.size() - 1) {
                        builder.append("、");
                    }
                }
            }
            viewholder.timeText.setText(builder.toString());
            viewholder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    // Index 0 is passed here rather than the row position.
                    GuardPlanTimeConfigActivity.launchActivity(activity, deviceId, channelId, 0, alarmParams, 1000);
                }
            });
        } else if (GuardPlanActivity.isWorkdayMode(alarmParam.getCycleMode())) {
            viewholder.dayText.setText(activity.getResources().getString(R.string.workday_mode_cycle_day_name));
            // Workday and full-time rows show only the first time range and set no click listener,
            // so their guard-time list must hold at least one range.
            builder.append(DateUtil.formatElapsedMinutes(guardTimes.get(0).getStartTime() / 60)).append("-").append(DateUtil.formatElapsedMinutes(guardTimes.get(0).getEndTime() / 60));
            viewholder.timeText.setText(builder.toString());
        } else if (GuardPlanActivity.isFullTimeMode(alarmParam.getCycleMode())) {
            viewholder.dayText.setText(activity.getResources().getString(R.string.all_day_cycle_day_name));
            builder.append(DateUtil.formatElapsedMinutes(guardTimes.get(0).getStartTime() / 60)).append("-").append(DateUtil.formatElapsedMinutes(guardTimes.get(0).getEndTime() / 60));
            viewholder.timeText.setText(builder.toString());
        }
    }

    /**
     * Maps 1 to Monday through 7 to Sunday via string resources; any other value yields an empty
     * label.
     */
    private String getWeekName(int day) {
        if (day == 1) {
            return activity.getResources().getString(R.string.week_monday);
        } else if (day == 2) {
            return activity.getResources().getString(R.string.week_tuesday);
        } else if (day == 3) {
            return activity.getResources().getString(R.string.week_wednesday);
        } else if (day == 4) {
            return activity.getResources().getString(R.string.week_thursday);
        } else if (day == 5) {
            return activity.getResources().getString(R.string.week_friday);
        } else if (day == 6) {
            return activity.getResources().getString(R.string.week_saturday);
        } else if (day == 7) {
            return activity.getResources().getString(R.string.week_sunday);
        } else {
            return "";
        }
    }

    /**
     * UI更新
     *
     * @param updateAlarmParams 布控参数列表
     */
    public void updateAlarmParams(List<AlarmParam> updateAlarmParams) {
        if (updateAlarmParams == null) {
            return;
        }
        // The existing list is cleared and refilled rather than replaced, so a list obtained
        // earlier from getAlarmParamsOrEmpty sees the new contents; a null argument leaves the
        // current data and rows untouched.
        if (alarmParams != null) {
            alarmParams.clear();
        } else {
            alarmParams = new ArrayList<>(updateAlarmParams.size());
        }
        alarmParams.addAll(updateAlarmParams);
        // Every row is rebound, since the item count and each row's view type may change.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView dayText;
        TextView timeText;
        LinearLayout itemLayout;

        /**
         * Lookups run once per holder; a view id absent from the inflated layout leaves its field
         * null.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.tv_day);
            timeText = itemView.findViewById(R.id.tv_time);
            itemLayout = itemView.findViewById(R.id.ll_item);
        }
    }
}
