/*
 * Drives a chat-style RecyclerView whose one Object list mixes alarm Messages and Operation
 * records. getItemViewType maps each entry to a VIEW_TYPE code, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills in order the shared time header and
 * long-press bubble, then the type-specific content, then the multi-select check column. The
 * bubble popup is built once and its buttons are rewired on every long press with listeners that
 * hold the pressed entry. Selection state lives in selectedCell and multiChoosing, which the small
 * listener classes change and report back to the ChatCallBack, the hosting ChatActivity.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.OperationType;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.dao.Operation;
import com.huawei.holosens.ui.home.ChatActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.ListUtil;
import com.huawei.holosens.utils.MessageUtil;
import com.huawei.holosens.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read once from AppUtils.isPersonal in the constructor; when true, the bubble never offers
     * the add or cancel task entry.
     */
    private boolean mIsPersonal;
    /**
     * Each entry is a Message or an Operation. It stays null until the first setData or addData,
     * and getItemCount treats that as zero rows.
     */
    public List<Object> cDatas;
    /**
     * Entries ticked in multi-select mode, matched with contains and remove, so membership follows
     * the entries' equals. setMultichoosing(false) empties it.
     */
    public List<Object> selectedCell;
    public Context parent;
    /**
     * A single bubble shared by every row, built once in bubbleInit and re-pointed at whichever
     * row was long-pressed.
     */
    public BubbleLinearLayout bubble_layout;
    public BubblePopupWindow popupWindow;
    /**
     * Receives deletes, task toggles, selection counts, live jumps and bubble direction queries;
     * the constructor sets it to the hosting activity.
     */
    public ChatCallBack chatDelegate;
    /**
     * Null until setGroup is called. Alarm binds unbox it, so setGroup must run before the first
     * alarm row is bound.
     */
    public Boolean isGroup;
    /**
     * While true, long presses are ignored and row clicks toggle selection instead of their normal
     * action.
     */
    public Boolean multiChoosing;

    /**
     * Only the group-name guide row uses this, through PositionClickListener, and it may be left
     * null.
     */
    OnItemClickListener mOnItemClickListener;
    /**
     * These three fields are set together by setInfos and are passed on unchanged by
     * AlarmClickListener to the alarm detail screen.
     */
    String channelIdList;
    String title;
    int playIndex;

    /**
     * The ChatActivity serves both as the Context for inflating the bubble and as the
     * ChatCallBack, so it must implement both roles.
     */
    public ChatAdapter(ChatActivity parent) {
        this.parent = parent;
        chatDelegate = parent;
        multiChoosing = false;
        selectedCell = new ArrayList<>();
        bubbleInit();
        mIsPersonal = AppUtils.isPersonal();
    }

    public void bubbleInit() {
        // Inflated without a parent view because the layout lives inside a popup, not inside the
        // list.
        View parentView = LayoutInflater.from(parent).inflate(R.layout.bubble_chat, null);
        bubble_layout = parentView.findViewById(R.id.bubble_chat_layout);
        // Minimum size is 57dp by 192dp converted to pixels. setBubbleOnClickListener later
        // replaces the width on each long press.
        bubble_layout.setMinimumHeight(ScreenUtils.dip2px(57));
        bubble_layout.setMinimumWidth(ScreenUtils.dip2px(192));
        popupWindow = new BubblePopupWindow(parentView, bubble_layout);
        // The popup closes on a touch outside it, may draw past the screen edge and never takes
        // focus from the chat screen.
        popupWindow.setCancelOnTouchOutside(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(false);
    }

    /**
     * Takes effect for alarm clicks made after the call, because AlarmClickListener reads these
     * fields only when tapped.
     */
    public void setInfos(String channelId, String title, int playIndex) {
        this.channelIdList = channelId;
        this.title = title;
        this.playIndex = playIndex;
    }

    public void setGroup(Boolean group) {
        isGroup = group;
    }

    /**
     * Gives the time used for header grouping. Any other entry type gives an empty string, so two
     * such neighbours count as the same time.
     */
    private String getTime(Object o) {
        if (o instanceof Message) {
            return ((Message) o).getTime();
        }
        if (o instanceof Operation) {
            return ((Operation) o).getTime();
        }
        return "";
    }

    /**
     * Returns the live list, not a copy, so caller changes alter which rows show as checked.
     */
    public List<Object> getSelectedCell() {
        return selectedCell;
    }

    public Boolean getGroup() {
        return isGroup;
    }

    public List<Object> getData() {
        return cDatas;
    }

    /**
     * Turning multi-select off drops every selection, while turning it on keeps existing ones.
     * Either way all rows rebind so the check column shows or hides.
     */
    public void setMultichoosing(boolean chooseable) {
        multiChoosing = chooseable;
        if (!chooseable) {
            selectedCell.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Uses ops_title for an Operation. It returns an empty string for an empty or unset list or
     * for any other entry type.
     */
    public String getLastTitle() {
        if (cDatas == null || cDatas.isEmpty()) {
            return "";
        }
        Object o = cDatas.get(cDatas.size() - 1);
        if (o instanceof Message) {
            return ((Message) o).getTitle();
        }
        if (o instanceof Operation) {
            return ((Operation) o).getOps_title();
        }
        return "";

    }

    /**
     * Takes the entry at index 0, the head where addData(list, true) inserts. It is empty when
     * that entry is not a Message.
     */
    public String getLastId() {
        if (cDatas == null || cDatas.isEmpty()) {
            return "";
        }
        Object o = cDatas.get(0);
        if (o instanceof Message) {
            return ((Message) o).getMessageId();
        }
        return "";
    }

    /**
     * Takes the entry at the end of the list. It is empty when the list is empty or that entry is
     * not a Message.
     */
    public String getFirstId() {
        if (cDatas == null || cDatas.isEmpty()) {
            return "";
        }
        Object o = cDatas.get(cDatas.size() - 1);
        if (o instanceof Message) {
            return ((Message) o).getMessageId();
        }
        return "";
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the argument don't reach
     * the rows.
     */
    public void setData(List<Object> list) {
        if (cDatas == null) {
            cDatas = new ArrayList<>();
        } else {
            cDatas.clear();
        }
        cDatas.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<Object> list, boolean addInHead) {
        if (cDatas == null) {
            cDatas = new ArrayList<>();
        }
        // Both the current list and the incoming one go to ListUtil.removeDuplicationBySet before
        // merging; what it removes is decided there.
        ListUtil.removeDuplicationBySet(cDatas, list);

        // With addInHead the new entries go to index 0 in their given order; otherwise they are
        // appended.
        if (addInHead) {
            cDatas.addAll(0, list);
        } else {
            cDatas.addAll(list);
        }
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * These codes are shared with the case labels in onCreateViewHolder, so renumbering must
     * change both. Order also matters because the long-press check treats GUIDE_SET_NAME and
     * everything after it as rows without a bubble.
     */
    public enum VIEW_TYPE {
        ALARM(0), LIVE(1), RECORD(2), SHARE(3), TASK(4), GUIDE_SET_NAME(5), TIP(6),
        BLANK(7), CALL(8), UNKNOWN(9);
        private final int value;

        VIEW_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * A Message is a CALL row only when its event type is the one-touch-call type;
     * any other Message is an ALARM row. ops_type 0..6 maps to LIVE..BLANK in sequence. Anything
     * else is logged and becomes UNKNOWN.
     */
    @Override
    public int getItemViewType(int position) {
        Object o = cDatas.get(position);
        if (o instanceof Message) {
            // The event type is compared to a localized string resource, so it only becomes a CALL
            // row when it matches that text exactly.
            if (((Message) o).getEventType().equals(App.getContext().getString(R.string.alarm_one_touch_call_alarm))) {
                return VIEW_TYPE.CALL.getValue();
            }
            return VIEW_TYPE.ALARM.getValue();
        }
        int opsType;
        if (o instanceof Operation) {
            opsType = ((Operation) o).getOps_type();
            switch (opsType) {
                case 0:
                    return VIEW_TYPE.LIVE.getValue();
                case 1:
                    return VIEW_TYPE.RECORD.getValue();
                case 2:
                    return VIEW_TYPE.SHARE.getValue();
                case 3:
                    return VIEW_TYPE.TASK.getValue();
                case 4:
                    return VIEW_TYPE.GUIDE_SET_NAME.getValue();
                case 5:
                    return VIEW_TYPE.TIP.getValue();
                case 6:
                    return VIEW_TYPE.BLANK.getValue();
                default:
                    break;
            }
        }
        Timber.d("Unexpected MessageType");

        return VIEW_TYPE.UNKNOWN.getValue();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // UNKNOWN and any other code fall back to a plain BaseVH over the alarm layout. Such rows
        // get only the time header, because their code also blocks the bubble.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_alarm, parent, false);
                return new AlarmVH(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_live, parent, false);
                return new LiveVH(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_record, parent, false);
                return new RecordVH(view);
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_share, parent, false);
                return new ShareVH(view);
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_task, parent, false);
                return new TaskVH(view);
            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_guide_set_name, parent, false);
                return new GuideSetNameVH(view);
            case 6:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_tip, parent, false);
                return new TipVH(view);
            // BlankVH is not a BaseVH, so blank rows skip the header and bubble code in
            // onBindViewHolder.
            case 7:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_blank, parent, false);
                return new BlankVH(view);
            case 8:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_call, parent, false);
                return new CallVH(view);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_alarm, parent, false);
                return new BaseVH(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object curBean = cDatas.get(position);
        if (holder instanceof BaseVH) {
            BaseVH vh = (BaseVH) holder;
            String time = getTime(curBean);
            // Formatted on every bind but shown only when the header is visible.
            String format = DateUtil.timeDisplay(time, DateUtil.TimeFormat.FULL);
            //时间展示 需要直接展示 或 和上一个不一样则展示
            if (position == 0 || !getTime(cDatas.get(position - 1)).equals(time)) {
                // Raw time strings are compared: for entries at 10:00, 10:00 and 10:05, headers
                // show on the first and third rows only.
                vh.timeView.setVisibility(View.VISIBLE);
                vh.timeView.setText(format);
            } else {
                vh.timeView.setVisibility(View.GONE);
            }
            //长按显示气泡
            vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false lets the press fall through. This blocks the guide, tip,
                    // call and unknown rows, and every row while multi-select is on.
                    if (multiChoosing || holder.getItemViewType() >= VIEW_TYPE.GUIDE_SET_NAME.getValue()) {
                        return false;
                    }
                    // The shared popup's buttons must be rewired to this row's entry before it
                    // shows, or they would act on the previously pressed entry.
                    setBubbleOnClickListener(curBean);
                    int[] position = {0, 0};
                    vh.itemView.getLocationOnScreen(position);
                    // The activity picks the arrow direction from the row's bottom edge in screen
                    // coordinates.
                    boolean up = chatDelegate.getBubbleDirection(position[1] + vh.itemView.getHeight());
                    popupWindow.showArrowTo(vh.contentView, up ? BubbleStyle.ArrowDirection.Up : BubbleStyle.ArrowDirection.Down);
                    return true;
                }
            });
        }
        if (holder instanceof AlarmVH) {
            AlarmVH vh = (AlarmVH) holder;
            // AlarmVH is created only for the ALARM code, which only Messages receive, so this
            // cast holds.
            Message msg = (Message) curBean;
            vh.titleView.setText(msg.getTitle());
            if (msg.isTask()) {
                vh.statusLayout.setVisibility(View.VISIBLE);
                // getTaskState indexes TaskStatus.values(), so it must lie within that enum's
                // range.
                vh.statusView.setImageDrawable(TaskStatus.getImg(holder.itemView.getContext(), TaskStatus.values()[msg.getTaskState()]));
            } else {
                vh.statusLayout.setVisibility(View.GONE);
            }
            // The origin line shows only in group chats and only when the message has a non-empty
            // origin.
            if (TextUtils.isEmpty(msg.getOrigin()) || !isGroup) {
                vh.channelNameLayout.setVisibility(View.GONE);
            } else {
                vh.channelNameLayout.setVisibility(View.VISIBLE);
                vh.channelNameText.setText(msg.getOrigin());
            }
            vh.setImg(msg);
            // Set on every bind. In multi-select mode the listener attached further down replaces
            // it.
            vh.itemView.setOnClickListener(new AlarmClickListener(this, msg));
        } else if (holder instanceof CallVH) {
            Timber.e("in call vh");
            Message msg = (Message) curBean;
            ((CallVH) holder).decorate(msg.getTitle(), msg.getBody());

        } else if (curBean instanceof Operation) {
            Operation op = (Operation) curBean;
            if (holder instanceof LiveVH) {
                LiveVH vh = (LiveVH) holder;
                vh.titleView.setText(OperationType.getDescription(op.getOps_type()));
                // Live rows show the watch-video label followed by the operation object, with
                // ops_detail formatted as a full time.
                vh.subView.setText(vh.itemView.getResources().getString(R.string.watch_video) + " " + op.getOps_obj());
                String time = DateUtil.timeDisplay(op.getOps_detail(), DateUtil.TimeFormat.FULL);
                vh.bodyView.setText(time);
                vh.setImg(op);
                vh.itemView.setOnClickListener(new LiveClickListener(this, op));
            } else if (holder instanceof RecordVH) {
                RecordVH vh = (RecordVH) holder;
                vh.titleView.setText(OperationType.getDescription(op.getOps_type()));
                vh.subView.setText(op.getOps_obj());
                vh.bodyView.setText(op.getOps_detail());
                // pic_url holds comma-separated URLs. Splitting never yields an empty array, so an
                // empty pic_url becomes one empty URL rather than an empty list.
                setImg(Arrays.asList(op.getPic_url().split(",")), vh.itemView);
                // The listener is cleared because recycled holders would otherwise keep a click
                // action from an earlier row.
                vh.itemView.setOnClickListener(null);
            } else if (holder instanceof ShareVH) {
                ShareVH vh = (ShareVH) holder;
                vh.titleView.setText(OperationType.getDescription(op.getOps_type()));
                vh.bodyView.setText(op.getOps_detail());
                vh.setImg(op.getPic_url());
                vh.itemView.setOnClickListener(null);
            } else if (holder instanceof TaskVH) {
                TaskVH vh = (TaskVH) holder;
                vh.titleView.setText(OperationType.getDescription(op.getOps_type()));
                // ops_detail carries the three task counts as one comma-separated string, which
                // setNumbers splits.
                vh.setNumbers(op.getOps_detail());
                vh.itemView.setOnClickListener(view -> {
                    chatDelegate.taskMsgPressed();
                });
            } else if (holder instanceof GuideSetNameVH) {
                GuideSetNameVH vh = (GuideSetNameVH) holder;
                // The adapter position is captured at bind time and reported later by
                // PositionClickListener.
                vh.tvSetGroupName.setOnClickListener(new PositionClickListener(this, position));
            } else if (holder instanceof TipVH) {
                TipVH vh = (TipVH) holder;
                vh.tvMsgTip.setText(op.getOps_title());
            }
        }
        // Only layouts that contain a check column take part in multi-select.
        if (holder.itemView.findViewById(R.id.msg_check_layout) != null) {
            LinearLayout checkLayout = holder.itemView.findViewById(R.id.msg_check_layout);
            ToggleButton selBtn = checkLayout.findViewById(R.id.msg_sel_btn);
            if (multiChoosing) { //多选
                checkLayout.setVisibility(View.VISIBLE);
                //给整条item添加点击事件
                holder.itemView.setOnClickListener(new MultiSelectClickListener(this, selBtn, curBean));
                // The checked state is restored from selectedCell because a recycled row keeps the
                // previous row's toggle state.
                if (selectedCell.contains(curBean)) {
                    selBtn.setChecked(true);
                } else {
                    selBtn.setChecked(false);
                }
            } else {
                // Outside multi-select, alarm rows collapse the check column, while other rows
                // keep its space as INVISIBLE so their content doesn't shift.
                selBtn.setChecked(false);
                if (holder instanceof AlarmVH) {
                    checkLayout.setVisibility(View.GONE);
                } else {
                    checkLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until data is first set.
        return cDatas == null ? 0 : cDatas.size();
    }

    /**
     * Called on each long press before the popup shows. Delete and multi-select always target the
     * pressed entry. The task entry appears only for a Message outside personal mode, with a label
     * chosen by the message's current task state.
     */
    public void setBubbleOnClickListener(Object o) {
        bubble_layout.findViewById(R.id.event_track_bubble_chat_delete).setOnClickListener(new DeleteMsgClickListener(this, o));
        bubble_layout.findViewById(R.id.event_track_bubble_chat_multi).setOnClickListener(new MultiChoiceClickListener(this, o));
        if (o instanceof Message && !mIsPersonal) {
            Message msg = ((Message) o);
            bubble_layout.findViewById(R.id.event_track_bubble_chat_task_layout).setVisibility(View.VISIBLE);
            // The bubble is 195dp wide with the task entry and 145dp without it.
            bubble_layout.setMinimumWidth(ScreenUtils.dip2px(195));
            boolean isTask = msg.isTask();
            ((TextView) (bubble_layout.findViewById(R.id.event_track_bubble_chat_btn_task))).setText(isTask ? "取消任务" : "添加任务");
            bubble_layout.findViewById(R.id.event_track_bubble_chat_task_layout)
                    .setOnClickListener(new TaskToggleClickListener(this, isTask, msg));

        } else {
            bubble_layout.findViewById(R.id.event_track_bubble_chat_task_layout).setVisibility(View.GONE);
            bubble_layout.setMinimumWidth(ScreenUtils.dip2px(145));
        }
    }

    /**
     * Fills the grid of up to 4 picture slots. With 3 pictures the second slot is dropped so the
     * third sits alone on row 2. Slots, rows, padding and row 1 weight are reset on each bind;
     * gravity is only ever switched on here, so it can be left over from earlier binds.
     */
    public void setImg(List<String> pics, View baseView) {
        ImageView view1 = baseView.findViewById(R.id.group_img_1);
        ImageView view2 = baseView.findViewById(R.id.group_img_2);
        ImageView view3 = baseView.findViewById(R.id.group_img_3);
        ImageView view4 = baseView.findViewById(R.id.group_img_4);
        LinearLayout row1 = baseView.findViewById(R.id.group_layout_row1);
        LinearLayout row2 = baseView.findViewById(R.id.group_layout_row2);
        LinearLayout layout1 = baseView.findViewById(R.id.group_layout_1);
        LinearLayout layout2 = baseView.findViewById(R.id.group_layout_2);
        LinearLayout layout3 = baseView.findViewById(R.id.group_layout_3);
        LinearLayout layout4 = baseView.findViewById(R.id.group_layout_4);
        LinearLayout outterLayout = baseView.findViewById(R.id.group_outter_layout);
        TextView extra_num = baseView.findViewById(R.id.group_img_num);
        // An empty list returns before any slot is touched, so views from an earlier bind stay as
        // they were.
        if (pics.isEmpty()) {
            return;
        }
        List<LinearLayout> links = new ArrayList<>();
        links.add(layout1);
        links.add(layout2);
        links.add(layout3);
        links.add(layout4);
        List<LinearLayout> rows = new ArrayList<>();
        rows.add(row1);
        rows.add(row2);
        List<ImageView> views = new ArrayList<>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);
        for (LinearLayout link : links) {
            link.setVisibility(View.GONE);
        }
        // Row 2 shows from three pictures up.
        row2.setVisibility(pics.size() > 2 ? View.VISIBLE : View.GONE);
        outterLayout.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) row1.getLayoutParams();
        // The layout's original row 1 weight is stored in the row's tag on first use. It is
        // restored on every later bind because binds with three or more pictures overwrite it with
        // 1.
        if (!(row1.getTag() instanceof Float)) {
            row1.setTag(rowParams.weight);
        }
        rowParams.weight = (Float) row1.getTag();
        row1.setVisibility(View.VISIBLE);
        boolean isLive = false;
        switch (pics.size()) {
            case 1:
                //1 的时候居中 让他自己加载图片不压缩
                layout1.setGravity(Gravity.CENTER);
                break;
            case 2:
                //调整上下padding 10
                outterLayout.setPadding(0, 10, 0, 10);
                break;
            case 3:
                //3 的时候第二行只有一个位置 选中中间
                links.remove(1);
                views.remove(1);
                row2.setVisibility(View.VISIBLE);
                layout1.setGravity(Gravity.CENTER);
                break;
            case 4:
                // Only exactly four pictures are center-cropped. Five or more fall to default and
                // load without cropping.
                isLive = true;
                break;
            default:
                break;
        }
        // At most four slots are filled. The lists always hold enough entries, since only the
        // three-picture case removes one and then the loop stops at three.
        for (int i = 0; i < Math.min(4, pics.size()); i++) {
            //显示对应的图片数量
            links.get(i).setVisibility(View.VISIBLE);
            if (isLive) {
                Glide.with(baseView)
                        .load(pics.get(i))
                        .centerCrop()
                        .placeholder(R.drawable.ic_launcher_background)
                        .into(views.get(i));
            } else {
                Glide.with(baseView)
                        .load(pics.get(i))
                        .placeholder(R.drawable.ic_launcher_background)
                        .into(views.get(i));
            }
            if (i == 2) {
                //第一行权重为1
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) row1.getLayoutParams();
                params.weight = 1;
                outterLayout.setPadding(0, 0, 0, 0);
            }
        }
        // For example, seven pictures fill four slots and show "+ 3". The text is built for any
        // count but shown only above four.
        String s = String.format(Locale.ROOT, "+ %d", pics.size() - 4);
        if (pics.size() > 4) {
            extra_num.setVisibility(View.VISIBLE);
            extra_num.setText(s);
        } else {
            extra_num.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Callback for the group-name guide row, called with the adapter position captured when the
     * row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Common holder that gives every row except blank ones the time header and the content view
     * the bubble arrow points at.
     */
    public static class BaseVH extends RecyclerView.ViewHolder {
        public TextView timeView;
        public LinearLayout contentView;

        public BaseVH(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.alarm_msg_time);
            contentView = itemView.findViewById(R.id.msg_contentView);
        }
    }

    public static class AlarmVH extends BaseVH {
        public TextView titleView;
        public TextView channelNameText;
        public ImageView thumbView;
        public ImageView statusView;
        public LinearLayout statusLayout;
        public LinearLayout channelNameLayout;

        public AlarmVH(@NonNull View itemView) {
            super(itemView);
            statusLayout = itemView.findViewById(R.id.alarm_msg_status_layout);
            titleView = itemView.findViewById(R.id.event_track_alarm_msg_title);
            thumbView = itemView.findViewById(R.id.alarm_msg_img);
            statusView = itemView.findViewById(R.id.alarm_msg_status_img);
            channelNameLayout = itemView.findViewById(R.id.msg_channel_name_layout);
            channelNameText = itemView.findViewById(R.id.msg_channel_name_text);

        }

        /**
         * Offline and disk-failure events use fixed pictures. Every other event type loads a
         * thumbnail through MessageUtil with a default image as fallback.
         */
        public void setImg(Message message) {
            if (message.getEventType().equals("device_offline") || message.getEventType().equals("channel_offline")) {
                thumbView.setImageResource(R.drawable.pic_channel_offline);
            } else if (message.getEventType().equals("disk_failure")) {
                thumbView.setImageResource(R.drawable.pic_message_disk_failure);
            } else {
                MessageUtil.loadMessageThumbnail(thumbView, message, R.mipmap.channel_default_thumbnail, null);
            }
        }
    }

    public static class LiveVH extends BaseVH {
        public TextView titleView;
        public TextView subView;
        public ImageView thumbView;
        public TextView bodyView;

        public LiveVH(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.event_track_cmd_msg_title);
            thumbView = itemView.findViewById(R.id.alarm_msg_img);
            bodyView = itemView.findViewById(R.id.cmd_msg_body);
            subView = itemView.findViewById(R.id.cmd_msg_sub);
        }

        /**
         * pic_url is decoded as a local file path during the bind. When decodeFile returns null, a
         * default image is shown.
         */
        public void setImg(Operation op) {
            String imgPath = op.getPic_url();
            Bitmap bt = BitmapFactory.decodeFile(FileUtil.getCanonicalPathOrThrow(new File(imgPath)));
            if (bt != null) {
                thumbView.setImageBitmap(bt);
            } else {
                thumbView.setImageResource(R.mipmap.icon_home_fave_bg_default);
            }
        }
    }

    public static class RecordVH extends BaseVH {
        public TextView titleView;
        public TextView subView;
        public ImageView thumbView;
        public TextView bodyView;

        public RecordVH(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.event_track_cmd_msg_title);
            thumbView = itemView.findViewById(R.id.alarm_msg_img);
            bodyView = itemView.findViewById(R.id.cmd_msg_body);
            subView = itemView.findViewById(R.id.cmd_msg_sub);
        }
    }


    public static class ShareVH extends BaseVH {
        public TextView titleView;
        public ImageView thumbView;
        public ImageView targetView1;
        public ImageView targetView2;
        public ImageView targetView3;
        public CardView card1;
        public CardView card2;
        public CardView card3;
        public TextView bodyView;
        public TextView moreView;

        public ShareVH(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.event_track_share_msg_title);
            thumbView = itemView.findViewById(R.id.alarm_msg_img);
            bodyView = itemView.findViewById(R.id.share_msg_body);
            targetView1 = itemView.findViewById(R.id.share_msg_target1);
            targetView2 = itemView.findViewById(R.id.share_msg_target2);
            targetView3 = itemView.findViewById(R.id.share_msg_target3);
            card1 = itemView.findViewById(R.id.share_msg_card1);
            card2 = itemView.findViewById(R.id.share_msg_card2);
            card3 = itemView.findViewById(R.id.share_msg_card3);
            moreView = itemView.findViewById(R.id.share_msg_more);
        }

        /**
         * Shows up to three comma-separated URLs in cards and hides the unused ones. For five URLs
         * three cards show and the badge reads "+2".
         */
        public void setImg(String urls) {
            String[] imgs = urls.split(",");
            List<ImageView> imageViews = new ArrayList<>();
            imageViews.add(targetView1);
            imageViews.add(targetView2);
            imageViews.add(targetView3);
            List<CardView> cards = new ArrayList<>();
            cards.add(card1);
            cards.add(card2);
            cards.add(card3);
            for (int i = 0; i < 3; i++) {
                if (i < imgs.length) {
                    cards.get(i).setVisibility(View.VISIBLE);
                    imageViews.get(i).setVisibility(View.VISIBLE);
                    Glide.with(itemView)
                            .load(imgs[i])
                            .centerCrop()
                            .placeholder(R.drawable.ic_launcher_background)
                            .into(imageViews.get(i));
                } else {
                    imageViews.get(i).setVisibility(View.GONE);
                    cards.get(i).setVisibility(View.GONE);
                }
            }
            if (imgs.length > 3) {
                moreView.setVisibility(View.VISIBLE);
                moreView.setText(String.format(Locale.ROOT, "+%d", imgs.length - 3));
            } else {
                moreView.setVisibility(View.GONE);
            }
        }
    }

    public static class TaskVH extends BaseVH {
        public TextView titleView;
        public ImageView thumbView;
        public LinearLayout handledLayout;
        public LinearLayout handlingLayout;
        public LinearLayout unhandledLayout;
        public TextView handledCount;
        public TextView handlingCount;
        public TextView unhandledCount;

        public TaskVH(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.event_track_task_msg_title);
            thumbView = itemView.findViewById(R.id.alarm_msg_img);
            handledCount = itemView.findViewById(R.id.task_msg_handled_count);
            handlingCount = itemView.findViewById(R.id.task_msg_handling_count);
            unhandledCount = itemView.findViewById(R.id.task_msg_unhandled_count);
            handledLayout = itemView.findViewById(R.id.task_msg_handled_layout);
            handlingLayout = itemView.findViewById(R.id.task_msg_handling_layout);
            unhandledLayout = itemView.findViewById(R.id.task_msg_unhandled_layout);
        }

        /**
         * Expects at least three comma-separated values ordered unhandled, handling, handled:
         * "4,2,7" shows 4 unhandled, 2 handling and 7 handled.
         */
        public void setNumbers(String numbers) {
            String[] split = numbers.split(",");
            handledCount.setText(split[2]);
            handlingCount.setText(split[1]);
            unhandledCount.setText(split[0]);
        }
    }

    public static class GuideSetNameVH extends BaseVH {
        public TextView tvSetGroupName;

        public GuideSetNameVH(@NonNull View itemView) {
            super(itemView);
            tvSetGroupName = itemView.findViewById(R.id.tv_set_group_name);
        }
    }

    public static class TipVH extends BaseVH {
        public TextView tvMsgTip;

        public TipVH(@NonNull View itemView) {
            super(itemView);
            tvMsgTip = itemView.findViewById(R.id.tv_msg_tip);
        }
    }

    /**
     * Extends RecyclerView.ViewHolder directly rather than BaseVH, so blank rows get no time
     * header, bubble or bound content.
     */
    public static class BlankVH extends RecyclerView.ViewHolder {
        public BlankVH(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class CallVH extends BaseVH {
        public TextView mTitleTv;
        public ImageView mCallIv;
        public TextView mDurationTv;
        public LinearLayout mDurationll;

        public CallVH(@NonNull View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(R.id.event_track_call_title);
            mDurationll = itemView.findViewById(R.id.call_duration_layout);
            mDurationTv = itemView.findViewById(R.id.call_duration);
            mCallIv = itemView.findViewById(R.id.call_img);
        }

        /**
         * 相应的填充call到卡片上
         **/
        public void decorate(String title, String duration) {
            mTitleTv.setText(title);
            // Only the succeeded-call title shows the duration row and the called icon. Any other
            // title shows the not-received icon and hides the duration.
            if (title.equals(App.getContext().getString(R.string.alarm_one_touch_call_succeed))) {
                mCallIv.setImageResource(R.mipmap.ico__called);
                mDurationll.setVisibility(View.VISIBLE);
            } else {
                mCallIv.setImageResource(R.mipmap.ico_notreceived);
                mDurationll.setVisibility(View.GONE);
            }
            boolean isEmpty = TextUtils.isEmpty(duration);
            // A non-empty duration must be a whole number of seconds because it goes through
            // Integer.parseInt.
            mDurationTv.setText(isEmpty ? "" : DateUtil.second2TimeForOneTouchCall(Integer.parseInt(duration)));
        }
    }
}
