/*
 * Renders a mixed list of devices and device organizations from the IndexableAdapter's entities,
 * choosing the layout and binder for each item by whether it is a DevBean. Device rows show a
 * status icon and badges, and the first device of a run gets a channel-count label. Org rows show
 * a name, a camera count and, at position 0, a divider. Both the label and the divider depend on
 * showChannelCount. Each bind sets a click handler that forwards the row's entity to the
 * registered listener.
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
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.SingleClick;

/**
 * 文件说明: 组织列表适配器.
 */
public class OrganizationAdapter extends IndexableAdapter<IndexableEntity, OrganizationAdapter.VH> {

    private Context context;
    private LayoutInflater inflater;
    private OnIndexableItemClickListener<IndexableEntity> itemClickListener;
    /**
     * Defaults to true; when false, neither the device count label nor the top divider is shown.
     */
    private boolean showChannelCount = true;

    /**
     * 构造方法.
     *
     * @param context context.
     */
    public OrganizationAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnIndexableItemClickListener<IndexableEntity> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setShowChannelCount(boolean show) {
        this.showChannelCount = show;
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // DevBean rows get type 1 and everything else type 2, and onBindViewHolder casts type 2
        // items to DevOrgBean, so entities must hold only these two kinds.
        if (entities.get(position) instanceof DevBean) {
            return 1;
        }
        return 2;
    }

    private void bindDevice(DevBean data, VH holder, int position) {
        if (data.getDeviceStatus() == 1) { // 在线
            if (DeviceType.isIpc(data.getDeviceType())) {
                holder.logoView.setImageResource(R.mipmap.icon_org_ipc_online);
            } else {
                holder.logoView.setImageResource(R.mipmap.icon_org_nvr_online);
            }
            // Both badges are set in every branch because a recycled holder may still show a badge
            // from its previous item.
            holder.offlineView.setVisibility(View.INVISIBLE);
            holder.unregisteredView.setVisibility(View.INVISIBLE);
        } else if (data.getDeviceStatus() == 2) { // 未注册
            if (DeviceType.isIpc(data.getDeviceType())) {
                holder.logoView.setImageResource(R.mipmap.icon_org_ipc_offline);
            } else {
                holder.logoView.setImageResource(R.mipmap.icon_org_nvr_offline);
            }
            holder.offlineView.setVisibility(View.INVISIBLE);
            holder.unregisteredView.setVisibility(View.VISIBLE);
        } else { // 离线
            if (DeviceType.isIpc(data.getDeviceType())) {
                holder.logoView.setImageResource(R.mipmap.icon_org_ipc_offline);
            } else {
                holder.logoView.setImageResource(R.mipmap.icon_org_nvr_offline);
            }
            holder.offlineView.setVisibility(View.VISIBLE);
            holder.unregisteredView.setVisibility(View.INVISIBLE);
        }
        holder.deviceNameView.setText(data.getDeviceName());
        // A device starts a section when it is at position 0 or follows a non-device; for example,
        // in [org, org, dev, dev] only position 2 shows the label.
        boolean isSectionFirstItem;
        if (position == 0) {
            isSectionFirstItem = true;
        } else {
            isSectionFirstItem = !(entities.get(position - 1) instanceof DevBean);
        }
        if (showChannelCount && isSectionFirstItem) {
            holder.labelView.setVisibility(View.VISIBLE);
            // The label shows this first device's channel count, which OrganizationViewModel sets
            // to the size of the whole device list.
            holder.labelView.setText(context.getString(R.string.scene_device_num, data.getChannelCount()));
        } else {
            holder.labelView.setVisibility(View.GONE);
        }
    }

    private void bindDevOrg(DevOrgBean orgBean, VH holder, int position) {
        boolean isFirstItem = position == 0;
        if (showChannelCount && isFirstItem) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }
        holder.deviceNumView.setText(context.getString(R.string.device_single_num, orgBean.getCameraCount()));
        // measure(0, 0) passes unspecified size specs, so the measured width is the natural width
        // of the current count text.
        holder.deviceNumView.measure(0, 0);
        int deviceNumViewWidth = holder.deviceNumView.getMeasuredWidth();
        int deviceNumViewRightMargin = (int) context.getResources().getDimension(R.dimen.dp_105);
        // The name is capped to leave room for the count text plus the dp_105 margin; for example,
        // a 1080px screen, a 300px margin and a 120px count leave 660px.
        int maxGroupNameWidth = ScreenUtils.getScreenWidth() - deviceNumViewRightMargin - deviceNumViewWidth;
        holder.groupNameView.setText(orgBean.getDeviceOrgName());
        holder.groupNameView.setMaxWidth(maxGroupNameWidth);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        int type = getItemViewType(position);
        // The entity is captured for the click handler. Replacing the listener on every bind keeps
        // recycled rows pointing at their current item.
        IndexableEntity data = entities.get(position);
        if (type == 1) {
            bindDevice((DevBean) data, holder, position);
        } else {
            bindDevOrg((DevOrgBean) data, holder, position);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a listener is set are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, data);
                }
            }
        });
    }

    @NonNull
    @Override
    public OrganizationAdapter.VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Types follow getItemViewType: type 1 inflates the device layout, and any other type
        // inflates the org layout.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.item_device_org_device, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_org, parent, false);
        }
        return new VH(view, viewType);
    }

    public static class VH extends RecyclerView.ViewHolder {
        ImageView logoView;
        TextView deviceNameView;
        TextView groupNameView;
        TextView offlineView;
        TextView deviceNumView;
        TextView labelView;
        TextView unregisteredView;
        View dividerView;

        /**
         * All eight views are looked up whatever the type, and those absent from the inflated
         * layout come back null, so each binder must touch only the views of its own layout.
         */
        public VH(@NonNull View itemView, int type) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_device_logo);
            deviceNameView = itemView.findViewById(R.id.tv_device_name);
            groupNameView = itemView.findViewById(R.id.tv_group_name);
            offlineView = itemView.findViewById(R.id.tv_offline);
            deviceNumView = itemView.findViewById(R.id.tv_device_num);
            labelView = itemView.findViewById(R.id.tv_label);
            unregisteredView = itemView.findViewById(R.id.tv_unregistered);
            dividerView = itemView.findViewById(R.id.view_divider);
        }
    }
}
