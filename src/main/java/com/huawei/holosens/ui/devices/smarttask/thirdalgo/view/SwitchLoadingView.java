/*
 * Draws a pill-shaped toggle switch with a round thumb, and while the view is disabled it draws a
 * spinning quarter arc inside the thumb as a busy indicator. onMeasure takes the sizes and derives
 * the corner radius, the thumb radius and the thumb's x position; setChecked recomputes that
 * position, and onDraw paints the background, the thumb and, if disabled, the ring and arc. The
 * constructor order matters: colors must be loaded before initPaints copies thumbColor into its
 * paint, and strokeWidth must already be in pixels when initPaints applies it. The disabled branch
 * of onDraw invalidates on every frame, so the arc keeps animating for as long as the view stays
 * disabled.
 */
package com.huawei.holosens.ui.devices.smarttask.thirdalgo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;

public class SwitchLoadingView extends View implements Checkable {
    public boolean checked;
    public float width;
    public float height;
    public float cornerRadius;
    /**
     * padding, progressInset and strokeWidth start as dp values and hold pixels once convertDpToPx
     * has run; for example, 3 dp becomes 9 px at density 3.
     */
    public float padding = 3;
    public float thumbX;
    public float thumbRadius;
    public float progressInset = 5;
    public float strokeWidth = 2;
    // 进度条起始角度，每次绘制递增，超过 360 时取 360 的余值
    public int progressAngle = -90;

    public RectF bgRect;
    public Paint bgPaint;

    public int checkedEnabledColor; // 允许且选中情况下，背景颜色
    public int checkedDisabledColor; // 不允许且选中情况下，背景颜色
    public int uncheckedEnabledColor; // 允许且未选中情况下，背景颜色
    public int uncheckedDisabledColor; // 不允许且未选中情况下，背景颜色

    public Paint thumbPaint;
    public RectF thumbRect;
    public Paint ringPaint;
    public RectF progressRect;
    public int progressCheckedColor; // 选中时，进度条颜色
    public int thumbColor; // thumb 背景颜色
    public int disabledRingColor; // 不允许情况下，圆圈颜色
    public int progressUncheckedColor; // 未选中时，进度条颜色

    public Paint progressPaint;

    public SwitchLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initRects();
        // 初始化颜色和画笔
        initColors();
        convertDpToPx();
        initPaints();
    }

    // 将 padding, progressInset, strokeWidth 属性的值由 dp 转 px
    public final void convertDpToPx() {
        padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding,
                getResources().getDisplayMetrics());
        progressInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, progressInset,
                getResources().getDisplayMetrics());
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth,
                getResources().getDisplayMetrics());
    }

    /**
     * Places the thumb centre one padding plus one radius from the right edge when checked, and
     * from the left edge otherwise; with width 150, padding 9 and thumbRadius 36 this gives 105 or
     * 45. It needs width and thumbRadius from onMeasure, and both are 0 before the first measure.
     */
    public final void updateThumbX() {
        if (checked) {
            thumbX = width - padding - thumbRadius;
        } else {
            thumbX = padding + thumbRadius;
        }
    }

    /**
     * 判断是否进行了选中
     *
     * @return 结果
     */
    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * 绘制视图
     *
     * @param canvas 画布
     */
    @Override
    public void onDraw(Canvas canvas) {
        // 背景
        bgRect.set(0, 0, width, height);
        bgPaint.setColor(getBgColor());
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint);
        // thumb
        thumbRect.set(thumbX - thumbRadius, padding, thumbX + thumbRadius, height - padding);
        canvas.drawRoundRect(thumbRect, thumbRadius, thumbRadius, thumbPaint);
        // Enabled switches stop here, so only a disabled switch draws the spinner and keeps
        // invalidating itself.
        if (isEnabled()) {
            return;
        }
        // 不可操作时，增加进度条
        ringPaint.setColor(disabledRingColor);
        // progressRect is the thumb square inset by progressInset on every side, so this circle of
        // radius thumbRadius - progressInset traces the same path as the arc drawn on top of it.
        canvas.drawCircle(thumbX, height / 2f, thumbRadius - progressInset, ringPaint);
        // 进度条区域，在 thumb 内留出 progressInset 的间距
        progressRect.set(thumbRect.left + progressInset, thumbRect.top + progressInset,
                thumbRect.right - progressInset, thumbRect.bottom - progressInset);
        progressPaint.setColor(getProgressBarColor());
        // The angle starts at -90 (the top) and grows by 8 each frame; when it first reaches 366
        // it wraps to 6, which keeps it from growing without bound.
        if (progressAngle >= 360) {
            progressAngle = progressAngle % 360; // 余值
        }
        // The arc always sweeps 90 degrees, and only its start angle moves between frames.
        canvas.drawArc(progressRect, progressAngle, 90f, false, progressPaint);
        progressAngle += 8;
        // Schedules the next frame; after setEnabled(true) the early return above ends this loop.
        invalidate();
    }

    /**
     * 测量控件尺寸
     *
     * @param widthMeasureSpec 宽度
     * @param heightMeasureSpec 高度
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes come straight from the MeasureSpecs whatever their mode, so wrap_content takes
        // the whole size the parent offers.
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        width = viewWidth;
        height = viewHeight;
        cornerRadius = width;
        // With height 90 px and padding 9, this gives 36, so the thumb's diameter plus padding on
        // both sides fills the height.
        thumbRadius = viewHeight / 2f - padding;
        // thumbX depends on width and thumbRadius, so it must be recomputed after they change.
        updateThumbX();
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * 设置选中状态
     *
     * @param checked 选中
     */
    @Override
    public void setChecked(boolean checked) {
        // state has no changed
        if (checked == this.checked) {
            return;
        }
        this.checked = checked;
        updateThumbX();
        invalidate();
    }

    /**
     * 设置启用状态
     *
     * @param enabled 启用
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws so that the background color and the spinner follow the new enabled state.
        invalidate();
    }

    /**
     * 取反
     */
    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public final void initColors() {
        checkedEnabledColor = getResources().getColor(R.color.blue_4, getContext().getTheme());
        checkedDisabledColor = getResources().getColor(R.color.blue_24, getContext().getTheme());
        uncheckedEnabledColor = getResources().getColor(R.color.gray_D6, getContext().getTheme());
        uncheckedDisabledColor = getResources().getColor(R.color.gray_24, getContext().getTheme());

        thumbColor = getResources().getColor(R.color.white, getContext().getTheme());
        disabledRingColor = getResources().getColor(R.color.gray_25, getContext().getTheme());
        progressCheckedColor = getResources().getColor(R.color.blue_25, getContext().getTheme());
        progressUncheckedColor = getResources().getColor(R.color.gray_26, getContext().getTheme());
    }

    public final void initPaints() {
        // 背景
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        // 实心
        bgPaint.setStyle(Paint.Style.FILL);

        // thumb
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        // The thumb color is fixed here, while the ring and progress paints get their colors on
        // each draw.
        thumbPaint.setColor(thumbColor);

        // 禁用的时候，绘制一个圆圈
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStyle(Paint.Style.STROKE);

        // 禁用的时候，绘制一个进度条
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    public final void initRects() {
        bgRect = new RectF();
        thumbRect = new RectF();
        progressRect = new RectF();
    }

    /**
     * Picks one of four background colors from the checked and enabled states together.
     */
    private int getBgColor() {
        if (isChecked()) {
            if (isEnabled()) {
                return checkedEnabledColor;
            } else {
                return checkedDisabledColor;
            }
        } else {
            if (isEnabled()) {
                return uncheckedEnabledColor;
            } else {
                return uncheckedDisabledColor;
            }
        }
    }

    private int getProgressBarColor() {
        // The arc color depends only on the checked state, because the arc is drawn only while the
        // view is disabled.
        if (checked) {
            return progressCheckedColor;
        } else {
            return progressUncheckedColor;
        }
    }
}
