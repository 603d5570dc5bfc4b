/*
 * Shows recordings grouped into hour-labelled items in a RecyclerView, with a header label that
 * tracks the top visible hour. The view has two modes. In the full mode it uses adapter. In filter
 * mode it uses filteredAdapter, which holds only one hour's item, and the reset button is visible.
 * updateRecords, setFilterView, resetRecords and onResetClick switch between these modes.
 * highlightTime, clearSelection, refreshAdapter and updateDownloadItem act on whichever adapter is
 * current. A tap on the time label passes the single-click throttle and then reaches Callback.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.adapter.PlayBackAdapter;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.data.viewmodel.ViewRecord;
import com.huawei.holosens.ui.home.download.DownloadTask;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 按小时分组的录像缩略列表控件
 */
public class ThumbView extends FrameLayout implements View.OnClickListener {
    private RecyclerView thumbList;
    private View resetView;
    private View headerView;
    private PlayBackAdapter adapter;
    /**
     * Holds the hour label of the active filter; resetRecords sets it to empty.
     */
    private String filterTime;
    private boolean filterMode = false;
    /**
     * Null until setFilterView first runs, and rebuilt on every call to it.
     */
    private PlayBackAdapter filteredAdapter;
    private Callback callback;
    private TextView timeView;
    private LinearLayoutManager layoutManager;
    private View root;

    public ThumbView(Context context) {
        super(context);
        initView(context);
    }

    public ThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Update records
     */
    public void updateRecords(@NonNull List<ViewRecord> viewRecords) {
        // In filter mode the full data is replaced first, then the single-hour list is rebuilt
        // from it for the same label. If that hour is gone, the filtered list ends up empty.
        if (filterMode) {
            adapter.setList(viewRecords);
            setFilterView(filterTime);
        } else {
            if (!viewRecords.isEmpty()) {
                timeView.setText(viewRecords.get(0).getLabel());
            } else {
                // With no records, the label is built from the part of the current time before the
                // first colon plus ":00"; for example, "09" becomes "09:00".
                String[] now = DateUtil.getCurrentTime().split(":");
                String currentLabel = now[0] + ":00";
                timeView.setText(currentLabel);
            }
            resetView.setVisibility(GONE);
            adapter.setList(viewRecords);
        }
    }

    /**
     * The reset button's visibility doubles as the filter-mode flag for the scroll listener.
     */
    private boolean isResetShown() {
        return resetView.getVisibility() == VISIBLE;
    }

    /**
     * Get the hours
     * @return hours
     */
    public int[] getHours() {
        // Always reads the full adapter, even in filter mode. A label "08:00" gives 8, and a label
        // that does not start with digits before ':' throws NumberFormatException.
        int[] hours = new int[adapter.getData().size()];
        for (int i = 0; i < adapter.getData().size(); i++) {
            ViewRecord viewRecord = adapter.getData().get(i);
            String time = viewRecord.getLabel();
            String hour = time.split(":")[0];
            hours[i] = Integer.parseInt(hour);
        }
        return hours;
    }

    /**
     * Init view
     * @param context context
     */
    private void initView(Context context) {
        // Passing this as the root attaches the layout directly to this frame.
        root = LayoutInflater.from(context).inflate(R.layout.view_live_thumb, this);
        timeView = root.findViewById(R.id.tv_time_filter);
        thumbList = root.findViewById(R.id.rv_thumb);
        resetView = root.findViewById(R.id.tv_reset);
        headerView = root.findViewById(R.id.rl_header);
        adapter = new PlayBackAdapter();
        layoutManager = new LinearLayoutManager(getContext());
        thumbList.setLayoutManager(layoutManager);
        thumbList.setAdapter(adapter);
        timeView.setOnClickListener(this);
        resetView.setOnClickListener(this::onResetClick);
        thumbList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Once the first visible item's top reaches the list top, the header shows that
                // item's hour. This is skipped while the reset button is shown.
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                View topView = layoutManager.findViewByPosition(firstPosition);
                if (topView == null) {
                    return;
                }
                if (topView.getTop() <= 0 && !isResetShown()) {
                    timeView.setText(adapter.getData().get(firstPosition).getLabel());
                }
            }
        });
    }

    /**
     * Reset records
     * @param hours hours which records contains
     */
    public void resetRecords(List<ViewRecord> hours) {
        // Unlike onResetClick, this also replaces the data and scrolls back to the first item.
        filterMode = false;
        filterTime = "";
        thumbList.setAdapter(adapter);
        updateRecords(hours);
        thumbList.scrollToPosition(0);
    }

    /**
     * Refresh adapter
     */
    public void refreshAdapter() {
        if (filterMode) {
            filteredAdapter.notifyDataSetChanged();
        } else {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clear record selection
     */
    public void clearSelection() {
        // Stops after clearing the first selected record it finds.
        PlayBackAdapter currentAdapter = filterMode ? filteredAdapter : this.adapter;
        for (ViewRecord viewRecord : currentAdapter.getData()) {
            if (viewRecord.isSelected()) {
                viewRecord.clearSelection();
                break;
            }
        }
    }

    /**
     * 选中的小时复位
     * @param view view
     */
    public void onResetClick(View view) {
        // Returns to the full list without reloading data. Outside filter mode it does nothing.
        if (!filterMode) {
            return;
        }
        filterMode = false;
        // The label is read from item 0 when the full list is not empty.
        if (!adapter.getData().isEmpty()) {
            timeView.setText(adapter.getData().get(0).getLabel());
        }
        thumbList.setAdapter(adapter);
        resetView.setVisibility(GONE);
    }

    /**
     * 根据指定时间戳高亮
     * @param timeStamp 时间戳
     * @param isManualSeek The seek is manual or not
     */
    public void highlightTime(int timeStamp, boolean isManualSeek) {
        // Searches the current adapter's hour items in order. The first item that holds a record
        // covering timeStamp becomes the target. The inner loop runs backwards without breaking,
        // so selectedIndex ends at the lowest matching index; if records 3 and 1 both match, it
        // ends at 1. Later items are skipped for matching but still checked for a selection. If
        // several items are selected, lastSelected ends as the last one.
        ViewRecord target = null;
        ViewRecord lastSelected = null;
        int selectedIndex = -1;
        for (ViewRecord viewRecord : (filterMode ? filteredAdapter : adapter).getData()) {
            if (viewRecord.isSelected()) {
                lastSelected = viewRecord;
            }
            if (selectedIndex != -1) {
                continue;
            }
            List<Record> records = viewRecord.getAdapter().getData();
            for (int i = records.size() - 1; i >= 0; i--) {
                Record record = records.get(i);
                if (record.isTimeInRecord(timeStamp)) {
                    target = viewRecord;
                    selectedIndex = i;
                }
            }
        }
        // No record covers the time, so any old highlight is cleared and nothing new is selected.
        if (target == null) {
            if (lastSelected != null) {
                lastSelected.clearSelection();
            }
            return;
        }
        // An automatic update that points at the selection already shown does nothing. A manual
        // seek always reselects.
        if (!isManualSeek && target == lastSelected && selectedIndex == target.getSelectedIndex()) {
            return;
        }
        // If the hour item changed, the old item's selection is cleared. Otherwise the same item's
        // previous index is unchecked before the new one is selected.
        if (target != lastSelected) {
            if (lastSelected != null) {
                lastSelected.clearSelection();
            }
        } else {
            target.uncheckSelected();
        }
        target.select(selectedIndex);
        // The "set" payload asks for a partial rebind of the one record view, not a full rebind.
        target.getAdapter().notifyItemChanged(selectedIndex, "set");
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
        aroundClick(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static JoinPoint.StaticPart clickPoint;

    static {
        initClickPoint();
    }

    private static void initClickPoint() {
        Factory factory = new Factory("ThumbView.java", ThumbView.class);
        clickPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                        "1",
                        "onClick",
                        "com.huawei.holosens.ui.home.widget.ThumbView",
                        "android.view.View",
                        "v",
                        "",
                        "void"),
                131);
    }

    private static final void aroundClick(
            ThumbView that, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View fastClickView = null;
        for (Object object : proceedingJoinPoint.getArgs()) {
            if (object instanceof View) {
                fastClickView = (View) object;
                break;
            }
        }
        if (fastClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        long singleTime = 1000;
        Class<?> forwardClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            if (null != annotation) {
                singleTime = annotation.value();

                if (annotation.isForwardAllowed()) {
                    forwardClass = method.getDeclaringClass();
                }
            }
        }
        if (null != method && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(fastClickView, singleTime, forwardClass)) {
            Timber.d("isFastDoubleClick");
            return;
        }

        //执行原有的操作
        try {
            handleClick(that, v, proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    private static final void handleClick(ThumbView that, View v, JoinPoint joinPoint) {
        // Only the time label is handled here, and only when a callback has been set.
        if (v.getId() == R.id.tv_time_filter && that.callback != null) {
            that.callback.onTimeFilterClicked();
        }
    }

    /**
     * Update the download state
     * @param downloadTask Download task
     */
    public void updateDownloadItem(DownloadTask downloadTask) {
        // Updates the first hour item whose label equals the task's start-hour label; other items
        // are left alone.
        PlayBackAdapter currentAdapter = filterMode ? filteredAdapter : this.adapter;
        for (int i = 0; i < currentAdapter.getData().size(); i++) {
            ViewRecord item = currentAdapter.getItem(i);
            if (TextUtils.equals(item.getLabel(), downloadTask.getStartHourLabel())) {
                currentAdapter.refreshItemState(i, downloadTask);
                break;
            }
        }
    }

    /**
     * Set the bottom blank
     * @param height Bottom blank height
     */
    public void setBottomBlank(int height) {
        // Each call adds another decoration to the list.
        BottomOffsetDecoration decoration = new BottomOffsetDecoration(height);
        thumbList.addItemDecoration(decoration);
    }

    /**
     * Set callback
     * @param callback Callback
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Set the current time
     * @param time HH:mm
     */
    public void setCurrentTime(String time) {
        timeView.setText(time);
    }

    /**
     * Set the filter view
     * @param time time
     */
    public void setFilterView(String time) {
        // Builds a new adapter with at most one item, the one whose label equals time exactly. The
        // header label changes only if that item is found.
        filterMode = true;
        filterTime = time;
        resetView.setVisibility(VISIBLE);
        filteredAdapter = new PlayBackAdapter();
        ArrayList<ViewRecord> viewRecords = new ArrayList<>(1);
        List<ViewRecord> items = adapter.getData();
        for (ViewRecord viewRecord : items) {
            if (viewRecord.getLabel().equals(time)) {
                viewRecords.add(viewRecord);
                setCurrentTime(time);
                break;
            }
        }
        filteredAdapter.addData(viewRecords);
        thumbList.setAdapter(filteredAdapter);
    }

    /**
     * Set the visible of header view
     * @param isVisible Visible or not
     */
    public void setHeaderViewVisible(boolean isVisible) {
        if (isVisible) {
            headerView.setVisibility(VISIBLE);
        } else {
            headerView.setVisibility(GONE);
        }
    }

    /**
     * 让底部留出距离的分割
     */
    private static class BottomOffsetDecoration extends RecyclerView.ItemDecoration {
        private final int bottomOffset;

        public BottomOffsetDecoration(int bottomOffset) {
            this.bottomOffset = bottomOffset;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the last adapter position gets the bottom gap. For example, with 5 items,
            // position 4 gets bottomOffset and every other position gets 0.
            int itemCount = state.getItemCount();
            int pos = parent.getChildAdapterPosition(view);
            if (itemCount > 0 && pos == itemCount - 1) {
                outRect.set(0, 0, 0, bottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * 时间筛选点击回调
     */
    public interface Callback {
        /**
         * 点击时间筛选的回调
         */
        void onTimeFilterClicked();
    }
}
