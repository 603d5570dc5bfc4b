/*
 * A NestedScrollView that reports when scrolling has come to rest. After startScrollCheck is
 * called, it samples scrollY at 100ms intervals and calls the listener once two consecutive
 * samples match. A check runs only after startScrollCheck is called.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

/**
 * 检测停止滑动的ScrollView
 */
public class StopDetectedScrollView extends NestedScrollView {
    public Runnable scrollCheckRunnable;
    public int lastScrollY;
    public OnScrollStoppedListener scrollStoppedListener;

    public StopDetectedScrollView(@NonNull Context context) {
        super(context);
        initRunnable();
    }

    /**
     * 初始化扫描runnable
     */
    public final void initRunnable() {
        scrollCheckRunnable = new Runnable() {
            @Override
            public void run() {
                int newY = getScrollY();
                // An unchanged position across one 100ms gap counts as stopped. Otherwise a fresh
                // sample is taken and the check repeats until the position settles.
                if (lastScrollY - newY == 0) {
                    // 不再滚动了
                    if (scrollStoppedListener != null) {
                        scrollStoppedListener.onScrollStopped();
                    }
                } else {
                    startScrollCheck();
                }
            }
        };
    }

    public void startScrollCheck() {
        // The baseline is taken now and compared when the posted runnable runs on the UI thread.
        lastScrollY = getScrollY();
        postDelayed(scrollCheckRunnable, 100);
    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
        scrollStoppedListener = listener;
    }

    public interface OnScrollStoppedListener {
        /**
         * 滑动停止
         */
        void onScrollStopped();
    }
}
