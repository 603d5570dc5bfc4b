/*
 * RecyclerView adapter for a grouped grid. Items of view type 0 are full-width headers showing a
 * date and a device name; every other type is a media cell with a thumbnail and a check box.
 * listType chooses how cells are bound: 100 and 101 load the file's thumbnail and parse a start
 * time and duration from the item's extra info, while 200 and 201 load a thumbnail with a
 * placeholder. setEditMode shows the check boxes and moves the duration from the right label to
 * the left. Checked state is read by adapter position from a map the caller owns. Click listeners
 * must be set before cells are created, because they are attached only in onCreateViewHolder.
 */
package com.huawei.holosens.ui.mine.file;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.data.model.RecordDownloadResult;
import com.huawei.holosens.ui.mine.file.data.model.GridItem;
import com.huawei.holosens.ui.mine.file.utils.AudioUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 自定义分组的适配器
 */
public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Attached only when a cell view is inflated, so setting it later does not reach cells that
     * already exist.
     */
    private View.OnClickListener itemClickListener;
    private View.OnLongClickListener itemLongClickListener;
    /**
     * Keyed by adapter position, header rows included. A missing or null entry reads as unchecked,
     * and this adapter never writes to the map.
     */
    private final Map<Integer, Boolean> checkedStates;
    private boolean editMode = false;
    private final Context context;
    private final List<GridItem> items;
    /**
     * Chooses the branch in bindItemView and whether getTimeRangeTexts parses anything. Values
     * other than 100, 101, 200 and 201 leave cell content unbound.
     */
    private final int listType;

    public CustomAdapter(Context context, List<GridItem> items, Map<Integer, Boolean> checkedStates, int listType) {
        this.items = items;
        this.context = context;
        this.checkedStates = checkedStates;
        this.listType = listType;
    }

    /**
     * Looks up the cell's child views once per inflated view, so later binds reuse them without
     * searching the hierarchy again.
     */
    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final ImageView videoIcon;
        private final TextView startTime;
        private final TextView leftText;
        private final TextView rightText;
        private final CheckBox checkBox;

        public ViewHolderItem(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.item3);
            videoIcon = itemView.findViewById(R.id.iv_video);
            startTime = itemView.findViewById(R.id.tv_start_time);
            leftText = itemView.findViewById(R.id.left_text);
            rightText = itemView.findViewById(R.id.right_text);
            checkBox = itemView.findViewById(R.id.loc_check);
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public static CheckBox getCheckBoxFrom(ViewHolderItem viewHolderItem) {
            return viewHolderItem.checkBox;
        }

        public static ImageView getThumbnailFrom(ViewHolderItem viewHolderItem) {
            return viewHolderItem.thumbnail;
        }

        public static ImageView getVideoIconFrom(ViewHolderItem viewHolderItem) {
            return viewHolderItem.videoIcon;
        }

        public static TextView getLeftTextFrom(ViewHolderItem viewHolderItem) {
            return viewHolderItem.leftText;
        }

        public static TextView getRightTextFrom(ViewHolderItem viewHolderItem) {
            return viewHolderItem.rightText;
        }

        public static TextView getStartTimeFrom(ViewHolderItem viewHolderItem) {
            return viewHolderItem.startTime;
        }
    }

    /**
     * 更新条目视图
     */
    private void bindItemView(ViewHolderItem viewHolderItem, GridItem gridItem, boolean editMode) {
        // listType is final, so every holder in one adapter always goes through the same branch.
        switch (listType) {
            case 100:
            case 101: {
                Glide.with(context).load(new File(gridItem.getPath())).into(ViewHolderItem.getThumbnailFrom(viewHolderItem));
                List<String> timeRanges = getTimeRangeTexts(gridItem);
                // Start time and duration show only when two strings come back. Example: an extra
                // info ending ".mp4" that parses gives [start, duration]; any other input gives an
                // empty list and the video-icon branch.
                boolean isButtonVisible = (timeRanges.size() == 2);
                if (isButtonVisible) {
                    ViewHolderItem.getVideoIconFrom(viewHolderItem).setVisibility(View.GONE);
                    ViewHolderItem.getStartTimeFrom(viewHolderItem).setVisibility(View.VISIBLE);
                    ViewHolderItem.getStartTimeFrom(viewHolderItem).setText(timeRanges.get(0));
                    String timeRangeDuration = timeRanges.get(1);
                    ViewHolderItem.getLeftTextFrom(viewHolderItem).setText(timeRangeDuration);
                    ViewHolderItem.getRightTextFrom(viewHolderItem).setText(timeRangeDuration);
                    // 设置按钮可见性
                    if (editMode) {
                        ViewHolderItem.getLeftTextFrom(viewHolderItem).setVisibility(View.VISIBLE);
                        ViewHolderItem.getRightTextFrom(viewHolderItem).setVisibility(View.GONE);
                    } else {
                        ViewHolderItem.getLeftTextFrom(viewHolderItem).setVisibility(View.GONE);
                        ViewHolderItem.getRightTextFrom(viewHolderItem).setVisibility(View.VISIBLE);
                    }
                } else {
                    // Every view's visibility is set in both branches because holders are reused
                    // for different items.
                    ViewHolderItem.getVideoIconFrom(viewHolderItem).setVisibility(View.VISIBLE);
                    ViewHolderItem.getStartTimeFrom(viewHolderItem).setVisibility(View.GONE);
                    ViewHolderItem.getLeftTextFrom(viewHolderItem).setVisibility(View.GONE);
                    ViewHolderItem.getRightTextFrom(viewHolderItem).setVisibility(View.GONE);
                }
                break;
            }
            case 200:
            case 201: {
                // Only the start time and thumbnail are touched here. The video icon and duration
                // labels keep their layout state, since holders of this adapter never take the
                // 100/101 branch.
                ViewHolderItem.getStartTimeFrom(viewHolderItem).setVisibility(View.GONE);
                ViewHolderItem.getThumbnailFrom(viewHolderItem).setVisibility(View.VISIBLE);
                ((RequestBuilder<?>) Glide.with(context).load(new File(gridItem.getPath())).placeholder(R.mipmap.icon_no_pic_or_video)).into(ViewHolderItem.getThumbnailFrom(viewHolderItem));
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取时间范围和视频长度
     */
    private List<String> getTimeRangeTexts(GridItem gridItem) {
        // Returns empty for any other list type, even when called outside bindItemView.
        if (listType != 100 && listType != 101) {
            return Collections.emptyList();
        }
        String extraInfo = gridItem.getExtraInfo();
        // Only names ending in ".mp4" are parsed.
        if (!extraInfo.endsWith(".mp4")) {
            return Collections.emptyList();
        }
        Pair<String, Long> startTimeAndDuration = RecordDownloadResult.getStartTimeAndDuration(extraInfo, true);
        // A null parse result sends the cell to the video-icon branch through the empty list.
        if (startTimeAndDuration == null) {
            return Collections.emptyList();
        }
        String startTime = startTimeAndDuration.first;
        Long duration = startTimeAndDuration.second;
        String durationDesc = "";
        // A null duration still returns two entries with empty duration text, so the labels show
        // but are blank.
        if (duration != null) {
            durationDesc = AudioUtil.formatDuration(duration);
        }
        return Arrays.asList(startTime, durationDesc);
    }

    /**
     * True for header rows; the grid's span lookup uses it to widen headers.
     */
    private boolean isTitleAt(int position) {
        return items.get(position).getViewType() == 0;
    }

    /**
     * 编辑
     */
    public void setEditMode(boolean editMode) {
        // Rebinds every row so all check boxes and labels switch together. checkedStates is not
        // changed.
        this.editMode = editMode;
        this.notifyDataSetChanged();
    }


    /**
     * Header holder showing the date line and the device name.
     */
    public static class ViewHolderTitle extends RecyclerView.ViewHolder {
        private final TextView header;
        private final TextView devName;

        public ViewHolderTitle(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            devName = itemView.findViewById(R.id.devName);
        }

        public static TextView getHeaderFrom(ViewHolderTitle viewHolderTitle) {
            return viewHolderTitle.header;
        }

        public TextView getDevNameView() {
            return devName;
        }

        public TextView getHeaderView() {
            return header;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only when the adapter is attached. The RecyclerView needs
        // its GridLayoutManager before that point, and with any other layout manager nothing is
        // set.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with a span count of 4, a header takes all 4 columns and each cell
                    // takes 1.
                    return isTitleAt(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Timber.d("Element " + position + " set.");
        GridItem gridItem = items.get(position);
        if (gridItem.getViewType() == 0) {
            // A holder that does not match the item's type is left unbound.
            if (!(holder instanceof ViewHolderTitle)) {
                return;
            }
            ViewHolderTitle viewHolderTitle = (ViewHolderTitle) holder;
            viewHolderTitle.getDevNameView().setText(gridItem.getDevName());
            String date = gridItem.getDate();
            viewHolderTitle.getHeaderView().setText(date);
            // The hide flag hides only the date; the device name stays visible.
            if (items.get(position).isHideDate()) {
                ViewHolderTitle.getHeaderFrom(viewHolderTitle).setVisibility(View.GONE);
            } else {
                ViewHolderTitle.getHeaderFrom(viewHolderTitle).setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof ViewHolderItem) {
            ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
            if ((editMode)) {
                ViewHolderItem.getCheckBoxFrom(viewHolderItem).setVisibility(View.VISIBLE);
            } else {
                ViewHolderItem.getCheckBoxFrom(viewHolderItem).setVisibility(View.GONE);
            }
            bindItemView(viewHolderItem, gridItem, editMode);
            // Set on every bind so a reused holder does not carry the previous item's checked
            // state.
            ViewHolderItem.getCheckBoxFrom(viewHolderItem).setChecked(Boolean.TRUE.equals(checkedStates.get(position)));
            Timber.d(gridItem.toString());
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 gets the header layout; any other value gets the grid cell layout.
        if (viewType == 0) {
            View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_header, parent, false);
            return new ViewHolderTitle(titleView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_grid_item, parent, false);
            // The same listeners serve all cells and receive the cell view, so the caller must map
            // that view back to a position.
            itemView.setOnClickListener(itemClickListener);
            itemView.setOnLongClickListener(itemLongClickListener);
            return new ViewHolderItem(itemView);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        itemLongClickListener = listener;
    }
}
