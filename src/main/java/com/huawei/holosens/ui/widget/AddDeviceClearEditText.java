/*
 * A text field with a clear icon on its right that reports focus changes, text changes and clear
 * taps to a single NextWorkListener. Construction runs initView, which picks the icon, shows it
 * and registers the field as its own focus and text listener. Releasing a tap over the icon
 * empties the text, which fires onTextChanged2 with an empty string before onClear. Events are
 * dropped while the listener is null.
 */
package com.huawei.holosens.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.huawei.holosens.R;

@SuppressLint("AppCompatCustomView")
public class AddDeviceClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
    public AddDeviceClearEditText(Context context) {
        this(context, null);
    }

    public AddDeviceClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AddDeviceClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.ico_16px_delete);
        }
        //设置上我们删除图标的4个属性值
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        //默认设置显示图标
        setClearIconVisible(true);
        //设置焦点改变的监听
        setOnFocusChangeListener(this);
        //设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int actionId = event.getAction();
        if (actionId == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The icon lies between the end of the text area and the inner edge of the right
                // padding. For example, width 300, total right padding 60 and padding 12 accept x
                // strictly between 240 and 288.
                if (event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
                    this.setText("");
                    if (listener != null) {
                        listener.onClear();
                    }
                }
            }
        }
        // Normal EditText touch handling still runs after a clear.
        return super.onTouchEvent(event);
    }

    public void setMaxLength(int length) {
        //设置最大长度
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (listener != null) {
            listener.onFocusChanged(hasFocus);
        }
    }

    //输入框里面内容发生改变的回调
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            listener.onTextChanged2(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    //是否显示删除图标
    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
        if (listener != null) {
            listener.onClearIconVisibleChanged(visible);
        }
    }

    public void setListener(NextWorkListener listener) {
        this.listener = listener;
    }

    public NextWorkListener listener;
    public Drawable clearIcon;

    public interface NextWorkListener {
        void onFocusChanged(boolean hasFocus);

        void onTextChanged2(String text);

        void onClearIconVisibleChanged(boolean visible);

        void onClear();
    }
}
