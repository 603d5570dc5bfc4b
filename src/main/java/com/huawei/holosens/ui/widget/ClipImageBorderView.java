/*
 * Draws a square crop frame over its content: a dimmed mask outside the square, a thin white
 * outline and thicker white corner brackets. The square's side is the view width minus a margin on
 * each side, and the square is centred vertically. onDraw recomputes the square's position on
 * every pass and then paints the mask, the border and the corners in that order, so the outline
 * and brackets sit on top of the mask. The getters expose the square's edges and size, but the top
 * and the size are only set once onDraw has run.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.huawei.holosens.R;

public class ClipImageBorderView extends View {

    /**
     * Horizontal margin of the square on each side. It starts as 16 in dp and the constructor
     * replaces it with pixels; the stroke and corner fields below follow the same dp-to-px rule.
     */
    public int borderLeft = 16;

    /**
     * Distance from the view's top to the square, written in onDraw, so it reads 0 until the first
     * draw.
     */
    public int borderTop;

    /**
     * Side of the square in px, used as both width and height; it is also set only in onDraw.
     */
    public int borderSize;

    public int borderStrokeWidth = 1;

    public Paint borderPaint;

    public Paint maskPaint;

    public Paint cornerPaint;

    public int cornerStrokeWidth = 2;

    public int cornerLength = 20;

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 将dp转换为px
        borderLeft =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderLeft, getResources().getDisplayMetrics());
        // The (int) cast truncates, so at density 2.75 the 1dp border becomes 2px, not 3.
        borderStrokeWidth =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderStrokeWidth, getResources().getDisplayMetrics());
        cornerStrokeWidth =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerStrokeWidth, getResources().getDisplayMetrics());
        cornerLength =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerLength, getResources().getDisplayMetrics());
        // The paints are built after the conversion because the border and corner paints copy the
        // pixel stroke widths.
        initMaskPaint(context);
        initBorderPaint(context);
        initCornerPaint(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: width 1080, height 1920 and density 3 give borderLeft 48, borderSize 1080 - 96
        // = 984 and borderTop (1920 - 984) / 2 = 468.
        borderSize = getWidth() - 2 * borderLeft;
        borderTop = (getHeight() - borderSize) / 2;
        // The mask is painted first so that the outline and corners overdraw its inner edge.
        drawMask(canvas);
        drawBorder(canvas);
        drawCorners(canvas);
    }

    /**
     * 绘制遮罩
     *
     * @param canvas 画布
     */
    public final void drawMask(Canvas canvas) {
        // 左侧遮罩
        canvas.drawRect(0, 0, borderLeft, getHeight(), maskPaint);
        // 右侧遮罩
        canvas.drawRect(getWidth() - borderLeft, 0, getWidth(), getHeight(), maskPaint);
        // 顶部遮罩
        canvas.drawRect(borderLeft, 0, getWidth() - borderLeft, borderTop, maskPaint);
        // 底部遮罩
        canvas.drawRect(borderLeft, getHeight() - borderTop, getWidth() - borderLeft, getHeight(), maskPaint);
    }

    /**
     * 绘制边框
     *
     * @param canvas 画布
     */
    public final void drawBorder(Canvas canvas) {
        // borderPaint strokes, so the outline is centred on the square's edges, half inside the
        // square and half over the mask.
        canvas.drawRect(borderLeft, borderTop, getWidth() - borderLeft, getHeight() - borderTop, borderPaint);
    }

    /**
     * 绘制四个角的线条
     *
     * @param canvas 画布
     */
    public final void drawCorners(Canvas canvas) {
        float borderLeftFloat = getBorderLeft();
        float borderTopFloat = getBorderTop();
        float borderRightFloat = getBorderRight();
        float borderBottomFloat = getBorderBottom();
        // inset and offset line the thick corner strokes up with the thin border. With 6px corners
        // and a 3px border, offset is 1.5 and inset is 4.5. The vertical line sits at left - 1.5,
        // so its inner edge at left + 1.5 meets the border's inner edge. It starts at top - 4.5,
        // the outer edge of the horizontal line drawn at top - 1.5, so the outer corner is filled.
        float inset = cornerStrokeWidth - borderStrokeWidth / 2.0f;
        float offset = (cornerStrokeWidth - borderStrokeWidth) / 2.0f;
        // draw top left corner
        canvas.drawLine(borderLeftFloat - offset, borderTopFloat - inset, borderLeftFloat - offset, borderTopFloat + cornerLength,
                cornerPaint);
        // Horizontal arm of the top-left bracket. Each bracket is one vertical and one horizontal
        // line, each reaching cornerLength into the square.
        canvas.drawLine(borderLeftFloat - inset, borderTopFloat - offset, borderLeftFloat + cornerLength, borderTopFloat - offset,
                cornerPaint);
        // draw top right corner
        canvas.drawLine(borderRightFloat + offset, borderTopFloat - inset, borderRightFloat + offset, borderTopFloat + cornerLength,
                cornerPaint);
        // On the right and bottom sides the signs flip, so the arms still point into the square
        // and the offsets still push outward.
        canvas.drawLine(borderRightFloat + inset, borderTopFloat - offset, borderRightFloat - cornerLength, borderTopFloat - offset,
                cornerPaint);
        // draw bottom left corner
        canvas.drawLine(borderLeftFloat - offset, borderBottomFloat + inset, borderLeftFloat - offset, borderBottomFloat - cornerLength,
                cornerPaint);
        canvas.drawLine(borderLeftFloat - inset, borderBottomFloat + offset, borderLeftFloat + cornerLength, borderBottomFloat + offset,
                cornerPaint);
        // draw bottom right corner
        canvas.drawLine(borderRightFloat + offset, borderBottomFloat + inset, borderRightFloat + offset, borderBottomFloat - cornerLength,
                cornerPaint);
        canvas.drawLine(borderRightFloat + inset, borderBottomFloat + offset, borderRightFloat - cornerLength, borderBottomFloat + offset,
                cornerPaint);
    }

    public final void initMaskPaint(Context context) {
        // 遮罩画笔
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(context.getColor(R.color.black_99));
    }

    public final void initBorderPaint(Context context) {
        // 边框画笔
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(context.getColor(R.color.white));
        borderPaint.setStrokeWidth(borderStrokeWidth);
    }

    public final void initCornerPaint(Context context) {
        // 拐角画笔
        cornerPaint = new Paint();
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(context.getColor(R.color.white));
        cornerPaint.setStrokeWidth(cornerStrokeWidth);
    }

    // 获取裁剪边框的左侧距离
    public int getBorderLeft() {
        return borderLeft;
    }

    // 获取裁剪边框的顶部距离
    public int getBorderTop() {
        return borderTop;
    }

    // 获取裁剪边框的右侧距离
    public int getBorderRight() {
        // Right and bottom are derived from the margins, so they mirror left and top around the
        // view's centre.
        return getWidth() - borderLeft;
    }

    // 获取裁剪边框的底部距离
    public int getBorderBottom() {
        return getHeight() - borderTop;
    }

    /**
     * Width and height both return borderSize because the frame is square.
     */
    public int getBorderWidth() {
        return borderSize;
    }

    public int getBorderHeight() {
        return borderSize;
    }
}
