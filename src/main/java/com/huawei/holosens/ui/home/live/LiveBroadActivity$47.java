/*
 * Drives PTZ camera control from touches on the direction, plus and minus buttons. A finger down
 * sends a start command (a direction, or zoom, focus or iris) and shows pressed icons. A release
 * sends the matching stop command through onPressEnd. Presses are debounced at 300 ms: a release
 * that comes less than 300 ms after its down is deferred through pendingRunnable, so the stop
 * lands no earlier than that, and downs are refused while it is pending. For channels whose model
 * passes DeviceType.isIpcE, repeatRunnable sends a heartbeat every 400 ms while the button is
 * held.
 */
package com.huawei.holosens.ui.home.live;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.ui.home.live.bean.PlayItem;

import timber.log.Timber;

    class LiveBroadActivity$47 extends PTZLongClickListener {
        /**
         * Time in epoch milliseconds of the last accepted down. It is used both for the down
         * debounce and for the release delay.
         */
        public long lastTouchTime;
        /**
         * Deferred onPressEnd posted for a quick release. While it is non-null a stop is still
         * owed, and downs are refused until it has run.
         */
        public Runnable pendingRunnable;
        /**
         * A single instance, so that onPressStart and onPressEnd can remove it from the handler.
         */
        public final Runnable repeatRunnable;
        public final LiveBroadActivity  activity;

        public LiveBroadActivity$47(LiveBroadActivity  activity) {
            super();
            this.repeatRunnable = new LiveBroadActivity$47$1(this);
            this.activity = activity;
        }

        public static Runnable getRepeatRunnable(LiveBroadActivity$47 listener) {
            return listener.repeatRunnable;
        }

        public static Runnable setPendingRunnable(LiveBroadActivity$47 listener, Runnable runnable) {
            listener.pendingRunnable = runnable;
            return runnable;
        }

        /**
         * Returns the overlay to idle. It clears the direction icons, shows the normal plus and
         * minus icons, cancels any repeating heartbeat and marks no command as active (tickCount
         * -1). It sends no PTZ command.
         */
        @Override
        public void onPressStart() {
            LiveBroadActivity.getSoundIcon(activity).setImageDrawable(null);
            LiveBroadActivity.getPlayIcon(activity).setImageDrawable(null);
            LiveBroadActivity.getRecordIcon(activity).setImageResource(R.mipmap.ptz_plus_normal);
            LiveBroadActivity.getFullscreenIcon(activity).setImageResource(R.mipmap.ptz_sub_normal);
            this.longPressing = false;
            LiveBroadActivity.getCommonHandler(this.activity).removeCallbacks(this.repeatRunnable);
            this.tickCount = -1;
        }

        @Override
        public void onPressEnd() {
            // Without a view model no stop can be sent, so all state is left unchanged.
            if (LiveBroadActivity.getPlayViewModel(activity) == null) {
                return;
            }
            this.longPressing = false;
            LiveBroadActivity.getCommonHandler(this.activity).removeCallbacks(this.repeatRunnable);
            // tickCount holds the command family the press started, so the matching stop is sent.
            // A value of 3 means a direction: STOP is sent and the direction icons are cleared. A
            // value of 0 sends ZOOM_STOP, and 1 or 2 sends FI_STOP; both restore the plus and
            // minus icons. A value of -1 sends nothing.
            switch (this.tickCount) {
                case 0:
                    LiveBroadActivity.getRecordIcon(activity).setImageResource(R.mipmap.ptz_plus_normal);
                    LiveBroadActivity.getFullscreenIcon(activity).setImageResource(R.mipmap.ptz_sub_normal);
                    LiveBroadActivity.getPlayViewModel(activity).sendPtzCommand("ZOOM_STOP");
                    break;
                case 1:
                case 2:
                    LiveBroadActivity.getRecordIcon(activity).setImageResource(R.mipmap.ptz_plus_normal);
                    LiveBroadActivity.getFullscreenIcon(activity).setImageResource(R.mipmap.ptz_sub_normal);
                    LiveBroadActivity.getPlayViewModel(activity).sendPtzCommand("FI_STOP");
                    break;
                case 3:
                    LiveBroadActivity.getSoundIcon(activity).setImageDrawable(null);
                    LiveBroadActivity.getPlayIcon(activity).setImageDrawable(null);
                    LiveBroadActivity.getPlayViewModel(activity).sendPtzCommand("STOP");
                    break;
                default:
                    break;
            }
            // Resetting the value means a second call, for example from a duplicate release, sends
            // no further stop.
            this.tickCount = -1;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            // The first finger down is the tracked one; other pointers are consumed and ignored.
            if (action == MotionEvent.ACTION_DOWN) {
                this.activePointerId = event.getPointerId(0);
            }
            if (event.getPointerId(event.getActionIndex()) != this.activePointerId) {
                Timber.d("ignore non-first finger.");
                return true;
            }
            int viewId = v.getId();
            if (action == MotionEvent.ACTION_DOWN) {
                // A down is accepted only if the current item's first I-frame has arrived, at
                // least 300 ms have passed since the last accepted down, and no deferred stop is
                // pending. Refused downs are still consumed.
                PlayItem playItem = LiveBroadActivity.getPlayViewModel(activity).getCurrentPlayItem();
                if (playItem != null && !playItem.isIFrameReceive()) {
                    Timber.d("ignore the PTZ rotation command before frame received.");
                    return true;
                } else if (System.currentTimeMillis() - this.lastTouchTime < 300 || this.pendingRunnable != null) {
                    return true;
                } else {
                    if (viewId == R.id.ptz_up || viewId == R.id.ptz_land_up) {
                        this.longPressing = true;
                        this.tickCount = 3;
                        LiveBroadActivity.getSoundIcon(activity).setImageResource(R.mipmap.window_video_yuntai_top);
                        LiveBroadActivity.getPlayIcon(activity).setImageResource(R.mipmap.window_video_yuntai_horizontal_screen_top);
                        LiveBroadActivity.getPlayViewModel(activity).sendPtzCommand("UP");
                    } else if (viewId == R.id.ptz_left || viewId == R.id.ptz_land_left) {
                        this.longPressing = true;
                        this.tickCount = 3;
                        LiveBroadActivity.getSoundIcon(activity).setImageResource(R.mipmap.window_video_yuntai_left);
                        LiveBroadActivity.getPlayIcon(activity).setImageResource(R.mipmap.window_video_yuntai_horizontal_screen_left);
                        LiveBroadActivity.getPlayViewModel(activity).sendPtzCommand("LEFT");
                    } else if (viewId == R.id.ptz_right || viewId == R.id.ptz_land_right) {
                        this.longPressing = true;
                        this.tickCount = 3;
                        LiveBroadActivity.getSoundIcon(activity).setImageResource(R.mipmap.window_video_yuntai_right);
                        LiveBroadActivity.getPlayIcon(activity).setImageResource(R.mipmap.window_video_yuntai_horizontal_screen_right);
                        LiveBroadActivity.getPlayViewModel(activity).sendPtzCommand("RIGHT");
                    } else if (viewId == R.id.ptz_down || viewId == R.id.ptz_land_down) {
                        this.longPressing = true;
                        this.tickCount = 3;
                        LiveBroadActivity.getSoundIcon(activity).setImageResource(R.mipmap.window_video_yuntai_down);
                        LiveBroadActivity.getPlayIcon(activity).setImageResource(R.mipmap.window_video_yuntai_horizontal_screen_down);
                        LiveBroadActivity.getPlayViewModel(activity).sendPtzCommand("DOWN");
                    } else if (viewId == R.id.iv_ptz_sub || viewId == R.id.iv_land_ptz_sub) {
                        this.longPressing = true;
                        // The current PTZ type decides which stop is sent later. The branches
                        // below choose the start command from the active mode, and if none of
                        // zoom, focus or iris is set, no start command is sent.
                        this.tickCount = LiveBroadActivity.getPtzStatus(activity).getCurrentType();
                        LiveBroadActivity.getFullscreenIcon(activity).setImageResource(R.mipmap.ptz_sub_pressed);
                        if (LiveBroadActivity.getPtzStatus(activity).isZoom()) {
                            LiveBroadActivity.getPlayViewModel(activity).sendPtzCommand("OUT");
                        } else if (LiveBroadActivity.getPtzStatus(activity).isFocusFar()) {
                            LiveBroadActivity.getPlayViewModel(activity).sendPtzCommand("FOCUS_NEAR");
                        } else if (LiveBroadActivity.getPtzStatus(activity).isIris()) {
                            LiveBroadActivity.getPlayViewModel(activity).sendPtzCommand("IRIS_CLOSE");
                        }
                    } else if (viewId == R.id.iv_ptz_add || viewId == R.id.iv_land_ptz_add) {
                        this.longPressing = true;
                        // Mirrors the minus branch, with the opposite command in each mode.
                        this.tickCount = LiveBroadActivity.getPtzStatus(activity).getCurrentType();
                        LiveBroadActivity.getRecordIcon(activity).setImageResource(R.mipmap.ptz_plus_pressed);
                        if (LiveBroadActivity.getPtzStatus(activity).isZoom()) {
                            LiveBroadActivity.getPlayViewModel(activity).sendPtzCommand("IN");
                        } else if (LiveBroadActivity.getPtzStatus(activity).isFocusFar()) {
                            LiveBroadActivity.getPlayViewModel(activity).sendPtzCommand("FOCUS_FAR");
                        } else if (LiveBroadActivity.getPtzStatus(activity).isIris()) {
                            LiveBroadActivity.getPlayViewModel(activity).sendPtzCommand("IRIS_OPEN");
                        }
                    }
                    // The heartbeat repeats only for channels whose model passes
                    // DeviceType.isIpcE, and only when a branch above started a press. The first
                    // heartbeat fires 400 ms after the down.
                    if (DeviceType.isIpcE(LiveBroadActivity.getPlayViewModel(activity).getCurrentChannel().getChannelModel()) && this.longPressing) {
                        LiveBroadActivity.getCommonHandler(this.activity).postDelayed(this.repeatRunnable, 400);
                    }
                    this.lastTouchTime = System.currentTimeMillis();
                }
            } else if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_POINTER_UP && action != MotionEvent.ACTION_CANCEL) {
                return true;
            } else {
                // A release with no press in progress, such as one after a refused down or an
                // already ended press, does nothing.
                if (!this.longPressing) {
                    return true;
                }
                long currentTime = System.currentTimeMillis();
                // Example: a down at t=1000 and an up at t=1120 give 120 < 300, so onPressEnd is
                // posted to run after 180 ms, at t=1300. Any earlier pending stop is cancelled
                // first, so only one stop runs.
                if (currentTime - this.lastTouchTime < 300) {
                    if (this.pendingRunnable != null) {
                        LiveBroadActivity.getCommonHandler(this.activity).removeCallbacks(this.pendingRunnable);
                    }
                    this.pendingRunnable = new LiveBroadActivity$47$2(this, LiveBroadActivity.getPlayViewModel(activity).getRecycleIndicator());
                    LiveBroadActivity.getCommonHandler(this.activity).postDelayed(this.pendingRunnable, 300 - (currentTime - this.lastTouchTime));
                } else {
                    // The button was held for 300 ms or longer, so the press ends at once.
                    onPressEnd();
                }
            }
            return true;
        }
    }
