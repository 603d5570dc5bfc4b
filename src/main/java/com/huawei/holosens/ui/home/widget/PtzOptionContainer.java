/*
 * Keeps three option labels, zoom, focus and iris, as a single-selection group that mirrors a
 * PtzStatus. bind must run after the children are inflated, because it looks them up, registers
 * clicks and marks the selection. Clicking the selected label calls the selected callback;
 * clicking another stores type 0, 1 or 2 in the status, refreshes the marks and reports the old
 * and new types.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.bean.PtzStatus;

import rx.functions.Action0;
import rx.functions.Action2;

public class PtzOptionContainer extends LinearLayout implements View.OnClickListener {
    public PtzStatus ptzStatus;
    public TextView zoomView;
    public TextView focusView;
    public TextView irisView;
    public Action2<Integer, Integer> typeChangeListener;
    public Action0 selectedCallback;

    public PtzOptionContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(PtzStatus ptzStatus, Action2<Integer, Integer> changed, Action0 selected) {
        this.ptzStatus = ptzStatus;
        this.typeChangeListener = changed;
        this.selectedCallback = selected;

        zoomView = findViewById(R.id.tv_zoom);
        focusView = findViewById(R.id.tv_focus);
        irisView = findViewById(R.id.tv_iris);

        zoomView.setOnClickListener(this);
        focusView.setOnClickListener(this);
        irisView.setOnClickListener(this);

        // 设置选中状态
        updateSelection();
    }

    public void updateSelection() {
        // Exactly one label is marked: zoom when isZoom, else focus when isFocusFar, else iris as
        // the fallback.
        if (ptzStatus.isZoom()) {
            zoomView.setSelected(true);
            focusView.setSelected(false);
            irisView.setSelected(false);
        } else if (ptzStatus.isFocusFar()) {
            zoomView.setSelected(false);
            focusView.setSelected(true);
            irisView.setSelected(false);
        } else {
            zoomView.setSelected(false);
            focusView.setSelected(false);
            irisView.setSelected(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the active option again fires selectedCallback, which is called without a null
        // check, so bind needs a non-null callback.
        if (view.isSelected()) {
            selectedCallback.call();
            return;
        }

        int oldType = ptzStatus.getCurrentType();
        int id = view.getId();
        if (id == R.id.tv_zoom) {
            ptzStatus.setCurrentType(0);
        } else if (id == R.id.tv_focus) {
            ptzStatus.setCurrentType(1);
        } else {
            ptzStatus.setCurrentType(2);
        }

        // The marks are refreshed before the listener runs, and the old type is read before the
        // change.
        updateSelection();
        if (typeChangeListener != null) {
            typeChangeListener.call(oldType, ptzStatus.getCurrentType());
        }
    }
}
