/*
 * Notice dialog with a portrait or landscape layout that cannot be closed by touching outside.
 * Closing it through its buttons dismisses it and stores false under "first_time_live_speak" in
 * LocalStore.
 */
package com.huawei.holosens.ui.home.live.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;

import timber.log.Timber;

public class SoundLoudDialog extends Dialog implements View.OnClickListener {
    public SoundLoudDialog(Context context, boolean isPortrait) {
        super(context, R.style.UpdateDialog);
        if (isPortrait) {
            setContentView(R.layout.dialog_sound_load);
        } else {
            setContentView(R.layout.dialog_sound_load_land);
        }

        findViewById(R.id.tv_know_finish).setOnClickListener(this);
        if (isPortrait) {
            // Only the portrait layout gets the close icon wired, so landscape closes through
            // tv_know_finish.
            findViewById(R.id.iv_close_dialog).setOnClickListener(this);
        }
        setCanceledOnTouchOutside(false);
        onInitialized();
    }

    public final void onInitialized() {}

    public static SoundLoudDialog newInstance(Context context, boolean isPortrait) {
        return new SoundLoudDialog(context, isPortrait);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close_dialog || id == R.id.tv_know_finish) {
            dismiss();
            // Written on every button close, so repeated closes keep storing false.
            LocalStore.INSTANCE.putBoolean("first_time_live_speak", false);
        } else {
            Timber.d("Unexpected position clicked");
        }
    }
}
