/*
 * An image view that clips everything it draws to a rounded rectangle with a separate radius for
 * each corner. init reads four corner radii and one shared radius from the RoundImageView
 * styleable. Any corner that comes back as zero takes the shared radius. onDraw builds the clip
 * path from the current view size on every frame and clips before the parent class draws the
 * image.
 */
package com.huawei.holosens.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.holosens.R;

public class RoundedImageView extends AppCompatImageView {
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;

    public RoundedImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @SuppressLint("CustomViewStyleable")
    public final void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // The indices are positions in the RoundImageView styleable array; index 2 is the shared
        // value that every unset corner falls back to.
        float radius = typedArray.getDimension(2, 0);
        topLeftRadius = typedArray.getDimension(1, 0);
        topRightRadius = typedArray.getDimension(4, 0);
        bottomLeftRadius = typedArray.getDimension(3, 0);
        bottomRightRadius = typedArray.getDimension(0, 0);

        // A corner set explicitly to 0 cannot be told apart from an unset one, so it also gets the
        // shared radius. For example, shared 8dp with topLeft 0 gives topLeft 8dp.
        if (topLeftRadius == 0) {
            topLeftRadius = radius;
        }
        if (topRightRadius == 0) {
            topRightRadius = radius;
        }
        if (bottomLeftRadius == 0) {
            bottomLeftRadius = radius;
        }
        if (bottomRightRadius == 0) {
            bottomRightRadius = radius;
        }
        // The TypedArray must be recycled after its last read.
        typedArray.recycle();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        Path path = new Path();
        int width = getWidth();
        int height = getHeight();
        // addRoundRect takes eight values as x/y pairs in the order top-left, top-right,
        // bottom-right, bottom-left. Using equal x and y in each pair gives circular corners.
        float[] outerRadii = {
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
        };
        RectF rect = new RectF(0, 0, width, height);
        path.addRoundRect(rect, outerRadii, Path.Direction.CW);
        // The clip must be set before super.onDraw, otherwise the image would be drawn with square
        // corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
