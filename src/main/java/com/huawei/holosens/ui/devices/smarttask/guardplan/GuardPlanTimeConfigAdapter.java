/*
 * Displays a list of guard time periods as start/end rows and lets the user either edit a period's
 * times or select periods for deletion, depending on editMode. Rows talk to other code only
 * through LiveEventBus: in edit mode, toggling a row updates selectedCount and posts it on
 * "period_delete_selected_callback"; otherwise, tapping a start or end time posts the row position
 * and which end was tapped on "time_edit_click_callback". The same eventData map is cleared,
 * refilled and posted each time. setGuardTimes must run before selectAll or deleteSelected,
 * because those iterate guardTimes without a null check.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 时间配置适配器
 */

public class GuardPlanTimeConfigAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by every post, so anyone keeping the posted reference sees its contents replaced by
     * the next post.
     */
    public HashMap<String, Object> eventData = new HashMap<>();
    //时间段集合
    public List<GuardTime> guardTimes;
    //是否开启编辑模式
    public boolean editMode;
    //已选择删除数量
    public int selectedCount;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //生成一个View
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guard_plan_period, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (!(holder instanceof ViewHolder)) {
            return;
        }

        final ViewHolder viewHolder = (ViewHolder) holder;

        // getItemCount returns 0 while guardTimes is null, so binding only happens once a list is
        // set.
        final GuardTime guardTime = guardTimes.get(position);

        //绑定拿到的时间段数据
        viewHolder.bindTime(guardTime);
        //初始化选择为未选择状态
        viewHolder.toggleButton.setChecked(false);
        // Holders are recycled, so visibility, padding, checked state and listeners are all set
        // again on every bind.
        viewHolder.checkLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Outside edit mode the check column is gone, and the 16dp left padding takes its place.
        viewHolder.timeLayout.setPadding(editMode ? 0 : ScreenUtils.dpToPx(16.0F), 0, 0, 0);
        if (editMode) {
            viewHolder.toggleButton.setChecked(guardTime.isSelected());
            viewHolder.startTimeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @IgnoreClick
                public void onClick(View v) {
                    // All three click targets call the same toggle, so tapping anywhere on the row
                    // flips its selection.
                    onToggleItem(viewHolder, guardTime);
                }
            });

            viewHolder.endTimeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @IgnoreClick
                public void onClick(View v) {
                    onToggleItem(viewHolder, guardTime);
                }
            });

            viewHolder.timeItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @IgnoreClick
                public void onClick(View v) {
                    onToggleItem(viewHolder, guardTime);
                }
            });
            // Posting on every bind means a notifyDataSetChanged, such as the one in selectAll,
            // pushes the new count to listeners.
            eventData.clear();
            eventData.put("delete_selected_count", selectedCount);
            LiveEventBus.get("period_delete_selected_callback").post(eventData);
        } else {
            // Removes a toggle listener that a recycled holder may still carry from edit mode.
            viewHolder.timeItemLayout.setOnClickListener(null);
            viewHolder.startTimeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventData.clear();
                    // Position is captured at bind time; deleteSelected, setGuardTimes and
                    // setEditMode rebind every row, which refreshes it.
                    eventData.put("click_position", position);
                    eventData.put("is_start_time", true);
                    LiveEventBus.get("time_edit_click_callback").post(eventData);
                }
            });

            viewHolder.endTimeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventData.clear();
                    eventData.put("click_position", position);
                    eventData.put("is_start_time", false);
                    LiveEventBus.get("time_edit_click_callback").post(eventData);
                }
            });
        }
    }

    /**
     * The button is flipped first, and the model flag and counter follow its new state; e.g. with
     * 2 selected, tapping an unchecked row makes it checked, sets the count to 3 and posts 3.
     */
    public final void onToggleItem(ViewHolder viewHolder, GuardTime guardTime) {
        viewHolder.toggleButton.toggle();
        if (viewHolder.toggleButton.isChecked()) {
            guardTime.setSelected(Boolean.TRUE);
            selectedCount++;
        } else {
            guardTime.setSelected(Boolean.FALSE);
            selectedCount--;
        }
        eventData.clear();
        eventData.put("delete_selected_count", selectedCount);
        LiveEventBus.get("period_delete_selected_callback").post(eventData);
    }

    @Override
    public int getItemCount() {
        //集合不为空时返回其长度
        return guardTimes == null ? 0 : guardTimes.size();
    }

    public void selectAll(boolean selectAll) {
        for (GuardTime guardTime : guardTimes) {
            guardTime.setSelected(selectAll);
        }
        // With 5 periods, selectAll(true) sets the count to 5 and selectAll(false) sets it to 0,
        // whatever it was before.
        selectedCount = selectAll ? guardTimes.size() : 0;
        notifyDataSetChanged();
    }

    public void deleteSelected() {
        // Walking backwards keeps unvisited indices stable: forward over [A*, B*, C], removing A
        // would shift B to index 0 and skip it.
        for (int i = guardTimes.size() - 1; i >= 0; i--) {
            if (guardTimes.get(i).isSelected()) {
                guardTimes.remove(i);
            }
        }
        selectedCount = 0;
        notifyDataSetChanged();
    }

    /**
     * 设置时间段集合
     */
    public void setGuardTimes(List<GuardTime> guardTimes) {
        // A null argument is ignored and the current list is kept.
        if (guardTimes == null) {
            return;
        }
        // The adapter keeps its own list object, so later adds or removes on the caller's list
        // don't reach it.
        if (this.guardTimes != null) {
            this.guardTimes.clear();
        } else {
            this.guardTimes = new ArrayList<>(guardTimes.size());
        }

        this.guardTimes.addAll(guardTimes);
        selectedCount = 0;
        // The GuardTime objects are the caller's own, so clearing their selected flags is also
        // visible to the caller.
        selectAll(false);
    }

    /**
     * 返回时间段集合的副本
     */
    public List<GuardTime> copyGuardTimes() {
        // Shallow copy: a new list holding the same GuardTime objects as the adapter.
        List<GuardTime> times = new ArrayList<>();
        if (guardTimes == null) {
            return times;
        }
        times.addAll(guardTimes);

        return times;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinding every row shows or hides the check column and swaps the click listeners.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        //开始时间
        public TextView startTimeText;

        //结束时间
        public TextView endTimeText;

        public LinearLayout checkLayout;
        public ToggleButton toggleButton;
        public RelativeLayout startTimeLayout;
        public RelativeLayout endTimeLayout;
        public LinearLayout timeLayout;
        public LinearLayout timeItemLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            checkLayout = itemView.findViewById(R.id.ll_check);
            toggleButton = itemView.findViewById(R.id.toggleButton);
            startTimeLayout = itemView.findViewById(R.id.rl_time_start);
            startTimeText = itemView.findViewById(R.id.tv_time_start);
            endTimeLayout = itemView.findViewById(R.id.rl_time_end);
            endTimeText = itemView.findViewById(R.id.tv_time_end);
            timeLayout = itemView.findViewById(R.id.ll_time);
            timeItemLayout = itemView.findViewById(R.id.ll_time_item);
        }

        public void bindTime(GuardTime guardTime) {
            // Start and end times are seconds of the day, shown as hours and minutes.
            startTimeText.setText(DateUtil.formatElapsedMinutes(guardTime.getStartTime() / 60));
            endTimeText.setText(DateUtil.formatElapsedMinutes(guardTime.getEndTime() / 60));
        }
    }
}
