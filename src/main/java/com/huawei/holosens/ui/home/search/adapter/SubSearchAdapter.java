/*
 * Binds search results of one kind per adapter instance: video spots, devices, device
 * organizations, share contacts, departments or users. The tab type string picks both the row
 * layout and the view holder, and each row's item is cast to the model that holder expects. Row
 * taps go through the numbered listener classes, which call back into startChannelLive,
 * startDeviceLive or toggleSelection, or into the three listener interfaces. Select mode, the
 * selected group id and the keyword set before a refresh decide how rows look, while display type
 * and maxCount limit how many rows getItemCount reports. Share rows keep their checked state in
 * two maps keyed by position, one per contact tab.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.list.NvrChannelListActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;
import com.huawei.holosens.ui.mine.share.data.model.MyContacts;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * 特定搜索结果适配器
 */
public class SubSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows to show, in display order. This may be null after the second constructor, and
     * getItemCount treats null as empty. setItems and setGroupedItems clear and refill this same
     * list object, so a list passed to the first constructor is changed in place.
     */
    public List<Object> items;

    /**
     * Used for strings, colors and toasts. The live-view path casts it to BaseActivity and one
     * organization path casts it to SpecificSearchActivity, so those rows need that kind of screen
     * as context.
     */
    public final Context context;

    /**
     * Keyword passed to SpanStringUtil by both highlight helpers; setItems and setGroupedItems
     * replace it together with the data.
     */
    public String highlightKeyword;

    /**
     * When true, video spot and device rows show a non-clickable toggle, and a row tap selects the
     * item instead of opening it.
     */
    public boolean selectMode = false;

    // displayType 为 5 时最多显示的条数
    public int maxCount;

    /**
     * 已选中的分组 ID，属于该分组的通道在选择模式下显示为已选且不可更改
     */
    public String selectedGroupId;

    /**
     * 显示条数类型: 1-全部显示; 2-全部显示 (最近分享最多3条); 3-全部显示; 4-最多5条; 5-最多maxCount条; 其他-最多3条. 不足4条时全部显示
     */
    public int displayType;

    /**
     * Must be one of the seven strings checked in onCreateViewHolder. It also picks the map that
     * countSelected counts, and decides whether display type 2 is capped in getItemCount.
     */
    public String tabType;

    /**
     * Checked state of stranger contact rows, keyed by adapter position, with absent keys read as
     * unchecked. Nothing in this class assigns it, so it must be set before such rows are bound or
     * counted.
     */
    public Map<Integer, Boolean> strangerSelections;

    /**
     * Checked state of recent-share rows, keyed by adapter position, with absent keys read as
     * unchecked. Nothing in this class assigns it, so it must be set before such rows are bound or
     * counted.
     */
    public Map<Integer, Boolean> recentSelections;

    /**
     * A non-empty value makes organization rows hand their bean back to the search screen instead
     * of opening the organization tree.
     */
    public String orgSearchKey;

    /**
     * Keeps a reference to the given list rather than a copy, so later calls to setItems or
     * setGroupedItems also change the caller's list.
     */
    public SubSearchAdapter(List<Object> items, int displayType, String tabType, String highlightKeyword, Context context, String orgSearchKey) {
        this.items = items;
        this.displayType = displayType;
        this.tabType = tabType;
        this.highlightKeyword = highlightKeyword;
        this.context = context;
        this.orgSearchKey = orgSearchKey;
    }

    /**
     * Leaves items and highlightKeyword null until setItems or setGroupedItems runs; a null
     * keyword reaches SpanStringUtil as is.
     */
    public SubSearchAdapter(Context context, String orgSearchKey, int displayType, String tabType) {
        this.context = context;
        this.orgSearchKey = orgSearchKey;
        this.displayType = displayType;
        this.tabType = tabType;
    }

    /**
     * The base version only logs. bindDevice and bindVideoSpot call it just before reading the
     * item's selected flag, so an override can set that flag first.
     */
    public void prepareSelection(Object item) {
        Timber.d("nothing override to do.");
    }

    public void setHighlightKeyword(String keyword) {
        this.highlightKeyword = keyword;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public final void bindOrganizationViewHolder(OrganizationVH viewHolder, DevOrgBean item) {
        String deviceOrgName = item.getDeviceOrgName();
        viewHolder.titleView.setText(highlightText(deviceOrgName));
        // A null or empty key opens the tree through SubSearchAdapter$8; any other value returns
        // the bean as a result through SubSearchAdapter$7.
        if (orgSearchKey != null && !orgSearchKey.equals("")) {
            viewHolder.itemView.setOnClickListener(new SubSearchAdapter$7(this, item));
        } else {
            viewHolder.itemView.setOnClickListener(new SubSearchAdapter$8(this, item));
        }
    }

    public final void bindShareRecentViewHolder(ShareTargetRecentVH viewHolder, MyContacts item, int position) {
        // Hidden contacts collapse to GONE and skip the rest of the binding.
        if (!item.isDisplay()) {
            viewHolder.itemLayout.setVisibility(View.GONE);
            return;
        }
        // Visibility is set back to visible because a recycled row may have been hidden by an
        // earlier contact; recent rows show no number line.
        viewHolder.itemLayout.setVisibility(View.VISIBLE);
        viewHolder.nameView.setText(highlightText(item.getNickname()));
        viewHolder.numberView.setVisibility(View.GONE);
        // Checked state comes from recentSelections for this position, not from the contact
        // itself.
        viewHolder.checkBox.setChecked(Boolean.TRUE.equals(recentSelections.get(position)));
        loadAvatar(viewHolder, item, viewHolder.avatarView);

        // The tap goes through toggleSelection with recentSelections, and the checkbox is redrawn
        // by the refresh that follows.
        viewHolder.itemLayout.setOnClickListener(new SubSearchAdapter$10(this, position));
    }

    public final void bindShareStrangerViewHolder(ShareTargetStrangerVH viewHolder, MyContacts item, int position) {
        if (!item.isDisplay()) {
            viewHolder.itemLayout.setVisibility(View.GONE);
            return;
        }
        viewHolder.itemLayout.setVisibility(View.VISIBLE);

        // Accounts that pass the phone check are masked before display; other accounts are shown
        // unchanged.
        String account = maskPhone(item.getAccount());
        bindNameAndPhone(viewHolder.nameView, viewHolder.numberView, item.getNickname(), account);
        // Checked state comes from strangerSelections for this position; absent entries show as
        // unchecked.
        viewHolder.checkBox.setChecked(Boolean.TRUE.equals(strangerSelections.get(position)));
        loadAvatar(viewHolder, item, viewHolder.avatarView);

        viewHolder.itemLayout.setOnClickListener(new SubSearchAdapter$9(this, position));
    }

    /**
     * Limits the name's width so the name and the number line fit side by side in one row.
     */
    public final void bindNameAndPhone(TextView nameView, TextView numberView, String nickname, String account) {
        numberView.setText(context.getString(R.string.share_phone_number, account));
        nameView.setText(nickname);
        // measure(0, 0) uses unspecified measure specs, which gives the number text's natural
        // width even before layout has run.
        numberView.measure(0, 0);
        // The name gets the screen width minus six fixed dimension offsets and the number's width.
        // For example, a 1080 px screen with 474 px of offsets and a 300 px number leaves 306 px
        // for the name.
        int maxWidth = ScreenUtils.getScreenWidth() - App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_32) - App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_24) - App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_40) - App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_32) - App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_10) - numberView.getMeasuredWidth() - App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_20);
        nameView.setMaxWidth(maxWidth);
    }

    /**
     * Fills the name, SN, NVR record line and thumbnail of a video spot row; a null channel leaves
     * the recycled views as they were.
     */
    public final void bindChannelInfo(VideoSpotVH videoSpotVH, @Nullable Channel channel) {
        if (channel == null) {
            return;
        }
        // 视频点标题
        videoSpotVH.nameView.setText(highlightText(channel.getChannelName()));
        // SN
        videoSpotVH.snView.setText(highlightText(channel.getParentDeviceId()));
        // The SN title and value are hidden together when the parent device id is empty, and shown
        // again otherwise because holders are reused.
        if (TextUtils.isEmpty(channel.getParentDeviceId())) {
            videoSpotVH.snTitleView.setVisibility(View.GONE);
            videoSpotVH.snView.setVisibility(View.GONE);
        } else {
            videoSpotVH.snTitleView.setVisibility(View.VISIBLE);
            videoSpotVH.snView.setVisibility(View.VISIBLE);
        }

        // The record line appears only for channels whose parent device is an NVR.
        if (!DeviceType.isNvr(channel.getParentDeviceType())) {
            videoSpotVH.recordView.setVisibility(View.GONE);
        } else {
            videoSpotVH.recordView.setVisibility(View.VISIBLE);
            String deviceName = StringUtils.nullToEmpty(channel.getParentDeviceName());
            String channelNumber = StringUtils.nullToEmpty(channel.getChannelId());
            String recordText = deviceName;
            // GB28181 channels show just the device name; other channels use the favor_name format
            // with the device name and channel id, each null turned into an empty string.
            if (!channel.isGB28181()) {
                recordText = StringUtils.getString(R.string.favor_name, deviceName, channelNumber);
            }
            videoSpotVH.recordView.setText(recordText);
        }

        // An id containing a slash is split and its first two parts are used for the cached scene
        // image, so "D1/3" gives "D1" and "3". Any other id loads the thumbnail URL instead.
        if (null != channel.getDeviceChannelId() && channel.getDeviceChannelId().contains("/")) {
            String[] deviceChannel = channel.getDeviceChannelId().split("/");
            AppUtils.showCachedSceneImage(deviceChannel[0], deviceChannel[1], videoSpotVH.thumbnailView);
        } else {
            loadChannelThumbnail(videoSpotVH, channel, videoSpotVH.thumbnailView);
        }
    }

    /**
     * A row tap opens the member tree for picking, while the edit and delete buttons forward the
     * department to userOrgItemClickListener.
     */
    public final void bindOrgViewHolder(OrganizationOrgVH viewHolder, OrgItemBean item, int position) {
        viewHolder.nameView.setText(highlightText(item.getOrgName()));
        viewHolder.itemLayout.setOnClickListener(new SubSearchAdapter$11(this, item));

        viewHolder.editButton.setOnClickListener(new SubSearchAdapter$12(this, item));
        viewHolder.deleteButton.setOnClickListener(new SubSearchAdapter$13(this, item));
    }

    /**
     * Binds a user row. Its edit and delete buttons get their handlers first and are then shown or
     * hidden according to the signed-in user's rights over this user.
     */
    public final void bindOrgUserViewHolder(OrganizationUserVH viewHolder, UserItemBean item, int position) {
        viewHolder.nameView.setText(highlightText(item.getNickname()));
        bindUserRole(viewHolder, item);
        bindUserState(viewHolder, item);
        viewHolder.itemLayout.setOnClickListener(new SubSearchAdapter$14(this, item));

        viewHolder.editButton.setOnClickListener(new SubSearchAdapter$15(this, item));
        viewHolder.deleteButton.setOnClickListener(new SubSearchAdapter$16(this, item));

        viewHolder.editButton.setVisibility(canEditUser(item) ? View.VISIBLE : View.GONE);
        viewHolder.deleteButton.setVisibility(canDeleteUser(item) ? View.VISIBLE : View.GONE);
    }

    /**
     * The role tag shows a label only for role one and role three users; any other role hides it.
     */
    public final void bindUserRole(OrganizationUserVH viewHolder, UserItemBean user) {
        if (AppUtils.isRoleOne(user.getRole())) {
            viewHolder.roleView.setText(context.getString(R.string.company_manager));
            viewHolder.roleView.setVisibility(View.VISIBLE);
        } else if (AppUtils.isRoleThree(user.getRole())) {
            viewHolder.roleView.setText(context.getString(R.string.department_manager));
            viewHolder.roleView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.roleView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps status 0, 1 and 2 to text and color, hides the state button and shows the state icon.
     * Any other status only logs, leaving these views as a recycled holder last set them.
     */
    public final void bindUserState(OrganizationUserVH viewHolder, UserItemBean item) {
        // 0-未激活 1-已加入 2-已拒绝
        if (item.getStatus() == 0) {
            viewHolder.stateView.setText(context.getString(R.string.invite_inactive));
            viewHolder.stateView.setTextColor(context.getColor(R.color.gray_8C8C8C));
            viewHolder.stateButton.setVisibility(View.GONE);
            viewHolder.stateIconView.setVisibility(View.VISIBLE);
        } else if (item.getStatus() == 1) {
            viewHolder.stateView.setText(context.getString(R.string.joined));
            viewHolder.stateView.setTextColor(context.getColor(R.color.main));
            viewHolder.stateButton.setVisibility(View.GONE);
            viewHolder.stateIconView.setVisibility(View.VISIBLE);
        } else if (item.getStatus() == 2) {
            viewHolder.stateView.setText(context.getString(R.string.refuse_already));
            viewHolder.stateView.setTextColor(context.getColor(R.color.delete_color));
            viewHolder.stateButton.setVisibility(View.GONE);
            viewHolder.stateIconView.setVisibility(View.VISIBLE);
        } else {
            Timber.d("Unexpected user state found");
        }
    }

    /**
     * Decided by the signed-in user's role first: role two may edit nobody, role three may edit
     * anyone except a role one user, and any other role may edit everyone. For example, a role
     * three user viewing a role one user gets false.
     */
    public final boolean canEditUser(UserItemBean user) {
        final int role = user.getRole();
        if (AppUtils.isUserRoleTwo()) {
            return false;
        } else if (AppUtils.isUserRoleThree()) {
            return !AppUtils.isRoleOne(role);
        } else {
            return true;
        }
    }

    public final boolean canDeleteUser(UserItemBean user) {
        // Nobody may delete their own entry; this is checked by user id before any role rule
        // applies.
        if (AppUtils.getUserId().equals(user.getUserId())) {
            return false;
        }
        final int role = user.getRole();
        // Role two deletes nobody, role three deletes only role two users, and any other role may
        // delete anyone.
        if (AppUtils.isUserRoleTwo()) {
            return false;
        } else if (AppUtils.isUserRoleThree()) {
            return AppUtils.isRoleTwo(role);
        } else {
            return true;
        }
    }

    public final void bindDevice(DeviceVH viewHolder, Device device) {
        String deviceName = device.getDeviceName();
        viewHolder.nameView.setText(highlightText(deviceName));
        // The protocol is compared ignoring case: "HOLO" gets the SN label and anything else the
        // device id label. In both cases only the text after the full-width colon is highlighted.
        if ("HOLO".equalsIgnoreCase(device.getAccessProtocol())){
            viewHolder.snView.setText(highlightLabelValue(context.getResources().getString(R.string.device_sn_number, device.getDeviceId())));
        }else {
            viewHolder.snView.setText(highlightLabelValue(context.getResources().getString(R.string.device_id, device.getDeviceId())));
        }
        // Device types outside NVR, DVR, IPC and IVS show no logo.
        if (DeviceType.isNvrOnly(device.getDeviceType()) || DeviceType.isDvr(device.getDeviceType())) {
            viewHolder.logoView.setImageResource(R.mipmap.product_pic_nvr_default);
        } else if (DeviceType.isIpc(device.getDeviceType())) {
            viewHolder.logoView.setImageResource(IPCProductPictureMap.INSTANCE.getPictureResource(device.getModel()));
        } else if (DeviceType.isIvs(device.getDeviceType())) {
            viewHolder.logoView.setImageResource(R.mipmap.product_pic_ivs_default);
        } else {
            viewHolder.logoView.setImageDrawable(null);
        }

        // 隐藏剩余配额及在线数
        viewHolder.leftQuotaView.setVisibility(View.GONE);
        // The quota and online count views are hidden on every bind; only the allocated channel
        // total is shown.
        viewHolder.onlineCountView.setVisibility(View.GONE);
        viewHolder.totalCountView.setText(StringUtils.getString(R.string.device_single_count, device.getChannelAllocatedTotal()));

        // 选择模式下显示勾选按钮
        if (!selectMode) {
            // Outside select mode the toggle is hidden, and a row tap either opens the device or
            // reports it to the listener.
            viewHolder.selectToggle.setVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(new SubSearchAdapter$3(this, device));
        } else {
            viewHolder.selectToggle.setVisibility(View.VISIBLE);
            // The toggle is made non-clickable so taps reach the row handler, which flips it and
            // updates the device's flag.
            viewHolder.selectToggle.setClickable(false);
            viewHolder.selectToggle.setEnabled(true);
            prepareSelection(device);
            viewHolder.selectToggle.setChecked(device.isSelected());
            viewHolder.itemView.setOnClickListener(new SubSearchAdapter$4(this, viewHolder, device));
        }
    }

    /**
     * True only for a non-null channel whose group id equals a non-empty selectedGroupId; such
     * rows are shown checked and locked.
     */
    public boolean isChannelSelected(Channel channel) {
        return channel != null && !TextUtils.isEmpty(selectedGroupId) && TextUtils.equals(selectedGroupId, channel.getGroupId());
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setSelectedGroupId(String selectedGroupId) {
        this.selectedGroupId = selectedGroupId;
    }

    /**
     * Holds the views of one video spot row, looked up once when the holder is created.
     */
    public static class VideoSpotVH extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public ToggleButton selectToggle;
        public LinearLayout devInfoLayout;
        public LinearLayout snLayout;
        public RoundedImageView thumbnailView;
        public ImageView productPicView;
        public TextView nameView;
        public TextView snTitleView;
        public TextView snView;
        public TextView recordView;

        public VideoSpotVH(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_search_video_spot_element);
            selectToggle = itemView.findViewById(R.id.toggle_btn);
            devInfoLayout = itemView.findViewById(R.id.ll_dev_indo);
            snLayout = itemView.findViewById(R.id.ll_sn);
            thumbnailView = itemView.findViewById(R.id.iv_search_video_item_url);
            productPicView = itemView.findViewById(R.id.iv_product_pic);
            nameView = itemView.findViewById(R.id.tv_search_video_item_name);
            snTitleView = itemView.findViewById(R.id.tv_snNum_title);
            snView = itemView.findViewById(R.id.tv_search_video_item_sn);
            recordView = itemView.findViewById(R.id.tv_search_video_item_record);
        }
    }

    /**
     * Holds the views of a device row; bindDevice hides the quota and online count views on each
     * bind.
     */
    public static class DeviceVH extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ToggleButton selectToggle;
        public TextView leftQuotaView;
        public TextView onlineCountView;
        public TextView totalCountView;
        public TextView snView;
        public ImageView logoView;

        public DeviceVH(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_device_name);
            selectToggle = itemView.findViewById(R.id.toggle_btn);
            leftQuotaView = itemView.findViewById(R.id.tv_left_quota);
            onlineCountView = itemView.findViewById(R.id.tv_online_count);
            totalCountView = itemView.findViewById(R.id.tv_total_count);
            snView = itemView.findViewById(R.id.device_list_item_sn);
            logoView = itemView.findViewById(R.id.iv_logo);
        }
    }

    /**
     * Holds the title view of a device organization row; its click handler is chosen from
     * orgSearchKey.
     */
    public static class OrganizationVH extends RecyclerView.ViewHolder {
        public TextView titleView;

        public OrganizationVH(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_search_organization_location);
        }

    }

    /**
     * Holds the views of a department row, whose swipe menu carries the edit and delete buttons.
     */
    public static class OrganizationOrgVH extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public TextView nameView;
        public SwipeMenuLayout swipeMenu;
        public TextView editButton;
        public TextView deleteButton;

        public OrganizationOrgVH(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.layout_org_item);
            nameView = itemView.findViewById(R.id.tv_org_name);
            swipeMenu = itemView.findViewById(R.id.swipeMenu);
            editButton = itemView.findViewById(R.id.btn_edit);
            deleteButton = itemView.findViewById(R.id.btn_delete);
        }

    }

    /**
     * Has the same views as ShareTargetRecentVH. The holder type alone makes onBindViewHolder use
     * the stranger map and the masked number line.
     */
    public static class ShareTargetStrangerVH extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;

        public CheckBox checkBox;

        public ImageView avatarView;

        public TextView nameView;

        public TextView numberView;

        public ShareTargetStrangerVH(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.share_item_element);
            checkBox = itemView.findViewById(R.id.cb_item);
            avatarView = itemView.findViewById(R.id.iv_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            numberView = itemView.findViewById(R.id.tv_item_number);
        }

    }

    /**
     * Has the same views as ShareTargetStrangerVH. The holder type alone makes onBindViewHolder
     * use the recent map and hide the number line.
     */
    public static class ShareTargetRecentVH extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;

        public CheckBox checkBox;

        public ImageView avatarView;

        public TextView nameView;

        public TextView numberView;

        public ShareTargetRecentVH(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.share_item_element);
            checkBox = itemView.findViewById(R.id.cb_item);
            avatarView = itemView.findViewById(R.id.iv_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            numberView = itemView.findViewById(R.id.tv_item_number);
        }

    }

    /**
     * Holds the views of a user row: name, role tag, state views, and the swipe menu with its edit
     * and delete buttons.
     */
    public static class OrganizationUserVH extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;

        public TextView nameView;

        public TextView roleView;

        public TextView stateView;

        public TextView stateButton;

        public ImageView stateIconView;

        public SwipeMenuLayout swipeMenu;

        public TextView editButton;

        public TextView deleteButton;

        public OrganizationUserVH(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item_element);
            nameView = itemView.findViewById(R.id.tv_user_name);
            roleView = itemView.findViewById(R.id.iv_user_role);
            stateView = itemView.findViewById(R.id.tv_user_state);
            stateButton = itemView.findViewById(R.id.btn_user_state);
            stateIconView = itemView.findViewById(R.id.iv_user_state);
            swipeMenu = itemView.findViewById(R.id.swipeMenu);
            editButton = itemView.findViewById(R.id.btn_edit);
            deleteButton = itemView.findViewById(R.id.btn_delete);
        }

    }

    /**
     * Skips both the memory and disk caches, so each bind fetches the thumbnail from its URL
     * again; the default thumbnail shows while it loads.
     */
    public final void loadChannelThumbnail(RecyclerView.ViewHolder holder, Channel item, RoundedImageView coverView) {
        Glide.with(holder.itemView)
                .load(item.getThumbnailUrl())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .placeholder(R.mipmap.channel_default_thumbnail)
                .into(coverView);
    }

    // 头像图片加载
    public final void loadAvatar(RecyclerView.ViewHolder holder, MyContacts item, ImageView avatarView) {
        // An empty picture URL clears the row's earlier load and sets the default avatar directly.
        if (!TextUtils.isEmpty(item.getProfilePicture())) {
            // Avatars are cropped to a circle, and a failed load falls back to the default avatar.
            Glide.with(holder.itemView)
                    .load(item.getProfilePicture())
                    .placeholder(R.mipmap.ic_default_account_avatar)
                    .circleCrop()
                    .error(R.mipmap.ic_default_account_avatar)
                    .into(avatarView);
        } else {
            Glide.with(holder.itemView).clear(avatarView);
            avatarView.setImageResource(R.mipmap.ic_default_account_avatar);
        }
    }

    /**
     * A null list is ignored and keeps the old rows and keyword. Otherwise the rows are replaced
     * and the whole list is redrawn. The position-keyed selection maps are not touched here.
     */
    public void setItems(List<?> list, String keyword) {
        if (list == null) {
            return;
        }
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        this.items.addAll(list);
        this.highlightKeyword = keyword;
        this.notifyDataSetChanged();
    }

    /**
     * 将分组数据合并为一个列表后设置
     * @param items 分组数据
     * @param keyword 高亮关键字
     */
    public void setGroupedItems(Map<String, List<Object>> items, String keyword) {
        // A null map is ignored. Groups are flattened in the map's iteration order, skipping null
        // or empty groups and dropping the keys, so {A:[x,y], B:[]} gives [x, y].
        if (items == null) {
            return;
        }
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        for (Map.Entry<String, List<Object>> entry : items.entrySet()) {
            if (entry.getValue() != null && entry.getValue().size() > 0) {
                this.items.addAll(entry.getValue());
            }
        }
        this.highlightKeyword = keyword;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Out-of-range positions bind nothing. The holder type, which tabType fixes, decides how
        // the item is cast, so every item must match the current tab.
        if (position >= 0 && position < items.size()) {
            Object item = items.get(position);
            if (holder instanceof VideoSpotVH) {
                VideoSpotVH videoSpotVH = (VideoSpotVH) holder;
                bindVideoSpot(videoSpotVH, (Channel) item, position);
            } else if (holder instanceof DeviceVH) {
                bindDevice((DeviceVH) holder, (Device) item);
            } else if (holder instanceof OrganizationVH) {
                OrganizationVH viewHolder = (OrganizationVH) holder;
                bindOrganizationViewHolder(viewHolder, (DevOrgBean) item);
            } else if (holder instanceof ShareTargetStrangerVH) {
                ShareTargetStrangerVH viewHolder = (ShareTargetStrangerVH) holder;
                bindShareStrangerViewHolder(viewHolder, (MyContacts) item, position);
            } else if (holder instanceof ShareTargetRecentVH) {
                ShareTargetRecentVH viewHolder = (ShareTargetRecentVH) holder;
                bindShareRecentViewHolder(viewHolder, (MyContacts) item, position);
            } else if (holder instanceof OrganizationOrgVH) {
                OrganizationOrgVH viewHolder = (OrganizationOrgVH) holder;
                bindOrgViewHolder(viewHolder, (OrgItemBean) item, position);
            } else if (holder instanceof OrganizationUserVH) {
                OrganizationUserVH viewHolder = (OrganizationUserVH) holder;
                bindOrgUserViewHolder(viewHolder, (UserItemBean) item, position);
            }
        }
    }

    /**
     * Fills the channel info, then sets the toggle and row tap for the current mode.
     */
    public void bindVideoSpot(VideoSpotVH viewHolder, Channel item, int position) {
        bindChannelInfo(viewHolder, item);

        if (selectMode) {
            viewHolder.selectToggle.setVisibility(View.VISIBLE);
            // Channels already in the selectedGroupId group are forced checked and disabled, and
            // the row handler ignores taps on a disabled toggle.
            if (isChannelSelected(item)) {
                viewHolder.selectToggle.setChecked(true);
                viewHolder.selectToggle.setEnabled(false);
            } else {
                // Other channels are re-enabled, because a recycled holder may have been locked by
                // an earlier row.
                prepareSelection(item);
                viewHolder.selectToggle.setChecked(item.isSelected());
                viewHolder.selectToggle.setEnabled(true);
            }
            // The toggle ignores direct taps so the row handler is the only place that flips it.
            viewHolder.selectToggle.setClickable(false);
            viewHolder.itemLayout.setOnClickListener(new SubSearchAdapter$2(this, viewHolder, item));
        } else {
            viewHolder.selectToggle.setVisibility(View.GONE);
            viewHolder.itemLayout.setOnClickListener(new SubSearchAdapter$1(this, item));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not used, so every row gets the layout chosen by tabType. "视频" and "摄像机"
        // share the video spot layout; "陌生帐号" and "最近分享" share one layout but get different
        // holders.
        if (tabType.equals("视频") || tabType.equals("摄像机")) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_video_spot, parent, false);
            return new VideoSpotVH(itemView);
        } else if (tabType.equals("智能设备")) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_list_item2, parent, false);
            return new DeviceVH(itemView);
        } else if (tabType.equals("组织")) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_organization, parent, false);
            return new OrganizationVH(itemView);
        } else if (tabType.equals("陌生帐号")) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_account, parent, false);
            return new ShareTargetStrangerVH(itemView);
        } else if (tabType.equals("最近分享")) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_account, parent, false);
            return new ShareTargetRecentVH(itemView);
        } else if (tabType.equals("部门")) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_organization_tree_org, parent, false);
            return new OrganizationOrgVH(itemView);
        } else if (tabType.equals("人员")) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_organization_tree_user, parent, false);
            return new OrganizationUserVH(itemView);
        }
        // Any other tabType value throws here.
        throw new IllegalArgumentException("unknown viewType.");
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        // Fewer than 4 items are always shown in full. For example, 10 items give 5 with display
        // type 4, fall through to 3 with type 2 on "最近分享", and are capped at maxCount with type 5.
        // maxCount is 0 until setMaxCount runs.
        if (displayType == 1 || items.size() < 4) {
            //全部显示
            return items.size();
        } else if (displayType == 2 && !tabType.equals("最近分享")) {
            //非最近分享时全部显示
            return items.size();
        } else if (displayType == 3) {
            //全部显示
            return items.size();
        } else if (displayType == 4) {
            //最多显示5条
            return Math.min(items.size(), 5);
        } else if (displayType == 5) {
            //最多显示maxCount条
            return Math.min(items.size(), maxCount);
        }

        // Reached by display type 2 on the recent tab and by any display type not listed above.
        return 3;
    }

    public final void startChannelLive(Channel channelInfo) {
        // Channels that do not use the Holo protocol only get a protocol error toast; the rest go
        // through requestLiveBroadcast with their parent device id and channel id.
        if (!channelInfo.isHoloProtocol()) {
            ToastUtils.showToastRes(context, R.string.protocol_type_error);
            return;
        }
        JumpLiveBroadUtil jumpUtil = new JumpLiveBroadUtil(channelInfo.getDeviceChannelId(), context, 0);
        requestLiveBroadcast(jumpUtil, channelInfo.getParentDeviceId(), channelInfo.getChannelId());
    }

    public final void startDeviceLive(Device device) {
        // 非IPC， 跳转查看通道列表
        if (!DeviceType.isIpc(device.getDeviceType())) {
            // Non-IPC devices open their channel list screen instead of live view.
            DevBean devBean = BeanTransformUtil.deviceToDevBean(device);
            NvrChannelListActivity.start(context, devBean);
            return;
        }
        // IPC devices must use the Holo protocol. Their single channel is "0", so device "ABC"
        // becomes "ABC/0".
        if (!device.isHoLoProtocol()) {
            ToastUtils.showToastRes(context, R.string.protocol_type_error);
            return;
        }
        String channelNo = "0";   // IPC通道固定为0
        String deviceChannelId = device.getDeviceId() + "/" + channelNo;
        JumpLiveBroadUtil jumpUtil = new JumpLiveBroadUtil(deviceChannelId, context, 0);
        requestLiveBroadcast(jumpUtil, device.getDeviceId(), channelNo);
    }

    /**
     * Makes sure the channel exists in the local database before starting live view. The loading
     * callback shows a loading state for up to 30 s when it gets true and dismisses it otherwise;
     * context must be a BaseActivity.
     */
    public final void requestLiveBroadcast(JumpLiveBroadUtil jumpUtil, String deviceId, String channelId) {
        jumpUtil.loadChannelIfMissing(deviceId, channelId, result -> {
            if (result != null && result) {
                ((BaseActivity) context).showLoadingForDuration(false, false, 30 * 1000);
            } else {
                ((BaseActivity) context).dismissLoading();
            }
        })
                .subscribe(data -> {
                    // 返回码为 10001 时直接忽略
                    if (data.getCode() == 10001) {
                        // On this code the loading state is left as it is and no toast is shown.
                        return;
                    }
                    ((BaseActivity) context).dismissLoading();
                    // Any other response first clears the loading state; an error response shows
                    // its toast and stops here.
                    if (data.hasError()) {
                        ((BaseActivity) context).showErrorToastIfNeed(data);
                        return;
                    }
                    // The channel is read again from the local database after a successful load. A
                    // missing row shows the error_22001 toast instead of starting live view.
                    Channel channel = AppDatabase.getInstance().channelDao().getByParentAndChannelId(deviceId, channelId);
                    if (channel == null) {
                        ToastUtils.showToastRes(context, R.string.error_22001);
                    } else {
                        jumpUtil.startLiveBroad();
                    }
                });
    }

    /**
     * A null listener brings back the built-in live-view handling for row taps; in select mode it
     * only stops the reports.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Must be set before any share row is tapped, since toggleSelection calls it without a null
     * check.
     */
    public void setOnShareItemClickListener(OnShareItemClickListener listener) {
        this.shareItemClickListener = listener;
    }

    /**
     * Must be set before any edit or delete button is tapped, since those handlers call it without
     * a null check.
     */
    public void setOnUserOrgItemClickListener(OnUserOrgItemClickListener listener) {
        this.userOrgItemClickListener = listener;
    }

    public final Spanned highlightText(String source) {
        // A null source becomes empty. The highlighted text from SpanStringUtil is then passed
        // through Html.fromHtml and read as HTML.
        if (source == null) {
            source = "";
        }
        return Html.fromHtml(SpanStringUtil.getHighlightText(highlightKeyword, source).toString());
    }

    public final Spanned highlightLabelValue(@NonNull String source) {
        // Splits on the full-width colon, and only a label/value pair with exactly two parts gets
        // its value highlighted: "SN：AB12" highlights just "AB12". Text with no colon, or with
        // nothing after it, is shown without highlighting.
        String[] array = source.split("：");
        if (array.length != 2) {
            return Html.fromHtml(source);
        }
        String value = SpanStringUtil.getHighlightText(highlightKeyword, array[1]).toString();
        return Html.fromHtml(array[0] + "：" + value);
    }

    public final String maskPhone(String phone) {
        // Numbers that pass RegularUtil keep their first three characters and everything from
        // index 7, so "12345678901" becomes "123****8901". Other input passes through unchanged,
        // with null or empty turned into an empty string.
        if (!RegularUtil.isPhoneNumber(phone)) {
            return TextUtils.isEmpty(phone) ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * The share listener gets the contact and the number currently checked, and may refuse. Only
     * when it returns true is this position's entry flipped (an absent entry counts as unchecked),
     * the contact's flag set to match, and the whole list redrawn.
     */
    public final void toggleSelection(Map<Integer, Boolean> selectionMap, int position) {
        MyContacts item = (MyContacts) items.get(position);
        int selectedCount = countSelected();  // 当前已选中的数量
        if (shareItemClickListener.onShareItemClick(item, selectedCount)) {
            boolean isSelected = Boolean.TRUE.equals(selectionMap.get(position));
            selectionMap.put(position, !isSelected);
            item.setSelected(!isSelected);
            notifyDataSetChanged();
        }
    }

    public final int countSelected() {
        Set<Map.Entry<Integer, Boolean>> entries;
        int maxAllowed;
        // "陌生帐号" counts strangerSelections and every other tab counts recentSelections; the result
        // is the number of true entries before the pending toggle.
        if (tabType.equals("陌生帐号")) {
            entries = strangerSelections.entrySet();
            maxAllowed = strangerSelections.size();
        } else {
            entries = recentSelections.entrySet();
            maxAllowed = recentSelections.size();
        }
        int count = 0;
        for (Map.Entry<Integer, Boolean> entry : entries) {
            if (entry.getValue() && count <= maxAllowed) {
                count++;
            }
        }
        return count;
    }

    /**
     * Receives a Channel or a Device from video spot and device rows. Setting it replaces the
     * built-in live-view handling on normal taps.
     */
    public interface OnItemClickListener {
        void onItemClick(Object object);
    }

    /**
     * Returning false leaves the row unchanged; selectedCount is how many entries of the current
     * tab's map were checked before this tap.
     */
    public interface OnShareItemClickListener {
        boolean onShareItemClick(MyContacts item, int selectedCount);
    }

    /**
     * Called with an OrgItemBean from department rows or a UserItemBean from user rows, from the
     * swipe-menu buttons.
     */
    public interface OnUserOrgItemClickListener {
        void onEdit(Object object);

        void onDelete(Object object);
    }

    public OnItemClickListener itemClickListener;
    public OnShareItemClickListener shareItemClickListener;
    public OnUserOrgItemClickListener userOrgItemClickListener;
}
