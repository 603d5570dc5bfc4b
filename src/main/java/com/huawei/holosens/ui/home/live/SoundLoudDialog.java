/*
 * Shows a modal notice dialog whose acknowledge and close buttons both run one optional action
 * supplied by the caller. The content is set and the buttons are wired in the constructor, and
 * touches outside the dialog do not cancel it.
 */
package com.huawei.holosens.ui.home.live;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.huawei.holosens.R;

import rx.functions.Action0;

import timber.log.Timber;

public class SoundLoudDialog extends Dialog implements View.OnClickListener {

    private Action0 mOnClickListener;


    public SoundLoudDialog(Context context) {
        super(context, R.style.UpdateDialog);
        setContentView(R.layout.dialog_sound_load);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_know_finish).setOnClickListener(this);
        findViewById(R.id.iv_close_dialog).setOnClickListener(this);
    }

    // Wrapped at build time by the single-click and click-tracking aspects.
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Nothing here dismisses the dialog, so closing it is left to the action; with no action
        // set, a click does nothing.
        switch (view.getId()) {
            case R.id.tv_know_finish:
            case R.id.iv_close_dialog:
                if (mOnClickListener != null) {
                    mOnClickListener.call();
                }
                break;
            default:
                Timber.d("Unexpected position clicked");
                break;
        }

    }

    /**
     * Replaces any earlier action; passing null turns both buttons into no-ops.
     */
    public void setOnClickBottomListener(Action0 singleListener) {
        this.mOnClickListener = singleListener;
    }

}
