/*
 * Shows an ordered list of live-view toolbar tools in a RecyclerView, each row built from an icon
 * and a label that getToolResIds picks for the tool's type string. toolOrder is the list rows are
 * bound from, and it is the same list object the caller passed in, so changes made through the
 * adapter show up in the caller's list. originalOrder is a separate copy taken at construction and
 * refreshed by saveOrder and resetToDefault. defaultOrder is read once from OptToolBarView at
 * construction and used only by isDefaultOrder.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.OptToolBarView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ToolbarOrderAdapter extends RecyclerView.Adapter<ToolbarOrderAdapter.ToolbarOrderHolder> {
    /**
     * Snapshot of the last saved order; it is a copy, so edits to toolOrder don't reach it until
     * saveOrder or resetToDefault copies them over.
     */
    public List<String> originalOrder;
    public List<String> toolOrder;
    public final List<String> defaultOrder;

    public ToolbarOrderAdapter(@NonNull List<String> order) {
        originalOrder = new ArrayList<>(order);
        toolOrder = order;
        defaultOrder = OptToolBarView.getDefaultOrderList();
    }

    public List<String> getToolOrder() {
        return toolOrder;
    }

    /**
     * Returns a two-element array with the icon drawable id first and the label string id second;
     * a type not covered by the switch gives -1 for both and only logs a debug line.
     */
    public final int[] getToolResIds(@NonNull String type) {
        int iconResId;
        int nameResId;
        switch (type) {
            case "PTZ":
                iconResId = R.drawable.ic_cloud_ops;
                nameResId = R.string.cloud_platform;
                break;
            case "SHOT":
                iconResId = R.drawable.ic_screen_shot;
                nameResId = R.string.screenshot;
                break;
            case "RECORD":
                iconResId = R.drawable.ic_record;
                nameResId = R.string.recording;
                break;
            case "TALK":
                iconResId = R.drawable.ic_speak;
                nameResId = R.string.alarm_talk;
                break;
            case "DOWNLOAD":
                iconResId = R.drawable.icon_download_normal;
                nameResId = R.string.download;
                break;
            case "MASK_MODE":
                iconResId = R.drawable.ic_privacy_masking_normal;
                nameResId = R.string.privacy_masking;
                break;
            case "COLLECT":
                iconResId = R.drawable.ic_favorite;
                nameResId = R.string.favorite;
                break;
            case "DETECT_AREA":
                iconResId = R.drawable.ic_icon_24px_video_icon_detection_enable;
                nameResId = R.string.detect_area;
                break;
            case "TLV_OVERLAY":
                iconResId = R.drawable.ic_tlv_overlay_normal;
                nameResId = R.string.detect_frame;
                break;
            default:
                iconResId = -1;
                nameResId = -1;
                Timber.d("unknown tool");
                break;
        }
        return new int[]{iconResId, nameResId};
    }

    /**
     * Compares toolOrder element by element with defaultOrder, after checking that both lists
     * have the same size.
     */
    public boolean isDefaultOrder() {
        if (toolOrder.size() != defaultOrder.size()) {
            return false;
        }
        for (int idx = 0; idx < toolOrder.size(); idx++) {
            if (!toolOrder.get(idx).equals(defaultOrder.get(idx))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull ToolbarOrderHolder holder, int position) {
        // position indexes toolOrder directly, so rows follow the list order, and any reordering
        // of toolOrder needs a notify call before it shows on screen.
        int[] resIds = getToolResIds(toolOrder.get(position));
        holder.iconView.setImageResource(resIds[0]);
        holder.nameView.setText(resIds[1]);
    }

    @NonNull
    @Override
    public ToolbarOrderAdapter.ToolbarOrderHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_toolbar, parent, false);
        ToolbarOrderHolder holder = new ToolbarOrderHolder(view);
        holder.nameView = view.findViewById(R.id.iv_tool_name);
        holder.iconView = view.findViewById(R.id.iv_tool_image);
        return holder;
    }

    @Override
    public int getItemCount() {
        return toolOrder.size();
    }

    /**
     * Refills toolOrder in place instead of replacing it, so the caller's list object stays
     * shared; originalOrder is then synced so the reset counts as saved, and notifyDataSetChanged
     * redraws every row.
     */
    public void resetToDefault() {
        toolOrder.clear();
        for (String tool : OptToolBarView.getDefaultOrderList()) {
            toolOrder.add(tool);
        }
        originalOrder.clear();
        originalOrder.addAll(toolOrder);
        notifyDataSetChanged();
    }

    /**
     * Copies the current toolOrder into originalOrder without notifying the view, since the rows
     * already show toolOrder.
     */
    public void saveOrder() {
        originalOrder.clear();
        originalOrder.addAll(toolOrder);
    }

    /**
     * Holds the two child views that onCreateViewHolder looks up once per row, so binding doesn't
     * search the layout again.
     */
    public static class ToolbarOrderHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;

        public ToolbarOrderHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
