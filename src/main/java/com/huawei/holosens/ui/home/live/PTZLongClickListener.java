/*
 * Base touch listener whose subclasses supply press start and end hooks and share press-tracking
 * fields.
 */
package com.huawei.holosens.ui.home.live;

import android.view.View;

public abstract class PTZLongClickListener implements View.OnTouchListener {
    public boolean longPressing = false;

    public int tickCount = 0;

    public int activePointerId = -1;

    public abstract void onPressStart();

    public abstract void onPressEnd();
}
