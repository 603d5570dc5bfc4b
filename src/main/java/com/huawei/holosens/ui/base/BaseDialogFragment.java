/*
 * Base dialog fragment that, when recreated from saved state, dismisses itself unless autoRestore
 * was true when that state was saved.
 */
package com.huawei.holosens.ui.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
    private static final String RESTORE_KEY = "AUTO_RESTORE";
    public boolean autoRestore;

    /**
     * Returns false for a null fragment or one with no dialog yet; otherwise reports the dialog's
     * isShowing.
     */
    public static boolean isDialogShowing(@Nullable BaseDialogFragment fragment) {
        if (fragment == null) {
            return false;
        }
        if (fragment.getDialog() == null) {
            return false;
        }
        return fragment.getDialog().isShowing();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //重建时若未标记自动恢复，则关闭该dialog
        if (savedInstanceState != null) {
            // A missing key defaults to false, so a restored instance without the flag is
            // dismissed.
            autoRestore = savedInstanceState.getBoolean(RESTORE_KEY, false);
            if (!autoRestore) {
                dismiss();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the flag for onCreate to read on recreation.
        outState.putBoolean(RESTORE_KEY, autoRestore);
    }
}
