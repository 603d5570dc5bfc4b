/*
 * Dialog for editing a name: the caller sets the starting text and a Listener, shows the dialog,
 * reads the typed text when a button is pressed and can call showInputError to reveal the warning
 * line. The text is held in inputText as well as in the EditText because the views exist only
 * after onCreate, which the first show() runs. Until then, setInputText and getInputText work on
 * the field alone.
 */
package com.huawei.holosens.main.fragment.home.scene;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;

/**
 * Name box of the scene screens: the current name to edit, a warning line for a name that is too
 * long, and two buttons that call the listener.
 */
public class RenameDialog extends Dialog {
    public EditText nameEdit;
    public View warningLayout;
    public TextView warningText;
    public Listener listener;
    /**
     * Text to start from; setInputText turns null into an empty string, so it is never null after
     * that call.
     */
    public String inputText = "";

    public RenameDialog(@NonNull Context context) {
        super(context, R.style.UpdateDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rename);
        // Widens the window to the full screen width while its height follows the layout.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        nameEdit = findViewById(R.id.edittext);
        warningLayout = findViewById(R.id.warning_layout);
        warningText = findViewById(R.id.warning_text);
        nameEdit.setText(inputText);
        findViewById(R.id.btn_negative).setOnClickListener(v -> {
            if (listener != null) {
                listener.onNegativeClick();
            }
        });
        findViewById(R.id.btn_positive).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositiveClick();
            }
        });
    }

    @Override
    public void show() {
        // super.show() runs first so that onCreate has found the views before they are touched.
        // The warning is then hidden again (INVISIBLE, so it keeps its space), and any text typed
        // in an earlier showing is replaced by inputText.
        super.show();
        warningLayout.setVisibility(View.INVISIBLE);
        nameEdit.setText(inputText);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setInputText(String text) {
        inputText = text == null ? "" : text;
        if (nameEdit != null) {
            nameEdit.setText(inputText);
        }
    }

    public String getInputText() {
        return nameEdit == null ? inputText : nameEdit.getText().toString();
    }

    /** Tells the user that the typed name is too long. */
    public void showInputError() {
        warningText.setText(R.string.length_tip);
        warningLayout.setVisibility(View.VISIBLE);
    }

    public interface Listener {
        void onNegativeClick();

        void onPositiveClick();
    }
}
