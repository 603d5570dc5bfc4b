/*
 * Stand-in for Android-PickerView's WheelView (com.contrarywind.view), which no registry serves: a
 * vertical wheel of text items. The selected item sits in the middle row, darker, with the label
 * after it (or after every item unless the label is centred only); dragging turns the wheel and
 * letting go settles it on the nearest item and tells the listener. A cyclic wheel wraps around.
 */
package com.contrarywind.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE_ROWS = 5;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final float rowHeight;
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private int currentItem;
    private float offset;
    private float lastY;
    private boolean cyclic = true;
    private boolean centerLabelOnly = true;
    private String label;
    private int gravity = Gravity.CENTER;

    public WheelView(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to View, and the text sizes and colours are fixed here in dp-scaled
     * pixels, unlike the library's WheelView, which reads gravity, text colours and sizes from its
     * own styled attributes.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = Resources.getSystem().getDisplayMetrics().density;
        rowHeight = 40 * density;
        centerPaint.setTextSize(18 * density);
        centerPaint.setColor(0xFF2A2A2A);
        outerPaint.setTextSize(16 * density);
        outerPaint.setColor(0xFFA8A8A8);
        dividerPaint.setColor(0xFFD5D5D5);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        offset = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int index) {
        currentItem = index;
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int n = count();
        if (n == 0) {
            return 0;
        }
        return cyclic ? Math.floorMod(currentItem, n) : Math.max(0, Math.min(currentItem, n - 1));
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Text shown after the items, e.g. a unit. */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** Whether the label follows the middle item only (true) or every item. */
    public void isCenterLabel(boolean centerLabelOnly) {
        this.centerLabelOnly = centerLabelOnly;
        invalidate();
    }

    /** Horizontal placement of the text: Gravity.LEFT, RIGHT or CENTER. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    /** Tells the listener the item the wheel now shows. */
    public void onItemSelected() {
        if (listener != null) {
            listener.onItemSelected(getCurrentItem());
        }
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(Math.round(rowHeight * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    /**
     * Items are drawn flat at evenly spaced rows, without the curved, shrinking look that the
     * library's wheel gives its outer items.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float middle = getHeight() / 2f;
        canvas.drawLine(0, middle - rowHeight / 2, getWidth(), middle - rowHeight / 2, dividerPaint);
        canvas.drawLine(0, middle + rowHeight / 2, getWidth(), middle + rowHeight / 2, dividerPaint);
        if (n == 0) {
            return;
        }
        int half = VISIBLE_ROWS / 2 + 1;
        for (int row = -half; row <= half; row++) {
            int index = currentItem + row;
            if (cyclic) {
                index = Math.floorMod(index, n);
            } else if (index < 0 || index >= n) {
                continue;
            }
            float centerY = middle + row * rowHeight - offset;
            boolean isCenter = Math.abs(centerY - middle) < rowHeight / 2;
            Paint paint = isCenter ? centerPaint : outerPaint;
            Object item = adapter.getItem(index);
            String text = item == null ? "" : item.toString();
            if (label != null && !label.isEmpty() && (isCenter || !centerLabelOnly)) {
                text += label;
            }
            float width = paint.measureText(text);
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            float x = horizontal == Gravity.LEFT ? getPaddingLeft()
                    : horizontal == Gravity.RIGHT ? getWidth() - getPaddingRight() - width
                    : (getWidth() - width) / 2;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, x, centerY - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - event.getY();
                lastY = event.getY();
                int steps = (int) (offset / rowHeight);
                if (steps != 0) {
                    currentItem += steps;
                    offset -= steps * rowHeight;
                }
                if (!cyclic) {
                    int n = count();
                    if (currentItem < 0 || n == 0) {
                        currentItem = 0;
                        offset = Math.max(offset, 0);
                    } else if (currentItem >= n) {
                        currentItem = n - 1;
                        offset = Math.min(offset, 0);
                    }
                }
                invalidate();
                return true;
            // Letting go settles at once on the nearest row, with no fling or easing animation as
            // in the library's wheel. A tap without a drag does not scroll to the tapped item as
            // the library does; it only reports the current item again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentItem += Math.round(offset / rowHeight);
                offset = 0;
                currentItem = getCurrentItem();
                invalidate();
                onItemSelected();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
