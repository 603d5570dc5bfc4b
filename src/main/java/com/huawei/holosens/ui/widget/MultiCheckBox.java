/*
 * A CheckBox whose look comes from an integer checkState rather than the checked flag. The state
 * is set from the XML attribute or from setCheckBoxStatus, and updateCheckBoxStyle then picks the
 * icon and opacity. State 3 marks the box as not selectable.
 */
package com.huawei.holosens.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.huawei.holosens.R;

/**
 * 3状态CheckBox
 */
@SuppressLint("AppCompatCustomView")
public class MultiCheckBox extends CheckBox {
    public Context context;

    // 1:全选 2:部分选中 3:不可用 其他:未选
    public int checkState = 1;

    /**
     * The view that gets styled; the XML constructor sets it through findViewById(R.id.cb),
     * searched from this view.
     */
    public CheckBox checkBox;

    /**
     * Used when the widget is created in code; the inner checkBox refers to this view itself.
     */
    public MultiCheckBox(Context context) {
        super(context);
        this.context = context;
        checkBox = this;
        updateCheckBoxStyle();
    }

    /**
     * Attributes are read before initViews so the first style already shows the XML state.
     */
    public MultiCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
        initViews();
    }

    public final void initViews() {
        checkBox = findViewById(R.id.cb);
        updateCheckBoxStyle();
    }

    public boolean isSelectable() {
        return checkState != 3;
    }

    public final void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiCheckBox);
        // Keeps the current value, 1, when the attribute is absent.
        checkState = typedArray.getInt(0, checkState);
        typedArray.recycle();
    }

    /**
     * 状态变更后,更新checkBox显示
     */
    public final void updateCheckBoxStyle() {
        // Background and alpha are reset on each call, so the dimming from state 3 does not carry
        // over to other states.
        checkBox.setBackground(null);
        checkBox.setAlpha(1);
        if (checkState == 1) {
            checkBox.setButtonDrawable(R.drawable.ic_icon_24px_common_icon_checkbox_quanxuan);
        } else if (checkState == 2) {
            checkBox.setButtonDrawable(R.drawable.ic_icon_24px_common_icon_checkbox_bufen);
        } else if (checkState == 3) {
            // Same icon as the all-selected state, drawn at 40% opacity.
            checkBox.setButtonDrawable(R.drawable.ic_icon_24px_common_icon_checkbox_quanxuan);
            checkBox.setAlpha(0.4f);
        } else {
            checkBox.setButtonDrawable(R.drawable.ic_icon_24px_common_icon_checkbox_weixuan_normal);
        }
    }

    /**
     * Changes only checkState and the drawing; the inherited checked flag is not touched here.
     */
    public void setCheckBoxStatus(int checkBoxState) {
        checkState = checkBoxState;
        updateCheckBoxStyle();
    }
}
