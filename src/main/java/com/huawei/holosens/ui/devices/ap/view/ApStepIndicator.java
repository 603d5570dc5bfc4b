/*
 * Inflates a three-step layout into itself and marks exactly one step as activated, chosen by the
 * currentStep attribute read from XML. All constructors chain to the three-argument one, which
 * reads attributes before inflating because initView depends on currentStep.
 */
package com.huawei.holosens.ui.devices.ap.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;

public class ApStepIndicator extends RelativeLayout {

    public Context context;

    /**
     * Stays 1 when the view is built in code without attributes.
     */
    public int currentStep = 1;

    public ApStepIndicator(@NonNull Context context) {
        this(context, null);
    }

    public ApStepIndicator(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApStepIndicator(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_ap_step_indicator, this, true);
        View step1 = findViewById(R.id.step_1);
        View step2 = findViewById(R.id.step_2);
        View step3 = findViewById(R.id.step_3);
        // Any value other than 2 or 3, such as 0 or 4, activates step 1.
        if (currentStep == 2) {
            step2.setActivated(true);
        } else if (currentStep == 3) {
            step3.setActivated(true);
        } else {
            step1.setActivated(true);
        }
    }

    public final void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ApStepIndicator);
        // Index 0 is the first attribute of the styleable, and 1 is used when the XML does not set
        // it; recycle returns the array for reuse.
        currentStep = array.getInt(0, 1);
        array.recycle();
    }

}
