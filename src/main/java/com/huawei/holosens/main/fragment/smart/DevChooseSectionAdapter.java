package com.huawei.holosens.main.fragment.smart;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.main.fragment.home.ChannelItem;
import com.huawei.holosens.main.fragment.home.DeviceGroupItem;
import com.huawei.holosens.main.fragment.home.share.adapter.ChannelNodeProvider;
import com.huawei.holosens.main.fragment.home.share.adapter.DeviceNodeProvider;

import java.util.List;

/**
 * Tree adapter for picking channels under their devices: device rows expand and collapse, channel
 * rows carry the check box of their bean. Device rows span the whole grid when asked.
 */
public class DevChooseSectionAdapter extends BaseNodeAdapter {
    /**
     * Whether a device row can be checked as a whole; channel rows are always checkable.
     */
    public boolean checkable = true;

    public DevChooseSectionAdapter(boolean fullSpanDevices) {
        // Provider order matches getItemType: devices 0, channels 1.
        if (fullSpanDevices) {
            addFullSpanNodeProvider(new DeviceNodeProvider());
        } else {
            addNodeProvider(new DeviceNodeProvider());
        }
        addNodeProvider(new ChannelNodeProvider());
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void toggleExpand(int position) {
        expandOrCollapse(position);
    }

    @Override
    public int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        BaseNode item = data.get(position);
        if (item instanceof DeviceGroupItem) {
            return 0;
        } else if (item instanceof ChannelItem) {
            return 1;
        }
        return -1;
    }
}
