/*
 * Placeholder cell shown for items that have nothing to play, such as no records, no channel, a
 * deleted channel, or an add-channel slot. Binding stores the item, sets the hint text from the
 * item's type, and sends single taps on the cell to the "play_gesture_event" bus as a
 * PlayGestureEvent carrying the item.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.bean.PlayGestureEvent;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.utils.ResUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import timber.log.Timber;

public class PlayEmptyViewHolder extends PlayBaseViewHolder {

    public final LinearLayout layout;
    public final TextView hintView;
    public final Context context;
    public GestureDetector gestureDetector;
    /**
     * Latest bound item. The tap listener reads this field when it fires, so after the holder is
     * recycled it posts the current item.
     */
    public PlayItem item;

    public PlayEmptyViewHolder(@NonNull View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.layout_play_empty);
        hintView = itemView.findViewById(R.id.tv_hint);
        context = layout.getContext();
    }

    @Override
    public void setItemSize(int width, int height) {
        if (layout != null) {
            layout.getLayoutParams().width = width;
            layout.getLayoutParams().height = height;
        }
    }

    public void bindItem(PlayItem item) {
        this.item = item;
        // A single tap on the placeholder is forwarded as a play gesture event
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                LiveEventBus.get("play_gesture_event")
                        .post(new PlayGestureEvent(PlayEmptyViewHolder.this.item, 1, 0, null, null));
                return super.onSingleTapConfirmed(e);
            }
        });
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true claims the whole touch sequence, including ACTION_DOWN, which the
                // detector needs before it can confirm a single tap.
                return true;
            }
        });

        String hintStr = "";
        int viewType = item.getType();
        // Types -1, 4, 5 and 6 each have their own hint. Any other type is logged and leaves the
        // hint empty.
        switch (viewType) {
            case -1:
                hintStr = ResUtils.getString(R.string.not_records_founded);
                break;
            case 4:
                hintStr = ResUtils.getString(R.string.no_channel);
                break;
            case 5:
                hintStr = ResUtils.getString(R.string.channel_deleted);
                break;
            case 6:
                hintStr = ResUtils.getString(R.string.add_channel);
                break;
            default:
                Timber.d("play empty view holder unknown condition");
                break;
        }
        hintView.setText(hintStr);
    }
}
