/*
 * Extends EditText with a clear icon in the right compound drawable slot. The icon shows only
 * while the field has focus and holds text, and tapping its area clears the field. initAttrs
 * registers the view as its own focus and text listener. Clears, icon visibility, focus and text
 * changes are reported to an optional NextWorkListener. A length limit can come from XML or from
 * the two setters, each of which replaces all input filters.
 */
package com.huawei.holosens.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;

@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * Taken from the right compound drawable given in the layout, else from the styled attribute,
     * else ic_clear_edit.
     */
    public Drawable clearIcon;
    //设置输入最大长度
    public int maxLength = -1;
    public NextWorkListener workListener;
    //是否有焦点
    public boolean hasFocus;

    /**
     * Calls the superclass constructor with the default edit text style, then runs initAttrs once.
     */
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        // Skipped in the layout editor preview, so none of the icon or listener setup runs there.
        if (!isInEditMode()) {
            initAttrs(context, attrs);
        }
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initAttrs(context, attrs);
        }
    }

    public final void initAttrs(Context context, AttributeSet attrs) {
        // An existing right drawable wins. In that case the styled attributes are not read, so
        // maxLength also stays -1.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
            clearIcon = typedArray.getDrawable(0);
            maxLength = typedArray.getInt(1, -1);
            typedArray.recycle();
        }
        if (clearIcon == null) {
            clearIcon = ResUtils.getDrawable(R.drawable.ic_clear_edit);
        }
        // -1 means no limit, so the filters are only replaced when a length was given.
        if (maxLength != -1) {
            setMaxLength(maxLength);
        }
        // Bounds must be set explicitly because setCompoundDrawables draws the drawable with its
        // current bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Starts hidden, even when the layout gave a right drawable.
        setClearIconVisible(false);
        this.setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }

    /**
     * 设置长度(HoloLengthFilter类型)
     *
     * @param constrainedLength the constrained length
     * @param constraintType    the constraint type
     * @see HoloLengthFilter.ConstraintType
     */
    public void setConstrainedLength(int constrainedLength, @HoloLengthFilter.ConstraintType int constraintType) {
        // Replaces every existing filter, including a limit set by setMaxLength, so these two
        // setters cannot combine limits.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new HoloLengthFilter(constrainedLength, constraintType);
        this.setFilters(filters);
    }

    /**
     * 设置长度 (原类型)
     *
     * @param length 长度
     */
    public void setMaxLength(int length) {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(length);
        this.setFilters(filters);
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当我们按下的位置 在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度  和
     * EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向就没有考虑
     *
     * @param event event
     * @return boolean boolean
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case (MotionEvent.ACTION_UP):
                // The right drawable is non-null only while the icon is shown, so taps where a
                // hidden icon would be do nothing.
                if (getCompoundDrawables()[2] != null) {
                    // Horizontal hit test only. With width 300, right padding 10, a 24-pixel icon
                    // and no drawable padding, totalPaddingRight is 34, so x must fall strictly
                    // between 266 and 290.
                    boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
                            && (event.getX() < ((getWidth() - getPaddingRight())));
                    if (isInnerWidth) {
                        // This comes back through onTextChanged, which hides the icon when the
                        // field is focused.
                        this.setText("");
                        if (workListener != null) {
                            workListener.onClear();
                        }
                    }
                }
            default:
                break;
        }
        // Every event still reaches EditText, so focus and cursor handling continue after a clear.
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        // The left, top and bottom drawables are kept; only the right slot changes.
        Drawable right = visible ? clearIcon : null;
        this.setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
        // The listener hears every visibility call, including repeats of the same state.
        if (workListener != null) {
            workListener.onClearIconVisible(visible);
        }
    }

    public void setListener(NextWorkListener workListener) {
        this.workListener = workListener;
    }

    /**
     * EditText焦点变化监听
     *
     * @param view     v
     * @param hasFocus hasFocus
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            // Gaining focus shows the icon only if text is present; losing focus always hides it.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (workListener != null) {
            workListener.onFocusStateChanged(hasFocus);
        }
    }

    /**
     * 输入框里面内容发生改变的时候回调的方法
     *
     * @param s      s
     * @param start  start
     * @param before before
     * @param count  count
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Without focus, text set from code leaves the icon hidden, but the listener is still told
        // of the change.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
        if (workListener != null) {
            workListener.onTextChange(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    public interface NextWorkListener {
        void onClear();

        void onClearIconVisible(boolean visible);

        void onFocusStateChanged(boolean hasFocus);

        void onTextChange(String currentText);
    }
}
