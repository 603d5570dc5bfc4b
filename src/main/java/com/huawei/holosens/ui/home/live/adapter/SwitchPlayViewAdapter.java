/*
 * Lays out a list of channel video tiles in a grid that shows two tiles per row, or one per row in
 * single mode, and decides which tiles play based on scrolling. Each tile's width comes from the
 * RecyclerView width, and its height follows a 16:9 ratio. The adapter's own scroll listener
 * recomputes the visible position ranges on every scroll, counting a tile whose player is at least
 * half shown as fully visible. It pauses tiles sliding out at the leading edge, and when scrolling
 * stops it connects the fully visible tiles, skipping paused ones. The shared state is the four
 * visible-position fields, isScrolling and the attached RecyclerView, and every scroll event is
 * also forwarded to an optional external listener.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.home.live.bean.SwitchPlayItem;
import com.huawei.holosens.ui.widget.SpacesItemDecoration;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * 轮巡播放适配器.
 */
public class SwitchPlayViewAdapter extends RecyclerView.Adapter<PlayBaseViewHolder> {
    /**
     * Pixel value of dp_4, used by the item decoration and in the width math: two spacings are
     * taken from each row in single mode and four in two-column mode.
     */
    private final int spacing;
    /**
     * Built once so that onAttachedToRecyclerView can remove this same instance before adding it,
     * so a reattach never stacks the spacing twice.
     */
    private final SpacesItemDecoration itemDecoration;
    /**
     * 是否单屏模式.
     */
    private boolean singleMode;
    /**
     * Computed by updateItemSize and pushed to every bound holder in onBindViewHolder; both stay 0
     * until the container width is known.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Read in a runnable posted from onAttachedToRecyclerView, because the RecyclerView width is 0
     * until it has been laid out.
     */
    private int containerWidth;
    private RecyclerView recyclerView;
    /**
     * The same list instance is reused by setItems; while it is null, getItemCount reports 0.
     */
    private List<Object> items;
    /**
     * Created lazily and then reused, so the remove and add calls in attach and detach all target
     * the same listener object.
     */
    private RecyclerView.OnScrollListener scrollListener;
    private RecyclerView.OnScrollListener externalScrollListener;
    /**
     * 是否正在滚动.
     */
    private boolean isScrolling;
    /**
     * 当前可见的第一个条目索引(部分或完全可见).
     */
    private int firstVisiblePosition = -1;
    /**
     * 当前可见的最后一个条目索引(部分或完全可见).
     */
    private int lastVisiblePosition = -1;
    /**
     * 第一个完全可见的条目索引.
     */
    private int firstFullyVisiblePosition = -1;
    /**
     * 最后一个完全可见的条目索引.
     */
    private int lastFullyVisiblePosition = -1;

    /**
     * Only sets the starting mode; switchSingleMode changes it later and recomputes the tile size.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public SwitchPlayViewAdapter(boolean singleMode) {
        this.singleMode = singleMode;
        this.spacing = ResUtils.getDimensionPixelSize(R.dimen.dp_4);
        this.itemDecoration = new SpacesItemDecoration(spacing);
    }

    /**
     * The span count is fixed at 2, and the span-size lookup makes a tile take both columns in
     * single mode or one column otherwise.
     */
    public static int getSpanCount() {
        return 2;
    }

    /**
     * 根据 pauseMode 暂停可见区域条目.
     *
     * @param pauseMode 1 为部分或完全可见范围，其他为完全可见范围
     */
    public void pauseVisibleItems(int pauseMode) {
        // Uses the ranges from the latest updateVisibleRange. Before any range has been computed,
        // or when the layout manager finds no item, they are -1, and nothing is paused.
        int firstPos, lastPos;
        if (pauseMode == 1) {
            firstPos = firstVisiblePosition;
            lastPos = lastVisiblePosition;
        } else {
            firstPos = firstFullyVisiblePosition;
            lastPos = lastFullyVisiblePosition;
        }

        if (firstPos < 0 || lastPos < 0) {
            return;
        }

        Timber.d("[MultiView] pauseAllVisibleItemsIfNeeded, pauseMode = %d", pauseMode);
        // The range is inclusive; positions without a bound SwitchViewHolder are skipped inside
        // pauseVideo.
        for (int i = firstPos; i <= lastPos; i++) {
            pauseVideo(i);
        }
    }

    /**
     * 根据滑动方向暂停正在部分可见与完全可见之间的条目.
     *
     * @param isUp 是否向上滑动
     */
    private void pauseItemsBetween(boolean isUp) {
        // Trace with dy > 0 (isUp), firstVisible 2 and firstFully 4: positions 2 and 3 are paused.
        // Going down with lastVisible 9 and lastFully 7: positions 9 and 8 are paused.
        int start, end;
        if (isUp) {
            start = firstVisiblePosition;
            end = firstFullyVisiblePosition;
        } else {
            start = lastVisiblePosition;
            end = lastFullyVisiblePosition;
        }
        if (start < 0 || end < 0) {
            return;
        }
        // Equal bounds mean no partly visible tile at that edge, so there is nothing to pause.
        if (start == end) {
            return;
        }
        int next = start;
        // The end bound is exclusive, so the first or last fully visible tile keeps playing.
        while ((isUp ? next < end : next > end)) {
            pauseVideo(next);
            if (isUp) {
                next++;
            } else {
                next--;
            }
        }
    }

    private void pauseVideo(int position) {
        // Returns null for positions that are not currently laid out; the instanceof check drops
        // those and margin holders.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (!(holder instanceof SwitchViewHolder)) {
            return;
        }
        Timber.d("[MultiView] pauseVideo pos = %d, %s", position, ((SwitchViewHolder) holder).getPlayItem().getSimpleSnapshot());
        ((SwitchViewHolder) holder).pause(2);
    }

    /**
     * 按位置播放.
     *
     * @param position 可见区域条目位置
     * @param ignore   是否忽略已暂停的项
     */
    public void playVideo(int position, boolean ignore) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (!(holder instanceof SwitchViewHolder)) {
            return;
        }

        // Tiles outside the fully or mostly visible range are never connected, even when a caller
        // asks for them directly.
        if (position < firstFullyVisiblePosition || position > lastFullyVisiblePosition) {
            Timber.d("[MultiView] ignore partly visible item.");
            return;
        }

        Timber.d("[MultiView] playVideo pos = %d, %s", position, ((SwitchViewHolder) holder).getPlayItem().getSimpleSnapshot());
        // 处理暂停项
        if (ignore) {
            SwitchPlayItem playItem = ((SwitchViewHolder) holder).getPlayItem();
            if (playItem == null || playItem.isPaused()) {
                Timber.d("[MultiView] ignore paused item.");
                return;
            }
        }
        ((SwitchViewHolder) holder).connect();
    }

    /**
     * Passes -1, which the posted runnable treats as an invalid index, so it refreshes the visible
     * range and plays without moving the list.
     */
    private void scrollToTop() {
        scrollToPosition(-1);
    }

    private void scrollToPosition(final int position) {
        if (recyclerView == null) {
            return;
        }
        // Posted so that it runs after the layout pass triggered by the preceding
        // notifyDataSetChanged, and positions match the new data.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // An invalid index covers -1 as well as an id past the end of the list; both fall
                // back to refreshing the range and playing.
                if (!ArrayUtil.isValidIndex(items, position)) {
                    updateVisibleRange(recyclerView);
                    playVisibleItems(true);
                    return;
                }
                // The layout manager is the GridLayoutManager set on attach, which is a
                // LinearLayoutManager subclass.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                // An offset of 0 aligns the target position with the top edge.
                layoutManager.scrollToPositionWithOffset(position, 0);
                // A jump does not go through a scroll-state change, so the idle callback is
                // invoked by hand after the next layout. It clears isScrolling, plays the visible
                // tiles while skipping paused ones, and forwards IDLE to the external listener.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        getOrCreateScrollListener().onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
                    }
                });
            }
        });
    }

    /**
     * 播放可见区域条目.
     *
     * @param ignore 是否忽略已暂停的项
     */
    public void playVisibleItems(boolean ignore) {
        // Nothing starts during a drag or fling; the IDLE callback calls this again once scrolling
        // stops.
        if (isScrolling) {
            return;
        }

        // Only the fully or mostly visible range is used, so a tile clipped by more than half of
        // its player never starts.
        int firstPos = firstFullyVisiblePosition;
        int lastPos = lastFullyVisiblePosition;
        if (firstPos < 0 || lastPos < 0) {
            return;
        }

        Timber.d("[MultiView] playVisibleItemsIfNeeded, ignore = %s", ignore);
        for (int i = firstPos; i <= lastPos; i++) {
            playVideo(i, ignore);
        }
    }

    /**
     * 重置条目状态.
     *
     * @param isAllPaused 是否全部暂停
     */
    public void resetItemStatus(boolean isAllPaused) {
        // An empty list still notifies, so views left over from the previous items are removed.
        if (ArrayUtil.isCollectionEmpty(items)) {
            notifyDataSetChanged();
            return;
        }

        Timber.d("[MultiView] resetStatus, isAllPaused = %s", isAllPaused);
        for (Object item : items) {
            if (!(item instanceof SwitchPlayItem)) {
                continue;
            }
            ((SwitchPlayItem) item).setInitialize();
            ((SwitchPlayItem) item).setPaused(isAllPaused);
        }
        // The notify call comes first, and scrollToTop's runnable is posted, so playing happens
        // only after rebinding.
        notifyDataSetChanged();
        // When every item is paused, no play is attempted here; a tile starts only after
        // updateItemStatus clears its pause.
        if (!isAllPaused) {
            scrollToTop();
        }
    }

    /**
     * 填充条目.
     *
     * @param channels    条目列表
     * @param isAllPaused 是否全部暂停
     */
    public void setItems(List<SwitchPlayItem> channels, boolean isAllPaused) {
        // The existing list is cleared rather than replaced.
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }

        // A null or empty channels list leaves items empty, and resetItemStatus then only
        // notifies.
        if (!ArrayUtil.isCollectionEmpty(channels)) {
            this.items.addAll(channels);
        }
        resetItemStatus(isAllPaused);
    }

    /**
     * 切换单屏/双屏模式.
     *
     * @param singleMode            是否单屏模式
     * @param currentFirstVisibleId 切换后滚动到的条目位置
     */
    @SuppressLint("NotifyDataSetChanged")
    public void switchSingleMode(boolean singleMode, int currentFirstVisibleId) {
        // The order matters: the size depends on the new mode and on containerWidth from attach,
        // notify rebinds with the new size and span, and the scroll is posted after that layout.
        this.singleMode = singleMode;
        updateItemSize();
        notifyDataSetChanged();
        scrollToPosition(currentFirstVisibleId);
    }

    /**
     * 更新条目状态.
     */
    public void updateItemStatus(int position, int actionType) {
        // Out-of-range positions and non-play entries are ignored without any notify.
        if (!ArrayUtil.isValidIndex(items, position)) {
            return;
        }
        Object item = items.get(position);
        if (!(item instanceof SwitchPlayItem)) {
            return;
        }

        SwitchPlayItem playItem = (SwitchPlayItem) item;
        Timber.d("[MultiView] updateItemStatus, position = %d, actionType = %d, %s", position, actionType,
                playItem.getSimpleSnapshot());
        // Action types other than 0 to 4 leave the item unchanged but still trigger the notify
        // below.
        switch (actionType) {
            case 0:
            case 1:
                // 选中或取消选中
                playItem.setSelected(actionType == 1);
                break;
            case 2:
            case 3:
                // 取消暂停
                playItem.setPaused(false);
                break;
            case 4:
                // 设置初始化状态
                playItem.setInitialize();
                playItem.setPaused(false);
                break;
            default:
                break;
        }

        // actionType is passed as the payload. In the partial bind, 2, 3 and 4 reconnect, 0 and 1
        // only refresh the selection, and 5 refreshes the channel name.
        notifyItemChanged(position, actionType);
    }

    /**
     * 更新当前的可视区域范围.
     *
     * @param recyclerView recyclerView
     */
    private void updateVisibleRange(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Each of these returns -1 when no item qualifies.
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        int firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition();

        // If no tile is completely visible, firstFully stays -1, because the loop below cannot
        // run, so playVisibleItems does nothing.
        firstVisiblePosition = firstVisible;
        lastVisiblePosition = lastVisible;
        firstFullyVisiblePosition = firstCompletelyVisible;
        lastFullyVisiblePosition = lastCompletelyVisible;

        // 判断是否面积大半显示
        for (int i = firstVisible; i < firstCompletelyVisible; i++) {
            if (isItemMostlyVisible(layoutManager, i)) {
                firstFullyVisiblePosition = i;
                break;
            }
        }

        // 判断尾部是否面积大半显示
        for (int i = lastVisible; i > lastCompletelyVisible; i--) {
            if (isItemMostlyVisible(layoutManager, i)) {
                lastFullyVisiblePosition = i;
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 inflates a playable tile; any other entry gets a margin holder.
        if (items.get(position) instanceof SwitchPlayItem) {
            return 1;
        }
        return 2;
    }

    /**
     * 获取条目中的通道.
     *
     * @return 通道列表
     */
    public List<Channel> getChannels() {
        // Builds a new list each call, keeps the item order, and skips non-play entries and items
        // without a channel.
        List<Channel> channels = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i) instanceof SwitchPlayItem)) {
                continue;
            }
            SwitchPlayItem item = (SwitchPlayItem) items.get(i);
            if (item.getChannel() == null) {
                continue;
            }
            channels.add(item.getChannel());
        }
        return channels;
    }

    /**
     * 获取RecyclerView完全可见范围.
     *
     * @return pair first 完全可见范围起始位置, last 完全可见范围结束位置
     */
    public Pair<Integer, Integer> getVisibleRange() {
        // Returns the range after the mostly-visible adjustment; both values are -1 until a range
        // has been computed.
        return new Pair<>(firstFullyVisiblePosition, lastFullyVisiblePosition);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Timber.d("[MultiView] onAttachedToRecyclerView");
        this.recyclerView = recyclerView;

        // Removing before adding keeps a repeated attach from doubling the spacing.
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        // A new GridLayoutManager is created on each attach and replaces any existing one.
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), getSpanCount());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Gives 2 / 1 = 2 spans, a full row, in single mode, and 2 / 2 = 1 span, half a
                // row, otherwise. The value is read on each lookup, so a mode switch applies after
                // notify.
                return getSpanCount() / (singleMode ? 1 : 2);
            }
        });
        RecyclerView.OnScrollListener listener = getOrCreateScrollListener();
        // Removing before adding keeps the listener from firing twice after a reattach.
        recyclerView.removeOnScrollListener(listener);
        recyclerView.addOnScrollListener(listener);

        // The width is only known after layout, so sizing and the rebind wait for this posted
        // runnable.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // 设置容器宽度
                containerWidth = recyclerView.getWidth();
                updateItemSize();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The listener is removed from whichever view detaches, even when it is not the stored
        // one.
        recyclerView.removeOnScrollListener(getOrCreateScrollListener());
        // 确保 recyclerView 相等时才置空
        if (recyclerView == this.recyclerView) {
            this.recyclerView = null;
            Timber.d("[MultiView] onDetachedFromRecyclerView");
        }
    }

    @NonNull
    private RecyclerView.OnScrollListener getOrCreateScrollListener() {
        if (scrollListener != null) {
            return scrollListener;
        }

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                Timber.d("[MultiView] onScrollStateChanged");
                // 滚动停止时恢复播放
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                    playVisibleItems(true);
                }

                // 将滚动状态传递到外部监听器
                if (externalScrollListener != null) {
                    externalScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Timber.d("[MultiView] onScrolled, dx = %d, dy = %d", dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }

                // The range is updated before pausing, so the boundaries reflect the new offsets.
                updateVisibleRange(recyclerView);
                // Only vertical movement counts as scrolling, so a callback with dy 0 leaves
                // playing allowed.
                isScrolling = (dy != 0);
                if (dy != 0) {
                    Timber.d("[MultiView] first = %d, last = %d", firstFullyVisiblePosition, lastFullyVisiblePosition);
                    // 暂停部分可见与完全可见之间的条目
                    pauseItemsBetween(dy > 0);
                }

                // 将滚动事件传递到外部监听器
                if (externalScrollListener != null) {
                    externalScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        };

        return scrollListener;
    }

    /**
     * 获取指定位置的 ViewHolder.
     *
     * @param position position
     * @return SwitchViewHolder，不存在时为 null
     */
    public SwitchViewHolder getSwitchViewHolder(int position) {
        // Returns null when no RecyclerView is attached, when the position is not laid out, or
        // when it holds a margin holder.
        if (recyclerView == null) {
            return null;
        }

        PlayBaseViewHolder playerViewHolder = (PlayBaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (!(playerViewHolder instanceof SwitchViewHolder)) {
            return null;
        }

        return (SwitchViewHolder) playerViewHolder;
    }

    /**
     * 判断条目是否超过面积一半.
     *
     * @param layoutManager LinearLayoutManager
     * @param position      条目位置
     * @return 是否至少一半可见
     */
    private boolean isItemMostlyVisible(@NonNull LinearLayoutManager layoutManager, int position) {
        // Returns null for positions that are not currently laid out.
        View itemView = layoutManager.findViewByPosition(position);
        if (itemView == null) {
            return false;
        }

        // Only the player view is measured, so the rest of the tile does not count toward the
        // half.
        View playerView = itemView.findViewById(R.id.rl_video_player);
        if (playerView == null) {
            return false;
        }

        Rect bounds = new Rect();
        // Fills the visible part in the view's own coordinates. When clipped at the top, bottom
        // equals height; when clipped at the bottom, top is 0.
        playerView.getLocalVisibleRect(bounds);
        int height = playerView.getHeight();

        // 判断是否至少有一半的 item 可见
        return (bounds.top <= height / 2 && bounds.bottom == height) || (bounds.top == 0 && bounds.bottom >= height / 2);
    }

    /**
     * 外部滚动监听.
     *
     * @param listener 监听器
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Holds a single listener; a new call replaces the previous one.
        this.externalScrollListener = listener;
    }

    public void updateItemSize() {
        if (singleMode) {
            // Example with containerWidth 1080 and spacing 12: single mode gives 1080 - 24 = 1056,
            // and two columns give (1080 - 48) / 2 = 516.
            itemWidth = containerWidth - spacing * 2;
        } else {
            itemWidth = (containerWidth - spacing * 4) / 2;
        }
        // 1.7777778 is about 16 / 9, so 516 gives 290.25, which is truncated to 290.
        int playerHeight = (int) (itemWidth / 1.7777778f);
        this.itemHeight = playerHeight;
    }

    @Override
    public void onBindViewHolder(@NonNull PlayBaseViewHolder holder, int position) {
        // Margin holders keep their inflated layout and are never bound.
        if (!(holder instanceof SwitchViewHolder)) {
            return;
        }

        if (!(items.get(position) instanceof SwitchPlayItem)) {
            return;
        }

        SwitchPlayItem item = (SwitchPlayItem) items.get(position);
        SwitchViewHolder playHolder = (SwitchViewHolder) holder;
        Timber.d("[MultiView] onBindViewHolder pos = %d, %s", position, item.getSimpleSnapshot());
        // Binds the item first, then applies the size computed for the current mode.
        playHolder.bind(item, singleMode);
        // 手动设置条目和播放器布局尺寸
        playHolder.setItemSize(itemWidth, itemHeight);
        playHolder.itemView.setClickable(false);
    }

    @Override
    public void onBindViewHolder(@NotNull PlayBaseViewHolder holder, int position, @NotNull List<Object> payloads) {
        // An empty payload list falls back to the full bind through super.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        if (!(holder instanceof SwitchViewHolder)) {
            return;
        }

        if (!(items.get(position) instanceof SwitchPlayItem)) {
            return;
        }

        // When several payloads are coalesced, only the last counts; for example, [1, 2] leads to
        // a connect.
        Object payloadObj = payloads.get(payloads.size() - 1);

        if (!(payloadObj instanceof Integer)) {
            return;
        }

        int payload = (int) payloadObj;
        SwitchViewHolder playHolder = (SwitchViewHolder) holder;
        Timber.d("[MultiView] onBindViewHolder position = %d, payload : %d, %s", position, payload,
                playHolder.getPlayItem().getSimpleSnapshot());
        // 使用负载进行局部更新，而不是刷新整个条目
        switch (payload) {
            case 2:
            case 3:
            case 4:
                playHolder.connect();
                break;
            case 5:
                playHolder.refreshChannelName();
                break;
            default:
                break;
        }

        // Runs for every integer payload, including the values that are not matched above.
        playHolder.refreshSelection();
    }

    @NonNull
    @Override
    public PlayBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new SwitchViewHolder(inflater.inflate(R.layout.item_switch_view, parent, false));
        } else {
            return new SwitchMarginViewHolder(inflater.inflate(R.layout.item_switch_view_margin, parent, false));
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull PlayBaseViewHolder holder) {
        if (!(holder instanceof SwitchViewHolder)) {
            return;
        }
        Timber.d("[MultiView] onViewAttachedToWindow, pos = %d, %s", holder.getBindingAdapterPosition(),
                ((SwitchViewHolder) holder).getPlayItem().getSimpleSnapshot());
    }

    // 视频条目暂停播放
    @Override
    public void onViewDetachedFromWindow(@NonNull PlayBaseViewHolder holder) {
        if (!(holder instanceof SwitchViewHolder)) {
            return;
        }
        SwitchViewHolder playHolder = (SwitchViewHolder) holder;
        SwitchPlayItem item = playHolder.getPlayItem();
        Timber.d("[MultiView] onViewDetachedFromWindow, %s", (item != null ? item.getSimpleSnapshot() : "null"));
        // A tile that leaves the window is paused with 3 and resumes only through a later play
        // call.
        playHolder.pause(3);
    }

    @Override
    public void onViewRecycled(@NonNull PlayBaseViewHolder holder) {
        // Only logs the recycled item.
        SwitchPlayItem item = holder instanceof SwitchViewHolder ? ((SwitchViewHolder) holder).getPlayItem() : null;
        Timber.d("[MultiView] onViewRecycled, %s", (item != null ? item.getSimpleSnapshot() : "null"));
    }
}
