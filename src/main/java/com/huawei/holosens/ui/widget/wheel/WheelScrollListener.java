/*
 * Callbacks that receive the wheel when its scrolling starts and finishes.
 */
package com.huawei.holosens.ui.widget.wheel;

public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
