package com.huawei.holosens.ui.widget.indexbarrecyclerview;

/**
 * IndexBarRecyclerView extension interface.Usually you don't use this directly.
 *
 */
public interface DataSetObserver {
    /**
     * if dataset changed, this will be called,that means update all data;
     */
    void onChange();
}
