/*
 * Binds a list of checkable task messages to RecyclerView rows and keeps a running count of the
 * checked rows in mSelNum. Each row shows a time, title, status icon, optional body text and a
 * thumbnail. The hosting TaskHandleActivity, held as mTaskSelDelegate, gets TaskSelected on
 * selection changes and TaskHandleL or TaskHandleR from the two bubble buttons. One
 * BubblePopupWindow is built in the constructor and rewired to the pressed row on each long press.
 * setValue must supply the list before any selection method runs, because mTasks starts null and
 * only getItemCount allows for that.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.ui.home.AlarmDetailActivity;
import com.huawei.holosens.ui.home.TaskHandleActivity;
import com.huawei.holosens.ui.home.data.model.ToggleMessage;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.MessageUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.List;

public class TaskHandleAdapter extends RecyclerView.Adapter<TaskHandleAdapter.taskVH> {
    public TaskSelectCallBack mTaskSelDelegate;
    public List<ToggleMessage> mTasks;
    /**
     * Number of checked rows; handlers move it by one, and reloadSelNumber recounts it after bulk
     * changes.
     */
    public int mSelNum;
    /**
     * One popup serves every row; its button listeners are replaced on each long press.
     */
    public BubblePopupWindow mPopupWindow;
    public BubbleLinearLayout mBubbleLayout;
    public Context mParent;

    public void bubbleInit() {
        View bubbleView = LayoutInflater.from(mParent).inflate(R.layout.bubble_task, null);
        mBubbleLayout = bubbleView.findViewById(R.id.bubble_task_layout);
        // Minimum size is given in dp and turned into pixels for the current screen.
        mBubbleLayout.setMinimumHeight(ScreenUtils.dip2px(57.0f));
        mBubbleLayout.setMinimumWidth(ScreenUtils.dip2px(145.0f));
        mPopupWindow = new BubblePopupWindow(bubbleView, mBubbleLayout);
        mPopupWindow.setCancelOnTouchOutside(true);
        // With clipping off, the popup may extend past the screen edges.
        mPopupWindow.setClippingEnabled(false);
    }

    public TaskHandleAdapter(TaskHandleActivity activity) {
        this.mTaskSelDelegate = activity;
        mParent = activity;
        // Runs after mParent is set, because bubbleInit inflates its layout with mParent.
        bubbleInit();
    }

    @Override
    public int getItemCount() {
        return mTasks == null ? 0 : mTasks.size();
    }

    /**
     * The checked messages are unchecked, taken out of mTasks and returned. The count resets to
     * zero, and the delegate is told nothing is selected.
     */
    public List<ToggleMessage> getSelectMsg() {
        // 返回选中的对象消息
        List<ToggleMessage> selMsgList = new ArrayList<>();
        for (ToggleMessage msg : mTasks) {
            if (msg.getValue()) {
                msg.setValue(false);
                selMsgList.add(msg);
            }
        }
        // Removal waits until after the loop, since removing inside a for-each would throw
        // ConcurrentModificationException.
        mTasks.removeAll(selMsgList);
        mSelNum = 0;
        mTaskSelDelegate.TaskSelected(false, mSelNum);
        return selMsgList;
    }

    public List<ToggleMessage> getTasks() {
        return mTasks;
    }

    public void reloadSelNumber() {
        mSelNum = 0;
        for (ToggleMessage msg : mTasks) {
            mSelNum = (msg.getValue()) ? mSelNum + 1 : mSelNum;
        }
    }

    /**
     * The pressed message is unchecked before its action, and the count drops only if it was
     * checked. The all-selected flag compares against size minus one, so with 5 tasks and 4 still
     * checked it passes true.
     */
    public void setBubbleOnClickListener(ToggleMessage curPair) {
        mBubbleLayout.findViewById(R.id.bubble_btn_left).setOnClickListener(view -> {
            mSelNum = curPair.getValue() ? mSelNum - 1 : mSelNum;
            curPair.setValue(false);
            mTaskSelDelegate.TaskSelected(mSelNum != 0 && mSelNum == mTasks.size() - 1, mSelNum);
            mTaskSelDelegate.TaskHandleL(curPair);
            mPopupWindow.dismiss();
        });
        mBubbleLayout.findViewById(R.id.bubble_btn_right).setOnClickListener(view -> {
            mSelNum = curPair.getValue() ? mSelNum - 1 : mSelNum;
            curPair.setValue(false);
            mTaskSelDelegate.TaskSelected(mSelNum != 0 && mSelNum == mTasks.size() - 1, mSelNum);
            mTaskSelDelegate.TaskHandleR(curPair);
            mPopupWindow.dismiss();
        });
    }

    /**
     * Sets the two bubble button labels from the descriptions of the given statuses.
     */
    public void setBubbleTitles(TaskStatus s1, TaskStatus s2) {
        TextView txt_left = mBubbleLayout.findViewById(R.id.bubble_btn_left);
        txt_left.setText(s1.getDescription());
        TextView txt_right = mBubbleLayout.findViewById(R.id.bubble_btn_right);
        txt_right.setText(s2.getDescription());
    }

    /**
     * Keeps the caller's list reference, recounts the checked items and redraws every row.
     */
    public void setValue(List<ToggleMessage> newData) {
        mTasks = newData;
        reloadSelNumber();
        notifyDataSetChanged();
    }

    /**
     * Checks or unchecks every message; the delegate gets either the full list size or 0 as the
     * count.
     */
    public void setall(boolean flag) {
        for (ToggleMessage msg : mTasks) {
            msg.setValue(flag);
        }
        reloadSelNumber();
        mTaskSelDelegate.TaskSelected(flag, (flag) ? mTasks.size() : 0);
    }

    @Override
    public void onBindViewHolder(@NonNull taskVH holder, int position) {
        ToggleMessage curPair = mTasks.get(position);
        Message curMsg = curPair.getKey();
        String time = DateUtil.timeDisplay(curMsg.getTime(), DateUtil.TimeFormat.SHORT);
        holder.itemView.setLongClickable(true);
        holder.itemView.setClickable(true);
        holder.timeView.setText(time);
        holder.titleView.setText(curMsg.getTitle());
        // The stored task state is used as an ordinal index into TaskStatus.values(), so it must
        // lie within that range.
        holder.statusView.setImageDrawable(
                TaskStatus.getImg(holder.itemView.getContext(), TaskStatus.values()[curMsg.getTaskState()]));
        // Views are recycled, so the channel row has to be shown again explicitly when a body is
        // present.
        if (TextUtils.isEmpty(curMsg.getBody())) {
            holder.channelNameLayout.setVisibility(View.GONE);
        } else {
            holder.channelNameLayout.setVisibility(View.VISIBLE);
            holder.tvChannelName.setText(curMsg.getBody());
        }
        // Placeholder pictures for offline and disk-failure events are set before
        // loadMessageThumbnail runs on the same ImageView.
        if (curMsg.getEventType().equals("device_offline") || curMsg.getEventType().equals("channel_offline")) {
            //默认图片展示
            holder.iv.setImageResource(R.drawable.pic_message_channel_offline);
        }
        if (curMsg.getEventType().equals("disk_failure")) {
            holder.iv.setImageResource(R.drawable.pic_message_disk_failure);
        }
        MessageUtil.loadMessageThumbnail(holder.iv, curMsg, R.mipmap.icon_home_fave_bg_default, null);
        holder.selBtn.setChecked(curPair.getValue());
        holder.check_layout.setOnClickListener(new View.OnClickListener() {
            @IgnoreClick
            @Override
            public void onClick(View v) {
                // The button toggles first, then its new state is copied into the model and the
                // count moves by one. All-selected means the count equals the list size, e.g. 3 of
                // 3.
                holder.selBtn.toggle();
                curPair.setValue(holder.selBtn.isChecked());
                mSelNum = mSelNum + (holder.selBtn.isChecked() ? 1 : -1);
                mTaskSelDelegate.TaskSelected(mSelNum == mTasks.size(), mSelNum);
                // Passes the tap on to the row view's long-click handling.
                holder.itemView.performLongClick();
            }
        });
        // Opens the alarm detail screen with the message serialized in a bundle, plus its event
        // type and large picture URL as extras.
        holder.msg_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, AlarmDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", curMsg);
                intent.putExtras(bundle);
                intent.putExtra("typeStr", curMsg.getEventType());
                intent.putExtra("url", curMsg.getPicUrlLarge());
                context.startActivity(intent);
            }
        });
        holder.msg_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Rewires the shared bubble buttons to this row's message before it is shown.
                setBubbleOnClickListener(curPair);
                int[] location = new int[2];
                holder.itemView.getLocationOnScreen(location);
                // Screen y of the row's bottom edge; a row at 800 with height 200 gives 1000, and
                // the delegate uses it to choose the arrow direction.
                int y = location[1] + holder.itemView.getHeight();
                boolean shouldUp = mTaskSelDelegate.getBubbleDirection(y);
                mPopupWindow.showArrowTo(holder.itemView,
                        (shouldUp) ? BubbleStyle.ArrowDirection.Up : BubbleStyle.ArrowDirection.Down);
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    @NonNull
    @Override
    public taskVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_handle, parent, false);
        return new taskVH(view);
    }

    /**
     * Looks up each child view of a row once, when the holder is created, so later binds reuse
     * them.
     */
    public static class taskVH extends RecyclerView.ViewHolder {
        public ImageView iv;
        public TextView titleView;
        public ImageView statusView;
        public TextView timeView;
        public LinearLayout channelNameLayout;
        public TextView tvChannelName;
        public ToggleButton selBtn;
        public LinearLayout check_layout;
        public LinearLayout msg_layout;

        public taskVH(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.task_handle_img);
            titleView = itemView.findViewById(R.id.task_handle_title);
            statusView = itemView.findViewById(R.id.task_handle_status_img);
            timeView = itemView.findViewById(R.id.task_handle_time);
            selBtn = itemView.findViewById(R.id.task_handle_btn_sel_cell);
            check_layout = itemView.findViewById(R.id.task_handle_check_layout);
            msg_layout = itemView.findViewById(R.id.task_handle_msg_layout);
            channelNameLayout = itemView.findViewById(R.id.msg_channel_name_layout);
            tvChannelName = itemView.findViewById(R.id.msg_channel_name_text);
        }
    }
}
