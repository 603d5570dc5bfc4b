package com.huawei.holosens.main.fragment.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holobase.bean.AlarmBean;
import com.huawei.holosens.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm categories of the message page: each row shows the category, its newest alarm and its
 * unread count, with read and delete buttons; in edit mode a tap checks the row instead of opening
 * the category.
 */
public class MessageMainAdapter extends RecyclerView.Adapter<MessageMainAdapter.ItemHolder> {
    private final ItemActionListener listener;
    private List<AlarmItem> items = new ArrayList<>();
    private boolean editMode;

    public MessageMainAdapter(ItemActionListener listener) {
        this.listener = listener;
    }

    public List<AlarmItem> getItems() {
        return items;
    }

    public void setItems(List<AlarmItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /** Checks or clears every row that has an alarm to act on. */
    public void setAllChecked(boolean checked) {
        for (AlarmItem item : items) {
            item.setChecked(checked && item.getLatestAlarm() != null);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_main, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemHolder holder, int position) {
        final AlarmItem item = items.get(position);
        AlarmBean alarm = item.getLatestAlarm();
        holder.title.setText(item.getTitle());
        holder.content.setText(alarm == null ? "" : alarm.getAlarm_type_name());
        holder.time.setText(alarm == null || alarm.getAlarm_time() == null ? "" : alarm.getAlarm_time());
        holder.unread.setVisibility(item.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(item.getUnreadCount() > 99 ? "99+" : String.valueOf(item.getUnreadCount()));
        holder.check.setVisibility(editMode && alarm != null ? View.VISIBLE : View.GONE);
        holder.check.setSelected(item.isChecked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (!editMode) {
                    listener.onItemOpenClick(pos, item);
                } else if (item.getLatestAlarm() != null) {
                    item.setChecked(!item.isChecked());
                    notifyItemChanged(pos);
                    listener.onSelectionChanged(pos, item, false);
                }
            }
        });
        holder.read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemReadClick(holder.getAdapterPosition(), item);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemDeleteClick(holder.getAdapterPosition(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class ItemHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView time;
        final TextView unread;
        final ImageView check;
        final View read;
        final View delete;

        ItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            time = itemView.findViewById(R.id.tv_time);
            unread = itemView.findViewById(R.id.tv_unread);
            check = itemView.findViewById(R.id.iv_check);
            read = itemView.findViewById(R.id.btn_read);
            delete = itemView.findViewById(R.id.btn_delete);
        }
    }

    public interface ItemActionListener {
        void onItemReadClick(int position, AlarmItem item);

        void onItemOpenClick(int position, AlarmItem item);

        void onItemDeleteClick(int position, AlarmItem item);

        void onSelectionChanged(int position, AlarmItem item, boolean checked);
    }
}
