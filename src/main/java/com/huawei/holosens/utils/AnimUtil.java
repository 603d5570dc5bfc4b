/*
 * Slides a view by its own height with a 250 ms translate animation, upward into place to show it
 * and downward to hide it.
 */
package com.huawei.holosens.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a bottom bar into view from below, or out of view downwards.
 */
public final class AnimUtil {
    private static final long DURATION_MS = 250L;

    private AnimUtil() {
    }

    public static void showFromBotton(View view) {
        // Stops any slide that is still running, so the new one starts from its own first frame.
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        Animation animation = slide(0f, 1f, 0f);
        view.startAnimation(animation);
    }

    public static void hiddenToBottom(View view) {
        view.clearAnimation();
        view.startAnimation(slide(0f, 0f, 1f));
        view.setVisibility(View.GONE);
    }

    private static Animation slide(float x, float fromY, float toY) {
        // With RELATIVE_TO_SELF, 1f is one full view height, so fromY 1 starts the view just below
        // its place and toY 0 ends the slide in it.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, x,
                Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION_MS);
        return animation;
    }
}
