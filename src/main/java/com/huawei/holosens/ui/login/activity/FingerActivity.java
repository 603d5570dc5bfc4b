/*
 * Gates entry to alarm details behind a fingerprint check. The alarm type and id arrive in the
 * launching intent, and scanning starts on every resume and is cancelled on pause. A successful
 * scan passes both values to MainActivity.restartForAlarm. Failed scans and most help codes share
 * one countdown kept in LocalStore under "finger_check_count", so the count outlives this screen.
 * When the count runs out, or the sensor reports a serious error, the user is sent to account
 * login and this screen finishes. The dialog is created lazily and shared by the callback, the
 * click handlers and the lockout path.
 */
package com.huawei.holosens.ui.login.activity;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.FingerCheckDialog;
import com.huawei.holosens.utils.FingerUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import rx.functions.Action0;
import rx.functions.Action1;

import timber.log.Timber;

public class FingerActivity extends BaseActivity {

    private FingerCheckDialog fingerCheckDialog;
    /**
     * Fallback used only when no count is stored yet; handleFailedAttempt reloads the real value
     * from LocalStore before each decrement.
     */
    private int retryCount = 4;
    private CancellationSignal cancellationSignal;
    private String alarmType;
    private Vibrator vibrator;
    private String alarmId;
    private TextView accountTextView;
    private boolean authStarted = false;

    private FingerprintManager.AuthenticationCallback authCallback = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // 9 is FingerprintManager's permanent-lockout code, which only shows a toast. Codes 5
            // and below are ignored, including the cancel code 5, so cancelling the scan on pause
            // does not leave the screen.
            if (errMsgId == 9) {
                ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.fingerprint_sensor_disabled));
            } else if (errMsgId > 5) {
                if (fingerCheckDialog != null) {
                    fingerCheckDialog.dismiss();
                }
                stopAuthentication();
                HwAccountLoginActivity.startLoginWithTaskFlag(currentActivity, false);
                finish();
                LocalStore.INSTANCE.putInt("finger_check_count", 0);
            }
        }

        @Override
        public void onAuthenticationHelp(int help, CharSequence helpString) {
            // These help codes do not count as a failed attempt
            if (help != 1021 && help != 1022 && help != 1023 && help != 1001) {
                handleFailedAttempt();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            handleFailedAttempt();
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            stopAuthentication();
            MainActivity.restartForAlarm(currentActivity, alarmId, alarmType);
            stopAuthentication();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger);
        getTopBarLayout().setVisibility(View.GONE);
        alarmType = getIntent().getStringExtra("alarm_type");
        alarmId = getIntent().getStringExtra("alarm_id");
        loadAccountHint();
    }

    private void loadAccountHint() {
        accountTextView = (TextView) findView(R.id.account);
        String accountName = LocalStore.INSTANCE.getUserName();
        if (!TextUtils.isEmpty(accountName)) {
            // Names of seven or more characters keep the first three and everything from index 7,
            // so "13812345678" shows as "138****5678"; shorter names leave the view's text
            // untouched.
            if (accountName.length() > 6) {
                // Mask the middle part of the account name
                accountName = accountName.substring(0, 3) + "****" + accountName.substring(7, accountName.length());
                accountTextView.setText(accountName);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startAuthentication();
        // startAuthentication hides the re-login link, so showing it afterwards leaves it visible
        // while scanning.
        findViewById(R.id.tv_re_login).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAuthentication();
    }

    @SingleClick
    public void onStartAuthClick(View view) {
        // Once the countdown is spent, a tap shows the timed lockout instead of scanning again;
        // when its timer action runs, the user goes to account login.
        if (retryCount > 0) {
            startAuthentication();
        } else {
            fingerCheckDialog.show();
            fingerCheckDialog.showTimeLimit(new Action0() {
                @Override
                public void call() {
                    fingerCheckDialog.dismiss();
                    stopAuthentication();
                    HwAccountLoginActivity.startLoginWithTaskFlag(currentActivity, false);
                    FingerActivity.this.finish();
                }
            });
        }
    }

    @SingleClick
    public void onReLoginClick(View view) {
        stopAuthentication();
        HwAccountLoginActivity.startLoginWithTaskFlag(currentActivity, false);
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    public void showFingerDialog() {
        if (fingerCheckDialog == null) {
            fingerCheckDialog = new FingerCheckDialog(currentActivity);
            fingerCheckDialog.setClickListener(new Action1<String>() {
                @Override
                public void call(String s) {
                    // Clicks on the fingerprint image keep the scan running; any other click
                    // closes the dialog and cancels the scan.
                    if ("image".equals(s)) {
                        return;
                    }
                    fingerCheckDialog.dismiss();
                    stopAuthentication();
                }
            });
        }
        fingerCheckDialog.show();
    }

    private void handleFailedAttempt() {
        showFingerDialog();
        // Reads the stored count, falling back to the field, and stores one less. Starting with no
        // stored value, the first failure stores 3, and the fourth failure reaches 0 and locks
        // out.
        retryCount = LocalStore.INSTANCE.getInt("finger_check_count", retryCount) - 1;
        LocalStore.INSTANCE.putInt("finger_check_count", retryCount);
        if (retryCount <= 0) {
            lockOut();
        } else {
            if (vibrator == null) {
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            }
            vibrator.vibrate(80);
            fingerCheckDialog.showTryAgainHint(retryCount);
            // Logs the number of attempts used so far, counted against the initial 4.
            Timber.d("finger,retry :%s", 4 - retryCount);
        }
    }

    private void startAuthentication() {
        // Cancelling first keeps a single scan active. A fresh CancellationSignal is created
        // because a cancelled one cannot be reused.
        stopAuthentication();
        findViewById(R.id.tv_re_login).setVisibility(View.GONE);
        cancellationSignal = new CancellationSignal();
        FingerUtil.getInstance()
                .authenticate(null, cancellationSignal, 0, authCallback, null);
        authStarted = true;
        showFingerDialog();
    }

    private void stopAuthentication() {
        // Skips cancelling before any scan has started, while cancellationSignal is still null.
        if (!authStarted) {
            return;
        }
        findViewById(R.id.tv_re_login).setVisibility(View.VISIBLE);
        FingerUtil.getInstance().cancelAuthentication(cancellationSignal);
    }

    private void lockOut() {
        if (fingerCheckDialog != null) {
            // Writes 0 to the stored count before showing the timed lockout, whose action sends
            // the user to account login and finishes this screen.
            LocalStore.INSTANCE.putInt("finger_check_count", 0);
            fingerCheckDialog.showTimeLimit(new Action0() {
                @Override
                public void call() {
                    fingerCheckDialog.dismiss();
                    stopAuthentication();
                    HwAccountLoginActivity.startLoginWithTaskFlag(currentActivity, false);
                    FingerActivity.this.finish();
                }
            });
            // Stops scanning while the lockout timer runs.
            stopAuthentication();
        }
    }
}
