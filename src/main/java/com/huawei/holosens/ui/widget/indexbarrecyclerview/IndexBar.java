/*
 * Draws a vertical column of index labels and turns touches on it into index-change callbacks.
 * applyStyle sets the paints, spacing and indicator size, and it must run before drawing because
 * it allocates the rectangle used for the highlighted bubble. onMeasure sizes the height from the
 * label count and text sizes. onDraw splits the actual height evenly among the labels and marks
 * the selected one. onTouchEvent maps a touch height back to a label, updates selectedIndex and
 * reports that label's centre y to the listener.
 */
package com.huawei.holosens.ui.widget.indexbarrecyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 字母导航
 */
class IndexBar extends View {

    public List<String> indexes = new ArrayList<>();
    public Paint normalTextPaint;
    public Paint selectedTextPaint;
    public Paint indicatorPaint;
    /**
     * Defaults to 0, so the first label is highlighted until a touch or setSelectedIndex changes
     * it.
     */
    public int selectedIndex;
    public float indicatorSize;
    public OnIndexChangedListener indexChangedListener;
    public int totalHeight;
    /**
     * Set by onDraw; onTouchEvent uses it for the reported y, which therefore equals getTop()
     * until the first draw.
     */
    public float itemHeight;
    public float indexSpacing;
    public RectF bubbleRect;

    public IndexBar(Context context) {
        super(context);

        normalTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initIndexes();
    }

    /**
     * 应用设置的样式
     *
     * @param backgroundDrawable 背景
     * @param normalTextColor 索引文字默认颜色
     * @param selectedTextColor 索引文字选中颜色
     * @param indicatorColor 指示器颜色
     * @param indicatorSize 指示器大小
     * @param indexTextSize 字体大小
     * @param indexSpacing 字母之间的间距
     */
    public void applyStyle(Drawable backgroundDrawable, int normalTextColor, int selectedTextColor,
        int indicatorColor, float indicatorSize, float indexTextSize, float indexSpacing) {

        setBackground(backgroundDrawable);

        this.indexSpacing = indexSpacing;

        normalTextPaint.setColor(normalTextColor);
        normalTextPaint.setTextAlign(Paint.Align.CENTER);
        normalTextPaint.setTextSize(indexTextSize);

        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setTextSize(indexTextSize);
        selectedTextPaint.setColor(selectedTextColor);

        bubbleRect = new RectF();

        indicatorPaint.setColor(indicatorColor);
        this.indicatorSize = indicatorSize;

        requestLayout();
    }

    /**
     * Five placeholder letters shown until setIndexes supplies the real list.
     */
    public final void initIndexes() {
        indexes.add("A");
        indexes.add("B");
        indexes.add("C");
        indexes.add("D");
        indexes.add("E");
    }

    public void setIndexes(List<String> indexes) {
        // Only redraws; the caller, updateIndexBar, requests the layout that measures the new count.
        this.indexes = indexes;
        invalidate();
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 确保当其在 RecyclerView 中时不会被中断
        getParent().requestDisallowInterceptTouchEvent(true);

        return super.dispatchTouchEvent(event);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (indexes.size() == 0) return;

        // Each label gets an equal slice: a 100-pixel view with 5 labels gives 20 pixels, and text
        // baselines sit at 70% of each slice.
        itemHeight = getHeight() / (float) indexes.size();

        for (int i = 0; i < indexes.size(); i++) {
            String index = indexes.get(i);
            if (selectedIndex == i) {
                float circleCenterY = i * itemHeight + 0.5f * itemHeight;
                int circleCenterX = getWidth() / 2;
                // The entry equal to the literal "组织" gets a rounded rectangle instead of a
                // circle; its width is textSize + indicatorSize (text size 12 and indicator 20
                // give 32), and it is vertically centred in its slice.
                if ("组织".equals(index)) {
                    float textSize = selectedTextPaint.getTextSize();
                    float rectWidth = textSize * 2 + indicatorSize - textSize;
                    bubbleRect.left = (getWidth() - rectWidth) / 2.0f;
                    bubbleRect.top = i * itemHeight + (itemHeight - indicatorSize) / 2.0f;
                    bubbleRect.right = bubbleRect.left + rectWidth;
                    bubbleRect.bottom = bubbleRect.top + indicatorSize;
                    canvas.drawRoundRect(bubbleRect, circleCenterX, circleCenterY + textSize / 2f,
                        indicatorPaint);
                } else {
                    canvas.drawCircle(circleCenterX, circleCenterY, indicatorSize / 2f,
                        indicatorPaint);
                }
                canvas.drawText(index, getWidth() / 2f, i * itemHeight + 0.7f * itemHeight,
                    selectedTextPaint);
            } else {
                canvas.drawText(index, getWidth() / 2f, i * itemHeight + 0.7f * itemHeight,
                    normalTextPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (indexes.size() > 0) {
            // Height = selected text size + (n-1) normal text sizes + (n+1) spacings; 5 labels at
            // text size 10 with spacing 4 give 10 + 40 + 24 = 74 pixels.
            totalHeight =
                (int) (selectedTextPaint.getTextSize() + (indexes.size() - 1) * normalTextPaint.getTextSize()
                    + (indexes.size() + 1) * indexSpacing);
        }
        // Capped at the size the parent offers and forced to EXACTLY; with an empty list the
        // previous totalHeight is kept.
        if (totalHeight > height) totalHeight = height;
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (indexChangedListener != null) indexChangedListener.onTouchReleased();
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                // The touch height maps proportionally onto labels: y 45 on a 100-pixel bar with 5
                // labels gives 0.45 × 5 = 2.25, so index 2.
                float heightScale = event.getY() / getHeight();
                int currentIndex = (int) (heightScale * indexes.size());
                // Touches dragged above or below the bar fall outside the range and are ignored
                // without changing the selection.
                if (currentIndex < 0 || currentIndex >= indexes.size()) break;

                if (indexChangedListener != null) {
                    // Reports the selected slice's centre in the parent's coordinates by adding
                    // getTop().
                    double y = getTop() + (currentIndex + 0.5) * itemHeight;
                    indexChangedListener.onIndexChanged(indexes.get(currentIndex), y);
                }
                selectedIndex = currentIndex;

                invalidate();
                break;
        }
        // Returning true for every action keeps the whole gesture coming to this view.
        return true;
    }

    public void setIndexChangedListener(OnIndexChangedListener listener) {
        this.indexChangedListener = listener;
    }

    public interface OnIndexChangedListener {
        void onTouchReleased();

        void onIndexChanged(String index, double y);
    }
}
