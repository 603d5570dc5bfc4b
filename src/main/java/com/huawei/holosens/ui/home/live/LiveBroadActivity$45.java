/*
 * Puts the drop-down arrow back on the landscape title when the popup closes. onDismiss loads the
 * drop-down drawable, sizes it to its minimum dimensions and sets it as the title's right compound
 * drawable.
 */
package com.huawei.holosens.ui.home.live;

import android.graphics.drawable.Drawable;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.huawei.holosens.R;

    class LiveBroadActivity$45 implements PopupWindow.OnDismissListener {
        public final LiveBroadActivity activity;

        public LiveBroadActivity$45(LiveBroadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss() {
            Drawable drawableRight = ContextCompat.getDrawable(LiveBroadActivity.getActivityAlt(this.activity), R.mipmap.ic_video_drop_down);
            if (drawableRight == null) {
                return;
            }
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set first.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            LiveBroadActivity.getTvLandTitle(this.activity).setCompoundDrawables(null, null, drawableRight, null);
        }
    }
