/*
 * Binds channel rows for an indexable list and turns row taps into navigation. onBindViewHolder
 * fills the name, the device id line and one status label, then attaches two listener objects that
 * call back into startChannelDetail or startLiveView through static entry points. Both actions
 * refuse unallocated channels, then build a comma-separated id list of up to 500 channels around
 * the tapped position, so the next screen can move between neighbours. The tapped channel's index
 * inside that list is passed along with it.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;

public class ChannelListAdapter extends IndexableAdapter<Channel, ChannelListAdapter.VH> {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Optional callback for taps; listener classes read it through getOnItemClickListener and skip
     * it when null.
     */
    public OnItemClickListener onItemClickListener;

    public ChannelListAdapter(@NonNull Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    // Entry points used by the click listener classes
    public static void openDetailFromClick(ChannelListAdapter adapter, Channel channel, int index) {
        adapter.startChannelDetail(channel, index);
    }

    /**
     * Lets the listener classes read the callback through the adapter they captured.
     */
    public static OnItemClickListener getOnItemClickListener(ChannelListAdapter adapter) {
        return adapter.onItemClickListener;
    }

    public static void liveViewFromClick(ChannelListAdapter adapter, Channel channel, int index) {
        adapter.startLiveView(channel, index);
    }

    @Override
    public int getItemCount() {
        // Treats a null entity list as empty, so the list shows no rows instead of failing.
        return entities == null ? 0 : entities.size();
    }

    /**
     * Returns the position of data's channel id in the comma-separated list, for example 1 for the
     * second id in a three-id list. When the id is absent the result falls back to 0, the first
     * channel.
     */
    public final int getIndex(Channel data, String ids) {
        String[] split = ids.split(",");
        for (int i = 0; i < split.length; i++) {
            if (split[i].equals(data.getDeviceChannelId())) {
                return i;
            }
        }
        return 0;
    }

    // Start of a window of at most 500 channels around the given index
    public final int getStartIndexTmp(int size, int index) {
        // Lists shorter than 500 use a window that starts at the first channel.
        if (size < 500) {
            return 0;
        }

        // Aims to put index about 250 places from the window start; with a size of 999 and index
        // 600 this gives 351, so 351 to 850 are taken.
        int start = index - 249;
        if (start < 0) {
            return 0;
        }

        // Near the end the window is pulled back: with a size of 999 and index 900 only 99 places
        // remain, so the start becomes 999 - 500 + 1 = 500 and the window covers 500 to 999.
        if (size - index >= 250) {
            return start;
        } else {
            return size - 500 + 1;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Appends at most 500 channel ids, each followed by a comma, then removes the final comma.
     * With 1000 channels and index 100 the window start is clamped to 0 and ids 0 to 499 are
     * written.
     */
    public final void appendChannelIds(StringBuilder ids, List<Channel> channels, int index) {
        int size = channels.size();
        // Passes the last valid position, not the count, so the end case in getStartIndexTmp lines
        // up with the list's final entry.
        int start = getStartIndexTmp(size - 1, index);
        int count = 0;
        for (; start < channels.size(); start++) {
            // The counter caps the output at 500 ids even when the window start leaves more
            // channels after it.
            if (count++ == 500) {
                break;
            }
            ids.append(channels.get(start).getDeviceChannelId()).append(",");
        }
        ids.deleteCharAt(ids.length() - 1);
    }

    public final void startLiveView(Channel data, int index) {
        // When user_type is 1, live view also needs the channel to report management opened;
        // otherwise a toast is shown and nothing opens.
        boolean isAccountManagerUser = LocalStore.INSTANCE.getInt("user_type", 0) == 1;
        if (isAccountManagerUser) {
            boolean channelManagementOpened = data.isManagementOpened();
            if (!channelManagementOpened) {
                ToastUtils.showToastRes(context, R.string.channel_management_not_grant);
                return;
            }
        }

        // Unallocated channels are rejected before the id list is built, so no window is computed
        // for them.
        if ("UNALLOCATED".equals(data.getChannelState())) {
            ToastUtils.showToastRes(context, R.string.channel_no_ipc);
            return;
        }
        StringBuilder ids = new StringBuilder();
        appendChannelIds(ids, entities, index);
        // The selected index is the channel's place in the id window, not in the whole list;
        // refreshChannelInfo also gets the parent device id, the channel id and the
        // DeviceType.isIpcE result for the channel model.
        new JumpLiveBroadUtil(ids.toString(), context, getIndex(data, ids.toString()))
                .refreshChannelInfo(data.getParentDeviceId(), data.getChannelId(), DeviceType.isIpcE(data.getChannelModel()));
    }

    /**
     * Same guard and id window as live view, but without the user_type check, then opens the
     * detail screen at the tapped channel.
     */
    public final void startChannelDetail(Channel data, int index) {
        if ("UNALLOCATED".equals(data.getChannelState())) {
            ToastUtils.showToastRes(context, R.string.channel_no_ipc);
            return;
        }
        StringBuilder ids = new StringBuilder();
        appendChannelIds(ids, entities, index);
        int selectIndex = getIndex(data, ids.toString());
        ChannelDetailActivity.openChannelDetailWithChatIndex(context, data, ids.toString(), selectIndex);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Channel data = entities.get(position);
        String channelName = data.getChannelName();
        // A null or empty name falls back to a placeholder string instead of a blank row.
        if (TextUtils.isEmpty(channelName)) {
            holder.channelNameText.setText(context.getString(R.string.no_channel_name));
        } else {
            holder.channelNameText.setText(channelName);
        }

        String channelDeviceId = data.getChannelDeviceId();
        // A blank or whitespace-only device id clears the line, so a recycled row does not keep
        // the previous channel's id.
        if (channelDeviceId != null && channelDeviceId.trim().length() > 0) {
            String accessProtocol = data.getAccessProtocol();
            // HOLO channels, in any letter case, show the id in the serial-number format; other
            // protocols use the plain device id format.
            if ("HOLO".equalsIgnoreCase(accessProtocol)) {
                holder.snNumberText.setText(context.getString(R.string.device_sn_number, channelDeviceId));
            } else {
                holder.snNumberText.setText(context.getString(R.string.device_id, channelDeviceId));
            }
        } else {
            holder.snNumberText.setText("");
        }
        String channelState = data.getChannelState();
        // Exactly one status label is visible at most; every branch sets all three, so recycled
        // rows lose their old label. Offline is checked before unallocated.
        if ("OFFLINE".equals(channelState)) {
            holder.offlineText.setVisibility(View.VISIBLE);
            holder.unallocatedText.setVisibility(View.INVISIBLE);
            holder.formattingText.setVisibility(View.INVISIBLE);
        } else if ("UNALLOCATED".equals(channelState)) {
            holder.offlineText.setVisibility(View.INVISIBLE);
            holder.unallocatedText.setVisibility(View.VISIBLE);
            holder.formattingText.setVisibility(View.INVISIBLE);
        } else {
            // A storage card status of 3 shows the formatting label, and only when the channel is
            // neither offline nor unallocated.
            boolean storageFormatting = data.getStorageCardStatus() == 3;
            if (storageFormatting) {
                holder.offlineText.setVisibility(View.INVISIBLE);
                holder.unallocatedText.setVisibility(View.INVISIBLE);
                holder.formattingText.setVisibility(View.VISIBLE);
            } else {
                holder.offlineText.setVisibility(View.INVISIBLE);
                holder.unallocatedText.setVisibility(View.INVISIBLE);
                holder.formattingText.setVisibility(View.INVISIBLE);
            }
        }
        AppUtils.showCachedSceneImage(data.getParentDeviceId(), data.getChannelId(), holder.channelImage);
        // Listeners are replaced on every bind, so each row's listeners carry the current channel
        // and position.
        bindClickListeners(holder, position, data);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_channel, parent, false);
        return new VH(view);
    }

    /**
     * The text area leads to the channel detail and the image leads to live view.
     */
    public final void bindClickListeners(@NonNull VH holder, int position, Channel channel) {
        holder.textContainer.setOnClickListener(new ChannelListAdapter$1(this, channel, position));
        holder.channelImage.setOnClickListener(new ChannelListAdapter$2(this, channel, position));
    }

    /**
     * Callbacks fired after the adapter's own handling: onChannelClick for image taps and
     * onChannelTextClick for text-area taps.
     */
    public interface OnItemClickListener {
        void onChannelClick(View v, Channel item);

        void onChannelTextClick(View v, Channel item);

    }

    public static class VH extends RecyclerView.ViewHolder {
        public RoundedImageView channelImage;
        public TextView channelNameText;
        public TextView channelIdText;
        public TextView snNumberText;
        public LinearLayout textContainer;
        public TextView offlineText;
        public TextView unallocatedText;
        public TextView formattingText;
        public RelativeLayout itemLayout;

        public VH(@NonNull View itemView) {
            super(itemView);
            channelImage = itemView.findViewById(R.id.event_track_iv_image);
            channelNameText = itemView.findViewById(R.id.tv_channel_name);
            channelIdText = itemView.findViewById(R.id.tv_channel_id);
            snNumberText = itemView.findViewById(R.id.tv_sn_num);
            textContainer = itemView.findViewById(R.id.event_track_ll_text_container);
            offlineText = itemView.findViewById(R.id.tv_offline);
            unallocatedText = itemView.findViewById(R.id.tv_unallocated);
            formattingText = itemView.findViewById(R.id.tv_formatting);
            itemLayout = itemView.findViewById(R.id.rl_item_channel);
        }

        /**
         * Only the channel id label's visibility can be changed from outside; onBindViewHolder
         * does not set it.
         */
        public void setChannelIdVisibility(int visibility) {
            channelIdText.setVisibility(visibility);
        }
    }
}
