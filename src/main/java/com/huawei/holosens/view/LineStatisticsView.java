/*
 * The two setters store the label list and the value list. onDraw pairs them by index up to the
 * shorter list, scales each value against the largest, and draws one polyline with a label under
 * each point. Neither setter invalidates the view, and each list is kept by reference, so changes
 * show on the next draw.
 */
package com.huawei.holosens.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics screens' line chart: one point a label along the x axis, each as high as its
 * value against the largest value, joined by a line.
 */
public class LineStatisticsView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private List<String> xValues = new ArrayList<>();
    private List<Float> yValues = new ArrayList<>();

    public LineStatisticsView(Context context) {
        this(context, null);
    }

    public LineStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ScreenUtils.dpToPx(2));
        linePaint.setColor(getResources().getColor(R.color.main2));
        textPaint.setColor(getResources().getColor(R.color.gray));
        textPaint.setTextSize(ScreenUtils.dpToPx(10));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setXValues(List<String> xValues) {
        this.xValues = xValues == null ? new ArrayList<String>() : xValues;
    }

    public void setYValues(List<Float> yValues) {
        this.yValues = yValues == null ? new ArrayList<Float>() : yValues;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 200 dp of height, or less if the parent allows less.
        int height = resolveSize(ScreenUtils.dpToPx(200), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = Math.min(xValues.size(), yValues.size());
        if (count == 0) {
            return;
        }
        // Starting at 0 keeps negative values from setting the scale; when no value is above 0,
        // every point sits on the baseline.
        float max = 0;
        for (int i = 0; i < count; i++) {
            max = Math.max(max, yValues.get(i));
        }
        // Two text heights at the bottom are kept for the labels.
        float labelHeight = textPaint.getTextSize() * 2;
        float chartHeight = getHeight() - labelHeight;
        float step = getWidth() / (float) count;
        path.reset();
        for (int i = 0; i < count; i++) {
            // Each point is centred in its slot: 400 px wide with 2 points gives x 100 and 300.
            float x = step * i + step / 2;
            // One text height at the top also stays free. Example: with 600 px of height and 30 px
            // text, chartHeight is 540, and for values 2 and 4 the value 4 plots at 30 and 2 at
            // 285.
            float y = max > 0 ? chartHeight - yValues.get(i) / max * (chartHeight - textPaint.getTextSize())
                    : chartHeight;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            canvas.drawText(xValues.get(i), x, getHeight() - textPaint.getTextSize() / 2, textPaint);
        }
        canvas.drawPath(path, linePaint);
    }
}
