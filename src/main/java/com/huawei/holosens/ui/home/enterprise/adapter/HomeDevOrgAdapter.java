/*
 * Renders a multi-level tree of organizations, NVR devices and IPC cameras or channels in a
 * RecyclerView, choosing each row's layout from the visible node's state. getItemViewType maps a
 * node to a type through getNodeType. onCreateViewHolder inflates the matching holder and wires
 * its click listeners once, and bindNode sends each bind to a per-type method that sets icons,
 * tags, counts and name widths. At click time the row position is looked up again; when the level
 * limit is zero, registration, channel presence, management and allocation are checked before a
 * listener interface is called. A failed management check opens one shared dialog whose positive
 * button opens the detail screen of the entity kept in pendingEntity.
 */
package com.huawei.holosens.ui.home.enterprise.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeFragment;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.TreeRecyclerAdapter;
import com.huawei.holosens.ui.widget.MultiCheckBox;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

import timber.log.Timber;

/**
 * Relies on the tree adapter it extends for visibleNodes, levelIndent, basePaddingLeft,
 * paddingRight, context and getLevelLimit, all of which are used below without being declared
 * here.
 */
public class HomeDevOrgAdapter extends TreeRecyclerAdapter {
    /**
     * Built lazily by showManagementDialog on first use and reused for every later prompt.
     */
    public TipDialog tipDialog;
    public OnItemClickListener onItemClickListener;
    public OnOptionClickListener onOptionClickListener;
    /**
     * True by default and changed only by the four-argument constructor; when false, registered
     * NVR rows hide their channel count and the name gets a fixed-width area.
     */
    public boolean showChannelCount = true;
    /**
     * Entity whose detail screen the management dialog opens on a positive click; replaced each
     * time the dialog is shown, but not while it is already showing.
     */
    public IndexableEntity pendingEntity;
    /**
     * Read only when the device detail screen is launched, to pick between the fragment-based
     * route and the context-based route.
     */
    public Fragment fragment;

    /**
     * Sets an 8dp indent per tree level, 16dp base left padding and no right padding;
     * getIndentPadding turns these into each row's left offset.
     */
    public HomeDevOrgAdapter(Context context, int expandLevel, int levelLimit) {
        super(context, expandLevel, levelLimit);
        this.context = context;
        levelIndent = ScreenUtils.dpToPx(8.0F);
        paddingRight = 0;
        basePaddingLeft = ScreenUtils.dpToPx(16.0F);
    }

    /**
     * Same layout setup as the three-argument constructor, plus a switch for showing NVR channel
     * counts.
     */
    public HomeDevOrgAdapter(Context context, int expandLevel, int levelLimit, boolean showChannelCount) {
        super(context, expandLevel, levelLimit);
        this.context = context;
        levelIndent = ScreenUtils.dpToPx(8.0F);
        paddingRight = 0;
        basePaddingLeft = ScreenUtils.dpToPx(16.0F);
        this.showChannelCount = showChannelCount;
    }

    /**
     * Row callbacks. onUnregisteredClick is called in place of the device or multi-view callback
     * when an unregistered device is clicked while the level limit is zero.
     */
    public interface OnItemClickListener {
        void onOrgContainerClick(int position, Node node);

        void onCheckBoxClick(int position, Node node);

        void onMultiViewClick(int position, Node node);

        void onUnregisteredClick(int position, Node node);

        void onDeviceItemClick(int position, Node node);

        void onChannelItemClick(int position, Node node);
    }

    /**
     * Swipe-menu actions on organization rows; the menu is closed just before each of these is
     * called.
     */
    public interface OnOptionClickListener {
        void onRenameClick(int position, Node node);

        void onDeleteClick(int position, Node node);

        void onMoveDeviceClick(int position, Node node);
    }

    @Override
    public void resetNodes(List<Node> nodes) {
        super.resetNodes(nodes);
    }

    /**
     * The holder class was chosen in onCreateViewHolder from the same node type, so each holder
     * reaches the bind method for its own layout.
     */
    @Override
    public void bindNode(Node node, RecyclerView.ViewHolder holder, int position, int mode) {
        if (holder instanceof OrgVH) {
            bindOrgNode(node, (OrgVH) holder, mode);
        } else if (holder instanceof NvrVH) {
            bindNvrNode(node, (NvrVH) holder, mode);
        } else if (holder instanceof IpcVH) {
            bindIpcNode(node, (IpcVH) holder, mode);
        } else {
            Timber.d("Unexpected case reached");
        }
    }

    /**
     * The type is read from the node now at this visible position; getNodeType defines the values
     * 1 to 4.
     */
    @Override
    public int getItemViewType(int position) {
        return getNodeType(getVisibleNodes().get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Types 3 and 4 both fall through to the IPC layout; they differ only in the indent that
        // getIndentPadding gives them.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_org, parent, false);
            holder = new OrgVH(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dev_org_nvr, parent, false);
            holder = new NvrVH(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dev_org_ipc, parent, false);
            holder = new IpcVH(view);
        }
        // Passing -1 makes each listener look up getBindingAdapterPosition at click time, so
        // listeners set once per holder stay correct after recycling or list shifts.
        attachClickListeners(holder, -1, viewType, onItemClickListener, onOptionClickListener);
        return holder;
    }

    // 获取节点的类型
    public final int getNodeType(Node node) {
        // External nodes become organization rows (1). Expanded nodes become IPC rows: 4 when the
        // entity is a Channel and 3 otherwise. Every other node is an NVR row (2). For example, a
        // node that is neither external nor expanded gets 2, whatever its entity.
        if (node.isExternal()) {
            return 1;
        } else {
            return node.isExpanded() ? (node.getEntity() instanceof Channel ? 4 : 3) : 2;
        }
    }

    public final void bindOrgNode(Node node, OrgVH orgVH, int mode) {
        // Organization rows must carry a DevOrgBean; any other entity here throws
        // ClassCastException.
        DevOrgBean devOrgBean = (DevOrgBean) node.getEntity();
        // An open node shows the open arrow; a closed organization with no content gets the
        // disabled closed arrow instead of the normal one.
        if (node.isOpened()) {
            orgVH.expandIcon.setImageResource(R.drawable.ic_icon_16px_icon_open_normal);
        } else {
            orgVH.expandIcon.setImageResource(devOrgBean.isEmpty() ? R.drawable.ic_icon_16px_icon_close_disable : R.drawable.ic_icon_16px_icon_close_normal);
        }
        // Delete is offered only for empty organizations, and move-device only when the
        // organization directly holds devices.
        orgVH.deleteButton.setVisibility(devOrgBean.isEmpty() ? View.VISIBLE : View.GONE);
        orgVH.moveDeviceButton.setVisibility(devOrgBean.hasDirectDevice() ? View.VISIBLE : View.GONE);
        // Offset 1 tells buildHighlightedText where the online count starts inside this format
        // string.
        orgVH.cameraCountText.setText(buildHighlightedText(R.string.device_count_str_format, 1, devOrgBean.getCameraOnlineCount(), devOrgBean.getCameraCount()));
        // Measuring with zero specs, which means UNSPECIFIED, yields the text's natural width
        // before layout, so the name width below can subtract it.
        orgVH.cameraCountText.measure(0, 0);
        int textWidth = orgVH.cameraCountText.getMeasuredWidth();
        // The name gets what is left after the fixed margin, the indent and the count width. For
        // example, with a 1080px screen, a margin that resolves to 84px, a 96px indent and a 150px
        // count, the name may be at most 750px wide.
        int nameAreaWidth = ScreenUtils.getScreenWidth() - context.getResources().getDimensionPixelOffset(R.dimen.dp_28) - getIndentPadding(node) - textWidth;
        orgVH.orgNameText.setMaxWidth(nameAreaWidth);
        orgVH.orgNameText.setText(devOrgBean.getDeviceOrgName());
        // Mode 2 hides the count and locks the swipe menu; other modes do not touch these two
        // views here.
        if (mode == 2) {
            orgVH.cameraCountText.setVisibility(View.GONE);
            orgVH.swipeMenuLayout.setSwipeEnable(false);
        }
    }

    public void bindNvrNode(Node node, NvrVH nvrVH, int mode) {
        // NVR rows must carry a Device entity.
        Device nvrDevice = (Device) node.getEntity();
        if (node.isOpened()) {
            nvrVH.expandIcon.setImageResource(R.drawable.ic_icon_16px_icon_open_normal);
        } else {
            // A closed NVR row uses the node's selectable flag, not its contents, to pick the
            // normal or disabled arrow.
            nvrVH.expandIcon.setImageResource(node.isSelectable() ? R.drawable.ic_icon_16px_icon_close_normal : R.drawable.ic_icon_16px_icon_close_disable);
        }
        nvrVH.deviceIcon.setImageResource(nvrDevice.isOnline() ? R.drawable.icon_nvr_device_online : R.drawable.icon_nvr_device_offline);
        // For an unregistered device the tag takes the count's place and the name width uses a
        // fixed margin with no count subtracted.
        if (nvrDevice.isUnregistered()) {
            nvrVH.unregisteredTag.setVisibility(View.VISIBLE);
            nvrVH.channelCountText.setVisibility(View.GONE);
            nvrVH.nameText.setMaxWidth(ScreenUtils.getScreenWidth() - context.getResources().getDimensionPixelOffset(R.dimen.dp_113) - getIndentPadding(node));
        } else {
            if (showChannelCount) {
                nvrVH.unregisteredTag.setVisibility(View.GONE);
                nvrVH.channelCountText.setVisibility(View.VISIBLE);
                nvrVH.channelCountText.setText(
                        buildHighlightedText(R.string.channel_count_str_format, 4, nvrDevice.getChannelOnlineTotal(), nvrDevice.getChannelAllocatedTotal()));
                // As in organization rows, the count is measured first so the name area shrinks by
                // its actual width.
                nvrVH.channelCountText.measure(0, 0);
                int channelTextWidth = nvrVH.channelCountText.getMeasuredWidth();
                int nameAreaWidth = ScreenUtils.getScreenWidth() - context.getResources().getDimensionPixelOffset(R.dimen.dp_110) - channelTextWidth - getIndentPadding(node);
                nvrVH.nameText.setMaxWidth(nameAreaWidth);
            } else {
                nvrVH.unregisteredTag.setVisibility(View.GONE);
                nvrVH.channelCountText.setVisibility(View.GONE);
                nvrVH.nameText.setMaxWidth(ScreenUtils.getScreenWidth() - context.getResources().getDimensionPixelOffset(R.dimen.dp_108) - getIndentPadding(node));
            }
        }
        nvrVH.nameText.setText(nvrDevice.getDeviceName());
        // Mode 1 shows the checkbox with the node's current check state. Mode 2 hides the
        // checkbox, multi-view icon, tag and count, which overrides whatever the branches above
        // set. Other mode values leave the checkbox and multi-view icon as they were.
        if (mode == 1) {
            nvrVH.checkBox.setVisibility(View.VISIBLE);
            nvrVH.multiViewIcon.setVisibility(View.GONE);
            nvrVH.checkBox.setCheckBoxStatus(node.getCheckState());
        } else if (mode == 2) {
            nvrVH.checkBox.setVisibility(View.GONE);
            nvrVH.multiViewIcon.setVisibility(View.GONE);
            nvrVH.unregisteredTag.setVisibility(View.GONE);
            nvrVH.channelCountText.setVisibility(View.GONE);
        }
    }

    /**
     * One of three exclusive IPC row states, together with showNormalState and
     * showUnregisteredState. Each sets both tags and the enter arrow and fixes the name width; the
     * formatting and unregistered states share the same margin, while the normal state uses a
     * smaller one because only the arrow sits beside the name.
     */
    public final void showFormattingState(Node node, IpcVH ipcVH) {
        ipcVH.unregisteredTag.setVisibility(View.GONE);
        ipcVH.formattingTag.setVisibility(View.VISIBLE);
        ipcVH.rightEnterIcon.setVisibility(View.GONE);
        ipcVH.nameText.setMaxWidth(ScreenUtils.getScreenWidth() - context.getResources().getDimensionPixelOffset(R.dimen.dp_92) - getIndentPadding(node));
    }

    public final void showNormalState(Node node, IpcVH ipcVH) {
        ipcVH.unregisteredTag.setVisibility(View.GONE);
        ipcVH.formattingTag.setVisibility(View.GONE);
        ipcVH.rightEnterIcon.setVisibility(View.VISIBLE);
        ipcVH.nameText.setMaxWidth(ScreenUtils.getScreenWidth() - context.getResources().getDimensionPixelOffset(R.dimen.dp_75) - getIndentPadding(node));
    }

    /**
     * Fields shared by NVR and IPC rows. Each subclass fills only the views its layout has, so
     * IpcVH leaves expandIcon null and NvrVH leaves formattingTag null.
     */
    public abstract static class DevViewHolder extends RecyclerView.ViewHolder {
        public ImageView expandIcon;
        public MultiCheckBox checkBox;
        public ImageView deviceIcon;
        public TextView nameText;
        public ImageView unregisteredTag;
        public TextView formattingTag;

        public DevViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for node types 3 and 4.
     */
    public static final class IpcVH extends DevViewHolder {
        public ImageView rightEnterIcon;

        public IpcVH(@NonNull View itemView) {
            super(itemView);
            deviceIcon = itemView.findViewById(R.id.iv_device_icon);
            nameText = itemView.findViewById(R.id.tv_device_name);
            unregisteredTag = itemView.findViewById(R.id.iv_unregistered_tag);
            formattingTag = itemView.findViewById(R.id.iv_formatting_tag);
            rightEnterIcon = itemView.findViewById(R.id.iv_dev_org_ipc_right_enter);
            checkBox = itemView.findViewById(R.id.cb);
        }
    }

    /**
     * Holder for node type 2; its multi-view icon gets the item listener, while the row and
     * checkbox get the option listener.
     */
    public static final class NvrVH extends DevViewHolder {
        public TextView channelCountText;
        public ImageView multiViewIcon;

        public NvrVH(@NonNull View itemView) {
            super(itemView);
            expandIcon = itemView.findViewById(R.id.iv_expand);
            deviceIcon = itemView.findViewById(R.id.iv_device_icon);
            nameText = itemView.findViewById(R.id.tv_device_name);
            channelCountText = itemView.findViewById(R.id.tv_channel_count);
            unregisteredTag = itemView.findViewById(R.id.iv_unregistered_tag);
            multiViewIcon = itemView.findViewById(R.id.iv_multi_view);
            checkBox = itemView.findViewById(R.id.cb);
        }
    }

    /**
     * Holder for node type 1; its container and three swipe-menu buttons all share the option
     * listener.
     */
    public static final class OrgVH extends RecyclerView.ViewHolder {
        public ImageView expandIcon;
        public TextView orgNameText;
        public TextView cameraCountText;
        public TextView renameButton;
        public TextView deleteButton;
        public TextView moveDeviceButton;
        public RelativeLayout containerLayout;
        public SwipeMenuLayout swipeMenuLayout;

        public OrgVH(@NonNull View itemView) {
            super(itemView);
            expandIcon = itemView.findViewById(R.id.iv_expand);
            orgNameText = itemView.findViewById(R.id.tv_org_name);
            cameraCountText = itemView.findViewById(R.id.tv_camera_count);
            renameButton = itemView.findViewById(R.id.btn_rename);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            moveDeviceButton = itemView.findViewById(R.id.btn_move_device);
            containerLayout = itemView.findViewById(R.id.rl_org_container);
            swipeMenuLayout = itemView.findViewById(R.id.swipeMenu);
        }
    }

    /**
     * Formats the string with the online count and the total, then colors only the online count.
     * For example, offset 4 with onlineCount 7 colors the single character at index 4, and
     * onlineCount 12 colors indices 4 and 5. The offset must match where the format places its
     * first argument, and the span must lie inside the formatted text or setSpan throws. Uses the
     * App context, not the adapter's.
     */
    public static SpannableString buildHighlightedText(int resId, int onlineCountOffset, int onlineCount, int total) {
        String online = String.valueOf(onlineCount);
        String allCount = String.valueOf(total);
        String content = App.getContext().getString(resId, online, allCount);
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(App.getContext().getColor(R.color.green_1)), onlineCountOffset,
                onlineCountOffset + online.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void bindIpcNode(Node node, IpcVH ipcVH, int mode) {
        boolean isOnline;
        boolean isUnregistered;
        int storageCardStatus;
        String channelName;
        // Three entity kinds are reduced to the same four values: online flag, unregistered flag,
        // card-formatting flag and display name.
        if (node.getEntity() instanceof Channel) {
            Channel channel = (Channel) node.getEntity();
            isOnline = channel.isOnline();
            isUnregistered = channel.isUnAllocated();
            storageCardStatus = channel.getStorageCardStatus() == 3 ? 1 : 0; // 3表示存储卡格式化中
            channelName = channel.getChannelName();
        } else if (node.getEntity() instanceof ViewChannelBean) {
            ViewChannelBean channel = (ViewChannelBean) node.getEntity();
            isOnline = channel.isOnline();
            // For ViewChannelBean the value comes from isAllocated, while for Channel it comes
            // from isUnAllocated. For ViewChannelBean the allocated flag is negated.
            isUnregistered = !channel.isAllocated();
            // Same card-status mapping as the Channel branch.
            storageCardStatus = channel.getStorageCardStatus() == 3 ? 1 : 0;
            channelName = channel.getChannelName();
        } else {
            // Any other entity is treated as a Device. Its card status comes from its first
            // channel and is 0 when it has no channels.
            Device device = (Device) node.getEntity();
            isOnline = device.isOnline();
            isUnregistered = device.isUnregistered();
            List<Channel> channels = device.getChannels();
            storageCardStatus = AppUtils.isCollectionEmpty(channels) ? 0 : (channels.get(0).getStorageCardStatus() == 3 ? 1 : 0);
            channelName = device.getDeviceName();
        }
        ipcVH.deviceIcon.setImageResource(isOnline ? R.drawable.icon_ipc_device_online : R.drawable.icon_ipc_device_offline);
        // The states have a fixed precedence: unregistered wins, and formatting is shown only when
        // the device is online. For example, an offline channel whose card status is 3 shows the
        // normal state.
        if (isUnregistered) {
            showUnregisteredState(node, ipcVH);
        } else if (isOnline && storageCardStatus != 0) {
            showFormattingState(node, ipcVH);
        } else {
            showNormalState(node, ipcVH);
        }
        ipcVH.nameText.setText(channelName);
        // The mode is applied after the state, so it overrides the tag and arrow visibility chosen
        // above.
        if (mode == 1) {
            ipcVH.checkBox.setVisibility(View.VISIBLE);
            ipcVH.formattingTag.setVisibility(View.GONE);
            ipcVH.rightEnterIcon.setVisibility(View.GONE);
            ipcVH.checkBox.setCheckBoxStatus(node.getCheckState());
        } else if (mode == 2) {
            ipcVH.checkBox.setVisibility(View.GONE);
            ipcVH.formattingTag.setVisibility(View.GONE);
            ipcVH.rightEnterIcon.setVisibility(View.VISIBLE);
            ipcVH.unregisteredTag.setVisibility(View.GONE);
        }
    }

    public final void showUnregisteredState(Node node, IpcVH ipcVH) {
        ipcVH.unregisteredTag.setVisibility(View.VISIBLE);
        ipcVH.formattingTag.setVisibility(View.GONE);
        ipcVH.rightEnterIcon.setVisibility(View.GONE);
        ipcVH.nameText.setMaxWidth(ScreenUtils.getScreenWidth() - context.getResources().getDimensionPixelOffset(R.dimen.dp_92) - getIndentPadding(node));
    }

    /**
     * Type-4 rows sit one level less in but get an extra 18dp. For example, at level 2 with an 8dp
     * indent and 16dp base, a type-4 row gets 8 + 16 + 18 = 42dp, while any other row gets 16 + 16
     * = 32dp (converted to pixels).
     */
    @Override
    public int getIndentPadding(Node node) {
        if (getNodeType(node) == 4) {
            return (node.getLevel() - 1) * levelIndent + basePaddingLeft + ScreenUtils.dpToPx(18.0F);
        } else {
            return node.getLevel() * levelIndent + basePaddingLeft;
        }
    }

    /**
     * Handles clicks on IPC rows and on the NVR multi-view icon.
     */
    @NonNull
    public View.OnClickListener createItemClickListener(RecyclerView.ViewHolder holder, int position, OnItemClickListener onItemClickListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = position == -1 ? holder.getBindingAdapterPosition() : position;
                // Covers NO_POSITION (-1) while a holder is detached, and indexes left stale after
                // the visible list shrank; such clicks are dropped without a callback.
                if (adapterPosition < 0 || adapterPosition >= visibleNodes.size()) {
                    return;
                }
                Node node = visibleNodes.get(adapterPosition);
                switch (v.getId()) {
                    case R.id.ll_dev_org_ipc_item:
                        handleItemClick(adapterPosition, node);
                        break;
                    case R.id.iv_multi_view:
                        handleMultiViewClick(adapterPosition, node);
                        break;
                    default:
                        Timber.i("unknown view clicked.");
                }
            }

            private void handleItemClick(int adapterPosition, Node node) {
                boolean clickable = true;
                // Checks run only when the level limit is zero; otherwise every row click goes
                // straight to the listener.
                if (getLevelLimit() == 0) {
                    IndexableEntity entity = node.getEntity();
                    if (entity instanceof Channel) {
                        Channel channel = (Channel) entity;
                        // A channel whose management is not opened gets the dialog and no
                        // callback.
                        if (!channel.isManagementOpened()) {
                            showManagementDialog(adapterPosition, entity);
                            return;
                        } else {
                            clickable = isChannelAllocated(channel, false);
                        }
                    } else {
                        // A non-Channel entity goes through the device checks, which cast it to
                        // Device.
                        clickable = handleDeviceClick(adapterPosition, node);
                    }
                }

                // onChannelItemClick is used for both channel and device IPC rows.
                if (clickable && onItemClickListener != null) {
                    onItemClickListener.onChannelItemClick(adapterPosition, node);
                }
            }

            private void handleMultiViewClick(int adapterPosition, Node node) {
                boolean clickable = true;
                // The multi-view icon sits on NVR rows, so only registration is checked before the
                // callback.
                if (getLevelLimit() == 0) {
                    clickable = checkRegistered(adapterPosition, node);
                }

                if (clickable && onItemClickListener != null) {
                    onItemClickListener.onMultiViewClick(adapterPosition, node);
                }
            }
        };
    }

    /**
     * Handles organization-row clicks, swipe-menu buttons, NVR row clicks and every checkbox.
     */
    @NonNull
    public View.OnClickListener createOptionClickListener(RecyclerView.ViewHolder holder, int position, OnItemClickListener onItemClickListener,
            OnOptionClickListener onOptionClickListener) {
        return new View.OnClickListener() {
            @Override
            @IgnoreClick
            public void onClick(View v) {
                int adapterPosition = position == -1 ? holder.getBindingAdapterPosition() : position;
                if (adapterPosition < 0 || adapterPosition >= visibleNodes.size()) {
                    return;
                }
                Node node = visibleNodes.get(adapterPosition);
                switch (v.getId()) {
                    // The OrgVH cast holds because attachClickListeners wires the rename, delete
                    // and move buttons only on OrgVH holders. The menu is closed before the
                    // callback so it is not left open.
                    case R.id.btn_rename:
                        ((OrgVH) holder).swipeMenuLayout.smoothClose();
                        if (onOptionClickListener != null) {
                            onOptionClickListener.onRenameClick(adapterPosition, node);
                        }
                        break;
                    // The NVR row click uses the same registration gate as the multi-view icon,
                    // but ends in onDeviceItemClick.
                    case R.id.ll_dev_org_nvr_item:
                        handleNvrItemClick(adapterPosition, node);
                        break;
                    // NVR and IPC checkboxes both arrive here and report the same callback.
                    case R.id.cb:
                        if (onItemClickListener != null) {
                            onItemClickListener.onCheckBoxClick(adapterPosition, node);
                        }
                        break;
                    case R.id.btn_delete:
                        ((OrgVH) holder).swipeMenuLayout.smoothClose();
                        if (onOptionClickListener != null) {
                            onOptionClickListener.onDeleteClick(adapterPosition, node);
                        }
                        break;
                    case R.id.btn_move_device:
                        ((OrgVH) holder).swipeMenuLayout.smoothClose();
                        if (onOptionClickListener != null) {
                            onOptionClickListener.onMoveDeviceClick(adapterPosition, node);
                        }
                        break;
                    case R.id.rl_org_container:
                        if (onItemClickListener != null) {
                            onItemClickListener.onOrgContainerClick(adapterPosition, node);
                        }
                        break;
                    default:
                        Timber.i("unknown view clicked.");
                        break;
                }
            }

            private void handleNvrItemClick(int adapterPosition, Node node) {
                boolean clickable = true;
                if (getLevelLimit() == 0) {
                    clickable = checkRegistered(adapterPosition, node);
                }

                if (clickable && onItemClickListener != null) {
                    onItemClickListener.onDeviceItemClick(adapterPosition, node);
                }
            }
        };
    }

    /**
     * Requires a Device entity. An unregistered device is reported through the field listener and
     * returns false, so callers skip their normal callback.
     */
    public final boolean checkRegistered(int adapterPosition, Node node) {
        if (((Device) node.getEntity()).isUnregistered()) {
            if (onItemClickListener != null) {
                onItemClickListener.onUnregisteredClick(adapterPosition, node);
            }
            return false;
        }
        return true;
    }

    /**
     * A channel whose state string is UNALLOCATED shows a toast and returns false; any other
     * state, including null, passes.
     */
    public final boolean isChannelAllocated(Channel channel, boolean isCheckingDevice) {
        if ("UNALLOCATED".equals(channel.getChannelState())) {
            ToastUtils.showToastRes(context, R.string.channel_no_ipc);
            return false;
        }
        return true;
    }

    /**
     * Runs the checks in order: registration, then that the device has channels, then that the
     * first channel's management is opened, then that it is allocated. Each failure gives its own
     * feedback and returns false. For example, a registered device with an empty channel list
     * shows the no-channel toast and returns false.
     */
    public final boolean handleDeviceClick(int adapterPosition, Node node) {
        if (!checkRegistered(adapterPosition, node)) {
            return false;
        }

        Device device = (Device) node.getEntity();
        List<Channel> channelList = device.getChannels();
        if (channelList == null || channelList.size() == 0) {
            ToastUtils.showToastRes(context, R.string.device_no_channel);
            return false;
        }

        // Only the first channel decides management and allocation for the whole device.
        Channel channel = channelList.get(0);
        if (!channel.isManagementOpened()) {
            // The device, not its channel, is passed, so the dialog's positive button opens the
            // device detail screen.
            showManagementDialog(adapterPosition, device);
            return false;
        }

        return isChannelAllocated(channel, true);
    }

    /**
     * Builds both listeners for every holder and wires whichever this view type uses. The viewType
     * and holder class must agree, or no listener is set and the mismatch is only logged.
     */
    public void attachClickListeners(RecyclerView.ViewHolder holder, int position, int viewType, OnItemClickListener onItemClickListener,
            OnOptionClickListener onOptionClickListener) {
        View.OnClickListener optionClickListener = createOptionClickListener(holder, position, onItemClickListener, onOptionClickListener);
        View.OnClickListener itemClickListener = createItemClickListener(holder, position, onItemClickListener);
        if (viewType == 1 && holder instanceof OrgVH) {
            OrgVH vh = (OrgVH) holder;
            vh.containerLayout.setOnClickListener(optionClickListener);
            vh.renameButton.setOnClickListener(optionClickListener);
            vh.deleteButton.setOnClickListener(optionClickListener);
            vh.moveDeviceButton.setOnClickListener(optionClickListener);
        } else if (viewType == 2 && holder instanceof NvrVH) {
            // The NVR row click goes to the option listener, which matches the NVR item id, while
            // the multi-view icon uses the item listener.
            holder.itemView.setOnClickListener(optionClickListener);
            ((NvrVH) holder).multiViewIcon.setOnClickListener(itemClickListener);
            ((DevViewHolder) holder).checkBox.setOnClickListener(optionClickListener);
        } else if (holder instanceof DevViewHolder) {
            // IPC rows send row clicks to the item listener, which matches the IPC item id, and
            // send checkbox clicks to the option listener.
            holder.itemView.setOnClickListener(itemClickListener);
            ((DevViewHolder) holder).checkBox.setOnClickListener(optionClickListener);
        } else {
            Timber.d("Unexpected case reached");
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Holders already created keep the listener captured when their click listeners were built;
     * only later holders, and checkRegistered, which reads this field directly, see the new value.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
    }

    public final void showManagementDialog(int position, IndexableEntity entity) {
        // The dialog and its button handlers are built once; the handlers read pendingEntity when
        // clicked, so they act on whatever entity the latest show stored.
        if (tipDialog == null) {
            tipDialog = new TipDialog(context);
            tipDialog.setTitle(context.getString(R.string.management_not_opened_dialog_title)).setTypeface(Typeface.DEFAULT_BOLD)
                    .setMessage(context.getString(R.string.management_not_opened_dialog_content)).setMessageTopMargin(16)
                    .setNegativeText(context.getString(R.string.cancel)).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            if (pendingEntity instanceof Device) {
                                // The device screen is launched through the fragment only when it
                                // is the enterprise home fragment; otherwise only the context is
                                // used.
                                if (fragment instanceof EnterpriseHomeFragment) {
                                    DeviceDetailActivity.startFromFragmentWithCardCheck(fragment, context,
                                            BeanTransformUtil.deviceToDevBean((Device) pendingEntity), 65534);
                                } else {
                                    DeviceDetailActivity.startWithCardCheck(context, BeanTransformUtil.deviceToDevBean((Device) pendingEntity));
                                }
                            } else if (pendingEntity instanceof Channel) {
                                ChannelDetailActivity.openChannelDetail(context, (Channel) pendingEntity);
                            } else {
                                Timber.e("un-excepted branch.");
                            }
                            // Dismissed after the launch so the next management prompt can be
                            // shown.
                            tipDialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick() {
                            tipDialog.dismiss();
                        }
                    }).setCanceledOnTouchOutside(false);
        }
        // A second request while the dialog is open is dropped, so pendingEntity keeps the first
        // entity.
        if (tipDialog.isShowing()) {
            return;
        }

        // Stored before show so the positive button opens this entity's screen.
        pendingEntity = entity;
        // The positive label names the detail screen the button will open: device for a Device,
        // channel for anything else.
        if (entity instanceof Device) {
            tipDialog.setPositiveText(context.getString(R.string.device_detail_title));
        } else {
            tipDialog.setPositiveText(context.getString(R.string.channel_detail_title));
        }
        tipDialog.show();
    }

}
