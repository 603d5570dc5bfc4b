/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: the served
 * 2.x layout (com.scwang.smart.refresh.layout) under the 1.x name, taking the 1.x listeners and
 * handing itself to them.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {
    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        super.setRefreshHeader(header);
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        // The 2.x kernel's layout argument is dropped, and the 1.x listener gets this layout
        // instead, which is the object 1.x itself hands to its listeners.
        super.setOnRefreshListener(listener == null ? null : layout -> listener.onRefresh(this));
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        super.setOnLoadMoreListener(listener == null ? null : layout -> listener.onLoadMore(this));
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        super.setEnableLoadMore(enabled);
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        super.finishRefresh();
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        super.finishRefresh(delayed);
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        super.finishRefresh(success);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        super.finishLoadMore(delayed);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        super.finishLoadMore(success);
        return this;
    }
}
