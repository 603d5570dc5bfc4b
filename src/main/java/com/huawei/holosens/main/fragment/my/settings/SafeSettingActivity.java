/*
 * Security settings screen: it opens the password-change and account-cancellation screens, toggles
 * a stored log-collection flag, and turns fingerprint unlock on only after a successful
 * fingerprint match. Tapping the fingerprint option while it is off shows a dialog, then starts
 * listening with a fresh CancellationSignal. authCallback sends each result to a handler: an error
 * resets state, a mismatch counts a retry, and a success saves the flag. cancelSignal, retryCount,
 * fingerDialog and resumeListening are shared by these handlers and the lifecycle methods. onPause
 * stops a live listen and onResume restarts it, unless the dialog was dismissed in between.
 */
package com.huawei.holosens.main.fragment.my.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.main.fragment.my.safe.CancelAcountActivity;
import com.huawei.holosens.ui.mine.settings.modifypassword.ModifyPasswordActivity;
import com.huawei.holosens.view.OptionItemView;

import com.huawei.holosens.view.FingerCheckDialog;
import com.huawei.holosens.utils.FingerUtil;
import com.huawei.holosens.utils.PhoneInfoCheck;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;

public class SafeSettingActivity extends BaseActivity {

  /**
   * Replaced on each startFingerprintListening call, so stopFingerprintListening can only cancel
   * the most recent authentication.
   */
  public CancellationSignal cancelSignal;
  public Vibrator vibrator;
  public FingerCheckDialog fingerDialog;
  public OptionItemView fingerOption;
  public OptionItemView logCollectOption;
  /**
   * One callback is shared by every listen; help messages are ignored.
   */
  @RequiresApi(api = Build.VERSION_CODES.M)
  public FingerprintManager.AuthenticationCallback authCallback =
      new FingerprintManager.AuthenticationCallback() {

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {

          resetAuthState();
        }

        @Override
        public void onAuthenticationFailed() {

          handleAuthFailure();
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

          handleAuthSuccess();
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {}
      };
  /**
   * Counts consecutive mismatches; resetAuthState sets it back to 0, both after an error and when
   * the count reaches 3.
   */
  public int retryCount = 0;

  /**
   * Set when onPause cancels a live authentication so onResume can restart it; cleared on resume
   * and on dialog dismissal, so a dismissed dialog never resumes listening.
   */
  private boolean resumeListening;

  @Override
  protected void onPause() {
    super.onPause();
    // The isCanceled check means only an authentication still in progress is stopped and marked
    // for resume; one already ended by success or dismissal stays stopped.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        && cancelSignal != null && !cancelSignal.isCanceled()) {
      stopFingerprintListening();
      resumeListening = true;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (resumeListening && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      startFingerprintListening();
    }
    // Cleared every time, so one pause causes at most one restart.
    resumeListening = false;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_safe_settings);

    getTopBarView().setTopBarBackgroundResource(R.color.white);
    getTopBarView().initTopBar(R.drawable.selector_back_icon, -1, R.string.safe_settings, this);
    getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));
    findViewById(R.id.oiv_modify_password).setOnClickListener(this);
    findViewById(R.id.cancel_account).setOnClickListener(this);
    fingerOption = (OptionItemView) findViewById(R.id.oiv_finger);
    fingerOption.setOnClickListener(this);

    // Failing any of the three checks hides the option; below API level M none run and the option
    // stays visible.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!FingerUtil.getInstance().hasEnrolledFingerprint()) {
        // hide finger option if fingerprint is unavailable
        fingerOption.setVisibility(View.GONE);
      }
      if (!FingerUtil.getInstance().isFingerprintHardwareDetected()) {
        // hide finger option if fingerprint is unavailable
        fingerOption.setVisibility(View.GONE);
      }
      if (!FingerUtil.getInstance().isDeviceSecure()) {
        // hide finger option if fingerprint is unavailable
        fingerOption.setVisibility(View.GONE);
      }
    }

    // The switch mirrors the stored "finger_on" flag, which defaults to false.
    if (LocalStore.INSTANCE.getBoolean("finger_on", false)) {
      fingerOption.setChecked(true);
    } else {
      fingerOption.setChecked(false);
    }

    logCollectOption = (OptionItemView) findView(R.id.log_collect);
    logCollectOption.setChecked(LocalStore.INSTANCE.getBoolean("safe_setting", false));
    logCollectOption.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.left_btn:
        onBackPressed();
        break;
      case R.id.oiv_modify_password: // revise account password
        startActivity(new Intent(this, ModifyPasswordActivity.class));
        break;
      case R.id.cancel_account:
        // resign account
        startActivity(new Intent(this, CancelAcountActivity.class));
        break;
      case R.id.oiv_finger: // finger print verify
        // Turning the feature off needs no authentication: the flag is cleared at once.
        if (LocalStore.INSTANCE.getBoolean("finger_on", false)) {
          LocalStore.INSTANCE.putBoolean("finger_on", false);
          fingerOption.setChecked(false);
        } else {

          if (FingerUtil.getInstance().hasEnrolledFingerprint()) {

            // The dialog is created before listening starts, so the callbacks, which all use
            // fingerDialog, never see it null.
            showFingerDialog();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              startFingerprintListening();
            }

          } else {
            // With no enrolled fingerprint, a tip is shown and PhoneInfoCheck is called with the
            // device brand; any exception is printed and ignored.
            ToastUtils.showToastRes(App.getInstance(), R.string.finger_setting_tips);
            try {
              PhoneInfoCheck.getInstance(this, Build.BRAND).startFingerprint();
            } catch (Exception e) {
              e.printStackTrace();
            }
            return;
          }
        }
        break;
      case R.id.log_collect:
        // The view is toggled first and its new state is stored, so the "safe_setting" value
        // always matches what is shown.
        logCollectOption.setChecked(!logCollectOption.isChecked());
        LocalStore.INSTANCE.putBoolean(
            "safe_setting", logCollectOption.isChecked());
        break;
      default:
        break;
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  public final void stopFingerprintListening() {
    FingerUtil.getInstance().cancelAuthentication(cancelSignal);
  }

  public final void resetAuthState() {
    // Stops listening and clears the counter; the dialog is left for handlerFail to update rather
    // than dismissed.
    fingerDialog.handlerFail();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      stopFingerprintListening();
    }
    retryCount = 0;
  }

  public final void handleAuthFailure() {

    // Each mismatch shakes the dialog layout and vibrates for 80 ms.
    Animation anim = AnimationUtils.loadAnimation(this, R.anim.finger_anim);
    fingerDialog.getLayout().startAnimation(anim);

    if (vibrator == null) {
      vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }
    vibrator.vibrate(80);
    fingerDialog.retry();
    retryCount++;
    String retryStr = "retry :" + retryCount;
    // Example: the first two mismatches only retry; the third makes retryCount 3, so listening
    // stops and the count returns to 0.
    if (retryCount >= 3) {
      resetAuthState();
    }
  }

  public final void handleAuthSuccess() {
    // Dismissing runs the dismiss listener, which clears resumeListening before the flag is saved.
    fingerDialog.dismiss();

    if (vibrator == null) {
      vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }
    vibrator.vibrate(80);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      stopFingerprintListening();
    }
    fingerOption.setChecked(true);
    // The stored flag is written only here on success, so cancelling the dialog or failing leaves
    // finger_on false and the switch unchecked.
    LocalStore.INSTANCE.putBoolean("finger_on", true);
  }

  public void showFingerDialog() {
    // The dialog and its listeners are built once and reused; later calls only show it again.
    if (fingerDialog == null) {
      fingerDialog = new FingerCheckDialog(mActivity);
      fingerDialog.setOnClickBottomListener(
          new FingerCheckDialog.OnClickBottomListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onPositiveClick() {
              // Both buttons dismiss and stop listening without touching finger_on.
              fingerDialog.dismiss();
              stopFingerprintListening();
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onNegtiveClick() {
              fingerDialog.dismiss();
              stopFingerprintListening();
            }
          });
      fingerDialog.setOnDismissListener(
          new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              // Any dismissal cancels a pending restart, and it stops listening once a signal has
              // been created.
              resumeListening = false;
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && cancelSignal != null) {
                stopFingerprintListening();
              }
            }
          });
    }
    fingerDialog.show();
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  public final void startFingerprintListening() {
    // A new signal is needed for each attempt because a CancellationSignal stays cancelled once
    // cancelled.
    cancelSignal = new CancellationSignal();
    FingerUtil.getInstance().authenticate(null, cancelSignal, 0, authCallback, null);
  }
}
