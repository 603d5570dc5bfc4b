package com.huawei.holosens.ui.devices.organization;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

// 滚动时背景变化
public class CustomPageTransformer implements ViewPager2.PageTransformer {
    /**
     * Position is the page's offset from the centred page in page widths; only the current page
     * and its two neighbours stay visible.
     */
    @Override
    public void transformPage(@NonNull View view, float position) {
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0f);
        } else if (position <= 0) { // [-1,0]
            // Counter the slide so the page stays in place
            view.setAlpha(1f);
            // Shifting by width times -position cancels the pager's own slide, e.g. at -0.5 on a
            // 1080 px page it moves 540 px right, so the outgoing page stays put while the next
            // one covers it.
            view.setTranslationX(view.getWidth() * -position);
        } else if (position <= 1) { // (0,1]
            view.setAlpha(1f);
            view.setTranslationX(0f);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0f);
        }
    }
}
