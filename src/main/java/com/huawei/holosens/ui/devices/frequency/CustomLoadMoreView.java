/*
 * Load-more footer for a recycler list. getRootView inflates view_load_more as the footer, and
 * each state getter looks up its child view in that footer by id through the holder.
 */
package com.huawei.holosens.ui.devices.frequency;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class CustomLoadMoreView extends BaseLoadMoreView {
    @Override
    @NotNull
    public View getLoadComplete(BaseViewHolder holder) {
        View viewById = holder.findView(R.id.load_more_load_complete_view);
        // Fails with a NullPointerException right away if the footer has no view with this id, so
        // the @NotNull return never carries null; the other three getters follow the same rule.
        Objects.requireNonNull(viewById);
        return viewById;
    }

    @Override
    @NotNull
    public View getLoadEndView(BaseViewHolder holder) {
        View viewById = holder.findView(R.id.load_more_load_end_view);
        Objects.requireNonNull(viewById);
        return viewById;
    }

    @Override
    @NotNull
    public View getLoadFailView(BaseViewHolder holder) {
        View viewById = holder.findView(R.id.load_more_load_fail_view);
        Objects.requireNonNull(viewById);
        return viewById;
    }

    @Override
    @NotNull
    public View getLoadingView(BaseViewHolder holder) {
        View viewById = holder.findView(R.id.load_more_loading_view);
        Objects.requireNonNull(viewById);
        return viewById;
    }

    @Override
    @NotNull
    public View getRootView(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself; passing parent
        // still lets the layout's params resolve against it.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more, parent, false);
    }
}
