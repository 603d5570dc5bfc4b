/*
 * Sets up a password field so its characters are masked and its text cannot be selected or copied.
 */
package com.huawei.holosens.utils;

import android.text.InputType;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * Input settings shared by the edit fields.
 */
public final class EditTextUtil {
    private EditTextUtil() {
    }

    /**
     * A password field: hidden characters, and its text can be neither selected nor copied.
     */
    public static void initPasswordInput(EditText editText) {
        // The password variation only takes effect together with a class, here the text class.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Turning off long click stops selection from starting by a long press.
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false cancels the action mode, so the cut/copy/paste toolbar never
                // appears even if a selection starts.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }
}
