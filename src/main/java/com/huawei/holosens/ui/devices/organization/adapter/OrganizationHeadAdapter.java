/*
 * RecyclerView adapter that shows a list of organizations by name and styles the last entry
 * differently from the rest. updateItems replaces the list and forces a full rebind. Each bind
 * attaches a new OrganizationHeadAdapter$1 holding the row position, and on a tap that listener
 * reads headClickListener through getOnHeadClickListener.
 */
package com.huawei.holosens.ui.devices.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;

import java.util.ArrayList;
import java.util.List;

public class OrganizationHeadAdapter extends RecyclerView.Adapter<OrganizationHeadAdapter.VH> {
    public Context context;
    public List<DevOrgBean> items;
    public LayoutInflater inflater;
    /**
     * May be null; the row listener then ignores clicks.
     */
    public OnHeadClickListener headClickListener;

    public OrganizationHeadAdapter(@NonNull Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Static accessor that the row click listener calls on every click.
     */
    public static OnHeadClickListener getOnHeadClickListener(OrganizationHeadAdapter adapter) {
        return adapter.headClickListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View v = inflater.inflate(R.layout.item_organization_head, viewGroup, false);
        return new VH(v);
    }

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * don't show until the next call; a null argument makes addAll throw.
     */
    public void updateItems(List<DevOrgBean> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }

        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull VH viewHolder, final int i) {
        final DevOrgBean bean = items.get(i);
        // The last entry gets no arrow and the gray_33 color, and all others show the arrow in
        // blue_2; both branches set both properties because holders are recycled.
        if (i == items.size() - 1) {
            viewHolder.arrowView.setVisibility(View.GONE);
            viewHolder.nameView.setTextColor(context.getColor(R.color.gray_33));
        } else {
            viewHolder.arrowView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setTextColor(context.getColor(R.color.blue_2));
        }
        viewHolder.nameView.setText(bean.getDeviceOrgName());
        // Each bind creates a listener that captures position i; it stays correct because
        // updateItems always rebinds every row.
        viewHolder.itemView.setOnClickListener(new OrganizationHeadAdapter$1(this, i));
    }

    @Override
    public int getItemCount() {
        // Returns zero until updateItems is first called, so onBindViewHolder never reads a null
        // list.
        return items == null ? 0 : items.size();
    }

    public void setOnHeadClickListener(OnHeadClickListener headClickListener) {
        this.headClickListener = headClickListener;
    }

    public interface OnHeadClickListener {
        void onHeadClick(View view, int position);
    }

    public static class VH extends RecyclerView.ViewHolder {
        public ImageView arrowView;
        public TextView nameView;

        public VH(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_org_name);
            arrowView = itemView.findViewById(R.id.iv_arrow);
        }
    }
}
