package com.huawei.holosens.ui.discovery.video;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.huawei.holosens.R;

import rx.functions.Action1;

/**
 * Picks the definition of a discovery video. A video is served in one stream, so the list holds
 * the default definition; the picked index goes to the choice callback. The "is_land" argument
 * places it at the end edge in landscape.
 */
public class BitRatePickDialog extends DialogFragment {
    public Action1<Integer> choiceCallback;

    public static BitRatePickDialog newInstance(Bundle args) {
        BitRatePickDialog dialog = new BitRatePickDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setChoiceCallback(Action1<Integer> choiceCallback) {
        this.choiceCallback = choiceCallback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String[] items = {getString(R.string.default_definition)};
        return new AlertDialog.Builder(requireContext())
                .setItems(items, (dialog, which) -> {
                    if (choiceCallback != null) {
                        choiceCallback.call(which);
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null && getArguments() != null && getArguments().getBoolean("is_land")) {
            window.setGravity(Gravity.END);
        }
    }
}
