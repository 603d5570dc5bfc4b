/*
 * Shows one flat list of mixed search results in a RecyclerView: alarm Message items, Operation
 * records split by ops_type into live, record, share and task rows, and Channel spots.
 * getItemViewType turns each item's class and ops_type into an int, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder dispatches on both the item's class and the
 * holder's class to a set* method, which fills the row and highlights mKeyword in HIGHLIGHT_COLOR.
 * setData rebuilds the list from a map of groups and replaces the keyword. Alarm, task and channel
 * rows get click listeners that open a screen or call mCallback.
 */
package com.huawei.holosens.ui.home.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.dao.Operation;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.MessageUtil;
import com.huawei.holosens.utils.SpanStringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class SearchChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Color string handed to SpanStringUtil.matchSearchText for every highlighted title, name and
     * id.
     */
    private final String HIGHLIGHT_COLOR = "#129BFF";

    /**
     * Mixed result objects in display order; null until setData when the keyword-only constructor
     * is used, which getItemCount treats as empty.
     */
    private List<Object> mMessages;

    private String mKeyword;
    /**
     * Package-private so the task row listener can reach it; it is called on every task row click.
     */
    CallBackMore mCallback;

    public SearchChildAdapter(String keyword, CallBackMore callback) {
        mKeyword = keyword;
        mCallback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        // The ints returned here must be the ones onCreateViewHolder switches on (0 to 5); alarms
        // use ordinal while operation rows use getValue, so both must agree with those cases.
        Object object = mMessages.get(position);

        if (object instanceof Message) {
            return SearchItemTypes.ALARM.ordinal();
        } else if (object instanceof Operation) {
            switch (((Operation) object).getOps_type()) {
                case 0:
                    return SearchItemTypes.LIVE.getValue();
                case 1:
                    return SearchItemTypes.RECORD.getValue();
                case 2:
                    return SearchItemTypes.SHARE.getValue();
                case 3:
                    return SearchItemTypes.TASK.getValue();
                default:
                    Timber.d("unknown condition");
                    return SearchItemTypes.UNKNOWN.ordinal();
            }
        } else {
            // Anything that is neither a Message nor an Operation is treated as a spot row;
            // onBindViewHolder fills that row only when the item is a Channel.
            return SearchItemTypes.SPOT.ordinal();
        }
    }

    /**
     * Keeps the given list itself, not a copy, so a later setData clears and refills the caller's
     * list.
     */
    public SearchChildAdapter(List<Object> searchResultsDisplay, String keyword, CallBackMore callback) {
        mMessages = searchResultsDisplay;
        mKeyword = keyword;
        mCallback = callback;
    }

    @Override
    public int getItemCount() {
        return mMessages == null ? 0 : mMessages.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        // Cases 1 and 2 share the video layout and holder; any viewType outside 0 to 5 is logged
        // and gets the alarm layout and holder.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_search_alarm, parent, false);
                viewHolder = new AlarmSearchVH(view);
                break;
            case 1:
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_search_video, parent, false);
                viewHolder = new VideoSearchVH(view);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_search_share, parent, false);
                viewHolder = new ShareSearchVH(view);
                break;
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_search_task, parent, false);
                viewHolder = new TaskSearchVH(view);
                break;
            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_video_spot, parent, false);
                viewHolder = new SubSearchAdapter.VideoSpotVH(view);
                break;
            default:
                Timber.d("Unrecognized viewType");
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_search_alarm, parent, false);
                viewHolder = new AlarmSearchVH(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding needs both checks to match: a holder whose class differs from the one the item
        // expects is left as it was, with its old content.
        Object object = mMessages.get(position);

        if (object instanceof Message) {
            Message message = (Message) object;
            // The time is formatted once here with DateUtil's SHORT format and passed to the set*
            // method.
            String timestamp = DateUtil.timeDisplay(message.getTime(), DateUtil.TimeFormat.SHORT);
            if (holder instanceof AlarmSearchVH) {
                setAlarmSearchVHItem((AlarmSearchVH) holder, message, timestamp);
            }
        } else if (object instanceof Operation) {
            Operation operation = (Operation) object;
            String timestamp = DateUtil.timeDisplay(operation.getTime(), DateUtil.TimeFormat.SHORT);
            if (holder instanceof ShareSearchVH) {
                setShareSearchVHItem((ShareSearchVH) holder, operation, timestamp);
            } else if (holder instanceof TaskSearchVH) {
                setTaskSearchVHItem((TaskSearchVH) holder, operation, timestamp);
            } else if (holder instanceof VideoSearchVH) {
                setVideoSearchVHItem((VideoSearchVH) holder, operation, timestamp);
            }
        } else if (object instanceof Channel) {
            Channel channel = (Channel) object;
            if (holder instanceof SubSearchAdapter.VideoSpotVH) {
                setVideoSpotVHItem((SubSearchAdapter.VideoSpotVH) holder, channel);
            }
        }
    }

    /**
     * Fills an alarm row and decides whether it can be clicked; the event type is compared with
     * the localized one-touch-call string from the app context.
     */
    private void setAlarmSearchVHItem(AlarmSearchVH holder, Message message, String timestamp) {
        holder.titleView.setText(SpanStringUtil.matchSearchText(this.mKeyword, message.getTitle(), HIGHLIGHT_COLOR));

        // The status image is set from the task state even when this layout stays hidden for
        // non-task alarms; the origin text shows only when it is not empty.
        holder.statusLayout.setVisibility(message.isTask() ? View.VISIBLE : View.GONE);
        TaskStatus status = TaskStatus.getStatus(message.getTaskState());
        holder.alarmStatus.setImageDrawable(TaskStatus.getImg(holder.itemView.getContext(), status));

        holder.timeView.setText(timestamp);
        holder.setImg(message);
        if (!TextUtils.isEmpty(message.getOrigin())) {
            holder.originLayout.setVisibility(View.VISIBLE);
            holder.originText.setText(message.getOrigin());
        } else {
            holder.originLayout.setVisibility(View.GONE);
        }
        // One-touch-call alarms are made non-clickable. The listener sits on alarmItem rather than
        // itemView, so it is cleared here for a recycled view.
        if (message.getEventType().equals(App.getContext().getString(R.string.alarm_one_touch_call_alarm))) {
            holder.itemView.setClickable(false);
            holder.alarmItem.setOnClickListener(null);
            holder.alarmItem.setClickable(false);
        } else {
            holder.itemView.setClickable(true);
            holder.alarmItem.setOnClickListener(new SearchChildAdapter$1(this, message));
        }
    }

    /**
     * Fills a share row with the highlighted title, time and detail text, plus the first picture
     * in the target image.
     */
    private void setShareSearchVHItem(ShareSearchVH holder, Operation operation, String timestamp) {
        holder.titleView.setText(SpanStringUtil.matchSearchText(this.mKeyword, operation.getOps_title(), HIGHLIGHT_COLOR));
        holder.timeView.setText(timestamp);
        holder.bodyView.setText(operation.getOps_detail());
        // Only the first comma-separated url is shown; for "a.jpg,b.jpg" the target image loads
        // "a.jpg". shareImgView is never set here.
        String url = operation.getPic_url().split(",")[0];
        Glide.with(holder.itemView).load(url).placeholder(R.drawable.ic_launcher_background).into(holder.targetImgView);
    }

    private void setTaskSearchVHItem(TaskSearchVH holder, Operation operation, String timestamp) {
        holder.titleView.setText(SpanStringUtil.matchSearchText(this.mKeyword, operation.getOps_title(), HIGHLIGHT_COLOR));
        holder.timeView.setText(timestamp);
        holder.setNumbers(operation.getOps_detail());
        // A new listener is attached on every bind; it carries no item data because the callback
        // takes none.
        holder.itemView.setOnClickListener(new SearchChildAdapter$2(this));
    }

    /**
     * Fills a live or playback row: highlighted title, detail and object text, icons chosen by the
     * raw title, and the picture grid.
     */
    private void setVideoSearchVHItem(VideoSearchVH holder, Operation operation, String timestamp) {
        holder.titleView.setText(SpanStringUtil.matchSearchText(this.mKeyword, operation.getOps_title(), HIGHLIGHT_COLOR));
        holder.bodyView.setText(operation.getOps_detail());
        holder.subView.setText(operation.getOps_obj());
        holder.timeView.setText(timestamp);
        holder.setIcons(operation.getOps_title());
        // Every url in pic_url becomes one grid entry; "a,b,c" gives three images, which setImg
        // places in slots 1, 3 and 4.
        setImg(Arrays.asList(operation.getPic_url().split(",")), holder.itemView);
    }

    /**
     * Fills a channel row through SubSearchAdapter's spot holder, highlighting the keyword in both
     * the name and the device id.
     */
    private void setVideoSpotVHItem(SubSearchAdapter.VideoSpotVH holder, Channel channel) {
        String deviceName = channel.getChannelName();
        holder.nameView.setText(SpanStringUtil.matchSearchText(this.mKeyword, deviceName, HIGHLIGHT_COLOR));

        // The device id text is cleared when the id is empty, so a recycled row never keeps
        // the previous channel's id.
        if (!TextUtils.isEmpty(channel.getChannelDeviceId())) {
            holder.snView.setText(SpanStringUtil.matchSearchText(this.mKeyword,
                    channel.getChannelDeviceId(), HIGHLIGHT_COLOR));
        } else {
            holder.snView.setText("");
        }

        // Thumbnail is center-cropped, with the default channel thumbnail shown while it loads.
        RequestBuilder<Drawable> requestBuilder = Glide.with(holder.itemView).load(channel.getThumbnailUrl()).centerCrop();
        requestBuilder.placeholder(R.mipmap.channel_default_thumbnail).into(holder.thumbnailView);

        // The listener goes on itemLayout, not itemView, and each bind replaces it with one for
        // the current channel.
        holder.itemLayout.setOnClickListener(new SearchChildAdapter$3(this, channel));
    }

    /**
     * Replaces all rows with the concatenated groups of map, reusing the existing list object when
     * there is one.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setData(Map<String, List<Object>> map, String searchKeyword) {
        // A null map leaves both the list and the keyword unchanged and skips the refresh.
        if (null == map) {
            return;
        }
        if (mMessages == null) {
            mMessages = new ArrayList<>();
        } else {
            mMessages.clear();
        }

        // Row order follows the map's iteration order, then each group's own order; null and empty
        // groups add nothing.
        for (Map.Entry<String, List<Object>> entry : map.entrySet()) {
            if (entry.getValue() != null && entry.getValue().size() > 0) {
                this.mMessages.addAll(entry.getValue());
            }
        }

        // The keyword is swapped before notifyDataSetChanged, so every rebound row highlights the
        // new keyword.
        this.mKeyword = searchKeyword;
        notifyDataSetChanged();
    }

    /**
     * Holder for alarm rows; every view is looked up once here and reused across binds.
     */
    public static class AlarmSearchVH extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView alarmImg;
        public LinearLayout statusLayout;
        public ImageView alarmStatus;
        public TextView timeView;
        public LinearLayout alarmItem;
        public TextView originText;
        public LinearLayout originLayout;

        public AlarmSearchVH(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.alarm_search_title);
            alarmImg = itemView.findViewById(R.id.alarm_search_img);
            statusLayout = itemView.findViewById(R.id.alarm_search_status_layout);
            alarmStatus = itemView.findViewById(R.id.alarm_search_status_img);
            timeView = itemView.findViewById(R.id.alarm_search_date);
            alarmItem = itemView.findViewById(R.id.ll_msg_search_alarm_item);
            originLayout = itemView.findViewById(R.id.alarm_search_origin_layout);
            originText = itemView.findViewById(R.id.msg_channel_name_text);
        }

        /**
         * device_offline and channel_offline share the offline picture and disk_failure has its
         * own; any other event type loads the message thumbnail through MessageUtil with the
         * default channel thumbnail.
         */
        public void setImg(Message message) {
            if (message.getEventType().equals("device_offline")
                    || message.getEventType().equals("channel_offline")) {
                alarmImg.setImageResource(R.drawable.pic_channel_offline);
            } else if (message.getEventType().equals("disk_failure")) {
                alarmImg.setImageResource(R.drawable.pic_message_disk_failure);
            } else {
                MessageUtil.loadMessageThumbnail(alarmImg, message, R.mipmap.channel_default_thumbnail, null);
            }
        }
    }

    /**
     * Holder for both video row types; setIcons switches the body and sub icons by title.
     */
    public static class VideoSearchVH extends RecyclerView.ViewHolder {
        /**
         * Compared by exact string equality with the operation title to choose the icons.
         */
        private final String LIVE = "查看实况";
        private final String RECORD = "查看回放";

        public TextView titleView;
        public ImageView imgView;
        public TextView bodyView;
        public ImageView bodyIconView;
        public TextView subView;
        public ImageView subIconView;
        public TextView timeView;

        public VideoSearchVH(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.video_search_title);
            imgView = itemView.findViewById(R.id.alarm_msg_img);
            bodyView = itemView.findViewById(R.id.video_search_body_text);
            bodyIconView = itemView.findViewById(R.id.video_search_body_img);
            subView = itemView.findViewById(R.id.video_search_subtitle_text);
            subIconView = itemView.findViewById(R.id.video_search_sub_img);
            timeView = itemView.findViewById(R.id.video_search_time);
        }

        /**
         * LIVE shows only the body icon as a clock, RECORD shows both icons as coloured dots, and
         * any other title hides both.
         */
        public void setIcons(String titleText) {
            if (titleText.equals(LIVE)) {
                // Icons are hidden in some branches and shown again in the others, so a recycled
                // row never keeps icons hidden.
                subIconView.setVisibility(View.GONE);
                bodyIconView.setVisibility(View.VISIBLE);
                bodyIconView.setImageDrawable(itemView.getContext().getDrawable(R.drawable.message_ico_time));
            } else if (titleText.equals(RECORD)) {
                subIconView.setVisibility(View.VISIBLE);
                bodyIconView.setVisibility(View.VISIBLE);
                subIconView.setImageDrawable(itemView.getContext().getDrawable(R.drawable.bg_green_dot));
                bodyIconView.setImageDrawable(itemView.getContext().getDrawable(R.drawable.bg_yellow_dot));
            } else {
                subIconView.setVisibility(View.GONE);
                bodyIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for share rows; the adapter fills only targetImgView and the text views.
     */
    public static class ShareSearchVH extends RecyclerView.ViewHolder {
        public ImageView shareImgView;
        public ImageView targetImgView;
        public TextView titleView;
        public TextView bodyView;
        public TextView timeView;

        public ShareSearchVH(@NonNull View itemView) {
            super(itemView);

            shareImgView = itemView.findViewById(R.id.share_search_img);
            targetImgView = itemView.findViewById(R.id.share_search_target);
            titleView = itemView.findViewById(R.id.share_search_title);
            bodyView = itemView.findViewById(R.id.share_search_body);
            timeView = itemView.findViewById(R.id.share_search_time);
        }
    }

    /**
     * Holder for task rows, with three count and layout pairs that setNumbers toggles.
     */
    public static class TaskSearchVH extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView handledCount;
        public LinearLayout handledLayout;
        public TextView handlingCount;
        public LinearLayout handlingLayout;
        public TextView unhandledCount;
        public LinearLayout unhandledLayout;
        public TextView timeView;

        public TaskSearchVH(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.task_search_title);
            handledCount = itemView.findViewById(R.id.task_search_handled_count);
            handledLayout = itemView.findViewById(R.id.task_search_handled_layout);
            handlingCount = itemView.findViewById(R.id.task_search_handling_count);
            handlingLayout = itemView.findViewById(R.id.task_search_handling_layout);
            unhandledCount = itemView.findViewById(R.id.task_search_unhandled_count);
            unhandledLayout = itemView.findViewById(R.id.task_search_unhandled_layout);
            timeView = itemView.findViewById(R.id.task_search_time);
        }

        /**
         * Shows the counts from a "unhandled,handling,handled" string; zero counts are hidden.
         *
         * @param numberStr comma separated counts
         */
        public void setNumbers(String numberStr) {
            // For "5,2,0", unhandled shows 5, handling shows 2 and the handled layout is hidden;
            // "5,2" has two parts, so all three layouts are hidden and the old counts stay in
            // their text views.
            String[] numbers = numberStr.split(",");
            if (numbers.length != 3) {
                handledLayout.setVisibility(View.GONE);
                handlingLayout.setVisibility(View.GONE);
                unhandledLayout.setVisibility(View.GONE);
            } else {
                handledLayout.setVisibility(numbers[2].equals("0") ? View.GONE : View.VISIBLE);
                handledCount.setText(numbers[2]);
                handlingLayout.setVisibility(numbers[1].equals("0") ? View.GONE : View.VISIBLE);
                handlingCount.setText(numbers[1]);
                unhandledLayout.setVisibility(numbers[0].equals("0") ? View.GONE : View.VISIBLE);
                unhandledCount.setText(numbers[0]);
            }
        }
    }

    /**
     * Lays out up to four images in the item's image grid and shows the count of the rest.
     *
     * @param images image urls
     * @param item item view holding the grid
     */
    public void setImg(List<String> images, View item) {
        // All views are found by id on every call, so item must contain the full group layout.
        ImageView imgView1 = item.findViewById(R.id.group_img_1);
        ImageView imgView2 = item.findViewById(R.id.group_img_2);
        ImageView imgView3 = item.findViewById(R.id.group_img_3);
        ImageView imgView4 = item.findViewById(R.id.group_img_4);
        LinearLayout group1 = item.findViewById(R.id.group_layout_row1);
        LinearLayout group2 = item.findViewById(R.id.group_layout_row2);

        LinearLayout img1Layout = item.findViewById(R.id.group_layout_1);
        LinearLayout img2Layout = item.findViewById(R.id.group_layout_2);
        LinearLayout img3Layout = item.findViewById(R.id.group_layout_3);
        LinearLayout img4Layout = item.findViewById(R.id.group_layout_4);
        LinearLayout outLayout = item.findViewById(R.id.group_outter_layout);
        TextView moreTextView = item.findViewById(R.id.group_img_num);

        // The grid is reset first, so an empty list returns early with no stale state.
        img1Layout.setVisibility(View.GONE);
        img2Layout.setVisibility(View.GONE);
        img3Layout.setVisibility(View.GONE);
        img4Layout.setVisibility(View.GONE);
        // Row two is shown only from three images up; row one's weight is reset to 0 here and
        // raised to 1 in the loop once a third image is placed.
        group2.setVisibility(images.size() > 2 ? View.VISIBLE : View.GONE);
        img1Layout.setGravity(Gravity.NO_GRAVITY);
        outLayout.setPadding(0, 0, 0, 0);
        ((LinearLayout.LayoutParams) group1.getLayoutParams()).weight = 0;
        moreTextView.setVisibility(View.INVISIBLE);
        if (images.isEmpty()) {
            return;
        }
        List<LinearLayout> imgLayouts = new ArrayList<>();
        imgLayouts.add(img1Layout);
        imgLayouts.add(img2Layout);
        imgLayouts.add(img3Layout);
        imgLayouts.add(img4Layout);
        List<LinearLayout> rowLayouts = new ArrayList<>();
        rowLayouts.add(group1);
        rowLayouts.add(group2);
        List<ImageView> imgViews = new ArrayList<>();
        imgViews.add(imgView1);
        imgViews.add(imgView2);
        imgViews.add(imgView3);
        imgViews.add(imgView4);

        LinearLayout.LayoutParams rowParam1 = (LinearLayout.LayoutParams) group1.getLayoutParams();
        boolean recordImg = false;
        // Row one is made visible only here, after the empty check.
        group1.setVisibility(View.VISIBLE);
        // One image is centred in the first slot; two fill slots 1 and 2 with 10 px of top and
        // bottom padding on the outer layout; three drop the second slot; four load with
        // centerCrop; five or more load the first four without it.
        switch (images.size()) {
            case 1:
                img1Layout.setGravity(Gravity.CENTER);
                break;
            case 2:
                outLayout.setPadding(0, 10, 0, 10);
                break;
            case 3:
                // Removing index 1 from both lists keeps slots and views aligned, so images[1]
                // goes to slot 3 and images[2] goes to slot 4.
                imgLayouts.remove(1);
                imgViews.remove(1);
                rowLayouts.get(1).setVisibility(View.VISIBLE);
                img1Layout.setGravity(Gravity.CENTER);
                break;
            case 4:
                recordImg = true;
                break;
            default:
                recordImg = false;
                break;
        }

        // At most four images load; with three, the loop covers exactly the three remaining slots,
        // so indices stay in range.
        for (int i = 0; i < Math.min(4, images.size()); i++) {
            imgLayouts.get(i).setVisibility(View.VISIBLE);
            if (recordImg) {
                RequestBuilder<Drawable> builder = Glide.with(item).load(images.get(i)).centerCrop();
                builder.placeholder(R.drawable.ic_launcher_background).into(imgViews.get(i));
            } else {
                Glide.with(item).load(images.get(i)).placeholder(R.drawable.ic_launcher_background).into(imgViews.get(i));
            }
            // Reached only with three or more images, where the first row gets weight 1 and the
            // outer padding is cleared.
            if (i == 2) {
                rowParam1.weight = 1;
                outLayout.setPadding(0, 0, 0, 0);
            }
        }
        if (images.size() > 4) {
            moreTextView.setVisibility(View.VISIBLE);
            // Counts the images beyond the four shown: seven urls give "+ 3"; Locale.ROOT keeps
            // the digits ASCII whatever the device locale.
            String numText = String.format(Locale.ROOT, "+ %d", images.size() - 4);
            moreTextView.setText(numText);
        } else {
            moreTextView.setVisibility(View.INVISIBLE);
        }
    }
}
