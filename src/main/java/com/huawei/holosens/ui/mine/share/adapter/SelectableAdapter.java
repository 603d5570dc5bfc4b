/*
 * Base for BaseQuickAdapter lists whose items carry a selected flag, with an optional select mode.
 * setItemSelected keeps each item's flag and the selectedItems list in step, and every bulk
 * operation goes through it. Leaving select mode or replacing the data clears the selection, and
 * select-all is capped at 100 items.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.ui.mine.share.data.model.SelectableBean;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 可选择基类
 */
public abstract class SelectableAdapter<T extends SelectableBean> extends BaseQuickAdapter<T, BaseViewHolder> {
    public boolean selectMode;
    public List<T> selectedItems;
    public Context context;

    public SelectableAdapter(int layoutResId, @Nullable List<T> data, Context context) {
        super(layoutResId, data);
        selectedItems = new ArrayList<>();
        this.context = context;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Leaving select mode deselects every item; entering it keeps the current selection.
        if (!selectMode) {
            List<T> data = getData();
            for (int i = 0; i < data.size(); i++) {
                setItemSelected(i, false);
            }
        }
        notifyDataSetChanged();
    }

    public List<T> getSelectedItems() {
        return selectedItems;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public boolean isAllSelected() {
        // True when every item is selected, or when the 100-item cap is reached even if more items
        // exist; an empty list is never all selected.
        return (selectedItems.size() > 0 && selectedItems.size() == getData().size()) || selectedItems.size() >= 100;
    }

    public boolean isItemSelected(int position) {
        return getItem(position).isSelected();
    }

    public void setItemSelected(int position, boolean selected) {
        T data = getItem(position);
        data.setSelected(selected);
        if (selected) {
            // The contains check keeps the list free of duplicates when an item is selected twice.
            if (!selectedItems.contains(data)) {
                selectedItems.add(data);
            }
        } else {
            selectedItems.remove(data);
        }
    }

    /**
     * Acts as a toggle. Example: with 250 items and none selected, the first 100 become selected;
     * a second call sees the cap, treats it as all selected, and deselects everything.
     */
    public void selectAll() {
        boolean canceled = isAllSelected();
        List<T> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (canceled) {
                setItemSelected(i, false);
            } else {
                if (getSelectedCount() >= 100) {
                    break;
                }
                setItemSelected(i, true);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setNewData(@Nullable List<T> newData) {
        super.setNewData(newData);
        // Clearing after the base call drops references to items from the replaced data.
        selectedItems.clear();
    }

    @Override
    public void setNewInstance(@Nullable List<T> data) {
        super.setNewInstance(data);
        selectedItems.clear();
    }
}
