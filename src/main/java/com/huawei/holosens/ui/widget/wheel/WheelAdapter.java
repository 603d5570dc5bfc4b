/*
 * Supplies wheel items by index, their count and a maximum length.
 */
package com.huawei.holosens.ui.widget.wheel;

public interface WheelAdapter {
    String getItem(int index);

    int getItemsCount();

    int getMaximumLength();
}
