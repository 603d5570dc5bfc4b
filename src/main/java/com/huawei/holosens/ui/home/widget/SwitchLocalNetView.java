/*
 * A fixed-size two-state pill toggle between cloud (index 0) and local (index 1). A white
 * half-width thumb slides between two left offsets, and the icons on each side show which state is
 * active. A tap whose press and release fall in the same half, if that half is not already
 * selected, starts a 300ms animation of marginLeft. When the animation ends, selectedIndex is set
 * from the press position and the OnItemSelectedListener is called. selectCloud and selectLocal
 * jump without animation or callback, and touches are refused while an animation runs or when
 * switching is disabled.
 */
package com.huawei.holosens.ui.home.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

import timber.log.Timber;

/**
 * The view measures 82×30dp. A 40dp-wide thumb at offset 2dp spans 2–42dp and at offset 40dp spans
 * 40–80dp; the 26dp-tall thumb, 2dp from the top, spans 2–28dp.
 */
public class SwitchLocalNetView extends View {
    /**
     * 半个滚动条宽度
     */
    public final int halfWidth = ScreenUtils.dp2px(40.0F);
    /**
     * 滚动条高度
     */
    public final int thumbHeight = ScreenUtils.dp2px(26.0F);
    /**
     * thumb顶部偏移
     */
    public final int thumbTopMargin = ScreenUtils.dp2px(2.0F);
    /**
     * 本地锚点
     */
    public final int localPosition = ScreenUtils.dp2px(40.0F);
    /**
     * 云端锚点
     */
    public final int cloudPosition = ScreenUtils.dp2px(2.0F);
    /**
     * icon距离顶部的高度
     */
    public final int iconTop = ScreenUtils.dp2px(3.0F);
    /**
     * 中间点
     */
    public final int midPoint = ScreenUtils.dp2px(20.0F);
    /**
     * 云端图片距离左侧的偏移
     */
    public final int iconLeft = ScreenUtils.dp2px(10.0F);
    /**
     * 本地图片距离左侧的偏移
     */
    public final int localIconLeft = ScreenUtils.dp2px(50.0F);
    /**
     * 背景画笔
     */
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * thumb画笔
     */
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 动画执行器
     */
    public ObjectAnimator toCloudAnimator;
    /**
     * Both animators drive the marginLeft property through setMarginLeft and share one end
     * listener.
     */
    public ObjectAnimator toLocalAnimator;
    /**
     * 云端图标
     */
    public Bitmap cloudActiveIcon;
    public Bitmap cloudInactiveIcon;
    /**
     * 本地图标
     */
    public Bitmap localActiveIcon;
    public Bitmap localInactiveIcon;
    /**
     * marginLeft
     */
    public int marginLeft = cloudPosition;
    /**
     * 选中的是本地还是云端 0表示云端 1表示本地
     */
    public int selectedIndex = 0;
    /**
     * 按下时的x值
     */
    public float touchDownX;
    /**
     * 是否可以切换
     */
    public boolean canSwitch = true;

    /**
     * 选中事件侦听器
     */
    public OnItemSelectedListener itemSelectedListener;
    /**
     * 切换动画侦听器
     */
    public final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // The new index comes from where the press landed, not from which animator ran. A
            // switch starts only when that half differs from the selection, so this picks the
            // other state.
            selectedIndex = getIndexForX(touchDownX);
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(SwitchLocalNetView.this, selectedIndex);
            }
        }
    };

    public SwitchLocalNetView(Context context) {
        super(context);
        initResources();
    }

    public SwitchLocalNetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    /**
     * 初始化图片资源
     */
    public final void initResources() {
        backgroundPaint.setColor(Color.parseColor("#F1F2F3"));
        thumbPaint.setColor(Color.WHITE);

        Resources res = getResources();
        cloudActiveIcon = BitmapFactory.decodeResource(res, R.mipmap.ic_play_back_cloud_active);
        cloudInactiveIcon = BitmapFactory.decodeResource(res, R.mipmap.ic_play_back_cloud_inactive);
        localActiveIcon = BitmapFactory.decodeResource(res, R.mipmap.ic_play_back_local_active);
        localInactiveIcon = BitmapFactory.decodeResource(res, R.mipmap.ic_play_back_local_inactive);

        createAnimators();
    }

    /**
     * 根据中间位置确定index应该设置为什么
     *
     * @param x 触摸的x位置
     * @return 滚轴索引位置 0左侧 1右侧
     */
    public final int getIndexForX(float x) {
        // The dividing line is the cloud-side thumb's right edge at 42dp: a touch at 30dp gives 0
        // and a touch at 60dp gives 1.
        return x <= halfWidth + cloudPosition ? 0 : 1;
    }

    /**
     * 给动画提供的Getter
     *
     * @return marginLeft
     */
    public int getMarginLeft() {
        return marginLeft;
    }

    /**
     * 创建动画
     */
    public final void createAnimators() {
        // Explicit start and end values make each animation run the full distance from one anchor
        // to the other.
        toCloudAnimator = ObjectAnimator.ofInt(this, "marginLeft", localPosition, cloudPosition);
        toCloudAnimator.setDuration(300);
        toCloudAnimator.addListener(animatorListener);

        toLocalAnimator = ObjectAnimator.ofInt(this, "marginLeft", cloudPosition, localPosition);
        toLocalAnimator.setDuration(300);
        toLocalAnimator.addListener(animatorListener);
    }

    public void selectCloud() {
        selectedIndex = 0;
        // This jumps without animation and without notifying the listener.
        setMarginLeft(cloudPosition);
    }

    public void selectLocal() {
        selectedIndex = 1;
        setMarginLeft(localPosition);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 绘制背景
        int radius = getHeight() / 2;
        // A corner radius of half the height makes both ends of the background fully round.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, backgroundPaint);

        // 绘制滚轴
        canvas.drawRoundRect(marginLeft, thumbTopMargin, marginLeft + halfWidth, thumbTopMargin + thumbHeight,
                thumbHeight / 2, thumbHeight / 2, thumbPaint);

        // 绘制图标
        if (selectedIndex == 0) {
            // During an animation selectedIndex still holds the old state. The icons therefore
            // swap when the thumb crosses midPoint (20dp), partway through the travel rather than
            // at its end.
            if (marginLeft > midPoint) {
                canvas.drawBitmap(cloudInactiveIcon, iconLeft, iconTop, null);
                canvas.drawBitmap(localActiveIcon, localIconLeft, iconTop, null);
            } else {
                canvas.drawBitmap(cloudActiveIcon, iconLeft, iconTop, null);
                canvas.drawBitmap(localInactiveIcon, localIconLeft, iconTop, null);
            }
        }
        if (selectedIndex == 1) {
            if (marginLeft < midPoint) {
                canvas.drawBitmap(cloudActiveIcon, iconLeft, iconTop, null);
                canvas.drawBitmap(localInactiveIcon, localIconLeft, iconTop, null);
            } else {
                canvas.drawBitmap(cloudInactiveIcon, iconLeft, iconTop, null);
                canvas.drawBitmap(localActiveIcon, localIconLeft, iconTop, null);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size ignores the measure specs.
        setMeasuredDimension(ScreenUtils.dp2px(82.0F), ScreenUtils.dp2px(30.0F));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here, even on a press, means the rest of that gesture is not delivered.
        if (toCloudAnimator.isRunning() || toLocalAnimator.isRunning() || !canSwitch) {
            return false;
        }
        // 分为点击和滑动事件
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                // Consuming the press is what lets the release arrive.
                return true;
            case MotionEvent.ACTION_UP: {
                float touchUpX = event.getX();
                // Only a tap within one half that differs from the current selection switches; a
                // drag across the middle does nothing.
                if (getIndexForX(touchDownX) == getIndexForX(touchUpX) && selectedIndex != getIndexForX(touchDownX)) {
                    if (selectedIndex == 0) {
                        toLocalAnimator.start();
                    } else {
                        toCloudAnimator.start();
                    }
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                Timber.d("unknown condition");
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setCanSwitch(boolean canSwitch) {
        this.canSwitch = canSwitch;
    }

    public void setMarginLeft(int marginLeft) {
        // invalidate makes each animation frame redraw the thumb and icons at the new offset.
        this.marginLeft = marginLeft;
        this.invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * 选择事件侦听器
     */
    public interface OnItemSelectedListener {
        /**
         * 项被选择
         *
         * @param view  控件
         * @param index 索引位置
         */
        void onItemSelected(SwitchLocalNetView view, int index);
    }
}
