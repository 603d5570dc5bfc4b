/*
 * Turns the touch events of one view into gesture callbacks: one-finger drags become one of four
 * direction codes, two-finger pinches become zoom-in or zoom-out codes, and each finger lift
 * becomes a tap or long-press code. onTouchEvent is the only entry point, and the public fields
 * carry state between the events of a touch sequence (anchor positions, last finger span, tap
 * times and the multi-touch flag), so one dispatcher should serve one view. The delta and center
 * Points are reused and handed to the listener on every callback, so a listener that keeps them
 * sees later changes.
 */
package com.huawei.holosens.ui.home.live.player;

import android.graphics.Point;
import android.view.MotionEvent;

/**
 * 监听视频渲染窗口手势操作
 */
public class PlayGestureDispatcher {
    public interface OnGestureListener {
        /**
         * 手势响应
         *
         * @param type     手势类型：0：静止，无方向，1：轻敲，2：长按，3：放大，4：缩小，5：右上，6：右下，7：左上，8：左下
         * @param distance 两指距离
         * @param delta    手指移动距离
         * @param center   双指的中心点，在放大和缩小时才会有该值
         */
        void onGesture(int type, int distance, Point delta, Point center);
    }

    /**
     * 手势类型：0：静止，无方向，1：轻敲，2：长按，3：放大，4：缩小，5：右上，6：右下，7：左上，8：左下
     */
    public int gestureType = 0;
    /**
     * Anchor of the first pointer, set on ACTION_DOWN and moved only when a drag or pinch is
     * reported, so moves below the thresholds add up against the old anchor.
     */
    public float lastX;
    public float lastY;
    public float secondPointerLastX;
    public float secondPointerLastY;
    /**
     * Time of the last lift that reported a tap; 0 means none is pending, and it is cleared after
     * a type 2 report so the next lift starts a new pair.
     */
    public long lastTapTime;
    public long lastLongPressTime;
    public OnGestureListener listener;
    // 两指距离
    public int moveDistance;
    // 手指移动距离
    public Point delta;
    // 双指的中心点，在放大和缩小时才会有该值
    public Point center;
    // 同一触摸中上一次两指距离，用于比较大小
    public float lastSpan;
    // 当前是否是双指操作：例如双指放大或缩小时松开一个手指，再次触摸屏幕后会回调 MotionEvent.ACTION_DOWN，
    // 移动手指又会回调 MotionEvent.ACTION_MOVE，此时两指还没完全离开，不能当做是单指上滑处理
    public boolean inMultiTouch;

    public PlayGestureDispatcher(OnGestureListener listener) {
        this.listener = listener;
        moveDistance = 0;
        delta = new Point(0, 0);
        center = new Point(-1, -1);
        lastSpan = 0;
    }

    /**
     * 从 MotionEvent 中更新双指的中心点
     *
     * @param motionEvent 用户的操作手势数据，可能间隔双指或单指
     */
    public final void updateCenter(MotionEvent motionEvent) {
        // Reset first so an event with one pointer leaves (-1, -1) instead of an old midpoint;
        // pointers at (100, 200) and (300, 400) give (200, 300).
        center.set(-1, -1);
        if (motionEvent.getPointerCount() > 1) {
            float newCenterX = motionEvent.getX() + motionEvent.getX(1);
            float newCenterY = motionEvent.getY() + motionEvent.getY(1);
            center.set((int) (newCenterX / 2.0f), (int) (newCenterY / 2.0f));
        }
    }

    /**
     * 从 MotionEvent 中更新单指的坐标
     *
     * @param motionEvent 用户的操作手势数据，可能间隔双指或单指
     */
    public final void updateSingleCenter(MotionEvent motionEvent) {
        if (1 == motionEvent.getPointerCount()) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            center.set((int) x, (int) y);
        }
    }

    /**
     * 计算 MotionEvent 中两指的距离
     *
     * @param motionEvent 用户的操作手势数据，两指的触摸坐标
     */
    public final float spanBetweenPointers(MotionEvent motionEvent) {
        // Reads pointer indexes 0 and 1, so the event must hold at least two pointers; (0, 0) and
        // (30, 40) give 50.
        float dx = motionEvent.getX() - motionEvent.getX(1);
        float dy = motionEvent.getY() - motionEvent.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 需要在setOnTouchListener中调用该函数
     *
     * @param motionEvent 手势事件
     * @return 是否已回调手势监听器
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean isConsume = false;
        int pointerCount = motionEvent.getPointerCount();
        // Masking drops the pointer index bits, so a finger going down or up matches the POINTER
        // cases whichever index it has.
        int motionEventIndex = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        switch (motionEventIndex) {
            case MotionEvent.ACTION_DOWN: {
                delta.set(0, 0);
                lastX = motionEvent.getX();
                lastY = motionEvent.getY();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // 当屏幕上已经有一个接触点，再加入触点的时候会调用该函数
                secondPointerLastX = motionEvent.getX(1);
                secondPointerLastY = motionEvent.getY(1);
                lastSpan = spanBetweenPointers(motionEvent);
                inMultiTouch = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A single finger left after a pinch keeps inMultiTouch set, fails both tests and
                // is ignored until the next lift or another action clears the flag.
                if ((1 == pointerCount) && !inMultiTouch) {
                    // Y is last minus current so an upward move is positive, while X is current
                    // minus last so a rightward move is positive.
                    float offsetY = lastY - motionEvent.getY();
                    float offsetX = motionEvent.getX() - lastX;
                    moveDistance = (int) Math.sqrt(offsetY * offsetY + offsetX * offsetX);
                    // 滑动距离小于8不处理
                    if (moveDistance < 8) {
                        break;
                    }

                    delta.set((int) offsetX, (int) offsetY);
                    lastX = motionEvent.getX();
                    lastY = motionEvent.getY();

                    // The two sums split the plane along the diagonals: 7 when rightward travel
                    // exceeds the vertical, 6 when upward dominates, 5 when leftward dominates and
                    // 8 when downward dominates; 20 right and 5 up gives 25 and -15, so type 7,
                    // while an exact diagonal gives 0, which is not reported.
                    if ((offsetY + offsetX) > 0 && (offsetY - offsetX) < 0) {
                        gestureType = 7;
                    } else if ((offsetY + offsetX) > 0 && (offsetY - offsetX) > 0) {
                        gestureType = 6;
                    } else if ((offsetY + offsetX) < 0 && (offsetY - offsetX) > 0) {
                        gestureType = 5;
                    } else if ((offsetY + offsetX) < 0 && (offsetY - offsetX) < 0) {
                        gestureType = 8;
                    } else {
                        gestureType = 0;
                    }
                } else if ((2 == pointerCount)) {
                    float currentSpan = spanBetweenPointers(motionEvent);
                    // Negative when the fingers close; a span going from 100 to 160 gives 60 and
                    // type 3, from 100 to 40 gives -60 and type 4, and changes under 50 leave
                    // lastSpan as it was so they accumulate.
                    moveDistance = (int) (currentSpan - lastSpan);
                    if (Math.abs(moveDistance) < 50) {
                        break;
                    }

                    int scalePower = 1;
                    if (moveDistance > 0) {
                        scalePower = 1;
                    } else {
                        scalePower = -1;
                    }

                    // Each axis of delta is the summed absolute travel of both pointers since the
                    // last pinch report, positive for zoom in and negative for zoom out.
                    delta.set((int) (scalePower * (Math.abs(motionEvent.getX() - lastX) + Math
                            .abs(motionEvent.getX(1) - secondPointerLastX))),
                            (int) (scalePower * (Math.abs(motionEvent.getY() - lastY) + Math
                                    .abs(motionEvent.getY(1) - secondPointerLastY))));
                    updateCenter(motionEvent);
                    lastSpan = currentSpan;
                    lastX = motionEvent.getX();
                    lastY = motionEvent.getY();
                    secondPointerLastX = motionEvent.getX(1);
                    secondPointerLastY = motionEvent.getY(1);

                    if (scalePower > 0) {
                        gestureType = 3;
                    } else {
                        gestureType = 4;
                    }
                } else {
                    break;
                }

                if (null == listener) {
                    break;
                }
                if (0 == gestureType) {
                    break;
                }

                listener.onGesture(gestureType, moveDistance, delta, center);
                isConsume = true;
                break;
            }
            case MotionEvent.ACTION_UP: {
                inMultiTouch = false;
                // 屏幕敲击，或长按
                boolean doubleClick =
                        (0 != lastTapTime) && (((int) (System.currentTimeMillis() - lastTapTime)) <= 500);
                // A first lift reports type 1 and stamps lastTapTime; a second lift within 500 ms
                // reports type 2 unless the last type 2 was under 1000 ms ago, in which case type
                // 0 is sent, because here the listener is called even for 0. Lifts that end a drag
                // or pinch count as taps too.
                if (doubleClick) {
                    boolean showMenu = ((System.currentTimeMillis() - lastLongPressTime) >= 1000);
                    if (showMenu) {
                        gestureType = 2;
                        lastTapTime = 0;
                        lastLongPressTime = System.currentTimeMillis();
                    } else {
                        gestureType = 0;
                    }
                } else {
                    gestureType = 1;
                    lastTapTime = System.currentTimeMillis();
                }

                if (null == listener) {
                    break;
                }

                // Center becomes the lift position, delta still holds the last drag or pinch value
                // until the next ACTION_DOWN resets it, and the distance is passed as 0.
                updateSingleCenter(motionEvent);
                listener.onGesture(gestureType, 0, delta, center);
                isConsume = true;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // ACTION_POINTER_UP 表示一根手指离开、但还有一根手指在屏幕上，不重置双指状态
                break;
            }
            default: {
                inMultiTouch = false;
            }
        }

        // True only when the listener was called.
        return isConsume;
    }
}
