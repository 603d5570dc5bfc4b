/*
 * Lists event records as plain text rows that are built in code, one TextView each, and marks at
 * most one row as selected. selectPosition redraws only the rows whose state changed.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.ui.home.data.model.EventRecordBean;

import java.util.List;

/**
 * Rows of the event list under the playback timeline: the start time and alarm type of each
 * event, with the one being played marked as selected.
 */
public class EventRecordAdapter extends RecyclerView.Adapter<EventRecordAdapter.EventRecordVH> {
    public final List<EventRecordBean> records;
    /**
     * NO_POSITION means no row is selected; this is the starting state and the state after
     * clearSelection.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    public EventRecordAdapter(List<EventRecordBean> records) {
        this.records = records;
    }

    public void clearSelection() {
        selectPosition(RecyclerView.NO_POSITION);
    }

    /**
     * For example, moving the selection from row 1 to row 3 redraws row 1 and then row 3;
     * selecting NO_POSITION redraws only the row that was selected before.
     */
    public void selectPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        if (old != RecyclerView.NO_POSITION) {
            notifyItemChanged(old);
        }
        if (position != RecyclerView.NO_POSITION) {
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public EventRecordVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new EventRecordVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventRecordVH holder, int position) {
        EventRecordBean record = records.get(position);
        holder.text.setText(record.getStartTime() + " " + record.getAlarmType());
        // Set on every bind, so a recycled view never keeps an old selected state.
        holder.text.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called on it.
        return records == null ? 0 : records.size();
    }

    public static class EventRecordVH extends RecyclerView.ViewHolder {
        public final TextView text;

        public EventRecordVH(@NonNull TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
