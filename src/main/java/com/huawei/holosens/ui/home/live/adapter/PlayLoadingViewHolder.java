/*
 * Loading cell shown for items of type 3. It displays an animated ProgressBar drawable that is set
 * once when the holder is created. Like the empty cell, each bind makes single taps post a
 * PlayGestureEvent for the bound item on the "play_gesture_event" bus.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.bean.PlayGestureEvent;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class PlayLoadingViewHolder extends PlayBaseViewHolder {
    public final View container;
    public final Context context;
    public GestureDetector gestureDetector;

    public PlayLoadingViewHolder(@NonNull View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.layout_play_empty);
        ImageView imageView = itemView.findViewById(R.id.iv_loading);
        context = container.getContext();
        // The drawable is attached once here, not in bindItem, so a recycled holder keeps the same
        // progress drawable.
        imageView.setImageDrawable(new ProgressBar(context, imageView));
    }

    @Override
    public void setItemSize(int width, int height) {
        if (container != null) {
            container.getLayoutParams().width = width;
            container.getLayoutParams().height = height;
        }
    }

    public void bindItem(PlayItem item) {
        // The listener captures the item passed to this bind, so each rebind needs a new detector
        // for taps to report the right item.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                LiveEventBus.get("play_gesture_event")
                        .post(new PlayGestureEvent(item, 1, 0, null, null));
                return super.onSingleTapConfirmed(e);
            }
        });

        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Consumes every event so the detector receives the ACTION_DOWN it needs to
                // recognise a confirmed single tap.
                return true;
            }
        });
    }
}
