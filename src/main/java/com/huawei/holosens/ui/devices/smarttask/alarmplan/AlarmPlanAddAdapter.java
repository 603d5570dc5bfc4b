/*
 * Shows the periods of a motion detection plan and keeps a count of picked rows. It holds the
 * screen's own list and reuses each period's enabled flag as its "picked" mark. setDefenceTimes,
 * toggle, selectAll and clearSelected keep selectedCount equal to the number of enabled periods,
 * and every one except setDefenceTimes reports the new state to the listener. selectAll and
 * clearSelected loop over the list without a null check, so setDefenceTimes must be called before
 * them. Taps on a start or end time go to the listener in both modes; row picking works only while
 * edit mode is on.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan;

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
import com.huawei.holosens.utils.ScreenUtils;

import java.util.List;

/**
 * The periods of a motion detection plan on its edit screen. A tap on a time asks the screen to
 * edit it; in edit mode rows are picked (a period's enabled flag) and the picked ones removed.
 */
public class AlarmPlanAddAdapter extends RecyclerView.Adapter<AlarmPlanAddAdapter.PeriodVH> {
    /**
     * The screen that receives both the pick counts and the taps on times.
     */
    private final AlarmPlanAddDisturb listener;
    private List<DefenceTimeBean> defenceTimes;
    private boolean editMode;
    /**
     * Must equal the number of enabled periods in defenceTimes; toggle changes it by one and
     * trusts that it already matches.
     */
    private int selectedCount;

    public AlarmPlanAddAdapter(AlarmPlanAddDisturb listener) {
        this.listener = listener;
    }

    /**
     * The adapter shows the given list itself, so the screen's later changes to it show on the
     * next refresh.
     */
    public void setDefenceTimes(List<DefenceTimeBean> defenceTimes) {
        this.defenceTimes = defenceTimes;
        // For example, three periods with two of them enabled give 2, so rows that arrive with the
        // flag set start out picked.
        selectedCount = 0;
        for (DefenceTimeBean bean : defenceTimes) {
            if (bean.isEnabled()) {
                selectedCount++;
            }
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        // A null list is never all selected, but an empty list is, because 0 equals a size of 0.
        return defenceTimes != null && selectedCount == defenceTimes.size();
    }

    public void selectAll(boolean selectAll) {
        for (DefenceTimeBean bean : defenceTimes) {
            bean.setEnabled(selectAll);
        }
        // The count is set outright, not counted again, because every flag was just set to the
        // same value.
        selectedCount = selectAll ? defenceTimes.size() : 0;
        listener.updateSelectAll(selectAll, selectedCount);
        notifyDataSetChanged();
    }

    /**
     * Removes the picked periods from the list.
     */
    public void clearSelected() {
        // Walking from the back keeps the unvisited indexes valid: picks at 1 and 2 in [a, b, c]
        // remove index 2 and then index 1, which leaves [a].
        for (int i = defenceTimes.size() - 1; i >= 0; i--) {
            if (defenceTimes.get(i).isEnabled()) {
                defenceTimes.remove(i);
            }
        }
        selectedCount = 0;
        // Always reports false, even when the list is now empty and isAllSelected would return
        // true.
        listener.updateSelectAll(false, selectedCount);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PeriodVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PeriodVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_disturb_period, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PeriodVH holder, int position) {
        DefenceTimeBean bean = defenceTimes.get(position);
        holder.startText.setText(timeOf(bean.getStartTime()));
        holder.endText.setText(timeOf(bean.getEndTime()));
        holder.checkLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Outside edit mode the check column is gone, so a 16dp left padding takes its place.
        holder.timeLayout.setPadding(editMode ? 0 : ScreenUtils.dpToPx(16f), 0, 0, 0);
        // Outside edit mode every box shows unchecked, whatever the period's flag says.
        holder.checkBtn.setChecked(editMode && bean.isEnabled());
        // The row listener is cleared outside edit mode, so taps cannot change picks then.
        holder.chooseTimeElement.setOnClickListener(editMode ? v -> toggle(holder, bean) : null);
        // The start and end taps are wired in both modes; true marks the start time.
        holder.startLayout.setOnClickListener(v -> listener.onItemSwitched(bean, true));
        holder.endLayout.setOnClickListener(v -> listener.onItemSwitched(bean, false));
    }

    private void toggle(PeriodVH holder, DefenceTimeBean bean) {
        holder.checkBtn.toggle();
        bean.setEnabled(holder.checkBtn.isChecked());
        // Adds or removes one, following the box's state after the toggle.
        selectedCount += holder.checkBtn.isChecked() ? 1 : -1;
        listener.updateSelectAll(isAllSelected(), selectedCount);
    }

    /**
     * "HH:mm" of a "date HH:mm:ss" time.
     */
    private static String timeOf(String dateTime) {
        // A null time shows as empty text.
        if (dateTime == null) {
            return "";
        }
        // Keeps the part after the first space, then its first five characters: "day 08:30:00"
        // becomes "08:30", and "8:5" is shorter than five so it is shown as it is.
        String time = dateTime.contains(" ") ? dateTime.substring(dateTime.indexOf(' ') + 1) : dateTime;
        return time.length() >= 5 ? time.substring(0, 5) : time;
    }

    @Override
    public int getItemCount() {
        // No list set yet means no rows.
        return defenceTimes == null ? 0 : defenceTimes.size();
    }

    /**
     * Caches the row's views once, when the row is inflated.
     */
    public static class PeriodVH extends RecyclerView.ViewHolder {
        public final LinearLayout checkLayout;
        public final ToggleButton checkBtn;
        public final RelativeLayout startLayout;
        public final TextView startText;
        public final RelativeLayout endLayout;
        public final TextView endText;
        public final LinearLayout timeLayout;
        public final LinearLayout chooseTimeElement;

        public PeriodVH(@NonNull View itemView) {
            super(itemView);
            checkLayout = itemView.findViewById(R.id.disturb_check_layout);
            checkBtn = itemView.findViewById(R.id.disturb_check_btn);
            startLayout = itemView.findViewById(R.id.disturb_start_layout);
            startText = itemView.findViewById(R.id.disturb_start_text);
            endLayout = itemView.findViewById(R.id.disturb_end_layout);
            endText = itemView.findViewById(R.id.disturb_end_text);
            timeLayout = itemView.findViewById(R.id.disturb_time_layout);
            chooseTimeElement = itemView.findViewById(R.id.item_choose_time_element);
        }
    }
}
