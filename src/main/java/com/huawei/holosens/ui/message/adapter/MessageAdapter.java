/*
 * Backs a RecyclerView list of alarm and system messages. It shows blank skeleton rows while
 * loading, offers a multi-select edit mode capped at 100 messages, and uses one shared bubble
 * popup for long-press actions. The messages list and the selectedIds set are created lazily by
 * clearMessages or appendMessages, and selectedIds records the ids already added so later batches
 * can be de-duplicated. getItemViewType picks a holder per row; onBindViewHolder binds the data
 * and attaches the click listener classes for rows, the cancel-alarm panel and the popup buttons.
 * Selection is stored on each Message, and taps, popup actions and selection counts go to
 * OnMsgClickedListener.
 */
package com.huawei.holosens.ui.message.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.dao.model.OneTouchCallMsgBean;
import com.huawei.holosens.ui.message.data.AlarmTag;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ListUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.XClickUtil;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import timber.log.Timber;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 消息列表
     */
    public List<Message> messages;
    /**
     * 已添加消息的ID，用于去重
     */
    public Set<String> selectedIds;
    /**
     * True from showSkeleton's placeholder fill until dismissLoadingTask clears it.
     * loadingStartTime records when that fill happened, in wall-clock milliseconds.
     */
    public boolean loading = false;
    public long loadingStartTime;
    /**
     * 自定义气泡
     */
    public BubblePopupWindow popupWindow;
    /**
     * The bubble's root layout; its delete, read and separator views are looked up on each long
     * press.
     */
    public BubbleLinearLayout bubbleLayout;
    public Context context;
    /**
     * 是否是编辑模式
     */
    public boolean editMode;

    public OnMsgClickedListener listener;
    /**
     * Used only to post the delayed skeleton dismissal.
     */
    public Handler handler;
    /**
     * The tab value compared against AlarmTag values. It decides the time format, the resume badge
     * and the cancel-alarm panel during binding.
     */
    public String alarmTag;
    public String keyword = "";

    public MessageAdapter(final Context context, Handler handler, String alarmTag
            , OnMsgClickedListener listener) {
        this.context = context;
        this.listener = listener;
        this.handler = handler;
        this.alarmTag = alarmTag;
        // Needs context assigned above; the popup is built once per adapter and reused by every
        // row.
        initBubblePopup();
    }

    /**
     * item点击事件处理
     * @param view item
     * @param msg 消息
     */
    public final void handleItemClick(View view, Message msg) {
        // The global fast-click guard comes first, so rapid taps are dropped before anything
        // changes.
        if (XClickUtil.isFastClick()) {
            return;
        }

        if (listener == null) {
            return;
        }

        // One-touch-call messages ignore taps and are not marked read.
        if (msg.isOneTouchCallMsg()) {
            return;
        }
        // The message is marked read locally and reported with true before dispatch. Event types
        // containing upgrade go to onMessageClicked, cloud-storage messages to
        // onMessageLongClicked, and all others to onMessageChecked.
        msg.setReadStatus(1);
        listener.onTagToggled(msg.getMessageId(), view, true);
        // 根据消息类型分发点击事件
        if (msg.getEventType().contains("upgrade")) {
            listener.onMessageClicked(msg);
        } else if (msg.isCloudStorageMsg()) {
            listener.onMessageLongClicked(msg);
        } else {
            listener.onMessageChecked(msg);
        }
    }

    public void removeMessagesById(List<String> messageIds) {
        if (messages == null || messages.isEmpty()) {
            return;

        }

        // Hashing the ids makes each lookup constant time, and iterator removal allows deleting in
        // place during the loop. Survivors lose their selection: ids [a,b,c] minus [b] leaves a
        // and c, both unselected.
        Set<String> targetSet = new HashSet<>(messageIds);
        for (Iterator<Message> iter = messages.iterator(); iter.hasNext(); ) {
            Message msg = iter.next();
            if (targetSet.contains(msg.getMessageId())) {
                iter.remove();
            } else {
                msg.setSelected(false);
            }
        }

        notifyDataSetChanged();
    }

    public void markReadByIds(List<String> messageIds) {
        if (messages == null || messages.isEmpty()) {
            return;
        }

        Set<String> targetSet = new HashSet<>(messageIds);
        for (Message msg : messages) {
            if (targetSet.contains(msg.getMessageId())) {
                msg.setReadStatus(1);
            }

            // Runs for every message, not only the targets, so this call also clears any
            // selection.
            msg.setSelected(false);
        }

        notifyDataSetChanged();
    }

    public void markAllRead() {
        if (messages == null || messages.isEmpty()) {
            return;
        }

        for (Message msg : messages) {
            msg.setReadStatus(1);
        }

        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        int count = 0;
        if (messages != null && !messages.isEmpty()) {
            for (Message msg : messages) {
                // Rows with an empty id never count, even when flagged as selected.
                if (TextUtils.isEmpty(msg.getMessageId()) || !msg.isSelected()) {
                    continue;
                }

                count++;
            }
        }
        return count;
    }

    /**
     * Only one refresh is posted, at the end; clearMessages(false) suppresses a refresh for the
     * emptied list.
     */
    public void replaceMessages(List<Message> list) {
        // 流程命中分支一：将messages的所有数据删除
        clearMessages(false);
        // 流程命中分支二：取消选中并记录消息ID
        for (Message msg : list) {
            // clearMessages guarantees both collections exist. The ids recorded here let a later
            // appendMessages drop duplicates of this batch.
            msg.setSelected(false);
            selectedIds.add(msg.getMessageId());
        }
        // 流程命中分支三：把list数据填充到messages中
        messages.addAll(list);
        notifyDataSetChanged();
    }

    // 清空消息adapter
    public void clearMessages(boolean notify) {
        // Creates the list and set on first use; otherwise it empties them in place, keeping the
        // same list object that getMessages returns.
        if (messages == null) {
            messages = new ArrayList<>();
        } else {
            messages.clear();
        }

        if (selectedIds == null) {
            selectedIds = new HashSet<>();
        } else {
            selectedIds.clear();
        }

        if (notify) {
            notifyDataSetChanged();
        }

    }

    public void clearLatestEleBikeAlarm() {
        if (ArrayUtil.isCollectionEmpty(this.messages)) {
            return;
        }
        // Only the first flagged message is cleared, and only its row is refreshed.
        for (int i = 0; i < messages.size(); i++) {
            if (this.messages.get(i).isLatestEleBikeAlarm()) {
                messages.get(i).setIsLatestEleBikeAlarm(false);
                notifyItemChanged(i);
                break;
            }
        }
    }

    // 移除骨架图
    public void dismissSkeletonList(OnLoadingDismissListener dismissListener) {
        // 骨架图没有显示，直接执行dismiss监听
        if (!loading) {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            return;
        }
        // 骨架图至少显示500ms
        long elapsedTime = System.currentTimeMillis() - loadingStartTime;
        // Skeletons stay visible for at least 500 ms. For example, a dismissal 200 ms after
        // showSkeleton is posted 300 ms later; at 500 ms or more it runs immediately.
        if (elapsedTime >= 500) {
            dismissLoadingTask(dismissListener);
        } else {
            Runnable dismissTask = new Runnable() {
                @Override
                public void run() {
                    dismissLoadingTask(dismissListener);
                }
            };

            long delayTimeMills = 500 - elapsedTime;
            handler.postDelayed(dismissTask, delayTimeMills);
        }
    }

    private void dismissLoadingTask(OnLoadingDismissListener dismissListener) {
        // A delayed task can run after loading was already cleared, either by an earlier dismissal
        // or by showSkeleton. In that case its listener is not called.
        if (!loading) {
            Timber.i("mLoading == null");
            return;
        }

        loading = false;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void showSkeleton(boolean isNeedReset) {
        // Placeholders replace the list when it is empty or a reset is requested; otherwise the
        // rows stay and loading is cleared at once.
        if (getItemCount() == 0 || isNeedReset) {
            List<Message> dummyList = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                // Five blank messages fill the list; getItemViewType shows rows with a null id as
                // skeletons.
                dummyList.add(new Message());
            }

            replaceMessages(dummyList);
            loading = true;
            // The start time is taken after the refresh, so the 500 ms minimum is counted from it.
            loadingStartTime = System.currentTimeMillis();
        } else {
            loading = false;
        }
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SkeletonVH) {
            SkeletonVH skeletonVH = (SkeletonVH) holder;

            // Only the first row shows the header.
            skeletonVH.headerView.setVisibility((position == 0) ? View.VISIBLE : View.GONE);
            skeletonVH.shimmerLayout.setShimmerColor(0x80FFFFFF);
            skeletonVH.shimmerLayout.setShimmerAngle(0);
            skeletonVH.shimmerLayout.setShimmerAnimationDuration(1000);
            skeletonVH.shimmerLayout.startShimmerAnimation();
        } else if (holder instanceof MessageVH) {
            final MessageVH messageVH = (MessageVH) holder;
            final Message message = messages.get(position);

            messageVH.headerView.setVisibility((position == 0) ? View.VISIBLE : View.GONE);

            // 恢复默认背景色
            messageVH.contentView.setBackgroundResource(R.color.white);

            // Holders are recycled, so each bind resets the background and replaces the click
            // listeners of whatever row the holder showed before.
            messageVH.bind(message, alarmTag, editMode);

            // SystemMessageVH extends MessageVH, so system rows get this tap listener and the
            // long-press popup too.
            holder.itemView.setOnClickListener(new MessageAdapter$2(this, messageVH, message));

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // In edit mode a long press is consumed without opening the popup.
                    if (editMode) {
                        return true;
                    }

                    // The single popup is pointed at this row's id and view on every long press.
                    // Its dismiss listener undoes the highlight set just below.
                    bindPopupActions(message.getMessageId(), messageVH.itemView);
                    popupWindow.setOnDismissListener(() -> messageVH.contentView.setBackgroundResource(R.color.white));
                    // 长按时高亮当前条目
                    messageVH.contentView.setBackgroundResource(R.color.black_8);
                    // The mark-read button and its separator appear only for unread messages (read
                    // status 0).
                    bubbleLayout.findViewById(R.id.bubble_msg_read).setVisibility(message.getReadStatus() == 0
                            ? View.VISIBLE : View.GONE);
                    bubbleLayout.findViewById(R.id.bubble_msg_separator).setVisibility(message.getReadStatus() == 0
                            ? View.VISIBLE : View.GONE);

                    // The listener uses the row's bottom edge on screen to choose the arrow: true
                    // points it up, false down.
                    int bottomOnScreen = getBottomOnScreen(holder.itemView);
                    boolean showTop = listener.onPositionLongPressed(bottomOnScreen);

                    popupWindow.showArrowTo(holder.itemView, showTop
                            ? BubbleStyle.ArrowDirection.Up
                            : BubbleStyle.ArrowDirection.Down);

                    return true;
                }
            });

            // The panel is set in every branch so a recycled row never keeps another message's
            // panel. Rows outside the event-alarm tab leave it as it was.
            if (AlarmTag.EVENT_ALARM.getValue().equals(alarmTag)) {
                if (isLiftElectricAlarm(message)) {
                    // Only the message flagged as the latest lift electric alarm shows the panel,
                    // together with its setting and close buttons.
                    if (message.isLatestEleBikeAlarm()) {
                        holder.itemView.findViewById(R.id.pw_cancel_alarm).setVisibility(View.VISIBLE);
                        holder.itemView.findViewById(R.id.tv_setting)
                                .setOnClickListener(new MessageAdapter$4(this, holder, message));

                        holder.itemView.findViewById(R.id.iv_cancel)
                                .setOnClickListener(new MessageAdapter$5(this, holder));
                    } else {
                        holder.itemView.findViewById(R.id.pw_cancel_alarm).setVisibility(View.GONE);
                    }
                    // The not-cancel link is wired for every lift electric alarm, flagged or not.
                    messageVH.notCancelAlarmView.setOnClickListener(new MessageAdapter$6(this, message));
                } else {
                    holder.itemView.findViewById(R.id.pw_cancel_alarm).setVisibility(View.GONE);
                }
            }
        }
    }

    public static boolean isLiftElectricAlarm(Message message) {
        return "lift_electric_alarm".equals(message.getEventType());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 gives a system holder, type 2 a message holder, and 0 or any other value a
        // skeleton holder.
        switch (viewType) {
            case 1: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_system_message, parent, false);
                return new SystemMessageVH(view);
            }

            case 2: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_message, parent, false);
                return new MessageVH(view);
            }

            case 0:
            default: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_message_skeleton, parent, false);
                return new SkeletonVH(view);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null id is checked first, so isUpgradeMsg is only consulted for rows that have an id.
        if (messages.get(position).getMessageId() == null) {
            // 骨架图
            return 0;
        } else if (messages.get(position).isUpgradeMsg()) {
            // 系统消息
            return 1;
        } else {
            // 正常消息
            return 2;
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (messages == null) {
            return;
        }
        // Switching mode clears every selection and every latest lift-electric-alarm flag, which
        // hides the cancel-alarm panels on rebind.
        for (Message message : messages) {
            message.setSelected(false);
            if (message.isLatestEleBikeAlarm()) {
                message.setIsLatestEleBikeAlarm(false);
            }
        }
        notifyDataSetChanged();
    }

    public boolean selectAll(boolean selectAll) {
        boolean match = false;
        if (selectAll) {
            // This is the budget left under the cap. For example, 98 selected gives 2: the first
            // two eligible unselected messages are selected, and reaching any later message
            // returns true.
            int cnt = 100 - getSelectedCount();
            for (Message msg : messages) {
                if (cnt > 0) {
                    // Messages with a non-empty date are skipped and never selected here.
                    if (!TextUtils.isEmpty(msg.getDate())) {
                        continue;
                    }

                    // Messages that have an id and are already selected are skipped, so they use
                    // none of the budget.
                    if (!TextUtils.isEmpty(msg.getMessageId()) && msg.isSelected()) {
                        continue;
                    }

                    // 选中所有未选中项
                    msg.setSelected(true);
                    cnt--;
                } else {
                    match = true;
                    break;
                }
            }
        } else {
            for (Message msg : messages) {
                msg.setSelected(false);
            }
        }

        // The listener receives the recounted total, which leaves out rows without an id.
        listener.onSelectionChanged(getSelectedCount());
        notifyDataSetChanged();

        return match;
    }

    public List<String> getSelectedIds() {
        List<String> selectedIdList = new ArrayList<>();
        if (ListUtil.isEmpty(messages)) {
            return selectedIdList;
        }
        for (Message msg : messages) {
            if (TextUtils.isEmpty(msg.getMessageId())) {
                continue;
            }
            if (msg.isSelected()) {
                selectedIdList.add(msg.getMessageId());
            }
        }
        return selectedIdList;
    }

    public boolean isAllSelected() {
        int selectedCount = getSelectedCount();
        // Zero selected never counts as all; 100 does, even when more rows exist, matching the
        // cap.
        return selectedCount != 0 && (selectedCount == getItemCount() || selectedCount == 100);
    }

    /**
     * 在列表最后面添加，已存在的消息会被过滤掉
     */
    public int appendMessages(List<Message> newMsgList) {
        if (messages == null) {
            messages = new ArrayList<>();
        }

        if (selectedIds == null) {
            selectedIds = new HashSet<>();
        }

        // Duplicates are removed from the caller's list itself, so afterwards it holds only what
        // was appended. For example, known ids {a,b} and input [b,c] leave [c] and return 1.
        for (Iterator<Message> iter = newMsgList.iterator(); iter.hasNext(); ) {
            Message iterMessage = iter.next();
            if (selectedIds.contains(iterMessage.getMessageId())) {
                iter.remove();
            } else {
                selectedIds.add(iterMessage.getMessageId());
            }
        }

        messages.addAll(newMsgList);
        notifyDataSetChanged();

        return newMsgList.size();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public final void initBubblePopup() {
        // Inflated without a parent; this one popup and bubble serve every row.
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.bubble_msg_center, null);
        contentView.setBackgroundResource(R.color.black_363636);

        bubbleLayout = contentView.findViewById(R.id.layout_bubble_msg);
        popupWindow = new BubblePopupWindow(contentView, bubbleLayout);
        popupWindow.setCancelOnTouchOutside(true);
        // With clipping off, the popup window may extend beyond the screen edges.
        popupWindow.setClippingEnabled(false);
    }

    public final void bindPopupActions(final String msgid, final View view) {
        // Called on each long press so the delete and read buttons act on the pressed message.
        bubbleLayout.findViewById(R.id.bubble_msg_delete)
                .setOnClickListener(new MessageAdapter$7(this, msgid, view));

        bubbleLayout.findViewById(R.id.bubble_msg_read)
                .setOnClickListener(new MessageAdapter$8(this, msgid, view));
    }

    public final int getBottomOnScreen(View view) {
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        // For example, a view whose top is at y = 800 px and whose height is 200 px gives 1000.
        return viewLocation[1] + view.getHeight();
    }

    public void dismissPopup() {
        if (popupWindow == null) {
            return;
        }

        popupWindow.dismiss();
    }

    public Message getLatestMessage(String alarmTag) {
        if (ArrayUtil.isCollectionEmpty(messages)) {
            return null;
        }

        // The device-alarm tab uses getLastMessageByTime; every other tab takes the last element.
        if ("device_alarm".equals(alarmTag)) {
            return getLastMessageByTime();
        } else {
            return messages.get(messages.size() - 1);
        }
    }

    /**
     * Expects a non-empty list, which getLatestMessage checks first.
     */
    public final Message getLastMessageByTime() {
        int size = messages.size();
        Message lastMessage = messages.get(size - 1);
        if (size == 1) {
            return lastMessage;
        }
        // Walks back from the second-to-last entry and returns the first one whose time differs
        // from the last entry's. Times [t1,t2,t3,t3] give the entry with t2; if all times match,
        // the last entry is returned.
        for (int i = size - 2; i >= 0; i--) {
            if (!Objects.equals(messages.get(i).getTime(), lastMessage.getTime())) {
                return messages.get(i);
            }
        }
        return lastMessage;
    }

    public static class SkeletonVH extends RecyclerView.ViewHolder {
        public View headerView;
        public ShimmerLayout shimmerLayout;

        public SkeletonVH(@NonNull View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.alarm_headerview);
            shimmerLayout = itemView.findViewById(R.id.shimmer_image_layout);
        }
    }

    public static class MessageVH extends RecyclerView.ViewHolder {
        public View headerView;
        public CardView alarmImgCardView;
        public TextView alarmTitleView;
        public RelativeLayout contentView;
        public LinearLayout checkLayout;
        public TextView alarmSubtitleView;
        public TextView timeView;
        public TextView notCancelAlarmView;
        public TextView resumeView;
        public ImageView nvrIcon;

        public TextView deviceTitleView;
        public ImageView eventTrackIv;
        /**
         * Shared by all holders and recomputed in each constructor as screen width minus dp_54.
         */
        public static int maxWidth;

        public View unreadDot;
        public CompoundButton checkButton;

        public MessageVH(@NonNull View itemView) {
            super(itemView);
            alarmImgCardView = itemView.findViewById(R.id.alarm_img_cardview);
            notCancelAlarmView = itemView.findViewById(R.id.tv_not_cancel_alarm);
            eventTrackIv = itemView.findViewById(R.id.event_track_iv_msg);
            alarmTitleView = itemView.findViewById(R.id.tv_alarm_title);
            alarmSubtitleView = itemView.findViewById(R.id.tv_alarm_subtitle);
            timeView = itemView.findViewById(R.id.tv_time);
            deviceTitleView = itemView.findViewById(R.id.alarm_device_title);
            unreadDot = itemView.findViewById(R.id.unread_dot);
            checkLayout = itemView.findViewById(R.id.alarm_check_layout);
            checkButton = itemView.findViewById(R.id.alarm_check_btn);
            contentView = itemView.findViewById(R.id.alarm_contentView);
            headerView = itemView.findViewById(R.id.alarm_headerview);
            resumeView = itemView.findViewById(R.id.alarm_resume_view);
            nvrIcon = itemView.findViewById(R.id.nvr_icon);
            maxWidth = ScreenUtils.getScreenWidth() - ResUtils.getDimensionPixelSize(R.dimen.dp_54);
        }

        public void bind(Message msg, String alarmTag, boolean editMode) {
            boolean isDevAlarm = AlarmTag.DEVICE_ALARM.getValue().equals(alarmTag);
            alarmTitleView.setText(msg.computeTitle());
            alarmSubtitleView.setText(msg.findChannelName());
            unreadDot.setVisibility((msg.getReadStatus() == 0)
                    ? View.VISIBLE : View.INVISIBLE);
            checkLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
            contentView.setPadding(ResUtils.getDimensionPixelSize((editMode ? R.dimen.dp_0 : R.dimen.dp_16)), 0, 0, 0);
            checkButton.setChecked(msg.isSelected());
            bindThumbnail(msg);
            // The device-alarm tab sets the resume badge from the resume flag and formats the
            // time. Other tabs convert an offset timestamp to HH:mm:ss. Both paths then drop the
            // seconds.
            if (isDevAlarm && resumeView != null) {
                if (msg.getResumeFlag() == 1) {
                    resumeView.setVisibility(View.VISIBLE);
                } else {
                    resumeView.setVisibility(View.INVISIBLE);
                }
                timeView.setText(trimSeconds(DateUtil.formatTime(msg.getTime(), DateUtil.TimeFormat.ABBV_FULL)));
            } else {
                String time = DateUtil.convertTimeFormat(msg.getTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", "HH:mm:ss");
                timeView.setText(trimSeconds(time));
            }
            nvrIcon.setVisibility(TextUtils.isEmpty(msg.getUncutDeviceTitle()) ? View.GONE : View.VISIBLE);
            if (AlarmTag.EVENT_ALARM.getValue().equals(alarmTag) && isLiftElectricAlarm(msg)) {
                notCancelAlarmView.setVisibility(View.VISIBLE);
            } else {
                notCancelAlarmView.setVisibility(View.GONE);
            }
            // Must stay last: the width budget in bindDeviceTitle reads the visibility of the
            // check box, thumbnail, NVR icon, resume badge and cancel link, all set above.
            bindDeviceTitle(msg);
        }

        /**
         * 缩短时间，去除秒,yyyy-MM-dd HH:mm:ss => yyyy-MM-dd HH:mm
         *
         * @param time 待转换时间
         * @return yyyy-MM-dd HH:mm
         */
        public String trimSeconds(String time) {
            // A null or empty time gives an empty string.
            if (TextUtils.isEmpty(time)) {
                return "";
            }

            int length = time.length();
            // Drops the last three characters, so 12:34:56 becomes 12:34. Strings of three
            // characters or fewer are returned unchanged.
            if (length > 3) {
                return time.substring(0, time.length() - 3);
            }

            return time;
        }

        public int getAvailableWidth() {
            // Starts from maxWidth and subtracts a fixed width for each visible element.
            int availableWidth = maxWidth;
            if (checkLayout != null && checkLayout.getVisibility() == View.VISIBLE) {
                availableWidth -= ResUtils.getDimensionPixelSize(R.dimen.dp_23);
            }
            if (alarmImgCardView != null && alarmImgCardView.getVisibility() == View.VISIBLE) {
                availableWidth -= ResUtils.getDimensionPixelSize(R.dimen.dp_146);
            }

            if (nvrIcon != null && nvrIcon.getVisibility() == View.VISIBLE) {
                availableWidth -= ResUtils.getDimensionPixelSize(R.dimen.dp_20);
            }

            if (resumeView != null && resumeView.getVisibility() == View.VISIBLE) {
                availableWidth -= ResUtils.getDimensionPixelSize(R.dimen.dp_62);
            }
            if (notCancelAlarmView != null && notCancelAlarmView.getVisibility() == View.VISIBLE) {
                availableWidth -= ResUtils.getDimensionPixelSize(R.dimen.dp_32);
            }
            return availableWidth;
        }

        public final void bindDeviceTitle(Message msg) {
            String uncutDeviceTitle = msg.getUncutDeviceTitle();
            if (TextUtils.isEmpty(uncutDeviceTitle)) {
                deviceTitleView.setVisibility(View.GONE);
                return;
            }
            deviceTitleView.setVisibility(View.VISIBLE);
            int availableWidth = getAvailableWidth();
            deviceTitleView.setWidth(availableWidth);
            Paint deviceTitlePaint = deviceTitleView.getPaint();
            // The needed width is the measured text rounded up, plus dp_2.
            int deviceTitleWidth = (int) Math.ceil(deviceTitlePaint.measureText(uncutDeviceTitle))
                    + ResUtils.getDimensionPixelSize(R.dimen.dp_2);
            if (availableWidth >= deviceTitleWidth) {
                deviceTitleView.setText(uncutDeviceTitle);
                return;
            }

            // 循环截取，先计算基本信息
            int index = uncutDeviceTitle.lastIndexOf("-");
            // Without a - there is nothing to split, so the full title is set and the view's own
            // width limits it.
            if (index == -1) {
                deviceTitleView.setText(uncutDeviceTitle);
                return;
            }

            // 以最后一个"-"拆分，前半部分截短，后半部分加省略号保留
            String start = uncutDeviceTitle.substring(0, index);
            // end keeps the last - and everything after it, with an ellipsis in front.
            String end = "..." + uncutDeviceTitle.substring(index);
            float startWidth = deviceTitlePaint.measureText(start);
            float endWidth = deviceTitlePaint.measureText(end);

            // 后半部分本身已超出可用宽度时，直接显示完整标题
            if (endWidth > availableWidth) {
                deviceTitleView.setText(uncutDeviceTitle);
                return;
            }

            // Trims start by one character per pass. Because endWidth fits, an empty start (width
            // 0) always ends the loop.
            while (availableWidth - startWidth < endWidth) {
                // 逐字截短前半部分
                start = start.substring(0, start.length() - 1);
                startWidth = deviceTitlePaint.measureText(start);
            }

            deviceTitleView.setText(start.concat(end));
        }

        public void bindThumbnail(final Message msg) {
            // Offline and disk-failure events hide the thumbnail entirely.
            if (msg.getEventType().equals("device_offline") || msg.getEventType()
                    .equals("channel_offline") || msg.getEventType().equals("disk_failure")) {
                alarmImgCardView.setVisibility(View.GONE);
            } else {
                alarmImgCardView.setVisibility(View.VISIBLE);
                // 升级消息显示本地图标，不加载图片
                if (msg.isUpgradeMsg()) {
                    // 如果是升级成功，则显示升级成功的图标，否则显示升级失败的图标
                    boolean isUpgradeSuccess = msg.getEventType().equals("upgrade_succeed");
                    eventTrackIv.setImageResource(isUpgradeSuccess
                            ? R.drawable.ic_message_icon_upgrade_succeed
                            : R.drawable.ic_message_icon_upgrade_failed);
                } else {
                    if (msg.isCloudStorageMsg()) {
                        eventTrackIv.setImageResource(R.mipmap.icon_cloud_storage_msg);
                    } else if (msg.isOneTouchCallMsg()) {
                        eventTrackIv.setImageResource(MessageAdapter.resolveOneTouchCallIcon(msg.getOneTouchCallMsgBean()));
                    } else {
                        // Glide ties the load to the view's lifecycle and shows the default
                        // thumbnail until the image arrives.
                        Glide.with(contentView)
                                .load(msg.getThumbnailUrl())
                                .placeholder(R.mipmap.channel_default_thumbnail)
                                .into(eventTrackIv);
                    }
                }
            }
        }
    }

    public static class SystemMessageVH extends MessageVH {
        public SystemMessageVH(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static int resolveOneTouchCallIcon(OneTouchCallMsgBean bean) {
        return getOneTouchCallIcon(bean);
    }

    public static int getOneTouchCallIcon(OneTouchCallMsgBean oneTouchCallMsgBean) {
        if (oneTouchCallMsgBean == null) {
            // With no call data, the not-connected icon is shown.
            return R.drawable.one_touch_call_not_connect;
        }

        return oneTouchCallMsgBean.getConversationStatusDrawable();
    }
}
