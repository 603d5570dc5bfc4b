package com.huawei.holosens.ui.devices.alarmvoice;

import android.text.InputFilter;
import android.text.Spanned;

import com.huawei.holosens.utils.RegularUtil;

/**
 * Drops the typed or pasted characters that a voice name may not hold (RegularUtil.isValidVoiceName).
 */
public class AlarmVoiceNameInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean dropped = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (RegularUtil.isValidVoiceName(String.valueOf(c))) {
                kept.append(c);
            } else {
                dropped = true;
            }
        }
        // null keeps the input as typed
        return dropped ? kept.toString() : null;
    }
}
