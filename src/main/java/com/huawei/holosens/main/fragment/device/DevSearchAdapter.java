/*
 * Binds `DevSearch` rows to the search list: each row gets its name, an online or offline icon,
 * and a click forwarded to an `ItemClickListener`. Rows are online when their state equals 1.
 * Device-level rows (type 2) of NVRs get NVR icons, and every other row, including NVR channels,
 * gets the generic device icons.
 */
package com.huawei.holosens.main.fragment.device;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.DevSearch;
import com.huawei.holosens.R;
import com.huawei.holosens.commons.DeviceType;

import java.util.List;

public class DevSearchAdapter extends BaseQuickAdapter<DevSearch, BaseViewHolder> {
    /**
     * Receives every row tap. `DevSearchActivity` passes itself here.
     */
    public ItemClickListener listener;

    public DevSearchAdapter(List<DevSearch> list, ItemClickListener listener) {
        super(R.layout.item_dev_search, list);
        this.listener = listener;
    }


    @Override
    public void convert(BaseViewHolder holder, DevSearch item) {
        holder.setText(R.id.title, item.getName());
        // A default icon is set first and overridden for NVR device rows. This way a recycled view
        // never keeps the icon of its previous item.
        if (item.getOnline_state() == 1) {
            holder.setImageResource(R.id.icon, R.mipmap.icon_dev_pressed);
            //NVR设备需要使用nvr图标
            if (DeviceType.isNvr(item.getDevice_type()) && item.getType() == 2) {
                holder.setImageResource(R.id.icon, R.mipmap.icon_nvr_online);
            }
        } else {
            holder.setImageResource(R.id.icon, R.mipmap.icon_dev_normal);
            //NVR设备需要使用nvr图标
            if (DeviceType.isNvr(item.getDevice_type()) && item.getType() == 2) {
                holder.setImageResource(R.id.icon, R.mipmap.icon_nvr_offline);
            }
        }
        // The listener is reattached on each bind so that it captures the item now shown in this
        // holder. The layout position is read at click time.
        holder.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.getLayoutPosition(), item);
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(int position, DevSearch search);
    }
}
