/*
 * Shows favorite channels in a RecyclerView, one row per FavoriteChannelItem in channelItems, with
 * a select mode for batch actions and a bubble popup for deleting one row. Each bind sets the
 * check box visibility, fills the row, and attaches a FavoriteListAdapter$1 for taps plus a
 * long-press handler that points the Delete entry at that row through setupDeleteClick and shows
 * the popup beside it. Checked state lives on the items themselves, so selectAll, getCheckedCount
 * and getCheckedChannels read and write the same list. configure must supply the
 * OnItemClickListener before rows are long-pressed, and setItems must run before any method that
 * loops over channelItems.
 */
package com.huawei.holosens.ui.home.enterprise.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action3;

/**
 * 收藏设备适配器
 */

public class FavoriteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Owned by the adapter: setItems copies into it rather than keeping the caller's list, and it
     * is null until the first setItems.
     */
    public List<FavoriteChannelItem> channelItems;
    public OnItemClickListener itemClickListener;
    /**
     * Called from the popup's Delete entry with the tag "setItemDelete", the item and its row
     * view.
     */
    public Action3<String, FavoriteChannelItem, View> deleteCallback;
    public BubbleLinearLayout bubbleLayout;
    public BubblePopupWindow bubblePopup;
    /**
     * Read at bind time for check box visibility and at click time by FavoriteListAdapter$1.
     */
    public boolean selectMode;

    public FavoriteListAdapter(Context context) {
        this.context = context;
        // The popup needs context, so it is built only after the field is stored.
        initBubblePopup();
    }

    /**
     * These static accessors are how the separate listener classes reach the adapter's fields.
     */
    public static boolean isSelectMode(FavoriteListAdapter adapter) {
        return adapter.selectMode;
    }

    public static OnItemClickListener getItemClickListener(FavoriteListAdapter adapter) {
        return adapter.itemClickListener;
    }

    public static void setupDeletePopup(FavoriteListAdapter adapter, FavoriteChannelItem item, View view) {
        adapter.setupDeleteClick(item, view);
    }

    public static BubblePopupWindow getBubblePopup(FavoriteListAdapter adapter) {
        return adapter.bubblePopup;
    }

    public static Action3 getDeleteCallback(FavoriteListAdapter adapter) {
        return adapter.deleteCallback;
    }

    /**
     * 初始化删除气泡弹窗
     */
    public final void initBubblePopup() {
        // Inflated with no parent because the popup window, not a list row, hosts this view.
        View bubbleView = LayoutInflater.from(context).inflate(R.layout.bubble_system_msg, null);
        bubbleView.setBackgroundResource(R.color.black_363636);
        bubbleLayout = bubbleView.findViewById(R.id.layout_bubble_delete);
        bubblePopup = new BubblePopupWindow(bubbleView, bubbleLayout);
        bubblePopup.setCancelOnTouchOutside(true);
        bubblePopup.setClippingEnabled(false);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (!(holder instanceof FavoriteListVH)) {
            return;
        }
        FavoriteChannelItem item = channelItems.get(position);
        FavoriteListVH vh = (FavoriteListVH) holder;
        // setCheckable clears the box before bind sets it from the item, so a recycled row never
        // shows the previous item's check.
        vh.setCheckable(selectMode);
        vh.bind(item, true);
        // A new listener per bind captures this item and position, replacing the recycled row's
        // old one.
        vh.itemView.setOnClickListener(new FavoriteListAdapter$1(this, vh, item, position));

        vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Points the popup's single Delete entry at this row before showing it.
                setupDeleteClick(item, vh.itemView);

                int[] location = new int[2];
                vh.itemView.getLocationOnScreen(location);
                // y is the row's bottom edge on screen: a row with screen top 400 and height 120
                // gives 520.
                int y = location[1] + vh.itemView.getHeight();
                // The host decides from that bottom edge whether the arrow points up;
                // itemClickListener must already be set through configure.
                boolean isOverflow = itemClickListener.isBubbleAbove(y);
                bubblePopup.showArrowTo(vh.itemView, isOverflow ? BubbleStyle.ArrowDirection.Up : BubbleStyle.ArrowDirection.Down);
                // Returning true consumes the long press so no click follows.
                return true;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite_spot, parent, false);
        return new FavoriteListVH(view);
    }


    /**
     * 设置删除点击事件
     *
     * @param item 设备实体
     */
    public final void setupDeleteClick(FavoriteChannelItem item, View view) {
        TextView deleteView = bubbleLayout.findViewById(R.id.tv_delete);
        deleteView.setOnClickListener(new FavoriteListAdapter$3(this, item, view));
    }

    @Override
    public int getItemCount() {
        // A null list before the first setItems counts as empty.
        return channelItems == null ? 0 : channelItems.size();
    }

    /**
     * 设置数据
     */
    public void setItems(List<FavoriteChannelItem> items) {
        if (channelItems == null){
            channelItems = new ArrayList<>();
        }else {
            // Clearing and refilling keeps the same list object, so a list returned earlier by
            // getChannelItems stays current.
            channelItems.clear();
        }
        channelItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 设置选择模式
     */
    public void setSelectMode(boolean isSelectMode) {
        this.selectMode = isSelectMode;
        notifyDataSetChanged();
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Requires setItems to have run, since channelItems starts null.
        for (FavoriteChannelItem item : channelItems) {
            item.setChecked(true);
        }
        notifyDataSetChanged();
    }

    /**
     * 取消全选
     */
    public void deselectAll() {
        for (FavoriteChannelItem item : channelItems) {
            item.setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 移除指定条目
     */
    public void removeItems(List<FavoriteChannelItem> items) {
        // Removal matches by equals, and every equal entry is removed.
        channelItems.removeAll(items);
        notifyDataSetChanged();
    }

    /**
     * 获取收藏设备列表
     */
    public List<FavoriteChannelItem> getChannelItems(){
        // Returns the adapter's own list, not a copy; changing it does not refresh the view by
        // itself.
        return channelItems;
    }


    /**
     * 是否全选
     */
    public boolean isAllChecked() {
        // With an empty list both counts are 0, so this reports true.
        return getCheckedCount() == getItemCount();
    }

    /**
     * 获取已选择列表条目数
     */
    public int getCheckedCount() {
        int count = 0;
        for (FavoriteChannelItem item : channelItems) {
            if (item.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取已选择的收藏设备列表
     */
    public List<Map<String, String>> getCheckedChannels() {
        // Each checked item becomes a map with keys device_id and channel_id; unchecked ones are
        // left out.
        List<Map<String, String>> channelList = new ArrayList<>();
        for (FavoriteChannelItem item : channelItems) {
            if (item.isChecked()) {
                Map<String, String> channelMap = new HashMap<>();
                channelMap.put("device_id", item.getDeviceId());
                channelMap.put("channel_id", item.getChannelId());
                channelList.add(channelMap);
            }
        }
        return channelList;
    }

    /**
     * 配置
     */
    public void configure(Context context, OnItemClickListener itemClickListener) {
        // Replaces the context used later, though the popup keeps the one it was built with.
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    /**
     * 点击之后删除
     */
    public void setDeleteCallback(Action3<String, FavoriteChannelItem, View> deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    /**
     * Host callbacks: isBubbleAbove gets the row's bottom y on screen and chooses the arrow
     * direction, onItemClick gets the tapped item and its position, and onSelectedCountChanged
     * gets the checked total after each select-mode tap.
     */
    public interface OnItemClickListener {
        boolean isBubbleAbove(int bottomY);

        void onItemClick(FavoriteChannelItem group, int position);

        void onSelectedCountChanged(int selectedCount);
    }

    public static class FavoriteListVH extends RecyclerView.ViewHolder {
        public RelativeLayout channelInfoLayout;
        public ToggleButton checkBox;
        public ImageView msgIcon;
        public TextView nameText;
        public FrameLayout statusLayout;
        public TextView deviceNameText;
        public TextView statusText;
        public TextView formattingText;

        public FavoriteListVH(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.tb_select);
            msgIcon = itemView.findViewById(R.id.event_track_iv_msg);
            nameText = itemView.findViewById(R.id.tv_name);
            statusLayout = itemView.findViewById(R.id.device_status);
            statusText = itemView.findViewById(R.id.tv_status);
            formattingText = itemView.findViewById(R.id.tv_formatting_layer);
            deviceNameText = itemView.findViewById(R.id.tv_name_device);
            channelInfoLayout = itemView.findViewById(R.id.channel_info);
        }

        /**
         * 绑定数据
         *
         * @param item        Item whose data is to be bound.
         *                    {@link FavoriteChannelItem}
         * @param needAllData if the below data are needed to bind.
         *                    {@link #updateStatus(FavoriteChannelItem)}
         */
        public void bind(FavoriteChannelItem item, boolean needAllData) {
            // Status and scene image are refreshed only when needAllData is true; the name, device
            // line and check box always are.
            if (needAllData) {
                updateStatus(item);
            }

            nameText.setText(item.getChannelName());
            updateDeviceName(item.getDeviceName(), item.getChannelId(), item.getDeviceType(), item.getConnectType());
            updateCheck(item);
        }

        public final void updateCheck(FavoriteChannelItem item) {
            checkBox.setChecked(item.isChecked());
        }

        public void updateDeviceName(String deviceName, String channelID, String deviceType, int connectType) {
            // Connect type 2 takes priority over the device type check.
            if (2 == connectType) {
                // 连接类型为2：直接显示设备名
                channelInfoLayout.setVisibility(View.VISIBLE);
                deviceNameText.setText("" + deviceName);
                return;
            }
            // NVR类设备显示设备名和通道ID；其它全部不显示
            if (DeviceType.isNvr(deviceType)) {
                channelInfoLayout.setVisibility(View.VISIBLE);
                // favor_name receives the device name and then the channel ID as format arguments.
                String name = String.format(ResUtils.getString(R.string.favor_name), deviceName, channelID);
                deviceNameText.setText(name);
            } else {
                channelInfoLayout.setVisibility(View.GONE);
            }
        }

        public void setCheckable(boolean checkable) {
            // Clearing first keeps a checked row from staying checked once hidden; bind then
            // restores the state from the item.
            checkBox.setChecked(false);
            checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
        }

        public void updateStatus(FavoriteChannelItem item) {
            // Checks run in order and only the first match shows: status 0 wins over unallocated,
            // which wins over storage card status 3, and the formatting layer shows only in that
            // third case.
            if (0 == item.getChannelStatus()) {
                statusLayout.setVisibility(View.VISIBLE);
                statusText.setText(R.string.device_offline_str);
                formattingText.setVisibility(View.GONE);
            } else if (item.isUnAllocated()) {
                statusLayout.setVisibility(View.VISIBLE);
                statusText.setText(R.string.unallocated);
                formattingText.setVisibility(View.GONE);
            } else if (3 == item.getStorageCardStatus()) {
                statusLayout.setVisibility(View.GONE);
                formattingText.setVisibility(View.VISIBLE);
            } else {
                statusLayout.setVisibility(View.GONE);
                formattingText.setVisibility(View.GONE);
            }
            AppUtils.showCachedSceneImage(item.getDeviceId(), item.getChannelId(), msgIcon);
        }
    }
}
