/*
 * Presents a grouped, index-searchable list as a FrameLayout stacking a RecyclerView, an index bar
 * at the end edge, a secondary index panel and a large center overlay letter. The RecyclerView
 * shows a ConcatAdapter laid out as header adapters, then one IndexableAdapter, then footers, and
 * headerCount turns adapter positions into positions in the flat entity list. When the indexable
 * adapter's observer fires, refreshData copies its entities, titles, grouped map and secondary
 * map, rebuilds the per-entity GroupInfo list read by the sticky title decoration, and pushes the
 * titles to the bar. Touching the bar scrolls to that group and shows the overlay or the secondary
 * panel, which a main-looper handler hides after a delay, while list scrolling moves the bar's
 * selection.
 */
package com.huawei.holosens.ui.widget.indexbarrecyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * 带有快速检索栏的分组列表.
 */
public class IndexBarRecyclerView extends FrameLayout implements IndexBar.OnIndexChangedListener {
    /**
     * Stored by initAttributes before any child view is built, because the secondary panel and the
     * overlay are created from it.
     */
    private Context context;

    /**
     * Sum of getItemCount over all header adapters; entity i sits at adapter position headerCount
     * + i, so headers of 1 and 2 items give 3 and entity 0 at position 3.
     */
    private int headerCount;

    /**
     * One observer shared by every header adapter, created on first use, that recounts headerCount
     * when any header changes.
     */
    private DataSetObserver headerObserver;

    /**
     * Kept in the same order as the headers at the front of concatAdapter, so its size is the
     * insert position just after the last header.
     */
    private ArrayList<HeaderAdapter<? extends RecyclerView.ViewHolder>> headerAdapters = new ArrayList<>();

    /**
     * Built lazily by ensureConcatAdapter on the first adapter call and set on the RecyclerView
     * only then.
     */
    private ConcatAdapter concatAdapter;

    /**
     * Source of every collection copied by refreshData; only the latest adapter set is kept.
     */
    private IndexableAdapter indexableAdapter;

    /**
     * Created once and reused for each adapter passed to setAdapter; its onChange calls
     * refreshData.
     */
    private DataSetObserver adapterObserver;

    private RecyclerView recyclerView;

    private IndexBar indexBar;

    private IndexBarListener listener;

    private TextView centerOverlayView;

    /**
     * Draws sticky group titles, getting each row's GroupInfo through a callback that subtracts
     * headerCount.
     */
    private StickySectionDecoration stickyDecoration;

    private View secondaryView;

    /**
     * Its text is the primary index now shown in the panel, and the click listener reads it back
     * to know which group to search.
     */
    private TextView secondaryTitle;

    private RecyclerView secondaryRecyclerView;

    private SecondaryIndexAdapter secondaryAdapter;

    // 二级索引变更的回调
    private final View.OnClickListener secondaryClickListener = new View.OnClickListener() {
        @Override
        @IgnoreClick
        public void onClick(View view) {
            // Each click restarts the three-second hide timer. The group start is the sum of the
            // sizes of all groups sorted before the title's key in the TreeMap, so groups A(3) and
            // B(5) and title C give start 8; this matches the flat list only when entities follow
            // the map's key order. If the key is absent the sum covers every group and the range
            // check below usually skips the search.
            if (view instanceof TextView) {
                handler.removeCallbacks(hideSecondaryRunnable);
                handler.postDelayed(hideSecondaryRunnable, TimeUnit.SECONDS.toMillis(3));
                String text = ((TextView) view).getText().toString();
                String index = secondaryTitle.getText().toString();
                int start = 0;
                for (Map.Entry<String, List<IndexableEntity>> entry : groupedEntities.entrySet()) {
                    if (TextUtils.equals(index, entry.getKey())) {
                        break;
                    }
                    start += (entry.getValue() == null ? 0 : entry.getValue().size());
                }
                if (start < entities.size()) {
                    for (int i = start; i < entities.size(); i++) {
                        // Secondary labels are matched ignoring case, and the first match from the
                        // group start wins.
                        if (text.equalsIgnoreCase(entities.get(i).getSecondaryIndex())) {
                            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                            // The group's first row lands at the top with no offset; later rows
                            // are placed headerHeight pixels down, the same height the sticky
                            // decoration uses for its pinned title.
                            if (manager instanceof LinearLayoutManager) {
                                ((LinearLayoutManager) manager).scrollToPositionWithOffset(headerCount + i,
                                        i == start ? 0 : headerHeight);
                            } else {
                                // Without a LinearLayoutManager there is no offset, so only
                                // scrollToPosition is possible.
                                recyclerView.scrollToPosition(i + headerCount);
                            }
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Titles in index-bar order; a position in this list is what setSelectedIndex receives.
     */
    private List<String> indexes;

    private List<IndexableEntity> entities;

    /**
     * One entry per entity, in the grouped map's iteration order, read by the sticky decoration at
     * position minus headerCount.
     */
    private List<GroupInfo> groupInfos = new ArrayList<>();

    /**
     * A TreeMap, so iteration is sorted by key; used both for group starts and for the group-size
     * threshold in onIndexChanged.
     */
    private TreeMap<String, List<IndexableEntity>> groupedEntities;

    /**
     * For each primary index, the labels listed in the secondary panel.
     */
    private HashMap<String, List<String>> secondaryIndexes;

    /**
     * Width of the index bar; also added to the end margins of the overlay and secondary panel so
     * both sit beside the bar.
     */
    private float indexBarLayoutWidth;

    /**
     * Top padding from the layout, restored whenever the index bar is hidden.
     */
    private int savedPaddingTop = 0;

    private int overlayWidth;

    private int overlayHeight;

    private float overlayTextSize;

    private int overlayTextColor;

    private Drawable overlayBackground;

    /**
     * Pixel height of a sticky title, given to the decoration and used as the scroll offset for
     * secondary matches.
     */
    private int headerHeight;

    /**
     * Posted 500 ms after the finger leaves the bar.
     */
    private final Runnable hideOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            centerOverlayView.setVisibility(View.INVISIBLE);
        }
    };

    // 隐藏二级索引的延时消息
    private final Runnable hideSecondaryRunnable = new Runnable() {
        @Override
        public void run() {
            secondaryView.setVisibility(View.INVISIBLE);
        }
    };

    // 索引栏属性
    private Drawable indexBarBackground;

    private int indexBarTextColor; // 索引字体默认颜色

    private int selectedTextColor; // 选中的索引字体颜色

    private int selectedTextBackgroundColor; // 选中后的字体背景颜色

    private float selectedTextBackgroundSize; // 选中后字体背景尺寸

    private float indexBarTextSize; // 索引字体大小

    private float indexBarTextSpace; // 索引字体间隔

    // 吸顶组属性
    private int titleBackgroundColor; // 吸顶组容器背景色

    private int titleTextColor; // 吸顶组字体颜色

    private float titleTextSize;

    /**
     * All hide runnables run on the main looper; onIndexChanged drops every pending callback and
     * message at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * constructor.
     * 
     * @param context
     *             context
     */
    public IndexBarRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * constructor.
     * 
     * @param context
     *             context
     * @param attrs
     *             attrs
     */
    public IndexBarRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * constructor.
     * 
     * @param context
     *             context
     * @param attrs
     *             attrs
     * @param defStyleAttr
     *             defStyleAttr
     */
    public IndexBarRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // In the layout editor the constructor returns early, so no child view or attribute is set
        // up there.
        super(context, attrs, defStyleAttr);

        if (isInEditMode()) {
            return;
        }
        initAttributes(context, attrs);

    }

    /**
     * Must run after any header add, remove or change, because every position conversion depends
     * on headerCount.
     */
    private void countHeaderItems() {
        headerCount = 0;
        for (HeaderAdapter<?> adapter : headerAdapters) {
            headerCount += adapter.getItemCount();
        }
    }

    /**
     * Skipped until refreshData has supplied both lists; requestLayout lets the wrap-content bar
     * be measured again for the new titles.
     */
    private void updateIndexBar() {
        if (indexes != null && entities != null) {
            indexBar.setIndexes(indexes);
            indexBar.requestLayout();
        }
    }

    /**
     * resetIndexBar.
     */
    public void resetIndexBar() {
        indexBar.setSelectedIndex(0);
    }

    /**
     * Maps the first visible row to an entity and selects its index in the bar. With headerCount 2
     * and first visible position 5, entity 3 is read. Rows from headers or footers, or a position
     * of -1 when nothing is visible, leave the selection as it is.
     */
    private void updateCurrentGroup() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
        int currentItem = layoutManager.findFirstVisibleItemPosition();
        if (currentItem == -1) {
            return;
        }
        // 普通列表实际项数
        int count = indexableAdapter != null ? indexableAdapter.getItemCount() : 0;
        // 要显示的是普通列表
        if (currentItem >= headerCount && currentItem < headerCount + count) {
            int position = currentItem - headerCount;
            if (entities == null || indexes == null) {
                return;
            }
            // Assumes entities has as many items as the indexable adapter reports, since position
            // is bounded only by that count.
            IndexableEntity entity = entities.get(position);
            if (entity == null) {
                return;
            }
            String index = entity.getIndex();

            // 更新当前组
            int currentGroup = 0;
            // An index missing from the titles leaves currentGroup at 0, so the first bar entry is
            // selected.
            for (int i = 0; i < indexes.size(); i++) {
                String value = indexes.get(i);
                if (value != null && value.equals(index)) {
                    currentGroup = i;
                    break;
                }
            }
            indexBar.setSelectedIndex(currentGroup);
        }
    }

    @Override
    public void onIndexChanged(String text, double touchY) {
        // Dropping every pending message keeps a hide queued by an earlier release or click from
        // hiding the view about to be shown.
        handler.removeCallbacksAndMessages(null);
        // 滚动内容
        for (int i = 0; i < entities.size(); i++) {
            // Scrolls to the first entity whose index equals the touched title, top-aligned; if
            // none matches the list does not move.
            if (entities.get(i).getIndex().equals(text)) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    int offset = 0;
                    ((LinearLayoutManager) manager).scrollToPositionWithOffset(i + headerCount,
                            offset);
                } else {
                    recyclerView.scrollToPosition(i + headerCount);
                }
                break;
            }
        }

        List<String> secIndexItem = secondaryIndexes.get(text);
        // The secondary panel is shown only when the group has at least 20 entities and at least 2
        // secondary labels; a group of 25 with 3 labels opens the panel, while 25 with 1 label
        // shows the overlay instead.
        if (ArrayUtil.getCollectionSize(groupedEntities.get(text)) < 20
                || ArrayUtil.getCollectionSize(secIndexItem) < 2) {
            // 二级索引不显示时才显示大字提示
            secondaryView.setVisibility(INVISIBLE);
            // 更新内容
            centerOverlayView.setText(text);
            centerOverlayView.setVisibility(View.VISIBLE);
            // Centers the overlay on the touch height: touchY 300 with an 80-pixel overlay gives
            // top margin 260, applied from the top because the overlay's gravity is TOP.
            double indexY = touchY - centerOverlayView.getHeight() / 2.0;
            FrameLayout.LayoutParams centerOverlayParams = (FrameLayout.LayoutParams) centerOverlayView.getLayoutParams();
            centerOverlayParams.topMargin = (int) indexY;
            centerOverlayView.setLayoutParams(centerOverlayParams);
        } else {
            // 二级索引有效时，不显示大字提示，二级索引显示全部二级索引
            centerOverlayView.setVisibility(INVISIBLE);
            // 更新二级索引界面
            secondaryTitle.setText(text);
            secondaryAdapter.setItems(secondaryIndexes.get(text));
            // Resets the panel list to its first label each time a new group is shown.
            secondaryRecyclerView.scrollToPosition(0);
            secondaryView.setVisibility(VISIBLE);
        }
    }

    /**
     * The overlay hides after 500 ms and the panel after 3000 ms unless another index change
     * cancels both first.
     */
    @Override
    public void onTouchReleased() {
        // 延时隐藏中心字符
        handler.postDelayed(hideOverlayRunnable, 500);
        // 二级索引延时隐藏
        handler.postDelayed(hideSecondaryRunnable, 3000);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 去除Adapter.
     */
    private void removeHeaderAdapters() {
        // Removes headers from the concat adapter and the local list and recounts headerCount to
        // 0; the shared observer stays registered on them.
        for (HeaderAdapter<?> headerAdapter : headerAdapters) {
            concatAdapter.removeAdapter(headerAdapter);
        }
        headerAdapters.clear();
        countHeaderItems();
    }

    /**
     * 设置列表数据.
     *
     * @param adapter
     *             adapter
     * @param <T>
     *             T
     * @param <VH>
     *             VH
     */
    public <T extends IndexableEntity, VH extends RecyclerView.ViewHolder> void setAdapter(@NonNull IndexableAdapter<T, VH> adapter) {
        // Replaces only the first IndexableAdapter found and inserts the new one right after the
        // headers, so footers stay after it. Data is copied into this view only when refreshData
        // runs, through the observer or a direct call.
        ensureConcatAdapter();
        if (adapter != null) {
            // 移除以前的数据
            List<? extends RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> adapters = concatAdapter.getAdapters();
            for (int i = 0; i < adapters.size(); i++) {
                RecyclerView.Adapter<?> item = adapters.get(i);
                if (item instanceof IndexableAdapter) {
                    concatAdapter.removeAdapter(item);
                    break;
                }
            }

            // 设置数据
            concatAdapter.addAdapter(headerAdapters.size(), adapter);
            // The same observer is registered on each new adapter, so it is built only once.
            if (adapterObserver == null) {
                adapterObserver = new DataSetObserver() {
                    @Override
                    public void onChange() {
                        refreshData();
                    }
                };
            }
            indexableAdapter = adapter;
            indexableAdapter.registerDataSetObserver(adapterObserver);
        } else {
            Timber.w("adapter is null.");
        }
    }

    /**
     * setFooterAdapter.
     * 
     * @param adapter adapter
     */
    public void setFooterAdapter(@Nullable FooterAdapter adapter) {
        // Appends after everything already in the concat adapter; no list of footers is kept, so
        // repeated calls stack footers.
        ensureConcatAdapter();
        if (adapter != null) {
            concatAdapter.addAdapter(concatAdapter.getAdapters().size(), adapter);
        } else {
            Timber.w("footerAdapter is null.");
        }
    }

    /**
     * setHeaderAdapter.
     * 
     * @param adapter adapter
     */
    public void setHeaderAdapter(@NonNull HeaderAdapter<? extends RecyclerView.ViewHolder> adapter) {
        // Replaces every existing header with this one at position 0 of the concat adapter.
        ensureConcatAdapter();
        if (adapter != null) {
            removeHeaderAdapters();
            concatAdapter.addAdapter(0, adapter);
            headerAdapters.add(adapter);
            if (headerObserver == null) {
                initHeaderObserver();
            }
            adapter.registerDataSetObserver(headerObserver);
        } else {
            Timber.w("headerAdapter is null.");
        }
    }

    /**
     * Adds a header after the ones already set, keeping them.
     *
     * @param adapter adapter
     */
    public void addHeaderAdapter(@NonNull HeaderAdapter<? extends RecyclerView.ViewHolder> adapter) {
        // Inserting at headerAdapters.size() puts the new header after existing headers and before
        // the indexable adapter; the recount keeps position conversion right.
        ensureConcatAdapter();
        concatAdapter.addAdapter(headerAdapters.size(), adapter);
        headerAdapters.add(adapter);
        if (headerObserver == null) {
            initHeaderObserver();
        }
        adapter.registerDataSetObserver(headerObserver);
        countHeaderItems();
    }

    /**
     * setIndexBarListener.
     *
     * @param listener
     *             listener
     */
    public void setIndexBarListener(IndexBarListener listener) {
        this.listener = listener;
    }

    /**
     * setIndexBarSelection.
     * 
     * @param position position
     */
    public void setIndexBarSelection(int position) {
        // Same mapping as updateCurrentGroup for a given adapter position; positions on headers or
        // footers change nothing, and an index missing from the titles selects entry 0.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        // 普通列表项数
        int count = indexableAdapter != null ? indexableAdapter.getItemCount() : 0;
        // 要显示的是普通列表
        if (position >= headerCount && position < headerCount + count) {
            int itemPosition = position - headerCount;
            if (entities == null || indexes == null) {
                return;
            }
            IndexableEntity entity = entities.get(itemPosition);
            String index = entity.getIndex();
            // 更新当前组
            int currentPos = 0;
            for (int i = 0; i < indexes.size(); i++) {
                String value = indexes.get(i);
                if (value != null && value.equals(index)) {
                    currentPos = i;
                    break;
                }
            }
            indexBar.setSelectedIndex(currentPos);
        }
    }

    /**
     * setIndexBarVisibility.
     *
     * @param visible
     *             visible
     */
    public void setIndexBarVisibility(boolean visible) {
        // Removing first keeps the decoration from being added twice. Visible means sticky titles
        // drawn and top padding 0; hidden means no titles and the saved top padding back.
        recyclerView.removeItemDecoration(stickyDecoration);
        if (visible) {
            recyclerView.addItemDecoration(stickyDecoration);
            indexBar.setVisibility(VISIBLE);
            setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
        } else {
            indexBar.setVisibility(INVISIBLE);
            setPadding(getPaddingLeft(), savedPaddingTop, getPaddingRight(), getPaddingBottom());
        }
    }

    /**
     * setLayoutManager.
     * 
     * @param manager
     *             manager
     */
    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        // Group tracking and offset scrolling work only with a LinearLayoutManager; any other
        // manager disables bar updates on scroll.
        recyclerView.setLayoutManager(manager);
    }

    private void ensureConcatAdapter() {
        if (concatAdapter == null) {
            concatAdapter = new ConcatAdapter();
            recyclerView.setAdapter(concatAdapter);
        }
    }

    private void initHeaderObserver() {
        headerObserver = new DataSetObserver() {
            @Override
            public void onChange() {
                countHeaderItems();
            }
        };
    }

    /**
     * The bar has a fixed width of indexBarLayoutWidth, is end-aligned and vertically centered,
     * and reports touches to this view.
     */
    private void initIndexBar(Context context) {
        indexBar = new IndexBar(context);
        indexBar.applyStyle(indexBarBackground, indexBarTextColor, selectedTextColor, selectedTextBackgroundColor,
                selectedTextBackgroundSize, indexBarTextSize, indexBarTextSpace);
        // indexBarLayoutWidth是相对父容器的右边偏移量，需要与secondaryView换算
        FrameLayout.LayoutParams params = new LayoutParams((int) indexBarLayoutWidth, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        addView(indexBar, params);
        indexBar.setIndexChangedListener(this);
    }

    private void initScrollListener() {
        // Every scroll step updates the bar selection first, then forwards dx and dy to the
        // optional listener.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateCurrentGroup();
                if (listener != null) {
                    listener.onListScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    /**
     * 初始化RecyclerView.
     *
     * @param context
     *         context
     * @param titleTextStartPadding
     *         左侧间距
     */
    private void initRecyclerView(Context context, float titleTextStartPadding) {
        // Built first so it is the bottom child; FrameLayout draws later children such as the bar,
        // panel and overlay above it.
        recyclerView = new RecyclerView(context);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        stickyDecoration = new StickySectionDecoration(context, titleTextSize, titleTextColor, titleBackgroundColor, new StickySectionDecoration.GroupInfoCallback() {
            @Override
            public GroupInfo getGroupInfo(int position) {
                // Positions of headers, footers or beyond the GroupInfo list yield null, so no
                // group title is drawn for them.
                position = position - headerCount;
                if (getGroupInfos().size() > position && position >= 0) {
                    return getGroupInfos().get(position);
                } else {
                    return null;
                }
            }
        });
        stickyDecoration.setTextLeftPadding(titleTextStartPadding);
        stickyDecoration.setHeaderHeight(headerHeight);
        recyclerView.addItemDecoration(stickyDecoration);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initSecondaryView() {
        // Inflated without attaching, then added below with explicit end-aligned, vertically
        // centered params.
        secondaryView = LayoutInflater.from(context).inflate(R.layout.secondary_index, this, false);
        secondaryTitle = secondaryView.findViewById(R.id.tv_title);
        secondaryRecyclerView = secondaryView.findViewById(R.id.rv_list);
        secondaryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        secondaryAdapter = new SecondaryIndexAdapter(context);
        secondaryAdapter.setOnClickListener(secondaryClickListener);
        secondaryRecyclerView.setAdapter(secondaryAdapter);
        // 设置副索引界面不可见
        secondaryView.setVisibility(View.GONE);
        // 设置二级索引不隐藏
        secondaryRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down or move cancels the pending hide while the user scrolls the panel; up or
                // cancel restarts the three-second timer. Returning false leaves scrolling and
                // item clicks to the list.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_DOWN:
                        handler.removeCallbacks(hideSecondaryRunnable);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        handler.postDelayed(hideSecondaryRunnable, 3000);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // 右侧间距
        params.setMarginEnd(ScreenUtils.dp2px(48.0F) + (int) indexBarLayoutWidth);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        addView(secondaryView, params);
    }

    /**
     * 初始化中心浮层.
     */
    private void initOverlayView() {
        // Text size is applied in pixels because the attribute was read with getDimension. The
        // placeholder text is replaced on the first index change, and the view starts invisible.
        centerOverlayView = new TextView(context);
        centerOverlayView.setBackground(overlayBackground);
        centerOverlayView.setTextColor(overlayTextColor);
        centerOverlayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, overlayTextSize);
        centerOverlayView.setGravity(Gravity.CENTER);
        centerOverlayView.setText("A");

        LayoutParams params = new LayoutParams(overlayWidth, overlayHeight);
        // TOP gravity is what lets onIndexChanged move the overlay vertically through topMargin.
        params.gravity = Gravity.TOP | Gravity.END;
        // 右侧间距
        params.setMarginEnd(ScreenUtils.dp2px(48.0F) + (int) indexBarLayoutWidth);
        centerOverlayView.setLayoutParams(params);
        centerOverlayView.setVisibility(INVISIBLE);
        addView(centerOverlayView);
    }

    /**
     * refreshData.
     */
    public void refreshData() {
        // Copies four collections from the adapter. GroupInfo entries are rebuilt only when the
        // grouped map is non-null; otherwise the old entries remain. Each entity of a non-empty
        // group gets its index, position in the group and group size, so A with 2 entities and B
        // with 1 give (A,0,2), (A,1,2), (B,0,1).
        entities = indexableAdapter.getEntities();
        indexes = indexableAdapter.getIndexTitles();
        groupedEntities = indexableAdapter.getIndexedEntities();
        secondaryIndexes = indexableAdapter.getSecondaryIndexMap();
        if (groupedEntities != null) {
            groupInfos.clear();
            Iterator<Map.Entry<String, List<IndexableEntity>>> iterator = groupedEntities.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<IndexableEntity>> indexItem = iterator.next();
                List<IndexableEntity> value = indexItem.getValue();
                if (ArrayUtil.isCollectionEmpty(value)) {
                    continue;
                }
                for (int i = 0; i < value.size(); i++) {
                    IndexableEntity entity = value.get(i);
                    GroupInfo info = new GroupInfo(0, entity.getIndex());
                    info.setIndexInGroup(i);
                    info.setGroupSize(value.size());
                    groupInfos.add(info);
                }
            }
        }
        updateIndexBar();
    }

    /**
     * Without attrs every style field keeps 0 or null and headerHeight and titleStartPadding stay
     * 0; only the overlay background gets a default below. Dimensions read with getDimension are
     * in pixels.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        float titleStartPadding = 0;
        headerHeight = 0;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndexBarRecyclerView);
            indexBarTextColor = typedArray.getColor(R.styleable.IndexBarRecyclerView_indexBarTextColor,
                    ContextCompat.getColor(context, R.color.default_indexBar_textColor));
            indexBarTextSize = typedArray.getDimension(R.styleable.IndexBarRecyclerView_indexBarTextSize,
                    getResources().getDimension(R.dimen.default_indexBar_textSize));
            selectedTextColor = typedArray.getColor(R.styleable.IndexBarRecyclerView_indexBarSelectedTextColor,
                    ContextCompat.getColor(context, R.color.default_indexBar_selectedTextColor));
            selectedTextBackgroundColor = typedArray.getColor(R.styleable.IndexBarRecyclerView_indexBarSelectedTextBackgroundColor,
                    ContextCompat.getColor(context, R.color.default_sideBar_selectedTextBg));
            selectedTextBackgroundSize = typedArray.getDimension(R.styleable.IndexBarRecyclerView_indexBarSelectedTextBackgroundSize,
                    getResources().getDimension(R.dimen.default_sideBar_selectedTextBg_size));
            indexBarTextSpace = typedArray.getDimension(R.styleable.IndexBarRecyclerView_indexBarTextSpace,
                    getResources().getDimension(R.dimen.default_indexBar_textSpace));
            indexBarBackground = typedArray.getDrawable(R.styleable.IndexBarRecyclerView_indexBarBackground);

            overlayBackground = typedArray.getDrawable(R.styleable.IndexBarRecyclerView_centerOverlayBg);
            overlayWidth = (int) typedArray.getDimension(R.styleable.IndexBarRecyclerView_centerOverlayWidth,
                    getResources().getDimension(R.dimen.default_center_overlay_width));
            overlayHeight = (int) typedArray.getDimension(R.styleable.IndexBarRecyclerView_centerOverlayHeight,
                    getResources().getDimension(R.dimen.default_center_overlay_height));
            overlayTextColor = typedArray.getColor(R.styleable.IndexBarRecyclerView_centerOverlayTextColor,
                    getResources().getColor(R.color.default_center_overlay_text_color));
            overlayTextSize = typedArray.getDimension(R.styleable.IndexBarRecyclerView_centerOverlayTextSize,
                    getResources().getDimension(R.dimen.default_center_overlay_text_size));

            indexBarLayoutWidth = typedArray.getDimension(R.styleable.IndexBarRecyclerView_indexBarLayoutWidth,
                    getResources().getDimension(R.dimen.default_indexBar_layout_width));

            titleBackgroundColor = typedArray.getColor(R.styleable.IndexBarRecyclerView_titleBackground,
                    getResources().getColor(R.color.default_index_title_bg));
            titleTextColor = typedArray.getColor(R.styleable.IndexBarRecyclerView_titleTextColor,
                    getResources().getColor(R.color.default_index_title_text));
            titleTextSize = typedArray.getDimension(R.styleable.IndexBarRecyclerView_titleTextSize,
                    getResources().getDimension(R.dimen.default_index_title_text_size));
            titleStartPadding = typedArray.getDimension(R.styleable.IndexBarRecyclerView_titleStartPadding,
                    getResources().getDimension(R.dimen.default_index_title_text_margin_start));

            // Read as whole pixels, since it becomes a scroll offset and the decoration's title
            // height.
            headerHeight = typedArray.getDimensionPixelOffset(R.styleable.IndexBarRecyclerView_titleHeight,
                    getResources().getDimensionPixelOffset(R.dimen.header_height));

            // Returns the TypedArray once every attribute has been read.
            typedArray.recycle();
        }
        if (overlayBackground == null) {
            // 未设置时使用默认背景
            overlayBackground = getResources().getDrawable(R.drawable.default_center_overlay_bg);
        }
        // Order matters: the recycler and bar come first so the panel and overlay are drawn above
        // them, and the top padding is saved before setIndexBarVisibility(false) applies it.
        initRecyclerView(context, titleStartPadding);
        initIndexBar(context);
        // Read before setIndexBarVisibility(false) sets the top padding.
        savedPaddingTop = getPaddingTop();
        // 默认隐藏IndexBar
        setIndexBarVisibility(false);
        // 二级索引
        initSecondaryView();

        // Overlay 初始化
        initOverlayView();

        // Scroll
        initScrollListener();
    }

    private List<GroupInfo> getGroupInfos() {
        return groupInfos;
    }

    /**
     * IndexBarListener.
     */
    public interface IndexBarListener {
        /**
         * onListScrolled.
         *
         * @param recyclerView
         *             recyclerView
         * @param dx
         *             dx
         * @param dy
         *             dy
         */
        void onListScrolled(RecyclerView recyclerView, int dx, int dy);
    }
}
