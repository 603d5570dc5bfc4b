/*
 * Stand-in for VerificationCodeInputView (com.wynsbin.vciv), which no registry serves: a row of boxes
 * that take a fixed-length numeric code. An input field underneath takes the typing; each box shows
 * one digit; the listener hears each change and, once all boxes are filled, the whole code.
 */
package com.wynsbin.vciv;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VerificationCodeInputView extends FrameLayout {
    private static final int CODE_LENGTH = 6;

    private final EditText input;
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private OnInputListener listener;

    public VerificationCodeInputView(Context context) {
        this(context, null);
    }

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            // The layouts pass no box attributes: each box is a plain grey outline, so it shows while empty.
            GradientDrawable outline = new GradientDrawable();
            outline.setStroke(Math.max(1, Math.round(density)), 0xFF9E9E9E);
            outline.setCornerRadius(4 * density);
            box.setBackground(outline);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            lp.leftMargin = lp.rightMargin = Math.round(4 * density);
            row.addView(box, lp);
            boxes[i] = box;
        }
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        input.setCursorVisible(false);
        input.setBackground(null);
        input.setTextColor(0);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
            }
        });
    }

    private void showCode(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        if (listener == null) {
            return;
        }
        listener.onInput();
        if (code.length() == CODE_LENGTH) {
            listener.onComplete(code);
        }
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    /** Empties all boxes. */
    public void clearCode() {
        input.setText("");
    }

    /** Hears the typing. */
    public interface OnInputListener {
        /** A digit was typed or removed. */
        void onInput();

        /** All boxes are filled with this code. */
        void onComplete(String code);
    }
}
