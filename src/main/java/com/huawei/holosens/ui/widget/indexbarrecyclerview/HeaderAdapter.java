/*
 * Adapter base that holds a single DataSetObserver; registering replaces any previous one and
 * fires onChange at once so the observer syncs immediately.
 */
package com.huawei.holosens.ui.widget.indexbarrecyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderAdapter<H extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<H> {

    public DataSetObserver observer;

    public void registerDataSetObserver(@NonNull DataSetObserver observer) {
        this.observer = observer;

        observer.onChange();
    }

}
