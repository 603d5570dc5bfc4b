package com.huawei.holosens.ui.home.live;

import android.graphics.drawable.Drawable;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.huawei.holosens.R;

    class LiveBroadActivity$45 implements PopupWindow.OnDismissListener {
        public final LiveBroadActivity this$0;

        public LiveBroadActivity$45(LiveBroadActivity this$0) {
            this.this$0 = this$0;
        }

        @Override
        public void onDismiss() {
            Drawable drawableRight = ContextCompat.getDrawable(LiveBroadActivity.getActivityAlt(this.this$0), R.mipmap.ic_video_drop_down);
            // A missing drawable leaves the title as it is rather than clearing it.
            if (drawableRight == null) {
                return;
            }
            // A drawable passed to setCompoundDrawables needs bounds set first, otherwise it is
            // drawn with zero size.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            LiveBroadActivity.getTvLandTitle(this.this$0).setCompoundDrawables(null, null, drawableRight, null);
        }
    }
