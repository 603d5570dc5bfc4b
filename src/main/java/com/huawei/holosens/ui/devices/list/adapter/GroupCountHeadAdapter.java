/*
 * Supplies one header row for an index-bar list, showing the group quota count formatted into a
 * string resource. A click on the row's container runs the optional clickCallback through
 * GroupCountHeadAdapter$1, which fetches the callback with getClickCallback.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.HeaderAdapter;

import rx.functions.Action0;

/**
 * 设备所属分组 头部布局
 */
public class GroupCountHeadAdapter extends HeaderAdapter<GroupCountHeadAdapter.VH> {

    /**
     * Read only when the row is bound, so a new value appears only after the header is bound
     * again.
     */
    public int count;
    public Action0 clickCallback;
    public Context context;

    public GroupCountHeadAdapter(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Static accessor the click listener uses to fetch the callback at click time; it returns null
     * when no callback has been set.
     */
    public static Action0 getClickCallback(GroupCountHeadAdapter adapter) {
        return adapter.clickCallback;
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int i) {
        vh.countText.setText(context.getString(R.string.group_quota_count,
                count));
    }

    @Override
    @NonNull
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.head_group_count, viewGroup, false);
        RelativeLayout relativeLayout = view.findViewById(R.id.rl_container);
        // The listener is attached once when the holder is created, not on each bind, because it
        // looks up the callback only at click time.
        relativeLayout.setOnClickListener(new GroupCountHeadAdapter$1(this));
        return new VH(view);
    }

    @Override
    public int getItemCount() {
        // The header always has exactly one row.
        return 1;
    }

    public static class VH extends RecyclerView.ViewHolder {

        public TextView countText;

        public VH(@NonNull View itemView) {
            super(itemView);

            countText = itemView.findViewById(R.id.tv_group_count);
        }
    }
}
