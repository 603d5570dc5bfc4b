/*
 * Builder only records what its setters receive. create makes a new CustomDialog and applies just
 * the parts that were set, so a dialog without setView has no content view, and a button whose
 * text is null is left out.
 */
package com.huawei.holosens.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog made of an optional title, a content view and up to two buttons, put together by its
 * Builder.
 */
public class CustomDialog extends AlertDialog {
    protected CustomDialog(Context context) {
        super(context);
    }

    /**
     * Every setter returns the same builder for chaining; calling a setter twice keeps the last
     * values.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** The look of the dialog; the stand-in has one look only. */
        public Builder setStyle(int style) {
            // The argument is not stored, so it has no effect on create.
            return this;
        }

        public Builder setTitle(int titleRes) {
            // The resource is resolved now with the builder's context, not when the dialog is
            // made.
            title = context.getText(titleRes);
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            positiveText = context.getText(textRes);
            positiveListener = listener;
            return this;
        }

        /** The confirming button, as setPositiveButton. */
        public Builder setSureButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(textRes, listener);
        }

        /** A null text leaves the dialog without this button. */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            // Unlike the positive button, this takes the text itself rather than a resource id.
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null) {
                // Only the text decides whether the button appears; a null listener still adds it.
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }
    }
}
