/*
 * Serves wheel items from a fixed string array: getItem returns null for any index outside the
 * array, and getMaximumLength always reports 5, whatever the items are.
 */
package com.huawei.holosens.ui.widget.wheel;

public class StrericWheelAdapter implements WheelAdapter {
    public String[] items;

    public StrericWheelAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return this.items.length;
    }

    @Override
    public int getMaximumLength() {
        return 5;
    }

    public String[] getItems() {
        return this.items;
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < this.getItemsCount() ? this.items[index] : null;
    }
}
