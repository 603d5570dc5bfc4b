/*
 * Wraps the platform fingerprint and keyguard services in one lazily created instance. Both
 * services are looked up once from the application context. Each method checks them for null, so a
 * device without a service reports the feature as unavailable instead of failing. authenticate
 * does nothing, and no callback fires, when there is no fingerprint service, so
 * isFingerprintAuthAvailable is the check to make first.
 */
package com.huawei.holosens.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;

import com.huawei.holosens.App;

public class FingerUtil {
    public final FingerprintManager fingerprintManager =
            (FingerprintManager) App.getContext().getSystemService(Context.FINGERPRINT_SERVICE);

    public final KeyguardManager keyguardManager =
            (KeyguardManager) App.getContext().getSystemService(Context.KEYGUARD_SERVICE);

    /**
     * The holder class loads on the first call, so the services are looked up only when the
     * instance is first needed.
     */
    public static FingerUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void authenticate(FingerprintManager.CryptoObject crypto, CancellationSignal cancel, int flags,
                             FingerprintManager.AuthenticationCallback callback, Handler handler) {
        if (fingerprintManager != null) {
            fingerprintManager.authenticate(crypto, cancel, flags, callback, handler);
        }
    }

    public void cancelAuthentication(CancellationSignal cancel) {
        // The signal should be the one passed to authenticate; a null signal throws
        // NullPointerException.
        cancel.cancel();
    }

    public boolean isFingerprintHardwareDetected() {
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprint() {
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }

    public boolean isDeviceSecure() {
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }

    public boolean isFingerprintAuthAvailable() {
        // 系统是否支持指纹识别功能
        if (!isFingerprintHardwareDetected()) {
            return false;
        }

        // 系统锁存在
        if (!isDeviceSecure()) {
            return false;
        }

        // 录入过指纹
        return hasEnrolledFingerprint();
    }

    private FingerUtil() {

    }

    public static final class SingletonHolder {
        public static final FingerUtil INSTANCE = new FingerUtil();
    }
}
