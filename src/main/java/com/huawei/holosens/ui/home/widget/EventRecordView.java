/*
 * Shows an event list in one of three states: the RecyclerView with its items, an empty view, or a
 * loading view that can turn into an error with a retry. showLoading hides the other two and
 * stores the retry action that a later failed onLoadFinished hands to the error display. setData
 * builds a new adapter for a non-empty list, and the selection methods act on that adapter and do
 * nothing until one exists.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.home.adapter.EventRecordAdapter;
import com.huawei.holosens.ui.home.data.model.EventRecordBean;
import com.huawei.holosens.utils.ResUtils;

import java.util.List;

public class EventRecordView extends FrameLayout {

    public RecyclerView recyclerView;

    public View rootView;

    public PlayBackEmptyView emptyView;

    public LoadingView loadingView;

    @Nullable
    public EventRecordAdapter adapter;

    public Runnable retryAction;

    public EventRecordView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public EventRecordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void showLoading(Runnable retry, LoadingView.CallBack callBack) {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        retryAction = retry;
        loadingView.showLoading(getContext(), retryAction, 20 * 1000);
        if (callBack != null) {
            // A null callback leaves any earlier one on the loading view.
            loadingView.setCallBack(callBack);
        }
    }

    public void reset() {
        recyclerView.setAdapter(null);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // Hiding the loading view last leaves all three views hidden.
        onLoadFinished(true);
    }

    public void onLoadFinished(boolean isSuccess) {
        if (isSuccess) {
            loadingView.hide();
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            // Uses the retry from the most recent showLoading, or null if none was given.
            loadingView.showError(ResUtils.getString(R.string.event_load_failed), retryAction);
        }
    }

    public final void initViews(Context context) {
        // Inflating with this frame as root attaches the layout to it, so rootView is the frame
        // itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_event_record, this);
        recyclerView = rootView.findViewById(R.id.rv_event_list);
        emptyView = rootView.findViewById(R.id.ev_play_back);
        loadingView = rootView.findViewById(R.id.loading_view);
        loadingView.setTimeOutMsg(ResUtils.getString(R.string.event_load_failed));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void clearSelection() {
        if (adapter == null) {
            return;
        }
        adapter.clearSelection();
    }

    public void selectPosition(int position) {
        if (adapter == null) {
            return;
        }
        adapter.selectPosition(position);
    }

    public void setData(List<EventRecordBean> list) {
        if (list != null && list.size() > 0) {
            EventRecordAdapter adapter = new EventRecordAdapter(list);
            this.adapter = adapter;
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
        } else {
            // An empty or null list only swaps visibility; the RecyclerView and the adapter field
            // keep what they held.
            recyclerView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        }
    }
}
