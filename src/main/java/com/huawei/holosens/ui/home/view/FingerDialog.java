/*
 * A Dialog that a touch outside cannot cancel, whose two TextView buttons forward clicks to an
 * optional OnClickBottomListener. onCreate inflates the layout, binds both buttons, then attaches
 * FingerDialog$1 to the positive one and FingerDialog$2 to the negative one. Both handlers read
 * the listener through getBottomListener at click time.
 */
package com.huawei.holosens.ui.home.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.huawei.holosens.R;

public class FingerDialog extends Dialog {
    /**
     * May stay null; both click handlers check it before each call.
     */
    public OnClickBottomListener bottomListener;
    public TextView negativeButton;
    public TextView positiveButton;

    public boolean isDismissed = false;

    public FingerDialog(Context context) {
        super(context, R.style.FingerDialog);
    }

    public static OnClickBottomListener getBottomListener(FingerDialog dialog) {
        return dialog.bottomListener;
    }

    /**
     * 点击事件接口
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_flinger_print);
        setCanceledOnTouchOutside(false);
        // bindViews must run before bindClickListeners, which dereferences the two buttons it
        // assigns.
        bindViews();
        bindClickListeners();
    }

    @Override
    public void show() {
        super.show();
    }

    public final void bindViews() {
        negativeButton = findViewById(R.id.btn_negative);
        positiveButton = findViewById(R.id.btn_positive);
    }

    public final void bindClickListeners() {
        positiveButton.setOnClickListener(new FingerDialog$1(this));

        negativeButton.setOnClickListener(new FingerDialog$2(this));
    }
}
