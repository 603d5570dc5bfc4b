/*
 * Stand-in for BubbleView's BubbleLinearLayout (com.cpiz.android.bubbleview), which no registry
 * serves: a LinearLayout drawn as a rounded bubble in its background colour, with a small arrow on
 * the edge that its direction names, the children kept clear of the arrow.
 */
package com.cpiz.android.bubbleview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BubbleLinearLayout extends LinearLayout implements BubbleStyle {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int arrowSize;
    private final float corner;
    private ArrowDirection direction = ArrowDirection.None;
    private int arrowTipX = -1;
    /** Taken from the background colour; set while the View constructor runs, so no initializer. */
    private Integer color;

    public BubbleLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * The arrow size (6 dp) and corner radius (4 dp) are fixed and the attributes go only to
     * LinearLayout, whereas the library's bubble reads arrow, corner, fill and border settings
     * from its own styled attributes.
     */
    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = Resources.getSystem().getDisplayMetrics().density;
        arrowSize = Math.round(6 * density);
        corner = 4 * density;
        setWillNotDraw(false);
    }

    @Override
    public void setBackground(Drawable background) {
        if (takeBackgroundColor(background)) {
            super.setBackground(null);
            invalidate();
        } else {
            super.setBackground(background);
        }
    }

    private boolean takeBackgroundColor(Drawable background) {
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
            return true;
        }
        return false;
    }

    @Override
    public void setArrowDirection(ArrowDirection direction) {
        this.direction = direction == null ? ArrowDirection.None : direction;
        int top = this.direction == ArrowDirection.Up ? arrowSize : 0;
        int bottom = this.direction == ArrowDirection.Down ? arrowSize : 0;
        int left = this.direction == ArrowDirection.Left ? arrowSize : 0;
        int right = this.direction == ArrowDirection.Right ? arrowSize : 0;
        // This replaces all four paddings with just the arrow's room, so padding set earlier is
        // lost, where the library's bubble adds the arrow's room to the padding already set.
        setPadding(left, top, right, bottom);
        invalidate();
    }

    @Override
    public ArrowDirection getArrowDirection() {
        return direction;
    }

    @Override
    public void setArrowTipX(int x) {
        arrowTipX = x;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        RectF body = new RectF(direction == ArrowDirection.Left ? arrowSize : 0,
                direction == ArrowDirection.Up ? arrowSize : 0,
                w - (direction == ArrowDirection.Right ? arrowSize : 0),
                h - (direction == ArrowDirection.Down ? arrowSize : 0));
        path.reset();
        path.addRoundRect(body, corner, corner, Path.Direction.CW);
        float tip = arrowTipX < 0 ? w / 2f : Math.max(corner + arrowSize, Math.min(w - corner - arrowSize, arrowTipX));
        switch (direction) {
            case Up:
                path.moveTo(tip - arrowSize, body.top);
                path.lineTo(tip, 0);
                path.lineTo(tip + arrowSize, body.top);
                break;
            case Down:
                path.moveTo(tip - arrowSize, body.bottom);
                path.lineTo(tip, h);
                path.lineTo(tip + arrowSize, body.bottom);
                break;
            case Left:
                path.moveTo(body.left, h / 2f - arrowSize);
                path.lineTo(0, h / 2f);
                path.lineTo(body.left, h / 2f + arrowSize);
                break;
            case Right:
                path.moveTo(body.right, h / 2f - arrowSize);
                path.lineTo(w, h / 2f);
                path.lineTo(body.right, h / 2f + arrowSize);
                break;
            default:
                break;
        }
        path.close();
        paint.setColor(color == null ? 0xCC000000 : color);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
