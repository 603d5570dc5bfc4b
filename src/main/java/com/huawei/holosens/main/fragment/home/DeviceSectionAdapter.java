/*
 * Node adapter with two row types: device group headers, whose provider spans the full grid row,
 * and channel items. It also holds selection and cell-size state that callers change through
 * setters, and each setter rebinds every row.
 */
package com.huawei.holosens.main.fragment.home;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseNodeAdapter;

import java.util.List;

import com.chad.library.adapter.base.entity.node.BaseNode;

public class DeviceSectionAdapter extends BaseNodeAdapter {

    /**
     * Selection defaults to section 0, item 1 until setSelection is called.
     */
    public int selectedSection;

    public int selectedItem = 1;

    /**
     * Width of a channel cell and the number of columns, from the home screen's column switch.
     */
    public int itemWidth;

    /**
     * Starts at one column until setItemSize supplies the home screen's layout.
     */
    public int spanCount = 1;

    public DeviceSectionAdapter() {
        addFullSpanNodeProvider(new SectionHeaderProvider());
        addNodeProvider(new SectionItemProvider());
    }

    public int getSelectedSection() {
        return selectedSection;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * A full data-set refresh, so both the old and new selected rows are redrawn.
     */
    public void setSelection(int selectedSection, int selectedItem) {
        this.selectedSection = selectedSection;
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    public void setItemSize(int itemWidth, int spanCount) {
        this.itemWidth = itemWidth;
        this.spanCount = spanCount;
        notifyDataSetChanged();
    }

    @Override
    public int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        BaseNode item = data.get(position);
        // Maps group headers to 0, channel items to 1, and anything else to -1.
        return item instanceof DeviceGroupItem ? 0 : (item instanceof ChannelItem ? 1 : -1);
    }
}
