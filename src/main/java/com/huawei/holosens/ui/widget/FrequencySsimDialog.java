/*
 * Bottom-anchored full-screen dialog with a non-cyclic wheel of the labels "1" to "100". When the
 * finish button is pressed, the chosen number goes back to the caller through
 * OnSsimChangedListener. Wheel positions are zero-based, so selectedValue always holds the number
 * minus one. setCurrentValue may be called before or after the views exist.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.wheel.StrericWheelAdapter;
import com.huawei.holosens.ui.widget.wheel.WheelView;
import com.huawei.holosens.utils.aop.SingleClick;

public class FrequencySsimDialog extends Dialog implements View.OnClickListener {
    public WheelView wheelView;
    public String[] labels;
    /**
     * Holds a wheel index, not the displayed number: 84 shows "85" until setCurrentValue changes
     * it.
     */
    public int selectedValue = 84;
    public OnSsimChangedListener listener;

    public FrequencySsimDialog(Context context, OnSsimChangedListener listener) {
        super(context, R.style.UpdateDialog);
        this.listener = listener;
    }

    public final void initViews() {
        wheelView = findViewById(R.id.wheel_view);
        findViewById(R.id.btn_finish).setOnClickListener(this);
        // The label at index i is i + 1, so index 0 shows "1" and index 99 shows "100".
        labels = new String[100];
        for (int i = 0; i < 100; i++) {
            labels[i] = String.valueOf(i + 1);
        }

        wheelView.setAdapter(new StrericWheelAdapter(labels));
        wheelView.setInterpolator(new AnticipateOvershootInterpolator());
        wheelView.setLabel("");
        wheelView.setCyclic(false);
        // Applies any index stored by setCurrentValue before the dialog was created.
        wheelView.setCurrentItem(selectedValue);
    }

    public void setCurrentValue(int value) {
        // Out-of-range values are ignored and the previous selection stays.
        if (value < 1 || value > 100) {
            return;
        }
        selectedValue = value - 1;
        // Before onCreate the wheel is still null, and initViews applies the stored index later.
        if (wheelView != null) {
            wheelView.setCurrentItem(selectedValue);
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_finish) {
            dismiss();
            if (listener != null) {
                // Turns the zero-based wheel index back into the 1 to 100 number, for example
                // index 84 reports 85.
                listener.onSsimChanged(wheelView.getCurrentItem() + 1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_static_type);

        getWindow().setGravity(Gravity.BOTTOM);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        setCanceledOnTouchOutside(false);
        // Must follow setContentView, because initViews looks up views in that layout.
        initViews();
    }

    @Override
    public void show() {
        super.show();
    }

    public interface OnSsimChangedListener {
        void onSsimChanged(int value);
    }
}
