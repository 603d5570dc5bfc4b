/*
 * Stand-in for BubbleView's helpers (com.cpiz.android.bubbleview), which no registry serves.
 */
package com.cpiz.android.bubbleview;

import android.content.res.Resources;
import android.view.View;
import android.view.WindowInsets;

public final class Utils {
    private Utils() {
    }

    /** Density-independent pixels to pixels on this screen. */
    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The height of the navigation bar below the view's window, 0 when there is none. */
    public static int getNavigationBarHeight(View view) {
        WindowInsets insets = view.getRootWindowInsets();
        return insets == null ? 0 : insets.getStableInsetBottom();
    }
}
