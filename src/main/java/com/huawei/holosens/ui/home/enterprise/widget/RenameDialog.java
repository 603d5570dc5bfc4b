/*
 * Shows a full-width rename dialog with one text field, checks the entry after every edit and
 * hands the trimmed text to a confirm callback. The builder-style setters only store settings in
 * fields. onCreate inflates the layout and wires the views and listeners. onStart loads the
 * original text and the input counter each time the dialog shows. A text watcher re-runs the
 * checks after each change and switches the positive button on or off. Title, hint and input
 * filters are read only in onCreate, so they must be set before the first show. The original text,
 * background and counter flag are read again on every start.
 */
package com.huawei.holosens.ui.home.enterprise.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.ClearEditText;

import java.util.regex.Pattern;

import rx.functions.Action1;
import rx.functions.Func1;

public class RenameDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private ClearEditText editText;
    private TextView negativeButton;
    private TextView positiveButton;
    private TextView warningText;
    private LinearLayout warningLayout;
    private String title;
    private String hint;
    /**
     * Text the field is filled with on each show. Entering exactly this text again leaves the
     * positive button disabled but shows no warning.
     */
    private String originalText;
    private Context context;
    private TextView inputCountText;
    private InputFilter[] inputFilters;
    private boolean showInputCount;
    /**
     * Regular expression the whole trimmed entry must match. Pattern.matches throws
     * NullPointerException if this is still null when non-empty text is checked, so it must be set
     * before any input arrives.
     */
    private String pattern;
    private String emptyWarning;
    private String patternWarning;
    private String lengthWarning;
    private String existsWarning;
    /**
     * Limit on the trimmed length, checked after the input filters have already run. It is also
     * shown as the limit part of the counter text.
     */
    private int maxLength = 1024;
    private int enabledColor;
    private int disabledColor;
    private int backgroundRes = 0;
    private Action1<String> confirmAction;
    /**
     * Returns true when the entered name already exists; that shows the exists warning and
     * disables confirming.
     */
    private Func1<String, Boolean> validator;

    public RenameDialog(@NonNull Context context) {
        super(context, R.style.UpdateDialog);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // When a confirm action is set, the positive button does not dismiss the dialog. The
        // action receives the trimmed text and must close the dialog itself if that is wanted.
        if (view.getId() == R.id.btn_positive) {
            if (confirmAction != null) {
                confirmAction.call(editText.getText().toString().trim());
            } else {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dev_org_rename);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // Colors are resolved here, before the views are bound, because setPositiveEnabled uses
        // them and runs from both the watcher and onStart.
        enabledColor = context.getColor(R.color.blue_2);
        disabledColor = context.getColor(R.color.black_25);
        bindViews();
        bindListeners();
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setting the original text fires the watcher, which sees unchanged text and disables the
        // positive button; the cursor is then moved to the end. Without an original text, an empty
        // field only disables the button and shows no warning.
        if (!TextUtils.isEmpty(originalText)) {
            editText.setText(originalText);
            editText.setSelection(editText.getText().length());
        } else if (TextUtils.isEmpty(getInputText())) {
            setPositiveEnabled(false);
        }
        if (backgroundRes != 0) {
            editText.setBackgroundResource(backgroundRes);
        }
        if (showInputCount) {
            inputCountText.setVisibility(View.VISIBLE);
            // The counter is filled from the original text rather than from the field; with no
            // original text the count is 0.
            updateInputCount(originalText);
        } else {
            inputCountText.setVisibility(View.GONE);
            inputCountText.setText("");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public String getInputText() {
        return editText != null ? editText.getText().toString().trim() : "";
    }

    private void updateInputCount(String input) {
        // Null or empty input counts as 0.
        int count = TextUtils.isEmpty(input) ? 0 : input.length();
        inputCountText.setText(context.getString(R.string.input_count_slash_limit, count, maxLength));
    }

    private void setPositiveEnabled(boolean enabled) {
        // Disabling only removes clickability and greys the text; the view itself stays enabled.
        positiveButton.setClickable(enabled);
        positiveButton.setTextColor(enabled ? enabledColor : disabledColor);
    }

    private void showWarningText(String warning) {
        warningLayout.setVisibility(View.VISIBLE);
        warningText.setText(warning);
        setPositiveEnabled(false);
    }

    private void clearWarning() {
        // INVISIBLE rather than GONE keeps the warning's space, so the layout does not shift when
        // warnings come and go.
        warningLayout.setVisibility(View.INVISIBLE);
        warningText.setText("");
        setPositiveEnabled(true);
    }

    private void bindViews() {
        titleView = findViewById(R.id.title);
        editText = findViewById(R.id.edittext);
        negativeButton = findViewById(R.id.btn_negative);
        positiveButton = findViewById(R.id.btn_positive);
        warningText = findViewById(R.id.warning_text);
        warningLayout = findViewById(R.id.warning_layout);
        inputCountText = findViewById(R.id.tv_input_count);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
    }

    private void bindListeners() {
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        if (inputFilters != null) {
            editText.setFilters(inputFilters);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every check below works on the trimmed text. For example, "  ab  " counts as 2
                // characters and is also what the pattern sees.
                String enteredText = s.toString().trim();
                updateInputCount(enteredText);
                // The checks run in a fixed order and stop at the first failure: empty, too long,
                // pattern mismatch, unchanged from the original, then the optional duplicate
                // validator. Only input that passes all of them re-enables the positive button.
                if (TextUtils.isEmpty(enteredText) || enteredText.trim().length() == 0) {
                    showWarningText(emptyWarning);
                } else if (enteredText.length() > maxLength) {
                    showWarningText(lengthWarning);
                } else if (!Pattern.matches(pattern, enteredText)) {
                    showWarningText(patternWarning);
                } else if (!TextUtils.isEmpty(originalText) && originalText.equals(enteredText)) {
                    // Unchanged text is not an error, so the warning is hidden but confirming
                    // stays off.
                    warningLayout.setVisibility(View.INVISIBLE);
                    warningText.setText("");
                    setPositiveEnabled(false);
                } else if (validator != null && validator.call(enteredText)) {
                    showWarningText(existsWarning);
                } else {
                    clearWarning();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the text runs the watcher, which briefly shows the empty warning.
                // clearWarning then hides it and re-enables the button, so the next show starts
                // clean.
                editText.setText("");
                clearWarning();
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Once the dialog is visible, the field takes focus and the soft keyboard is
                // forced open.
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
    }

    public RenameDialog setDialogTitle(String title) {
        this.title = title;
        return this;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public RenameDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public RenameDialog setInputFilters(InputFilter[] inputFilters) {
        this.inputFilters = inputFilters;
        return this;
    }

    public RenameDialog setShowInputCount(boolean showInputCount) {
        this.showInputCount = showInputCount;
        return this;
    }

    public RenameDialog setPattern(String pattern) {
        this.pattern = pattern;
        return this;
    }

    public RenameDialog setEmptyWarning(String emptyWarning) {
        this.emptyWarning = emptyWarning;
        return this;
    }

    public RenameDialog setPatternWarning(String patternWarning) {
        this.patternWarning = patternWarning;
        return this;
    }

    public RenameDialog setLengthWarning(String lengthWarning) {
        this.lengthWarning = lengthWarning;
        return this;
    }

    public RenameDialog setExistsWarning(String existsWarning) {
        this.existsWarning = existsWarning;
        return this;
    }

    public RenameDialog setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public RenameDialog setBackgroundRes(@DrawableRes int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    public RenameDialog setConfirmAction(Action1<String> confirmAction) {
        this.confirmAction = confirmAction;
        return this;
    }

    public RenameDialog setValidator(Func1<String, Boolean> validator) {
        this.validator = validator;
        return this;
    }
}
