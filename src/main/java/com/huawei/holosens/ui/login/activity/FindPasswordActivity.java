/*
 * Drives a three-panel flow that lets a user reset a forgotten password or change the current one
 * by phone: enter the account and request a code, type the code to have it checked, then set a new
 * password. The `step` field (0, 1, 2) and the visibility of three layout groups always change
 * together, and the top-bar back button walks them one step back. Server replies arrive through
 * LoginViewModel LiveData observers registered in initViewModel, which move the flow forward. A
 * handler message loop redraws the resend countdown once a second. onCreate calls initViews before
 * the watcher and listener setup because those dereference the views it looks up.
 */
package com.huawei.holosens.ui.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.CheckVerificationCodeBean;
import com.huawei.holosens.ui.login.LoginViewModel;
import com.huawei.holosens.ui.login.LoginViewModelFactory;
import com.huawei.holosens.ui.login.utils.VerifyCodeDownCount;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.AppLanUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.wynsbin.vciv.VerificationCodeInputView;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The `start_type` extra picks between find mode and modify mode. Modify mode locks the account
 * field, enables the get-code button at once, and on success restarts to login instead of
 * returning a result.
 */
public class FindPasswordActivity extends LoginBaseActivity implements View.OnFocusChangeListener {
    /**
     * Delay in milliseconds between countdown ticks posted by updateResendButton.
     */
    private static final long ONE_SECOND = 1000;

    private static final String FIND_PASSWORD = "find_password";

    private static final String MODIFY_PASSWORD = "modify_password";

    public TextView titleView;

    public String userName;
    public String startType;
    /**
     * 0 shows the account panel, 1 the code panel, 2 the new-password panel; onClick, the
     * send-code handlers and the code-check observer keep it in step with view visibility.
     */
    public int step;

    public LoginViewModel loginViewModel2;

    // step1
    public EditText accountInput;
    public ImageView clearAccountButton;
    public TextView accountLabel;
    public TextView verifyCodeButton;

    // step2
    public VerificationCodeInputView codeInputView;
    public TextView resendVerifyCodeButton;
    /**
     * Filled when the code input completes and reused unchanged by onFinishClicked for the reset
     * request.
     */
    public String verifyCode;

    // step3
    public EditText passwordInput;
    public TextView passwordLabel;
    public ImageView clearPasswordButton;
    public ImageView showPasswordButton;
    public TextView passwordTipView;
    public TextView finishButton;
    /**
     * Starts false, so the password is masked until the eye button is first pressed.
     */
    public boolean passwordVisible;

    /**
     * Both launchers put the same two extras; isFindPwd true yields find mode, false yields modify
     * mode.
     */
    public static void start(@NonNull Context context, String phone, boolean isFindPwd) {
        Intent intent = new Intent(context, FindPasswordActivity.class);
        intent.putExtra("user_name", phone);
        intent.putExtra("start_type", isFindPwd ? FIND_PASSWORD : MODIFY_PASSWORD);
        context.startActivity(intent);
    }

    public static void startForResult(@NonNull Activity activity, String phone, boolean isFindPwd,
        int requestCode) {
        Intent intent = new Intent(activity, FindPasswordActivity.class);
        intent.putExtra("user_name", phone);
        intent.putExtra("start_type", isFindPwd ? FIND_PASSWORD : MODIFY_PASSWORD);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View view) {
        // Back from step 0 leaves the screen; back from 1 or 2 only swaps panels and lowers step,
        // keeping entered text and the running countdown.
        if (step == 0) {
            onBackPressed();
        } else if (step == 1) {
            step = 0;
            findViewById(R.id.ll_get_verify_code).setVisibility(View.GONE);
            findViewById(R.id.ll_find_password).setVisibility(View.VISIBLE);
        } else {
            step = 1;
            findViewById(R.id.ll_set_password).setVisibility(View.GONE);
            findViewById(R.id.ll_get_verify_code).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the window secure so screenshots and screen recording cannot capture the code or
        // password.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Extras are read first because initViews fills the account field from userName and checks
        // the mode.
        readIntentExtras();
        initTopBar();
        initViews();
        addTextWatchers();
        bindAccountListeners();
        initViewModel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focusing the account field fires onFocusChange, which is what first refreshes the
        // get-code button, since the text set in initViews went in before any watcher was
        // attached.
        if (findViewById(R.id.ll_find_password).getVisibility() == View.VISIBLE) {
            accountInput.requestFocus();
        }
        // In modify mode the prefilled account must not be edited, so focus is dropped and both
        // focus modes are disabled after the request above.
        if (isModifyPasswordMode()) {
            accountInput.clearFocus();
            accountInput.setFocusable(false);
            accountInput.setFocusableInTouchMode(false);
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Message 8227 is the countdown tick; each one redraws the resend button and may schedule
        // the next.
        if (what == 8227) {
            updateResendButton();
        }
    }

    public final void initTopBar() {
        TopBarLayout topBarLayout = getTopBarLayout();
        topBarLayout.setTopBarBackgroundResource(R.color.white);
        topBarLayout.setLeftButton(R.drawable.selector_back_icon, -1, -1, this);
        topBarLayout.setTitleColor(getColor(R.color.subtitle));
        topBarLayout.setResLeftMargin(14.0F);
        topBarLayout.setResTopMargin(31.0F);
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        userName = intent.getStringExtra("user_name");
        startType = intent.getStringExtra("start_type");
        userName = StringUtils.nullToEmpty(userName);
        startType = StringUtils.nullToEmpty(startType);
    }

    public final boolean isModifyPasswordMode() {
        // An empty or unknown start_type counts as find mode.
        return MODIFY_PASSWORD.equals(startType);
    }

    public final void initViews() {
        setContentView(R.layout.activity_find_password);
        titleView = findView(R.id.tv_step1_title);
        accountInput = findView(R.id.et_input_account);
        accountInput.setText(userName);
        accountInput.setOnFocusChangeListener(this);
        clearAccountButton = findView(R.id.iv_clean_account);
        accountLabel = findView(R.id.tv_account);
        verifyCodeButton = findView(R.id.tv_get_verify_code);
        if (isModifyPasswordMode()) {
            titleView.setText(R.string.modify_password);
            // Needed because the watcher that normally enables this button is not attached yet and
            // the account field cannot gain focus in this mode.
            verifyCodeButton.setEnabled(true);
        }
        findPasswordViews();
    }

    public final void addTextWatchers() {
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are stripped for userName, but the button state and the get-code click
                // both read the raw field text again.
                userName = s.toString().replace(" ", "");
                updateGetCodeButtonState();
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // isPasswordValid writes its own red tip on failure; only on success is the tip
                // reset to the gray rule text, and the finish button follows the result on every
                // keystroke.
                if (isPasswordValid(charSequence)) {
                    passwordTipView.setText(getString(R.string.set_password_rule));
                    passwordTipView.setTextColor(getResources().getColor(R.color.text_gray_6,
                        currentActivity.getTheme()));
                    finishButton.setEnabled(true);
                } else {
                    finishButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public final void bindAccountListeners() {
        clearAccountButton.setOnClickListener(this::onClearAccountClicked);
        verifyCodeButton.setOnClickListener(this::onGetVerifyCodeClicked);
        initCodeInputListener();
        bindPasswordListeners();
    }

    public final void initViewModel() {
        loginViewModel2 = new ViewModelProvider(this, new LoginViewModelFactory())
            .get(LoginViewModel.class);
        loginViewModel2.getSendCodeData().observe(this, this::handleSendCodeResponse);
        loginViewModel2.getLoginData().observe(this, this::handleResetPasswordResponse);
        loginViewModel2.getVerificationCodeData()
            .observe(this, new Observer<ResponseData<CheckVerificationCodeBean>>() {
                @Override
                public void onChanged(ResponseData<CheckVerificationCodeBean> data) {
                    // On failure, the "UMS.10000015" error code gets its own fixed message; every
                    // other failure goes to the generic error toast, and the panel stays
                    // unchanged.
                    if (data.getCode() != ResponseData.SUCCESS_CODE) {
                        if (TextUtils.equals(data.getErrorCode(), "UMS.10000015")) {
                            ToastUtils.showToastIfNotEmpty(currentActivity,
                                    getString(R.string.error_21096));
                        } else {
                            showErrorToastIfNeed(data);
                        }
                        return;
                    }
                    // A correct code moves to the password panel; a wrong one clears all boxes so
                    // the user can retype, which fires onComplete again.
                    if (data.getData().isCorrect()) {
                        findViewById(R.id.ll_get_verify_code).setVisibility(View.GONE);
                        findViewById(R.id.ll_set_password).setVisibility(View.VISIBLE);
                        step = 2;
                        passwordInput.requestFocus();
                    } else {
                        codeInputView.clearCode();
                        ToastUtils.showToastRes(currentActivity,
                                R.string.verification_code_error);
                    }
                }
            });
    }

    /**
     * Loading is dismissed first so both success and failure leave no spinner behind.
     */
    private void handleSendCodeResponse(ResponseData data) {
        dismissLoading();
        if (data.getCode() == ResponseData.SUCCESS_CODE) {
            step = 1;
            findViewById(R.id.ll_find_password).setVisibility(View.GONE);
            findViewById(R.id.ll_get_verify_code).setVisibility(View.VISIBLE);

            TextView tipTextView = findViewById(R.id.tip_verify_code_send);
            // The tip is the "sent to" string, the literal "86 ", and the masked account
            // concatenated; the format just joins the two pieces.
            tipTextView.setText(
                String.format(Locale.ROOT, "%s%s", this.getString(R.string.verify_code_send_to) +
                "86 ", maskPhoneNumber(accountInput.getText().toString())));
            onVerifyCodeSent();
            // The countdown is keyed by the raw account text plus the type 2; getRemainingSeconds
            // must be called with the same key to find it.
            VerifyCodeDownCount.Companion.startCountDown(accountInput.getText().toString(), 2);
        } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity,
                    ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
        }
    }

    public final void onVerifyCodeSent() {
        // Pending ticks are removed before sending a new one, so repeated sends never leave two
        // tick chains running at twice the speed.
        handler.removeMessages(8227);
        handler.sendEmptyMessage(8227);
        ToastUtils.showToastRes(currentActivity, R.string.verify_code_sent_successfully);
    }

    public final void updateGetCodeButtonState() {
        // Enabled only when the raw text is exactly 11 characters, e.g. "13800001234" enables it,
        // while 10 or 12 characters disable it.
        verifyCodeButton.setEnabled(accountInput.getText().toString().length() == 11);
    }

    /**
     * Checks run in order empty, password rule (which also receives the account text), then
     * Chinese characters, and stop at the first failure with a red tip; true leaves the tip for
     * the caller to reset.
     */
    public final boolean isPasswordValid(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence.toString())) {
            passwordTipView.setText(getString(R.string.set_password_rule));
            passwordTipView.setTextColor(
                getResources().getColor(R.color.manual_add_tip, currentActivity.getTheme()));
            return false;
        }
        if (!RegularUtil
            .isValidPassword(accountInput.getText().toString(), charSequence.toString())) {
            passwordTipView.setText(getString(R.string.set_password_rule));
            passwordTipView.setTextColor(
                getResources().getColor(R.color.manual_add_tip, currentActivity.getTheme()));
            return false;
        } else if (RegularUtil.containsChinese(passwordInput.getText())) {
            passwordTipView.setText(getString(R.string.input_contain_chinese_error));
            passwordTipView.setTextColor(
                getResources().getColor(R.color.manual_add_tip, currentActivity.getTheme()));
            return false;
        }
        return true;
    }

    private void handleResetPasswordResponse(ResponseData data) {
        dismissLoading();
        // Find mode reports RESULT_OK to a caller that used startForResult; modify mode goes
        // through MainActivity.restartToLogin instead.
        if (data.getCode() == ResponseData.SUCCESS_CODE) {
            if (isModifyPasswordMode()) {
                ToastUtils.showToastRes(this, R.string.modify_password_success);
                MainActivity.restartToLogin(this);
            } else {
                ToastUtils.showToastRes(this, R.string.modify_success);
                setResult(RESULT_OK);
                finish();
            }
        } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity,
                    ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(data.getErrorCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity,
                    ErrorUtil.INSTANCE.getIvmErrorMessage(data.getErrorCode()));
        }
    }

    /**
     * Hides the keyboard, validates the phone, then either sends a new code or, while the previous
     * countdown is still running, reopens the code panel without a request.
     */
    private void onGetVerifyCodeClicked(View view) {
        hideKeyboard(accountInput);
        userName = accountInput.getText().toString();
        // Text with "****" starting at index 3, such as "138****1234", is a masked prefill and is
        // passed through restoreMaskedAccount before validation and sending.
        if (userName.startsWith("****", 3)) {
            userName = restoreMaskedAccount(userName);
        }

        if (isPhoneValid(userName)) {
            // A remaining time above zero means a code was sent recently for this exact text, so
            // no new request is made.
            if (VerifyCodeDownCount.Companion.getRemainingSeconds(accountInput.getText().toString(), 2) <= 0) {
                showLoading(false);
                loginViewModel2.sendMessageCode(userName, 2,
                        AppLanUtil.getLanguageTag(currentActivity));
            } else {
                step = 1;
                findViewById(R.id.ll_find_password).setVisibility(View.GONE);
                findViewById(R.id.ll_get_verify_code).setVisibility(View.VISIBLE);

                TextView tipTextView = findViewById(R.id.tip_verify_code_send);
                tipTextView.setText(ResUtils.getString(R.string.verify_code_send_to_format,
                    maskPhoneNumber(accountInput.getText().toString())));

                // Restarts the tick chain so the resend button shows the live remaining time.
                handler.removeMessages(8227);
                handler.sendEmptyMessage(8227);
            }
        } else {
            // Validation already showed a toast; disabling the button stops repeated taps until
            // the text changes.
            verifyCodeButton.setEnabled(false);
        }
    }

    private void onClearAccountClicked(View view) {
        accountInput.setText("");
        // setText("") also triggers the watcher, so this call repeats its button update.
        updateGetCodeButtonState();
    }

    /**
     * Clearing the password resets the tip to the red rule text and disables finish, matching what
     * isPasswordValid does for empty input.
     */
    private void onClearPasswordClicked(View view) {
        passwordInput.setText("");
        passwordTipView.setText(getString(R.string.set_password_rule));
        passwordTipView
            .setTextColor(getResources().getColor(R.color.manual_add_tip, currentActivity.getTheme()));
        finishButton.setEnabled(false);
    }

    /**
     * Toggles between masking and plain text and swaps the eye icon, then flips the flag after
     * choosing the branch from its old value.
     */
    private void onTogglePasswordVisibility(View view) {
        if (passwordVisible) {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPasswordButton.setImageResource(R.drawable.icon_16px_ico_pwd_eyeclose_n);
        } else {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPasswordButton.setImageResource(R.drawable.icon_16px_ico_pwd_eyeopen_n);
        }
        passwordVisible = !passwordVisible;
        passwordInput.postInvalidate();

        // Changing the transformation can move the cursor, so it is put back at the end of the
        // text.
        Editable editable = passwordInput.getText();
        if (editable != null) {
            Selection.setSelection(editable, editable.length());
        }
    }

    private void onFinishClicked(View view) {
        // Uses the userName field, last set by the account watcher, the get-code click or the code
        // panel, with the code saved at completion.
        resetPassword(userName, verifyCode, passwordInput.getText().toString());
    }

    public final void resetPassword(String userName, String verifyCode, String password) {
        // A LinkedHashMap keeps the three request keys in insertion order before they are copied
        // into the request parameters.
        AbstractMap<String, Object> map = new LinkedHashMap<>();
        map.put("account", userName);
        map.put("verification_code", verifyCode);
        map.put("password", password);

        BaseRequestParam param = new BaseRequestParam();
        param.putAll(map);

        showLoading(false);
        // The reset goes through the view model's login call, so its reply is handled by
        // handleResetPasswordResponse via getLoginData.
        loginViewModel2.login(param);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only the account and password inputs register this listener, so any other id is treated
        // as the password field.
        if (view.getId() == R.id.et_input_account) {
            if (hasFocus) {
                clearAccountButton.setVisibility(View.VISIBLE);
                accountLabel.setVisibility(View.VISIBLE);
                updateGetCodeButtonState();
            } else {
                clearAccountButton.setVisibility(View.GONE);
                accountLabel.setVisibility(View.INVISIBLE);
            }
        } else {
            if (hasFocus) {
                passwordLabel.setVisibility(View.VISIBLE);
                clearPasswordButton.setVisibility(View.VISIBLE);
                showPasswordButton.setVisibility(View.VISIBLE);
            } else {
                passwordLabel.setVisibility(View.INVISIBLE);
                clearPasswordButton.setVisibility(View.GONE);
                showPasswordButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty input, a failed phone pattern and Chinese characters each show their own toast,
     * checked in that order.
     */
    public boolean isPhoneValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.input_phone));
            return false;
        }
        if (!RegularUtil.isPhoneNumber(phone)) {
            ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.input_correct_phone));
            return false;
        }

        // This check reads the field text, not the phone argument, which may differ after a masked
        // account was restored.
        if (RegularUtil.containsChinese(accountInput.getText())) {
            ToastUtils.showToastIfNotEmpty(currentActivity,
                    getString(R.string.input_contain_chinese_error));
            return false;
        }
        return true;
    }

    private void updateResendButton() {
        // Example: 5 seconds left disables the button, shows 5, and posts the next tick in one
        // second; at 0 the button is enabled, relabelled and no further tick is posted.
        long remainTime = VerifyCodeDownCount.Companion.getRemainingSeconds(accountInput.getText().toString(), 2);
        resendVerifyCodeButton.setEnabled(remainTime <= 0);
        if (remainTime <= 0) {
            resendVerifyCodeButton.setText(getString(R.string.get_verify_code_re));
        } else {
            resendVerifyCodeButton.setText(
                getString(R.string.try_again_verify_code, remainTime));
            handler.sendEmptyMessageDelayed(8227, ONE_SECOND);
        }
    }

    private void onResendVerifyCodeClicked(View view) {
        String languageTag = AppLanUtil.getLanguageTag(this);
        // Boxes are cleared before the new request so an old code cannot be completed against the
        // new one; the request shows no loading spinner.
        codeInputView.clearCode();
        loginViewModel2.sendMessageCode(userName, 2, languageTag);
    }

    public final void initCodeInputListener() {
        codeInputView.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onInput() {

            }

            @Override
            public void onComplete(String s) {
                verifyCode = s;
                loginViewModel2.checkVerificationCode(userName, verifyCode, 2);
            }
        });
        resendVerifyCodeButton.setOnClickListener(this::onResendVerifyCodeClicked);
    }

    public final void bindPasswordListeners() {
        clearPasswordButton.setOnClickListener(this::onClearPasswordClicked);
        showPasswordButton.setOnClickListener(this::onTogglePasswordVisibility);
        finishButton.setOnClickListener(this::onFinishClicked);
    }

    /**
     * Called from initViews, so every step-two and step-three view exists before watchers and
     * listeners are attached.
     */
    public final void findPasswordViews() {
        codeInputView = (VerificationCodeInputView) findViewById(R.id.vciv_code);
        resendVerifyCodeButton = (TextView) findView(R.id.btn_verify_code_re);
        passwordInput = findView(R.id.input_password);
        // Shares the activity's focus listener with the account field; onFocusChange tells them
        // apart by view id.
        passwordInput.setOnFocusChangeListener(this);
        passwordLabel = findView(R.id.tv_password);
        clearPasswordButton = findView(R.id.iv_clean_password);
        showPasswordButton = findView(R.id.iv_show_password);
        passwordTipView = findView(R.id.tv_password_tip);
        finishButton = findView(R.id.tv_btn_finish);
    }
}
// vim: expandtab ts=4 sw=4
