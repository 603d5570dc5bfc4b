/*
 * Draws a vertical strip of letters (A to Z unless replaced through setLetters) by splitting the
 * content height into equal slots, and maps a touch position back to a slot. onTouchEvent updates
 * selectedIndex and touching, calls the listener and invalidates. onDraw reads those two fields to
 * colour the selected letter and the background, while onMeasure sizes the strip from the shared
 * Paint.
 */
package com.huawei.holosens.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import com.huawei.holosens.R;

public class LetterBar extends View
{

    /**
     * onTouchEvent calls onLetterChanged on each down or move event and onLetterReleased when the
     * finger lifts.
     */
    public interface OnLetterChangeListener
    {

        public abstract void onLetterReleased(String letter, int index);

        public abstract void onLetterChanged(String letter, int index);
    }


    public int letterPadding;
    public int textColor;
    public int selectedTextColor;
    public int touchBackgroundColor;
    public float textSize;
    public String letters[];
    /**
     * Holds the highlighted slot, or -1 while no finger is down.
     */
    public int selectedIndex;
    public boolean touching;
    public OnLetterChangeListener listener;
    public static final String DEFAULT_LETTERS[] = {
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", 
        "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", 
        "U", "V", "W", "X", "Y", "Z"
    };
    public final Paint paint;

    public LetterBar(Context context)
    {
        this(context, null);
    }

    public LetterBar(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, 0);
    }

    public LetterBar(Context context, AttributeSet attributeset, int defStyleAttr)
    {
        super(context, attributeset, defStyleAttr);
        textColor = 0xff000000;
        selectedTextColor = 0xffff0000;
        touchBackgroundColor = 0;
        // These defaults apply when an XML attribute is absent; 14sp is converted to pixels, so
        // the text follows the user's font scale.
        textSize = spToPx(14);
        letters = DEFAULT_LETTERS;
        selectedIndex = -1;
        TypedArray typedarray = context.obtainStyledAttributes(attributeset, R.styleable.LetterBar);
        if(typedarray != null)
        {
            textColor = typedarray.getColor(R.styleable.LetterBar_letterTextColor, textColor);
            selectedTextColor = typedarray.getColor(R.styleable.LetterBar_letterSelectedTextColor, selectedTextColor);
            textSize = typedarray.getDimensionPixelSize(R.styleable.LetterBar_letterTextSize, (int)textSize);
            letterPadding = typedarray.getDimensionPixelSize(R.styleable.LetterBar_letterPadding, 0);
            touchBackgroundColor = typedarray.getColor(R.styleable.LetterBar_letterTouchBackground, touchBackgroundColor);
            typedarray.recycle();
        }
        // The Paint is built after the attributes are read, so it starts with their final colour
        // and size. It is shared by the background and the text, which is why onDraw sets its
        // colour before every draw.
        paint = new Paint();
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
    }

    public final float spToPx(int sp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if(touching)
        {
            paint.setColor(touchBackgroundColor);
            canvas.drawRect(0.0F, 0.0F, getWidth(), getHeight(), paint);
        }
        // Each letter gets an equal integer slot: 520px of content and 26 letters give 20px each.
        // setLetters ignores null or empty lists, so the divisor stays non-zero through that path.
        int itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / letters.length;
        android.graphics.Paint.FontMetricsInt fontmetricsint = paint.getFontMetricsInt();
        int halfTextHeight = (fontmetricsint.bottom - fontmetricsint.top) / 2;
        int bottom = fontmetricsint.bottom;
        // This offsets the baseline from the slot centre so the glyph box is centred: with top -15
        // and bottom 4, half the height is 9 and the baseline sits 5px below the centre.
        int baselineOffset = halfTextHeight - bottom;
        for(int index = 0; index < letters.length; index++)
        {
            float x = (float)(getWidth() / 2) - paint.measureText(letters[index]) / 2.0F;
            int y = getPaddingTop() + index * itemHeight + itemHeight / 2 + baselineOffset;
            if(selectedIndex == index)
            {
                paint.setColor(selectedTextColor);
                canvas.drawText(letters[index], x, y, paint);
            } else
            {
                paint.setColor(textColor);
                canvas.drawText(letters[index], x, y, paint);
            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width fits one "M" plus horizontal padding, whatever the width spec says.
        int width = (int)paint.measureText("M") + getPaddingLeft() + getPaddingRight();
        int mode = android.view.View.MeasureSpec.getMode(heightMeasureSpec);
        int height = 0;
        // 1073741824 is MeasureSpec.EXACTLY and 0x80000000 is AT_MOST. Under AT_MOST, 26 letters
        // at 42px with 8px padding need 1300px plus vertical padding. An UNSPECIFIED spec leaves
        // the height at 0.
        if(mode == 1073741824)
        {
            height = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
        } else
        {
            if(mode == 0x80000000)
            {
                height = (int)(letters.length * (textSize + letterPadding) + getPaddingTop() + getPaddingBottom());
            }
        }
        (new StringBuilder()).append("").append(height).toString();
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        // The touch Y becomes a fraction of the content height and then a slot: 520px of content
        // and Y 105 give 0.2019, times 26 is 5.25, so index 5 ("F"). Touches outside the strip are
        // clamped to the first or last letter.
        float fraction = (motionevent.getY() - (float)getPaddingTop()) / (float)(getHeight() - getPaddingTop() - getPaddingBottom());
        selectedIndex = (int)(fraction * (float)letters.length);
        String s;
        if(selectedIndex < 0)
            selectedIndex = 0;
        if(selectedIndex >= letters.length)
            selectedIndex = letters.length - 1;
        s = letters[selectedIndex];
        // Action 0 is DOWN, 1 is UP and 2 is MOVE; any other action is consumed without changing
        // state.
        switch(motionevent.getAction())
        {
        case 1: // '\001'
            // The selection is cleared before the listener is notified, so onLetterReleased
            // receives -1 as its index.
            selectedIndex = -1;
            touching = false;
            if(listener != null)
                listener.onLetterReleased(s, selectedIndex);
            invalidate();
            return true;

        default:
            return true;

        case 0: // '\0'
        case 2: // '\002'
            break;
        }
        touching = true;
        // This fires on every down and move event, even while the finger stays on the same letter.
        if(listener != null && !TextUtils.isEmpty(s))
            listener.onLetterChanged(s, selectedIndex);
        invalidate();
        return true;
    }

    public void setLetters(List<String> list)
    {
        if(list != null && !list.isEmpty())
            letters = list.toArray(new String[list.size()]);
        // A new layout pass is needed because the AT_MOST height depends on the letter count.
        requestLayout();
        postInvalidate();
    }

    public void setOnLetterChangeListener(OnLetterChangeListener onletterchangelistener)
    {
        listener = onletterchangelistener;
    }


}
