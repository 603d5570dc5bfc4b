/*
 * Builds a labelled input row entirely in code: a title line that stays hidden until a title is
 * set, then a horizontal row holding the text field and a clear icon. One TextWatcher, attached
 * once in the constructor, relays every finished change to whichever TextAfterWatcher is set at
 * that moment. Changes made from code (setText, clearText, the clear icon) reach that watcher just
 * as typing does.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input row: a title, the text field and a clear icon that empties the field. The screen
 * hears each change of the text through its TextAfterWatcher.
 */
public class HoloEditTextLayout extends LinearLayout {
    /**
     * Starts GONE, so a row without a title takes no height; setTitle is what shows it.
     */
    private final TextView titleView;
    private final EditText editText;
    private final ImageView clearIcon;
    /**
     * Holds a single receiver: setting another replaces the first, and null stops the relay. It is
     * read at each change, so it can be set at any time after construction.
     */
    private TextAfterWatcher textAfterWatcher;

    /**
     * Told after the text of the field changed.
     */
    public interface TextAfterWatcher {
        void afterTextChanged(Editable s);
    }

    public HoloEditTextLayout(Context context) {
        this(context, null);
    }

    public HoloEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        // A width of 0 with weight 1 gives the field all the row width that the icon leaves.
        row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        clearIcon = new ImageView(context);
        // The icon starts hidden and is never toggled by the text content; the screen decides with
        // setClearIconVisibility.
        clearIcon.setVisibility(GONE);
        // Clearing goes through setText(""), so the watcher hears an empty text.
        clearIcon.setOnClickListener(v -> clearText());
        row.addView(clearIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes made before a watcher is set, such as an initial setText, are dropped.
                if (textAfterWatcher != null) {
                    textAfterWatcher.afterTextChanged(s);
                }
            }
        });
    }

    public void setTextAfterWatcher(TextAfterWatcher textAfterWatcher) {
        this.textAfterWatcher = textAfterWatcher;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        // Returns a String copy of the current text; later edits do not change it.
        return editText.getText().toString();
    }

    public void setText(String text) {
        // EditText.setText fires the TextWatcher, so the screen's watcher runs for this call too.
        editText.setText(text);
    }

    public void clearText() {
        editText.setText("");
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
        titleView.setVisibility(VISIBLE);
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setMaxLength(int maxLength) {
        // Replaces every input filter on the field with this one length filter, so text longer
        // than maxLength is cut.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setClearIcon(int resId) {
        clearIcon.setImageResource(resId);
    }

    public void setClearIconVisibility(int visibility) {
        clearIcon.setVisibility(visibility);
    }

    /**
     * The listener hears the focus of the text field, the part of the row that takes focus.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        editText.setOnFocusChangeListener(listener);
    }
}
