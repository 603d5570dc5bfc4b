/*
 * Feeds a RecyclerView list of alarm messages in which date rows are interleaved with real
 * messages: whenever a message's day text differs from the latest entry in dateHeaders, a Message
 * built from that text is inserted before it. replaceMessages and appendMessages share this header
 * logic, and appendMessages drops ids already recorded in the parent's selectedIds set, so
 * repeated pages do not duplicate rows. getItemViewType sorts rows into date, system-style and
 * parent types, and onCreateViewHolder maps those types to holders whose bind methods fill titles,
 * times, channel names and one-touch call status.
 */
package com.huawei.holosens.ui.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.dao.model.OneTouchCallMsgBean;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.message.data.AlarmTag;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ResUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class MessageAdapterPersonal extends MessageAdapter {
    /**
     * Day labels already emitted, in insertion order; only the last one is compared, so input
     * sorted by time yields one header per day. It is created or emptied by clearMessages.
     */
    public LinkedList<String> dateHeaders;

    public MessageAdapterPersonal(Context context, Handler filterHandler, String alarmTag, OnMsgClickedListener onMsgClickedListener) {
        super(context, filterHandler, alarmTag, onMsgClickedListener);
    }

    @Override
    public void replaceMessages(List<Message> newMessages) {
        // Resets rows and dateHeaders first, and clearMessages creates dateHeaders if it is still
        // null, so header comparison starts fresh; the single notifyDataSetChanged call at the end
        // refreshes the list.
        clearMessages(false);
        boolean isEvent = AlarmTag.EVENT_ALARM.getValue().equals(alarmTag);
        String date;
        for (Message message : newMessages) {
            message.setSelected(false);
            // Every loaded id is recorded so that a later appendMessages call drops the same
            // message if it arrives again.
            selectedIds.add(message.getMessageId());
            date = DateUtil.formatChatTime(message.getTime(), DateUtil.TimeFormat.DAY_ONLY);
            // Empty day text gets no header. Example: messages on days A, A, B give rows [A
            // header, m1, m2, B header, m3]; days arriving as A, B, A would add a second A header,
            // because only the last header is checked.
            if (!TextUtils.isEmpty(date) && !isLastDateHeader(date)) {
                dateHeaders.add(date);
                messages.add(new Message(date));
            }
            messages.add(message);
        }
        // On the event tab, when row 0's date equals the parent's keyword, that leading row is
        // removed; dateHeaders still keeps the date, so the next message of that day does not add
        // it again.
        if (isEvent && isFirstItemDateEqual()) {
            messages.remove(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Header-inserting half of appendMessages: it neither resets selection nor records ids, and it
     * does not notify the adapter, so the caller must call notifyDataSetChanged. dateHeaders must
     * already exist, which clearMessages ensures.
     */
    public final void appendMessages2(List<Message> messages) {
        boolean isEvent = AlarmTag.EVENT_ALARM.getValue().equals(alarmTag);
        String date;
        for (Message message : messages) {
            date = DateUtil.formatChatTime(message.getTime(), DateUtil.TimeFormat.DAY_ONLY);
            if (!TextUtils.isEmpty(date) && !isLastDateHeader(date)) {
                dateHeaders.add(date);
                this.messages.add(new Message(date));
            }
            this.messages.add(message);
        }
        // Same leading-row check as in replaceMessages, run again after every append.
        if (isEvent && isFirstItemDateEqual()) {
            this.messages.remove(0);
        }
    }

    /**
     * 查看第一个的时间是否和日期栏是同一天
     *
     * @return 如果是，就额外删除首条日期，避免出现同一天两条日期条的情况
     */
    public final boolean isFirstItemDateEqual() {
        // False on an empty list; because Objects.equals is used, a null date and a null keyword
        // also count as equal.
        return !ArrayUtil.isCollectionEmpty(messages)
                && Objects.equals(messages.get(0).getDate(), keyword);
    }

    /**
     * 计算没有id的消息的数量（如日期栏）
     *
     * @return 没有id的消息数量
     */
    public final int countMessagesWithoutId() {
        if (ArrayUtil.isCollectionEmpty(messages)) {
            return 0;
        }
        // Counts rows whose id is null or empty, such as date rows; isAllSelected adds this count
        // to the selected count.
        int res = 0;
        for (Message message : messages) {
            if (TextUtils.isEmpty(message.getMessageId())) {
                res++;
            }
        }
        return res;
    }

    /**
     * 检测是否已经有了对应的日期项
     *
     * @param msgDate 消息的时间
     * @return 根据消息体，检查是否和上一个日期项相等，例如“3月4日”
     */
    public final boolean isLastDateHeader(String msgDate) {
        // False while no header exists yet, so the first dated message always gets a header.
        return !ArrayUtil.isCollectionEmpty(dateHeaders) && dateHeaders.getLast().equals(msgDate);
    }

    @Override
    public int getItemViewType(int position) {
        // Any row with non-empty date text is a header (type 3); cloud-storage and one-touch-call
        // messages use the system layout (type 1); the rest fall to the parent. These numbers must
        // match the branches in onCreateViewHolder.
        if (!TextUtils.isEmpty(messages.get(position).getDate())) {
            return 3;
        }
        if (messages.get(position).isCloudStorageMsg()) {
            return 1;
        } else if (messages.get(position).isOneTouchCallMsg()) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int appendMessages(List<Message> messages) {
        // A null page is treated as empty, so the method still notifies and then returns 0.
        if (messages == null) {
            messages = new ArrayList<>();
        }
        if (selectedIds == null) {
            selectedIds = new HashSet<>();
        }
        // Removes from the caller's own list every message whose id was already seen, including
        // repeats inside this same page, and records the rest. Example: seen {a, b} and page [b,
        // c, c] leave [c] and return 1.
        Iterator<Message> iterator = messages.iterator();
        while (iterator.hasNext()) {
            Message message = iterator.next();
            if (selectedIds.contains(message.getMessageId())) {
                iterator.remove();
            } else {
                selectedIds.add(message.getMessageId());
            }
        }
        appendMessages2(messages);
        notifyDataSetChanged();
        // The count excludes inserted date rows; it is the number of new messages left after
        // duplicates were removed.
        return messages.size();
    }

    @Override
    public void clearMessages(boolean needNotify) {
        // dateHeaders is created lazily here rather than at its declaration, so it is non-null
        // only after the first clear.
        super.clearMessages(needNotify);
        if (dateHeaders == null) {
            dateHeaders = new LinkedList<>();
        } else {
            dateHeaders.clear();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header rows only show their date text; every other holder type is bound by the parent.
        if (holder instanceof DateVH) {
            ((DateVH) holder).dateText.setText(messages.get(position).getDate());
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This class's getItemViewType never returns 2, so type 2 comes from the parent; any type
        // other than 1, 2 or 3 gets a skeleton row.
        if (viewType == 3) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message_date, parent, false);
            return new DateVH(itemView);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message, parent, false);
            return new MessagePersonalVH(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_system_message, parent, false);
            return new SystemMessagePersonalVH(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message_skeleton, parent, false);
            return new SkeletonVH(itemView);
        }
    }

    /**
     * 判断是否全选了消息
     *
     * @return 当前选中是否满所有消息（全选）
     */
    @Override
    public boolean isAllSelected() {
        // Example: 3 date rows and 12 messages give 15 items; with 12 selected, 12 + 3 equals 15,
        // so the result is true. Exactly 100 selected also returns true, and nothing selected
        // always returns false.
        int selectedCount = this.getSelectedCount();
        int countWithoutId = countMessagesWithoutId();
        return selectedCount != 0
                        && (((countWithoutId + selectedCount) == this.getItemCount())
                        || (selectedCount == 100));
    }

    /**
     * Holder for date rows; dateText is looked up once from tv_date.
     */
    public static class DateVH extends RecyclerView.ViewHolder {
        public TextView dateText;

        public DateVH(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
        }
    }

    public static class MessagePersonalVH extends MessageVH {
        public MessagePersonalVH(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Message message, String typeTag, boolean isEditing) {
            // Device-tab flag; resumeView is updated only on that tab.
            boolean isDevice = AlarmTag.DEVICE_ALARM.getValue().equals(typeTag);
            if (message.isOneTouchCallMsg()) {
                bindOneTouchCall(message);
            } else {
                alarmTitleView.setText(message.computeTitle());
            }
            // Read status 0 shows the dot; INVISIBLE rather than GONE keeps the dot's space, so
            // the row layout does not shift.
            unreadDot.setVisibility(message.getReadStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
            checkLayout.setVisibility(isEditing ? View.VISIBLE : View.GONE);
            // Edit mode shows the check box and drops the content's left padding to 0; otherwise
            // the padding is dp_16. Each view state is set on every bind because RecyclerView
            // reuses holders.
            contentView.setPadding(ResUtils.getDimensionPixelSize(isEditing ? R.dimen.dp_0 : R.dimen.dp_16), 0, 0, 0);
            checkButton.setChecked(message.isSelected());
            bindThumbnail(message);
            // resumeView may be absent from the layout, hence the null check; flag 1 shows it and
            // any other value hides it.
            if (isDevice && resumeView != null) {
                if (message.getResumeFlag() == 1) {
                    resumeView.setVisibility(View.VISIBLE);
                } else {
                    resumeView.setVisibility(View.INVISIBLE);
                }
            }

            // The stored time is parsed with a zoned ISO-style pattern, reformatted to HH:mm:ss
            // and then passed through trimSeconds.
            timeView.setText(
                    trimSeconds(
                            DateUtil.convertDateFormat(
                                    message.getTime(),
                                    "yyyy-MM-dd'T'HH:mm:ssZZZZZ",
                                    "HH:mm:ss")));

            // Subtitle is the package name for cloud-storage messages; otherwise it is the channel
            // name, with the uncut device title appended in parentheses when present, e.g. "Lobby
            // (Recorder 2)".
            if (message.isCloudStorageMsg()) {
                alarmSubtitleView.setText(message.getCloudStoragePackageName());
            } else if (!TextUtils.isEmpty(message.getUncutDeviceTitle())) {
                alarmSubtitleView.setText(
                        message.findChannelName()
                                .concat(" (")
                                .concat(message.getUncutDeviceTitle())
                                .concat(")"));
            } else {
                alarmSubtitleView.setText(message.findChannelName());
            }
            // nvrIcon is hidden for every message bound by this holder.
            nvrIcon.setVisibility(View.GONE);
            // notCancelAlarmView is touched only on the event tab, where it is shown for lift
            // electric alarms and hidden otherwise.
            if (AlarmTag.EVENT_ALARM.getValue().equals(typeTag)) {
                if (isLiftElectricAlarm(message)) {
                    notCancelAlarmView.setVisibility(View.VISIBLE);
                } else {
                    notCancelAlarmView.setVisibility(View.GONE);
                }
            }
            bindChannel(message, typeTag);
        }

        public final void bindChannel(Message message, String alarmType) {
            // The width is set to getAvailableWidth() on every bind, before the text is set.
            deviceTitleView.setVisibility(View.VISIBLE);
            int availableWidth = getAvailableWidth();
            deviceTitleView.setWidth(availableWidth);
            // Cloud-storage messages show their own channel name and skip the database lookup.
            if (message.isCloudStorageMsg()) {
                deviceTitleView.setText(message.getChannelName());
                return;
            }
            String channelId = message.getDeviceChannelId();
            String realChannelId = channelId;
            // On the system tab, a channel id ending in "-1" is mapped by replacing the trailing
            // "-1" with "0" before the lookup, e.g. "abc-1" becomes "abc0".
            if (AlarmTag.SYSTEM_ALARM.getValue().equals(alarmType)
                    && channelId.endsWith("-1")) {
                realChannelId = channelId.substring(0, channelId.length() - 2) + "0";
            }
            // The lookup is keyed by the current scene plus the mapped channel id, and its result
            // is shown as returned.
            String channelName =
                    AppDatabase.getInstance()
                            .groupDao()
                            .getGroupNameByDeviceChannel(AppUtils.getCurrentScene(), realChannelId);
            deviceTitleView.setText(channelName);
        }

        public final void bindOneTouchCall(Message message) {
            OneTouchCallMsgBean oneTouchCallMsgBean = message.getOneTouchCallMsgBean();
            // Only a connected call shows status plus duration; a null bean or an unconnected call
            // shows the not-connected string.
            if (oneTouchCallMsgBean != null && oneTouchCallMsgBean.isConversationConnected()) {
                Context context = contentView.getContext();
                int statusTextResId = getCallStatusResId(oneTouchCallMsgBean);
                String statusText = context.getString(statusTextResId);
                String durationText =
                        DateUtil.formatElapsedTime(oneTouchCallMsgBean.getCall_duration());
                // Two spaces separate status and duration. Both spans start at
                // statusText.length(), so the spaces and the duration are gray and sized to sp_14
                // in pixels (the dip flag is false), while the status keeps the view's style.
                // Example: a 4-character status and a 5-character duration give 11 characters,
                // with spans over 4 to 11.
                String fullText = statusText + "  " + durationText;
                SpannableString spannableString = new SpannableString(fullText);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.GRAY);
                spannableString.setSpan(
                        new AbsoluteSizeSpan(
                                ResUtils.getDimensionPixelSize(R.dimen.sp_14), false),
                        statusText.length(),
                        spannableString.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(
                        colorSpan,
                        statusText.length(),
                        spannableString.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                alarmTitleView.setText(spannableString);
            } else {
                alarmTitleView.setText(R.string.one_touch_call_not_connect);
            }
        }


    }

    /**
     * Null-safe resource lookup: a null bean yields the not-connected string id, otherwise the id
     * the bean reports.
     */
    public static int getCallStatusResId(OneTouchCallMsgBean oneTouchCallMsgBean) {
        return oneTouchCallMsgBean == null
                ? R.string.one_touch_call_not_connect
                : oneTouchCallMsgBean.getConversationStatusString();
    }

    /**
     * Adds no behaviour of its own; it binds like MessagePersonalVH and differs only in being
     * inflated from item_system_message for type 1 rows.
     */
    public static class SystemMessagePersonalVH extends MessagePersonalVH {
        public SystemMessagePersonalVH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
