package com.huawei.holosens.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * Facts about the phone that the requests report.
 */
public final class PhoneInfoCheck {
    /** Token type of a push token from the HMS push kit, the one PushService uploads. */
    private static final int PUSH_TOKEN_TYPE_HMS = 0;

    private Context context;

    private PhoneInfoCheck() {
    }

    /**
     * A checker bound to the context that starts the settings screens; the brand names the phone
     * that the caller runs on.
     */
    public static PhoneInfoCheck getInstance(Context context, String brand) {
        PhoneInfoCheck check = new PhoneInfoCheck();
        check.context = context;
        return check;
    }

    /**
     * Opens the system screen where the user enrolls a fingerprint (the security settings before
     * Android 9).
     */
    public void startFingerprint() {
        String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? Settings.ACTION_FINGERPRINT_ENROLL : Settings.ACTION_SECURITY_SETTINGS;
        Intent intent = new Intent(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The type of the push token the app registers; the app receives its pushes through the HMS
     * push kit only.
     */
    public static int getPushTokenType() {
        return PUSH_TOKEN_TYPE_HMS;
    }
}
