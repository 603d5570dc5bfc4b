/*
 * Shows alarm event types as rows, each with a name, an icon and a checkbox, read from the list
 * passed to setEvents. Each bind sets the checkbox from the event's selected flag. It also
 * attaches a listener that toggles the box and reports the position and new state to the Action2
 * given in the constructor. The adapter itself never writes the selection back into the events.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.AlarmEventViewBean;

import java.util.ArrayList;

import rx.functions.Action2;

/**
 *
 * 事件类型适配
 *
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.Holder> {
    public ArrayList<AlarmEventViewBean> events;

    /**
     * Receives the row position and the checkbox state after the toggle; it may be null.
     */
    public Action2<Integer, Boolean> clickListener;

    public EventAdapter(Action2<Integer, Boolean> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Static accessor used by the row listener; it returns the raw Action2 type.
     */
    public static Action2 getClickListener(EventAdapter adapter) {
        return adapter.clickListener;
    }

    public ArrayList<AlarmEventViewBean> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<AlarmEventViewBean> events) {
        this.events = events;
        // Rebinds every row so the checkboxes reflect the new list's selected flags.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AlarmEventViewBean event = events.get(position);
        holder.typeText.setText(event.getAlarmTypeName());

        holder.checkBox.setChecked(event.isSelected());
        holder.icon.setImageResource(event.getImageRes());

        // The listener captures the position as bound, and that value is what the callback
        // receives.
        holder.itemLayout.setOnClickListener(new EventAdapter$1(this, holder, position));
    }

    @Override
    public int getItemCount() {
        // A list that was never set shows zero rows.
        return events == null ? 0 : events.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView typeText;
        public CheckBox checkBox;
        public ImageView icon;

        public LinearLayout itemLayout;

        public Holder(@NonNull View itemView) {
            super(itemView);

            typeText = itemView.findViewById(R.id.tv_event_type);
            checkBox = itemView.findViewById(R.id.cb);
            // The checkbox does not take taps itself, so clicks reach the row layout, and it draws
            // the row's pressed state.
            checkBox.setDuplicateParentStateEnabled(true);
            checkBox.setClickable(false);
            icon = itemView.findViewById(R.id.iv);

            itemLayout = itemView.findViewById(R.id.event_track_ll_event_type_item);
        }
    }
}
