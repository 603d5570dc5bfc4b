/*
 * A RelativeLayout that draws a blurred rounded-rectangle shadow under its own background. Shadow
 * colour, blur radius, corner radius and offsets come from XML attributes and must be read before
 * the paint is built, so the constructor runs readAttributes before initShadowPaint. On each draw
 * the background is first wrapped so it is inset by the padding. The shadow is then painted in
 * that padded rectangle shifted by the offsets, with background and children drawn over it.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;

/**
 * using this widget to add shadow layout
 */
public class ShadowRelativeLayout extends RelativeLayout {
    /**
     * paint for draw shadow background
     */
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int shadowColor = Color.argb(90, 0, 0, 0);
    public float shadowRadius = 30;
    public float cornerRadius = 0;
    public float shadowOffsetX = 0;
    public float shadowOffsetY = 0;

    public ShadowRelativeLayout(@NonNull Context context) {
        this(context, null);
    }

    public ShadowRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // read attributes from xml file
        readAttributes(context, attrs);
        // init shadow paint
        initShadowPaint();
    }

    /**
     * 顺便增加阴影效果的边界
     *
     * @return the rectangle after sh padding
     */
    private RectF getRectF() {
        // This is the padding box shifted by the offsets. For a 200×100 view with 10px padding and
        // shadowOffsetY 4, it is (10, 14, 190, 94).
        return new RectF(getPaddingLeft() + shadowOffsetX, getPaddingTop() + shadowOffsetY,
                getWidth() - getPaddingRight() + shadowOffsetX,
                getHeight() - getPaddingBottom() + shadowOffsetY);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // Each getter falls back to the field's current value when its attribute is not set. The
        // indices are positions within the ShadowRelativeLayout styleable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowRelativeLayout);
        if (typedArray != null) {
            shadowColor = typedArray.getColor(1, shadowColor);
            cornerRadius = typedArray.getDimension(4, cornerRadius);
            shadowRadius = typedArray.getDimension(0, shadowRadius);
            shadowOffsetX = typedArray.getDimension(2, shadowOffsetX);
            shadowOffsetY = typedArray.getDimension(3, shadowOffsetY);
            // The typed array is recycled once read and must not be used after this.
            typedArray.recycle();
        }
    }

    public final void wrapBackgroundWithInset() {
        Drawable d = getBackground();
        // the color for layout don't have inset drawable background
        if (d != null && !(d instanceof InsetDrawable)) {
            int horizontalInset = getPaddingLeft();
            int verticalInset = getPaddingTop();
            int maxHorizontalGap = getPaddingRight();
            int maxVerticalGap = getPaddingBottom();
            // Insetting by the padding makes the background cover the same rectangle the shadow
            // uses before its offset.
            setBackground(new InsetDrawable(d, horizontalInset, verticalInset, maxHorizontalGap, maxVerticalGap));
        }
    }

    /**
     * init shadow paint
     */
    public final void initShadowPaint() {
        /*
          notice: layer type of canvas
         */
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        shadowPaint.setAntiAlias(true);
        // Colour, alpha and blur are fixed into the paint here, so later changes to shadowColor or
        // shadowRadius take effect only if this method runs again. cornerRadius and the offsets
        // are read on every draw.
        shadowPaint.setColor(shadowColor);
        // Setting alpha after the colour replaces the alpha of shadowColor, so the shadow is drawn
        // at 50 of 255 whatever the attribute gives.
        shadowPaint.setAlpha(50);
        // This blur mask is the reason for the software layer: mask filters like this are not
        // drawn by hardware rendering.
        shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL));
    }

    @Override
    public boolean isOpaque() {
        // Reporting the view as not opaque keeps whatever lies behind it drawn, which the
        // translucent shadow needs.
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        // The shadow is painted before super.draw so the background and children cover it and only
        // the blur around the edges shows.
        wrapBackgroundWithInset();
        RectF rectF = getRectF();
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, shadowPaint);
        super.draw(canvas);
    }
}
