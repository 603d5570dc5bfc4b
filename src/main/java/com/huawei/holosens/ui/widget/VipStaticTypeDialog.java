/*
 * A bottom-anchored dialog that fills the window and lets the user pick one entry from a
 * non-cyclic wheel. On confirm it reports the entry's name and its code value. onCreate sizes the
 * window, then initViews loads two string arrays that are read together by wheel index.
 * setSelectedValue can move the wheel to a code value, but only after onCreate has run. The finish
 * button dismisses the dialog first and then calls the listener.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.wheel.StrericWheelAdapter;
import com.huawei.holosens.ui.widget.wheel.WheelView;

public class VipStaticTypeDialog extends Dialog implements View.OnClickListener {

    public OnStaticTypeChangedListener mListener;

    public WheelView wheelView;

    /**
     * Indexed by the wheel's current position, so each entry must line up with the labels entry at
     * the same index.
     */
    public String[] values;

    /**
     * Shown on the wheel; the position picked here picks the matching entry in values.
     */
    public String[] labels;

    public VipStaticTypeDialog(Context context, OnStaticTypeChangedListener listener) {
        super(context, R.style.UpdateDialog);
        this.mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_static_type);

        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        // Outside taps do not close the dialog, so the finish button is the path that reaches the
        // listener.
        setCanceledOnTouchOutside(false);

        initViews();
    }

    public final void initViews() {
        wheelView = findViewById(R.id.wheel_view);
        findViewById(R.id.btn_finish).setOnClickListener(this);

        labels = getContext().getResources().getStringArray(R.array.array_vip_static_type);
        values = getContext().getResources().getStringArray(R.array.array_vip_static_type_value);

        wheelView.setAdapter(new StrericWheelAdapter(labels));
        wheelView.setInterpolator(new AnticipateOvershootInterpolator());
        wheelView.setLabel("");
        wheelView.setCyclic(false);

        // Starts on the first entry, which setSelectedValue may later replace.
        wheelView.setCurrentItem(0);//初始选中
    }

    /**
     * Does nothing if called before onCreate, while wheelView is still null, or with an empty
     * value. The first matching index wins, and an unmatched value leaves the current selection
     * unchanged.
     */
    public void setSelectedValue(String value) {
        if (wheelView == null || TextUtils.isEmpty(value)) {
            return;
        }

        for (int i = 0; i < values.length; i++) {
            if (TextUtils.equals(value, values[i])) {
                wheelView.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_finish) {
            dismiss();
            if (mListener == null) {
                return;
            }

            // The second argument is looked up in values by the wheel's index, so a values array
            // shorter than labels would throw here.
            mListener.onStaticTypeChanged(wheelView.getCurrentItemValue(), values[wheelView.getCurrentItem()]);
        }
    }

    public interface OnStaticTypeChangedListener {
        void onStaticTypeChanged(String name, String value);
    }
}
