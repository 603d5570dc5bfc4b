/*
 * Shows the account security screen, with an entry to the modify-password page and a fingerprint
 * toggle whose state is the "finger_on" boolean in LocalStore. Turning the toggle off writes false
 * at once. Turning it on needs an enrolled fingerprint; it then opens a check dialog and, on API
 * 23+, starts an authentication whose callback routes results to the success, failure and error
 * handlers. Only success stores true. The dialog buttons, closing the dialog and destroying the
 * activity all cancel a pending session through the shared mCancellationSignal.
 */
package com.huawei.holosens.main.fragment.my.safe;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.PhoneInfoCheck;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.FingerUtil;
import com.huawei.holosens.ui.mine.settings.modifypassword.ModifyPasswordActivity;
import com.huawei.holosens.view.FingerCheckDialog;
import com.huawei.holosens.view.OptionItemView;

/**
 * description: 账号安全页面
 */
public class PasswordManageActivity extends BaseActivity {
    private String TAG = "PasswordManageActivity";
    private OptionItemView fingerView;
    protected FingerCheckDialog mFingerDialog;
    private Vibrator mVibrator;
    CancellationSignal mCancellationSignal;
    /**
     * One callback object is reused for every session. Its handlers use mFingerDialog, so
     * authentication must start only after showFingerDialog has created the dialog. Help messages
     * are ignored.
     */
    FingerprintManager.AuthenticationCallback mSelfCancelled = new FingerprintManager.AuthenticationCallback() {
        // 错误
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            handlerError();
        }

        //认证成功。
        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            handlerSuccess();
        }

        // 提示
        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

        }

        // 认证失败。
        @Override
        public void onAuthenticationFailed() {
            handlerFail();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_security);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(
            R.drawable.selector_back_icon,
            -1,
            R.string.privacy_security,
            this
        );
        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));
        findViewById(R.id.oiv_modify_password).setOnClickListener(this);
        fingerView = (OptionItemView) findViewById(R.id.oiv_finger);
        fingerView.setOnClickListener(this);
        // The check short-circuits, so before API 23 the hardware is not queried and the row stays
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !FingerUtil.getInstance().isFingerprintHardwareDetected()) {
            fingerView.setVisibility(View.GONE);
        }
        // Restores the toggle from storage, defaulting to off when the key was never written.
        boolean b = LocalStore.INSTANCE.getBoolean("finger_on", false);
        if (b) {
            fingerView.setChecked(true);
        } else {
            fingerView.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.oiv_finger:
                // The stored flag, not the view's checked state, decides which way the toggle
                // goes.
                if (LocalStore.INSTANCE.getBoolean("finger_on", false)) {
                    LocalStore.INSTANCE.putBoolean("finger_on", false);
                    fingerView.setChecked(false);
                } else {
                    FingerUtil op = FingerUtil.getInstance();
                    boolean isHaveHandler = op.hasEnrolledFingerprint();
                    if (isHaveHandler) {
                        // The dialog is shown before startAuth so the callback handlers find
                        // mFingerDialog already set.
                        showFingerDialog();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            startAuth();
                        }
                    } else {
                        // With no enrolled fingerprint, a hint is shown and the system fingerprint
                        // settings are opened by brand. Any exception is only printed, and the
                        // toggle stays off.
                        ToastUtils.showToastRes(this, R.string.finger_setting_tips);
                        try {
                            PhoneInfoCheck check = PhoneInfoCheck.getInstance(this, Build.BRAND);
                            check.startFingerprint();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.oiv_modify_password:
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 显示指纹验证弹窗
     */
    public void showFingerDialog() {
        // The dialog and its listeners are created once and reused on later attempts.
        if (mFingerDialog == null) {
            mFingerDialog = new FingerCheckDialog(mActivity);
            mFingerDialog.setOnClickBottomListener(new FingerCheckDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    mFingerDialog.dismiss();
                    cannelAuth();
                }

                @Override
                public void onNegtiveClick() {
                    mFingerDialog.dismiss();
                    cannelAuth();
                }
            });
            mFingerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // mCancellationSignal is never set back to null, so after the first
                    // authentication this check passes on every dismissal, including dismissals
                    // made by the handlers themselves.
                    if (mCancellationSignal != null) {
                        cannelAuth();
                    }
                }
            });
        }

        mFingerDialog.show();
    }

    /**
     * 开始指纹认证
     */
    private void startAuth() {
        // A new signal is made for each attempt because a cancelled CancellationSignal stays
        // cancelled. It is kept in a field so that the dialog, the handlers and onDestroy can stop
        // this session.
        mCancellationSignal = new CancellationSignal();
        FingerUtil op = FingerUtil.getInstance();
        op.authenticate(null, mCancellationSignal, 0, mSelfCancelled, null);
    }

    /**
     * 取消指纹认证
     */
    private void cannelAuth() {
        FingerUtil.getInstance().cancelAuthentication(mCancellationSignal);
    }

    /**
     * 处理指纹验证成功情况
     */
    private void handlerSuccess() {
        // Dismissing also fires the dialog's dismiss listener, which cancels the session as well.
        mFingerDialog.dismiss();
        if (mVibrator == null) {
            mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(80);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cannelAuth();
        }
        // Resets the count so that the next enabling attempt gets three fresh tries.
        retryTimes = 0;
        fingerView.setChecked(true);
        // The preference is written only after a match, so finger_on is true only after one
        // successful scan.
        LocalStore.INSTANCE.putBoolean("finger_on", true);
    }

    /**
     * Counts failed matches in a row within the current attempt; success and error reset it.
     */
    private int retryTimes = 0;

    /**
     * 处理指纹验证失败情况
     */
    private void handlerFail() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.finger_anim);
        mFingerDialog.getLayout().startAnimation(animation);
        if (mVibrator == null) {
            mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(80);
        mFingerDialog.retry();
        retryTimes++;
        Log.e("finger", "retry :" + retryTimes);
        // With a limit of 3, the first two non-matching fingers only shake the dialog. The third
        // makes retryTimes 3, so handlerError cancels the session and resets the count to 0, and
        // the toggle stays off.
        if (retryTimes >= 3) {
            handlerError();
        }
    }

    /**
     * 处理指纹验证错误情况
     */
    private void handlerError() {
        // The error path never writes the preference, so the toggle stays unchecked.
        mFingerDialog.handlerFail();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cannelAuth();
        }
        retryTimes = 0;
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending session so that no callback reaches the dialog after the activity is
        // gone.
        if (mCancellationSignal != null) {
            cannelAuth();
        }
        super.onDestroy();
    }

}
