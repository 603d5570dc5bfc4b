package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.home.search.data.model.SearchOrgTree;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.widget.MultiCheckBox;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.StringUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Tree adapter for enterprise search results. Each visible node is drawn as one of four row kinds
 * (org, NVR, IPC, channel), all inflated from the same layout and told apart only by view holder
 * class.
 */
public class EnterpriseSearchBaseAdapter extends TreeRecyclerBaseAdapter {
    public OnItemClickListener onItemClickListener;
    public OnOptionClickListener onOptionClickListener;
    public final ItemRes itemRes;
    public SearchType searchType;

    public EnterpriseSearchBaseAdapter(Context context, int expandLevel, ItemRes itemRes, SearchType searchType) {
        super(context, expandLevel);
        this.levelIndent = ScreenUtils.dpToPx(8.0F);
        this.basePaddingLeft = ScreenUtils.dpToPx(16.0F);
        this.paddingRight = 0;
        // A null ItemRes is replaced with one whose end view ids are all 0, so showEndView hides
        // every end view child instead of failing on a null.
        this.itemRes = null == itemRes ? ItemRes.empty() : itemRes;
        // A null search type falls back to an org search, so isCountVisible and the other
        // searchType reads never see null from construction.
        this.searchType = null == searchType ? new SearchType("ORG") : searchType;
    }

    /**
     * Builds the "online / total" count text and colours only the online number green.
     * indicatorStart must be the index where the online value sits in the formatted resource
     * string. For example, with a start of 4 and an online count of 12, characters 4 and 5 are
     * coloured. A wrong start shifts the colour or throws if the span runs past the end.
     */
    public static SpannableString createCountSpan(int stringResId, int indicatorStart, int onlineCount, int allocatedTotal) {
        String on = String.valueOf(onlineCount);
        String all = String.valueOf(allocatedTotal);
        String countText = App.getContext().getString(stringResId, on, all);
        SpannableString span = new SpannableString(countText);
        span.setSpan(new ForegroundColorSpan(App.getContext().getColor(R.color.green_1)),
                indicatorStart, indicatorStart + on.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public interface OnItemClickListener {
        void onOrgItemClick(int position, Node node);

        void onNvrItemClick(int position, Node node);

        void onIpcItemClick(int position, Node node);

        void onMultiViewClick(int position, Node node);

        void onCheckBoxClick(int position, Node node);

        void onUnregisteredClick(int position, Node node);
    }

    public interface OnOptionClickListener {
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        onItemClickListener = mOnItemClickListener;
    }

    public void setOnOptionClickListener(OnOptionClickListener mOnOptionClickListener) {
        onOptionClickListener = mOnOptionClickListener;
    }

    @Override
    public void bindNode(Node node, RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class, not on the node, so a holder must have been created for
        // the node's view type by onCreateViewHolder.
        if (holder instanceof OrgVH) {
            bindOrg(node, (OrgVH) holder);
        } else if (holder instanceof NvrVH) {
            bindNvr(node, (NvrVH) holder);
        } else if (holder instanceof IpcVH || holder instanceof ChannelVH) {
            bindIpcOrChannel(node, (DevViewHolder) holder);
        } else {
            Timber.a("Unexpected case reached");
        }
    }

    /**
     * Binds an organisation row. A closed org with no content gets the disabled expand icon so it
     * does not look expandable.
     */
    public final void bindOrg(Node node, OrgVH holder) {
        SearchOrgTree orgTree = (SearchOrgTree) node.getEntity();
        if (node.isOpened()) {
            holder.expandIcon.setImageResource(R.drawable.ic_icon_16px_icon_open_normal);
        } else {
            holder.expandIcon.setImageResource(orgTree.isEmpty() ? R.drawable.ic_icon_16px_icon_close_disable : R.drawable.ic_icon_16px_icon_close_normal);
        }
        int viewType = computeViewType(node);
        // channelCountText is shown or hidden on every bind, so a recycled holder does not keep
        // the visibility it had before.
        if (isCountVisible(viewType)) {
            holder.channelCountText.setVisibility(View.VISIBLE);
            // Index 1 is where the online count starts in the device count format string.
            SpannableString channelCountSpan = createCountSpan(R.string.device_count_str_format, 1, orgTree.getCameraOnlineCount(), orgTree.getCameraCount());
            holder.channelCountText.setText(channelCountSpan);
        } else {
            holder.channelCountText.setVisibility(View.GONE);
        }
        holder.itemIcon.setVisibility(View.GONE);
        holder.extraInfoText.setVisibility(View.GONE);
        holder.nameText.setText(orgTree.getDeviceOrgName());
        holder.showEndView(ItemRes.getOrgEndView(itemRes));
        // The check box state is only refreshed when it is already shown; updateCheckBox decides
        // whether it is shown.
        if (holder.checkBox.getVisibility() == View.VISIBLE) {
            holder.checkBox.setCheckBoxStatus(node.getCheckState());
        }
    }

    /**
     * Binds an NVR row. The unregistered tag takes priority over the channel count, and the count
     * is shown only for locked nodes.
     */
    public final void bindNvr(Node node, NvrVH holder) {
        Device device = (Device) node.getEntity();
        if (node.isOpened()) {
            holder.expandIcon.setImageResource(R.drawable.ic_icon_16px_icon_open_normal);
        } else {
            holder.expandIcon.setImageResource(node.isSelectable() ? R.drawable.ic_icon_16px_icon_close_normal : R.drawable.ic_icon_16px_icon_close_disable);
        }
        holder.itemIcon.setImageResource(device.isOnline() ? R.drawable.icon_nvr_device_online : R.drawable.icon_nvr_device_offline);
        if (isRegistrationMode() && device.isUnregistered()) {
            holder.unregisteredTag.setVisibility(View.VISIBLE);
            holder.channelCountText.setVisibility(View.GONE);
        } else if (isCountVisible(computeViewType(node)) && node.isLocked()) {
            holder.unregisteredTag.setVisibility(View.GONE);
            holder.channelCountText.setVisibility(View.VISIBLE);
            // Index 4 is where the online count starts in the channel count format string.
            SpannableString ipcCountSpan = createCountSpan(R.string.channel_count_str_format, 4, device.getChannelOnlineTotal(), device.getChannelAllocatedTotal());
            holder.channelCountText.setText(ipcCountSpan);
        } else {
            holder.unregisteredTag.setVisibility(View.GONE);
            holder.channelCountText.setVisibility(View.GONE);
        }

        holder.extraInfoText.setVisibility(View.GONE);
        holder.nameText.setText(device.getDeviceName());
        // An unregistered NVR in registration mode shows no end view, because id 0 hides all of
        // them.
        holder.showEndView(isRegistrationMode() && device.isUnregistered() ? 0 : ItemRes.getNvrEndView(itemRes));
        if (holder.checkBox.getVisibility() == View.VISIBLE) {
            holder.checkBox.setCheckBoxStatus(node.getCheckState());
        }
    }

    /**
     * A Channel entity takes its fields directly. Any other entity is treated as a Device and
     * takes the card status of its first channel, or counts as formatted when it has no channels.
     */
    public final void bindIpcOrChannel(Node node, DevViewHolder holder) {
        if (!(holder instanceof IpcVH) && !(holder instanceof ChannelVH)) {
            return;
        }
        boolean isOnline;
        boolean unregistered;
        String name;
        boolean unformatted;
        IndexableEntity entity = node.getEntity();
        if (entity instanceof Channel) {
            Channel channel = (Channel) entity;
            isOnline = channel.isOnline();
            unregistered = channel.isUnAllocated();
            name = channel.getChannelName();
            unformatted = channel.getStorageCardStatus() == 3;
        } else {
            Device device = (Device) node.getEntity();
            isOnline = device.isOnline();
            unregistered = device.isUnregistered();
            name = device.getDeviceName();
            List<Channel> channelList = device.getChannels();
            unformatted = !AppUtils.isCollectionEmpty(channelList) && channelList.get(0).getStorageCardStatus() == 3;
        }
        holder.itemIcon.setImageResource(isOnline ? R.drawable.icon_ipc_device_online : R.drawable.icon_ipc_device_offline);
        // In registration mode the unregistered tag wins over the format tag, and the format tag
        // is only shown for online devices.
        if (isRegistrationMode()) {
            if (unregistered) {
                showUnregisteredTag(holder);
            } else if (isOnline && unformatted) {
                showFormatTag(holder);
            } else {
                hideTags(holder);
            }
        } else {
            applyEndView(holder);
        }
        holder.expandIcon.setVisibility(View.GONE);
        holder.extraInfoText.setVisibility(View.GONE);
        holder.nameText.setText(name);
        if (holder.checkBox.getVisibility() == View.VISIBLE) {
            holder.checkBox.setCheckBoxStatus(node.getCheckState());
        }
    }

    public final void applyEndView(DevViewHolder holder) {
        if (holder instanceof IpcVH) {
            holder.showEndView(ItemRes.getIpcEndView(itemRes));
        } else if (holder instanceof ChannelVH) {
            holder.showEndView(ItemRes.getChannelEndView(itemRes));
        } else {
            holder.showEndView(0);
        }
    }

    public final void showFormatTag(DevViewHolder holder) {
        holder.unregisteredTag.setVisibility(View.GONE);
        holder.formatTag.setVisibility(View.VISIBLE);
        holder.showEndView(0);
    }

    public final void hideTags(DevViewHolder holder) {
        holder.unregisteredTag.setVisibility(View.GONE);
        holder.formatTag.setVisibility(View.GONE);
        applyEndView(holder);
    }

    public final void showUnregisteredTag(DevViewHolder holder) {
        holder.unregisteredTag.setVisibility(View.VISIBLE);
        holder.formatTag.setVisibility(View.GONE);
        holder.showEndView(0);
    }

    @Override
    public void onNodesSorted(List<Node> sortedNodes, boolean includeNonSelectable) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_org_dev_ipc, parent, false);
        SearchViewHolder holder;
        // The view type numbers must match computeViewType: 1 org, 2 NVR, 3 IPC, 4 channel.
        if (viewType == 1) {
            holder = new OrgVH(view);
        } else if (viewType == 2) {
            holder = new NvrVH(view);
        } else if (viewType == 3) {
            holder = new IpcVH(view);
        } else if (viewType == 4) {
            holder = new ChannelVH(view);
        } else {
            throw new IllegalArgumentException("unknown type of viewHolder");
        }
        // Passing -1 as the position makes the listeners read getBindingAdapterPosition at click
        // time, so a recycled holder reports its current row.
        bindClickListeners(holder, -1, onItemClickListener, onOptionClickListener);
        return holder;
    }

    @NonNull
    public final View.OnClickListener createOptionClickListener(SearchViewHolder holder, int pos,
                                                                OnItemClickListener listener, OnOptionClickListener optionListener) {
        return new EnterpriseSearchBaseAdapter$2(this, pos, holder, listener);
    }

    @NonNull
    public final View.OnClickListener createNodeClickListener(SearchViewHolder holder, int pos, OnItemClickListener itemListener) {
        return new EnterpriseSearchBaseAdapter$1(this, pos, holder, itemListener);
    }

    @Override
    public void cycleNodeSelection(Node node, boolean multiDevice) {
        super.cycleNodeSelection(node, multiDevice);
    }

    @Override
    public void resetNodes(List<Node> newNodes) {
        super.resetNodes(newNodes);
    }

    @Override
    public int getItemViewType(int position) {
        // Throws if the position is outside the visible node list.
        Node node = (Node) getVisibleNodes().get(position);
        return computeViewType(node);
    }

    public final int computeViewType(Node node) {
        int viewType;
        // This mapping is tied to Node flags: isExternal means org, isExpanded means device or
        // channel, and anything else means NVR.
        if (node.isExternal()) {
            viewType = 1;
        } else if (node.isExpanded()) {
            if (node.getEntity() instanceof Channel) {
                // This has a side effect: computing the view type of a Channel node marks it
                // checkable, and it runs again on every bind and indent query.
                node.setCheckable(true);
                viewType = 4;
            } else {
                viewType = 3;
            }
        } else {
            viewType = 2;
        }
        return viewType;
    }

    @Override
    public int getIndentPadding(Node node) {
        // A channel row is indented one level less than its depth, plus 18dp. For example, at
        // level 2 with 8dp steps and 16dp base it gets 8+16+18=42dp, while any other row at level
        // 2 gets 32dp.
        return computeViewType(node) == 4
                ? (node.getLevel() - 1) * levelIndent + basePaddingLeft + ScreenUtils.dpToPx(18.0F)
                : node.getLevel() * levelIndent + basePaddingLeft;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
        // When the search type changes, old results are dropped so rows are not drawn under the
        // wrong mode.
        clearEmptyList();
    }

    public void clearEmptyList() {
        if (!ArrayUtil.isCollectionEmpty(getAllNodes())) {
            resetNodes(Collections.emptyList());
        }
    }

    public void setOptionEnabled(boolean selectable) {
        if (searchType != null) {
            searchType.setOptionFlag(selectable);
        }
    }


    public abstract static class SearchViewHolder extends RecyclerView.ViewHolder {
        public ImageView expandIcon;
        public ImageView itemIcon;
        public TextView nameText;
        public TextView extraInfoText;

        public TextView channelCountText;
        public FrameLayout endView;
        public MultiCheckBox checkBox;
        public ImageView selectedIcon;

        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            expandIcon = itemView.findViewById(R.id.iv_expand);
            itemIcon = itemView.findViewById(R.id.iv_item_icon);
            nameText = itemView.findViewById(R.id.tv_item_name);
            extraInfoText = itemView.findViewById(R.id.tv_item_extra_info);
            channelCountText = itemView.findViewById(R.id.tv_channel_count);
            endView = itemView.findViewById(R.id.fl_end_view);
            checkBox = itemView.findViewById(R.id.cb);
            selectedIcon = itemView.findViewById(R.id.iv_selected_icon);
            // The unregistered tag is hidden here for every holder, including org rows that never
            // hold a reference to it.
            extraInfoText.setVisibility(View.GONE);
            itemView.findViewById(R.id.iv_unregistered_tag).setVisibility(View.GONE);
        }

        public void highlightText(TextView textView, int startPos, int keywordLength, int highlightColor) {
            // The highlight is skipped when the range would run past the current text, so a
            // keyword that is not found (start -1) or a stale text does nothing.
            if (textView == null || startPos < 0 || keywordLength <= 0 || (textView.getText().length() < startPos + keywordLength)) {
                return;
            }
            SpannableString spannable = new SpannableString(textView.getText());
            spannable.setSpan(new ForegroundColorSpan(highlightColor),
                    startPos, startPos + keywordLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
        }

        public void setItemBackground(@ColorRes int colorId) {
            itemView.setBackgroundColor(ResUtils.getColor(colorId));
        }

        /**
         * Shows only the end view child whose id matches and hides all others. An id of 0 or less
         * hides every child.
         */
        public void showEndView(int id) {
            int childCount = endView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = endView.getChildAt(i);
                if (id > 0 && child.getId() == id) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            }
        }

    }

    public static final class OrgVH extends SearchViewHolder {
        public OrgVH(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static final class NvrVH extends DevViewHolder {
        public final ImageView multiViewIcon;

        public NvrVH(@NonNull View itemView) {
            super(itemView);
            multiViewIcon = itemView.findViewById(R.id.iv_multi_view);
        }

        public static ImageView getMultiViewIcon(NvrVH holder) {
            return holder.multiViewIcon;
        }
    }

    public static final class IpcVH extends DevViewHolder {
        public IpcVH(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static final class ChannelVH extends DevViewHolder {

        public ChannelVH(@NonNull View itemView) {
            super(itemView);
        }
    }

    public abstract static class DevViewHolder extends SearchViewHolder {

        public ImageView unregisteredTag;
        public TextView formatTag;

        public DevViewHolder(@NonNull View itemView) {
            super(itemView);
            unregisteredTag = itemView.findViewById(R.id.iv_unregistered_tag);
            formatTag = itemView.findViewById(R.id.iv_formatting_tag);
        }

        public void highlightDevText(int pos, int length, int color) {
            highlightText(nameText, pos, length, color);
        }
    }

    public static class SearchType {
        public final String type;
        public boolean optionEnabled;
        public boolean devCountEnabled;
        public boolean orgCountEnabled;

        public SearchType(@SearchTypeName String searchType) {
            this(searchType, false, true);
        }

        public SearchType(@SearchTypeName String searchType, boolean devCountEnabled, boolean orgCountEnabled) {
            this.type = searchType;
            this.devCountEnabled = devCountEnabled;
            this.orgCountEnabled = orgCountEnabled;
        }

        public boolean isDevType() {
            return TextUtils.equals("DEV", type);
        }

        public boolean isOptionEnabled() {
            return optionEnabled;
        }

        public boolean isOrgType() {
            return TextUtils.equals("ORG", type);
        }

        public boolean isOrgCountEnabled() {
            return orgCountEnabled;
        }

        public boolean isDevCountEnabled() {
            return devCountEnabled;
        }

        public void setOptionFlag(boolean optionEnabled) {
            this.optionEnabled = optionEnabled;
        }

        public void setOrgCountEnabled(boolean orgCountEnabled) {
            this.orgCountEnabled = orgCountEnabled;
        }

        public void setDevCountEnabled(boolean devCountEnabled) {
            this.devCountEnabled = devCountEnabled;
        }

        public @interface SearchTypeName {
        }
    }

    public static final class ItemRes {
        public int orgEndView;
        public int nvrEndView;
        public int ipcEndView;
        public int channelEndView;

        public ItemRes(int orgEndView, int nvrEndView, int ipcEndView) {
            // With three ids, the channel end view reuses the IPC one.
            this(orgEndView, nvrEndView, ipcEndView, ipcEndView);
        }

        public ItemRes(int orgEndView, int nvrEndView, int ipcEndView, int channelEndView) {
            this.orgEndView = orgEndView;
            this.nvrEndView = nvrEndView;
            this.ipcEndView = ipcEndView;
            this.channelEndView = channelEndView;
        }

        public static int getNvrEndView(ItemRes itemRes) {
            return itemRes.nvrEndView;
        }

        public static int getOrgEndView(ItemRes itemRes) {
            return itemRes.orgEndView;
        }

        public static int getIpcEndView(ItemRes itemRes) {
            return itemRes.ipcEndView;
        }

        public static int getChannelEndView(ItemRes itemRes) {
            return itemRes.channelEndView;
        }

        public static ItemRes empty() {
            return new ItemRes(0, 0, 0);
        }

        public void setEndViews(int orgEndView, int nvrEndView, int ipcEndView, int channelEndView) {
            this.orgEndView = orgEndView;
            this.nvrEndView = nvrEndView;
            this.ipcEndView = ipcEndView;
            this.channelEndView = channelEndView;
        }

        public boolean matchesNvrId(int id) {
            return nvrEndView == id;
        }

        public boolean isIpcCheckable() {
            // A row counts as checkable when its end view is the check box or the selected icon.
            // That choice also decides which click listener the whole row gets.
            return ipcEndView == R.id.cb || ipcEndView == R.id.iv_selected_icon;
        }

        public boolean isChannelCheckable() {
            return channelEndView == R.id.cb || channelEndView == R.id.iv_selected_icon;
        }
    }

    @Override
    public void refreshVisibleNodes() {
        super.refreshVisibleNodes();
    }

    public boolean isDevSearch() {
        return searchType != null && searchType.isDevType();
    }

    public boolean isOptionSearch() {
        return searchType != null && searchType.isOptionEnabled();
    }

    public boolean isOrgSearch() {
        return searchType != null && searchType.isOrgType();
    }

    public boolean isCountVisible(int viewType) {
        // View type 1 (org) is gated by devCountEnabled and type 2 (NVR) by orgCountEnabled. The
        // pairing is crossed compared with the names, and callers depend on the flags exactly as
        // written.
        return (viewType == 1 && searchType.isDevCountEnabled()) || (viewType == 2 && searchType.isOrgCountEnabled());
    }

    public boolean isRegistrationMode() {
        return false;
    }

    public boolean isIpcHolder(RecyclerView.ViewHolder holder) {
        return (holder instanceof DevViewHolder) && !(holder instanceof ChannelVH);
    }

    public void expandMatchedNodes(String keyword) {
        if (!(isOrgSearch() && !TextUtils.isEmpty(keyword))) {
            return;
        }

        for (Node node : getAllNodes()) {
            // The keyword is compared against the lower-cased name, so it must already be lower
            // case to match.
            if (!node.isExternal() || !node.getName().toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            if (node.isExternal()) {
                node.openParents(true);
            }
        }
    }

    public void updateCheckBox(Node node, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof NvrVH) {
            NvrVH holder = ((NvrVH) viewHolder);
            if (itemRes.matchesNvrId(R.id.cb)) {
                if (isOrgSearch()) {
                    // In an org search, an NVR with no children gets a hidden, cleared check box.
                    // In a dev search, it keeps the box when option mode is on.
                    if (ArrayUtil.isCollectionEmpty(node.getChildren())) {
                        holder.checkBox.setVisibility(View.GONE);
                        holder.checkBox.setCheckBoxStatus(0);
                        return;
                    }
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setCheckBoxStatus(node.getCheckState());
                } else if (isDevSearch()) {
                    if (!ArrayUtil.isCollectionEmpty(node.getChildren()) || isOptionSearch()) {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.checkBox.setCheckBoxStatus(node.getCheckState());
                    } else {
                        holder.checkBox.setVisibility(View.GONE);
                        holder.checkBox.setCheckBoxStatus(0);
                    }
                } else {
                    Timber.a("unknown search type");
                }

            }
        }

    }

    public void highlightDevName(Node node, RecyclerView.ViewHolder viewHolder, String keyword) {
        if (isDevSearch() && (viewHolder instanceof DevViewHolder) && !TextUtils.isEmpty(keyword)) {
            String originalName = node.getName();
            if (originalName == null) {
                return;
            }
            String lowerCaseName = originalName.toLowerCase(Locale.ROOT);
            DevViewHolder holder = (DevViewHolder) viewHolder;
            // indexOf may return -1. highlightText then ignores it, because a negative start is
            // rejected.
            int startIndex = lowerCaseName.indexOf(keyword);
            int highlightColor = ResUtils.getColor(R.color.blue_12);
            holder.highlightDevText(startIndex, keyword.length(), highlightColor);
        }
    }

    public void highlightOrgName(Node node, RecyclerView.ViewHolder viewHolder, String keyword) {
        if (isOrgSearch() && (viewHolder instanceof OrgVH) && !TextUtils.isEmpty(keyword)
                && !TextUtils.isEmpty(node.getName())) {
            String originalName = node.getName();
            String lowerCaseName = originalName.toLowerCase(Locale.ROOT);
            if (lowerCaseName.contains(keyword)) {
                OrgVH holder = (OrgVH) viewHolder;
                int startIndex = lowerCaseName.indexOf(keyword);
                int highlightColor = ResUtils.getColor(R.color.blue_12);
                holder.highlightText(holder.nameText, startIndex, keyword.length(), highlightColor);
            }
        }
    }

    public void highlightSerialNumber(Node node, RecyclerView.ViewHolder viewHolder, String keyword) {
        if (isDevSearch() && isIpcHolder(viewHolder) && !TextUtils.isEmpty(keyword)) {
            // This assumes the entity of any non-channel device holder is a Device.
            Device device = (Device) node.getEntity();
            if (device == null || TextUtils.isEmpty(device.getDeviceId())) {
                return;
            }
            DevViewHolder holder = (DevViewHolder) viewHolder;
            String deviceId = device.getDeviceId();
            int startIndex = deviceId.toLowerCase(Locale.ROOT).indexOf(keyword);
            if (startIndex < 0) {
                holder.extraInfoText.setVisibility(View.GONE);
                return;
            }

            // 构建完整的 SN 显示文本
            holder.extraInfoText.setVisibility(View.VISIBLE);
            String snLabel = StringUtils.getString(R.string.sn_number, deviceId);
            holder.extraInfoText.setText(snLabel);

            // 计算 SN 标签前缀的长度
            String labelPrefix = StringUtils.getString(R.string.sn_number, "");
            // The highlight offset adds the length of the label with an empty argument, which
            // assumes the device id is placed at the end of the sn_number format.
            int highlightStart = labelPrefix.length() + startIndex;
            int highlightColor = ResUtils.getColor(R.color.blue_12);
            holder.highlightText(holder.extraInfoText, highlightStart, keyword.length(), highlightColor);
        }
    }

    public final void bindClickListeners(SearchViewHolder viewHolder, int pos,
                                         OnItemClickListener mOnItemClickListener,
                                         OnOptionClickListener mOnOptionClickListener) {

        View.OnClickListener optionClickListener = this.createOptionClickListener(viewHolder, pos, mOnItemClickListener, mOnOptionClickListener);
        View.OnClickListener itemClickListener = this.createNodeClickListener(viewHolder, pos, mOnItemClickListener);
        if (viewHolder instanceof OrgVH) {
            ((OrgVH) viewHolder).itemView.setOnClickListener(optionClickListener);
            ((OrgVH) viewHolder).checkBox.setOnClickListener(optionClickListener);
        } else if (viewHolder instanceof NvrVH) {
            ((NvrVH) viewHolder).itemView.setOnClickListener(optionClickListener);
            NvrVH.getMultiViewIcon((NvrVH) viewHolder).setOnClickListener(itemClickListener);
            ((NvrVH) viewHolder).checkBox.setOnClickListener(optionClickListener);
        } else if (viewHolder instanceof DevViewHolder) {
            // Checkable IPC and channel rows send row taps through the option listener, like a
            // check box. Other device rows use the item listener.
            if ((viewHolder instanceof IpcVH && itemRes.isIpcCheckable()) || (viewHolder instanceof ChannelVH && itemRes.isChannelCheckable())) {
                viewHolder.itemView.setOnClickListener(optionClickListener);
            } else {
                viewHolder.itemView.setOnClickListener(itemClickListener);
            }

            ((DevViewHolder) viewHolder).checkBox.setOnClickListener(optionClickListener);
        }
    }

}
