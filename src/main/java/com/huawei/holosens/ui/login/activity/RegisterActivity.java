/*
 * Drives a three-step sign-up screen: phone number, SMS code, then password. Each step is a panel
 * (ll_new_register, ll_get_verify_code, ll_set_password) shown one at a time, and step records the
 * current one as 0, 1 or 2. User actions call LoginViewModel to send a code, check it, submit and
 * log in, and the LiveData observers set in initViewModel react to each reply by switching panels
 * or showing toasts. Text watchers and the agreement checkbox enable the buttons, and a
 * self-reposting MSG_COUNT_DOWN handler message shows the wait before a code can be resent. Back
 * walks the panels in reverse and, from the first, hands the typed account to the caller.
 */
package com.huawei.holosens.ui.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.runtime.DeviceInfo;
import com.huawei.holosens.ui.home.data.model.CheckVerificationCodeBean;
import com.huawei.holosens.ui.login.LoginViewModel;
import com.huawei.holosens.ui.login.LoginViewModelFactory;
import com.huawei.holosens.ui.login.utils.EquipmentUtil;
import com.huawei.holosens.ui.login.utils.VerifyCodeDownCount;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.APKVersionCodeUtils;
import com.huawei.holosens.utils.AppLanUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.wynsbin.vciv.VerificationCodeInputView;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class RegisterActivity extends LoginBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {
    /**
     * The what of the countdown tick handled in onHandler, which reposts it every second until the
     * wait ends.
     */
    private static final int MSG_COUNT_DOWN = 8227;
    private static final String EXTRA_USER_NAME = "user_name";
    private static final String EXTRA_SMS_VERIFICATION_CODE = "sms_verification_code";
    private static final String EXTRA_IS_FROM_LOGIN = "IS_FROM_LOGIN";
    public static JoinPoint.StaticPart onClickStaticPart;
    /**
     * The account input field (et_input_account).
     */
    public EditText btnConfirmDel;
    public CheckBox cbAgreement;
    public ImageView clearAccount;
    public ImageView clearPassword;
    /**
     * Phone number used for every request. It is refreshed from the account field, and a masked
     * form such as 123****7890 is restored through restoreMaskedAccount.
     */
    public String account2;
    public boolean isFromLogin;
    public LoginViewModel viewModel;
    public ImageView ivShowPassword;
    public TextView tvAccountTip;
    public TextView tvLoginAccount;
    public TextView tvMessage;
    public TextView tvOneClickRegister;
    public TextView tvPassword;
    public TextView tvPasswordTip;
    public TextView btnTitleBarRight;
    /**
     * SMS code, either from the launching Intent (which skips straight to the password panel) or
     * from the code input once complete. It is sent with the registration.
     */
    public String smsVerificationCode;
    public EditText userPassword;
    public VerificationCodeInputView verificationCodeInputView;
    /**
     * Current panel: 0 account, 1 code, 2 password. onBackPressed reads it to go back one panel.
     */
    public int step;
    /**
     * True while the password shows as plain text; togglePasswordVisibility flips it.
     */
    public boolean isShowPassword;

    /**
     * Handles the login reply that follows a registration. When the error code equals IVM.0, login
     * data is saved under the account set in onRegisterResult and this method does not finish the
     * screen. Otherwise the typed account is kept in LocalStore under user_name and the activity
     * finishes.
     */
    private void onRegisterSuccess(ResponseData responseData) {
        dismissLoading();
        ToastUtils.showToastRes(this, R.string.register_success);
        if (TextUtils.equals(responseData.getErrorCode(), "IVM.0")) {
            saveLoginData(responseData, this.account);
            return;
        }
        LocalStore.INSTANCE.putString(EXTRA_USER_NAME, this.btnConfirmDel.getText().toString());
        finish();
    }

    /**
     * Code 1000 means the account was created, so it logs in at once with the same password. An
     * error with no known message only dismisses the loading dialog.
     */
    private void onRegisterResult(ResponseData responseData) {
        if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
            // The account field is set first so that onRegisterSuccess saves login data under the
            // number just registered. The login uses the password typed on the last panel.
            String registeredAccount = this.account2;
            this.account = registeredAccount;
            this.viewModel.loginByMessage(registeredAccount, this.userPassword.getText().toString(), "PASSWORD", APKVersionCodeUtils.getVersionName(this.currentActivity));
        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
            dismissLoading();
            ToastUtils.showToastIfNotEmpty(this.currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
        } else {
            dismissLoading();
        }
    }

    static {
        initJoinPoints();
    }

    /**
     * Example: with a number that RegularUtil accepts but the agreement unchecked, the button
     * stays disabled. Checking the box calls this again through onCheckedChanged and enables it.
     * An empty field disables the button without touching account2.
     */
    public final void updateRegisterButtonState() {
        if (TextUtils.isEmpty(this.btnConfirmDel.getText().toString())) {
            this.tvOneClickRegister.setEnabled(false);
            return;
        }
        updateAccountFromInput();
        this.tvOneClickRegister.setEnabled(RegularUtil.isPhoneNumber(this.account2) && this.cbAgreement.isChecked());
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Each tick reads the remaining wait for account2 from VerifyCodeDownCount instead of
        // counting on its own. Example: with 3 seconds left it shows the try-again text with 3 and
        // posts the next tick in 1000 ms. At 0 or below it shows the resend text, enables
        // tvMessage and posts nothing, which ends the chain.
        if (what == MSG_COUNT_DOWN) {
            long remaining = VerifyCodeDownCount.Companion.getRemainingSeconds(this.account2, 1);
            this.tvMessage.setEnabled(remaining <= 0);
            if (remaining <= 0) {
                this.tvMessage.setText(getString(R.string.get_verify_code_re));
                return;
            }
            this.tvMessage.setText(getString(R.string.try_again_verify_code, Long.valueOf(remaining)));
            this.handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
        }
    }

    /**
     * Checks run in order: empty, rule failure (RegularUtil.isPasswordValid also gets the account
     * text), then Chinese characters. Each failure shows the tip in the warning colour and returns
     * false. On success the tip is left for the caller to restyle. The Chinese check reads the
     * password field rather than the argument.
     */
    public final boolean validatePasswordInput(CharSequence passwordText) {
        if (TextUtils.isEmpty(passwordText.toString())) {
            this.tvPasswordTip.setText(getString(R.string.set_password_rule));
            this.tvPasswordTip.setTextColor(getResources().getColor(R.color.manual_add_tip, this.currentActivity.getTheme()));
            return false;
        } else if (!RegularUtil.isPasswordValid(this.btnConfirmDel.getText().toString(), passwordText.toString())) {
            this.tvPasswordTip.setText(getString(R.string.set_password_rule));
            this.tvPasswordTip.setTextColor(getResources().getColor(R.color.manual_add_tip, this.currentActivity.getTheme()));
            return false;
        } else if (!RegularUtil.containsChinese(this.userPassword.getText())) {
            return true;
        } else {
            this.tvPasswordTip.setText(getString(R.string.input_contain_chinese_error));
            this.tvPasswordTip.setTextColor(getResources().getColor(R.color.manual_add_tip, this.currentActivity.getTheme()));
            return false;
        }
    }
    private void clearAccount(View view) {

        this.btnConfirmDel.setText("");
        updateRegisterButtonState();
    }

    private void togglePasswordVisibility(View view) {

        if (this.isShowPassword) {
            this.userPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.ivShowPassword.setImageResource(R.drawable.icon_16px_ico_pwd_eyeclose_n);
        } else {
            this.userPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.ivShowPassword.setImageResource(R.drawable.icon_16px_ico_pwd_eyeopen_n);
        }
        this.isShowPassword = !this.isShowPassword;
        this.userPassword.postInvalidate();
        // Puts the cursor back after the last character once the transformation has changed.
        Editable text = this.userPassword.getText();
        if (text != null) {
            Selection.setSelection(text, text.length());
        }
    }
    private void onFinishClicked(View view) {

        // Only an 11-character value with **** starting at index 3, such as 123****7890, counts as
        // masked and is restored before submitting. The code and password come from the earlier
        // panels.
        if (this.account2.length() == 11 && this.account2.startsWith("****", 3)) {
            this.account2 = restoreMaskedAccount(this.account2);
        }
        submitRegistration(this.account2, this.smsVerificationCode, this.userPassword.getText().toString());
    }

    private void resendVerifyCode(View view) {
        // The input is cleared so the new code is typed from scratch. The countdown restarts only
        // when onVerifyCodeSent sees a successful reply.
        String languageTag = AppLanUtil.getLanguageTag(this);
        this.verificationCodeInputView.clearCode();
        this.viewModel.sendMessageCode(this.account2, 1, languageTag);
    }

    /**
     * Gives the verification-code observer in initViewModel the currentActivity for its toast.
     */
    public static Activity getActivityForToast(RegisterActivity registerActivity) {
        return registerActivity.currentActivity;
    }

    /**
     * Gives AgreementLinkSpan the currentActivity to build and start the agreement page from.
     */
    public static Activity getHostActivity(RegisterActivity registerActivity) {
        return registerActivity.currentActivity;
    }
    private void onAccountNextClicked(View view) {

        hideKeyboard(this.btnConfirmDel);
        this.account2 = this.btnConfirmDel.getText().toString();
        if (this.account2.startsWith("****", 3)) {
            this.account2 = restoreMaskedAccount(this.account2);
        }
        if (validateAccount(this.account2)) {
            // With no countdown running for this number, a code is requested and the method
            // returns; the switch to the code panel waits for the reply in onVerifyCodeSent. A
            // running countdown means a code is already pending, so the code panel is shown with
            // no new request, and a tick chain starts to display the wait.
            if (VerifyCodeDownCount.Companion.getRemainingSeconds(this.account2, 1) <= 0) {
                this.viewModel.sendMessageCode(this.account2, 1, AppLanUtil.getLanguageTag(this.currentActivity));
                return;
            }
            findViewById(R.id.ll_new_register).setVisibility(View.GONE);
            findViewById(R.id.ll_get_verify_code).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tip_verify_code_send)).setText(ResUtils.getString(R.string.verify_code_send_to_format, maskPhoneNumber(this.btnConfirmDel.getText().toString())));
            this.step = 1;
            this.handler.sendEmptyMessage(MSG_COUNT_DOWN);
            return;
        }
        // An invalid number keeps the tip set by validateAccount and refreshes the button state.
        updateRegisterButtonState();
    }

    public final void submitRegistration(String account, String verificationCode, String password) {
        // The map keeps insertion order when its entries are copied into the BaseRequestParam sent
        // through modifyPassword.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("account", account);
        linkedHashMap.put("verification_code", verificationCode);
        linkedHashMap.put("password", password);
        linkedHashMap.put("app_name", getResources().getString(R.string.app_name));
        linkedHashMap.put("client_id", DeviceInfo.getDeviceUniqueId());
        linkedHashMap.put("client_name", EquipmentUtil.getDeviceName());
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAll(linkedHashMap);
        showLoading(false);
        this.viewModel.modifyPassword(baseRequestParam);
    }
    private void clearPassword(View view) {

        this.userPassword.setText("");
        this.tvPasswordTip.setText(getString(R.string.set_password_rule));
        this.tvPasswordTip.setTextColor(getResources().getColor(R.color.manual_add_tip, this.currentActivity.getTheme()));
        // An empty password can't pass validatePasswordInput, so the finish button is disabled and
        // the tip goes back to the warning colour.
        this.btnTitleBarRight.setEnabled(false);
    }

    public final void startVerifyCodeCountdown() {
        // Removing queued ticks first keeps a single chain running when a code is sent again while
        // a countdown is showing.
        this.handler.removeMessages(MSG_COUNT_DOWN);
        this.handler.sendEmptyMessage(MSG_COUNT_DOWN);
        ToastUtils.showToastRes(this.currentActivity, R.string.verify_code_sent_successfully);
    }

    /**
     * With SPAN_EXCLUSIVE_EXCLUSIVE, text typed at either edge is not added to the link.
     */
    public final void addClickableLink(SpannableString spannableString, int start, int end, int titleRes, String url) {
        spannableString.setSpan(new AgreementLinkSpan(this, titleRes, url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A colour span over the same range shows the link text in blue_2.
        spannableString.setSpan(new ForegroundColorSpan(this.currentActivity.getResources().getColor(R.color.blue_2, this.currentActivity.getTheme())), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("RegisterActivity.java", RegisterActivity.class);
        // Static description of RegisterActivity.onClick execution, which onClick combines with
        // the instance and view for the repeat-click check.
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.login.activity.RegisterActivity", "android.view.View", "view", "", "void"), 444);
    }

    public final void updateAccountFromInput() {
        this.account2 = this.btnConfirmDel.getText().toString();
        // Same mask rule as onFinishClicked: 11 characters with **** from index 3.
        if (this.account2.length() == 11 && this.account2.startsWith("****", 3)) {
            this.account2 = restoreMaskedAccount(this.account2);
        }
    }

    private void onVerifyCodeSent(ResponseData responseData) {
        dismissLoading();
        // On success the code panel shows the prefix text, 86 and the masked number, and the tick
        // chain starts. VerifyCodeDownCount then records a new countdown for account2 and type 1,
        // which onHandler and onAccountNextClicked later read. A failure toasts only when
        // ErrorUtil says its code should be shown.
        if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
            this.step = 1;
            findViewById(R.id.ll_new_register).setVisibility(View.GONE);
            findViewById(R.id.ll_get_verify_code).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tip_verify_code_send)).setText(String.format(Locale.ROOT, "%s%s", getString(R.string.verify_code_send_to) + "86 ", maskPhoneNumber(this.btnConfirmDel.getText().toString())));
            startVerifyCodeCountdown();
            VerifyCodeDownCount.Companion.startCountDown(this.account2, 1);
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
            ToastUtils.showToastIfNotEmpty(this.currentActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        }
    }
    /**
     * Sets tvAccountTip for each outcome. An empty value, a value that is not a phone number, or
     * Chinese characters in the raw field text all fail. A pass sets the tip to R.string.empty.
     */
    public boolean validateAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            this.tvAccountTip.setText(getString(R.string.input_phone));
            return false;
        } else if (!RegularUtil.isPhoneNumber(account)) {
            this.tvAccountTip.setText(getString(R.string.input_correct_phone));
            return false;
        } else if (!RegularUtil.containsChinese(this.btnConfirmDel.getText())) {
            this.tvAccountTip.setText(getString(R.string.empty));
            return true;
        } else {
            this.tvAccountTip.setText(getString(R.string.input_contain_chinese_error));
            return false;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        updateRegisterButtonState();
    }

    @Override
    public void onClick(View view) {
        // Click of the top-bar back icon, since initTopBar passes this as its listener. The join
        // point carries the view so that aroundOnClick can run the repeat-click check before
        // onClickBody.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        aroundOnClick(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void onClickBody(RegisterActivity activity, View view, JoinPoint joinPoint) {
        // The back icon behaves like the system back: it steps back one panel or leaves the
        // screen.
        activity.onBackPressed();
    }

    // Woven SingleClick advice: ignores a repeated click on the same view within the configured interval.
    public static final void aroundOnClick(RegisterActivity activity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        // Takes the first View argument; with none, the click is dropped.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView != null) {
            MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = methodSignature.getMethod();
            // The window is 1000 ms unless a SingleClick annotation gives its own value. A
            // forward-allowed annotation also passes the declaring class to the check.
            long interval = 1000;
            Class<?> cls = null;
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                if (singleClick != null) {
                    interval = singleClick.value();
                    if (singleClick.isForwardAllowed()) {
                        cls = method.getDeclaringClass();
                    }
                }
            }
            // Runs the body when the method is unresolved, is marked IgnoreClick, or the click is
            // not a fast repeat on this view; otherwise it only logs. A Throwable from the body
            // becomes an IllegalStateException holding its stack trace text.
            if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, interval, cls)) {
                try {
                    onClickBody(activity, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
                return;
            }
            Timber.d("isFastDoubleClick", new Object[0]);
        }
    }

    /**
     * The caller gets RESULT_OK with the typed account in user_name only when fromLogin is true
     * and the user backs out of the account panel.
     */
    public static void startForResult(@NonNull Activity activity, String userName, int requestCode, boolean fromLogin) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_IS_FROM_LOGIN, fromLogin);
        activity.startActivityForResult(intent, requestCode);
    }

    public final SpannableString buildAgreementText(int textRes) {
        // The string must contain both the agreement title and the privacy title, because a
        // missing one gives index -1 and setSpan throws. Example: with the privacy title at 10 and
        // 40, lastIndexOf gives 40 and links it, then the check below links 10 as well; a third
        // occurrence would stay plain.
        SpannableString spannableString = new SpannableString(getResources().getString(textRes));
        String text = getResources().getString(textRes);
        String agreement = getResources().getString(R.string.holo_user_agreement);
        int agreementIndex = text.indexOf(agreement);
        addClickableLink(spannableString, agreementIndex, agreementIndex + agreement.length(), R.string.holo_user_agreement, Url.getUserAgreement());
        String privacy = getResources().getString(R.string.holo_privacy_statement);
        int lastPrivacyIndex = text.lastIndexOf(privacy);
        addClickableLink(spannableString, lastPrivacyIndex, lastPrivacyIndex + privacy.length(), R.string.holo_privacy_statement, Url.getPrivacyAgreement());
        // The privacy statement may appear twice; link the first occurrence as well.
        if (lastPrivacyIndex != text.indexOf(privacy)) {
            int firstPrivacyIndex = text.indexOf(privacy);
            addClickableLink(spannableString, firstPrivacyIndex, firstPrivacyIndex + privacy.length(), R.string.holo_privacy_statement, Url.getPrivacyAgreement());
        }
        return spannableString;
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        // After this, account2 is never null, smsVerificationCode may be null, and isFromLogin
        // defaults to false.
        this.account2 = StringUtils.emptyIfNull(intent.getStringExtra(EXTRA_USER_NAME));
        this.smsVerificationCode = intent.getStringExtra(EXTRA_SMS_VERIFICATION_CODE);
        this.isFromLogin = intent.getBooleanExtra(EXTRA_IS_FROM_LOGIN, false);
    }

    @Override
    public void onBackPressed() {
        int currentStep = this.step;
        // Step 0 leaves the screen. When opened from login, the typed text is returned as
        // RESULT_OK; otherwise RESULT_CANCELED is set with an empty Intent.
        if (currentStep == 0) {
            Intent intent = new Intent();
            if (this.isFromLogin) {
                intent.putExtra(EXTRA_USER_NAME, this.btnConfirmDel.getText().toString());
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_CANCELED, intent);
            }
            super.onBackPressed();
        } else if (currentStep == 1) {
            // From the code panel back to the account panel: the partial code is cleared and focus
            // returns to the account field.
            this.step = 0;
            this.verificationCodeInputView.clearCode();
            findViewById(R.id.ll_get_verify_code).setVisibility(View.GONE);
            findViewById(R.id.ll_new_register).setVisibility(View.VISIBLE);
            this.btnConfirmDel.requestFocus();
        } else {
            // Any other step, the password panel, goes back to the code panel.
            this.step = 1;
            findViewById(R.id.ll_set_password).setVisibility(View.GONE);
            findViewById(R.id.ll_get_verify_code).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_SECURE: keep the password screen out of screenshots and recents
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Order matters. Extras are read before initView fills the account field and checks the
        // code. initView assigns the view fields that initListener and initTextWatchers then use.
        readIntentExtras();
        initTopBar();
        initViewModel();
        initView();
        initListener();
        initTextWatchers();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only the account field and the password field register this listener, so any other id is
        // the password field.
        if (view.getId() == R.id.et_input_account) {
            if (hasFocus) {
                this.clearAccount.setVisibility(View.VISIBLE);
                this.tvLoginAccount.setVisibility(View.VISIBLE);
            } else {
                this.clearAccount.setVisibility(View.GONE);
                this.tvLoginAccount.setVisibility(View.INVISIBLE);
            }
        } else if (hasFocus) {
            this.tvPassword.setVisibility(View.VISIBLE);
            this.clearPassword.setVisibility(View.VISIBLE);
            this.ivShowPassword.setVisibility(View.VISIBLE);
        } else {
            this.tvPassword.setVisibility(View.INVISIBLE);
            this.clearPassword.setVisibility(View.GONE);
            this.ivShowPassword.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus returns only while the account step is showing.
        if (findViewById(R.id.ll_new_register).getVisibility() == View.VISIBLE) {
            this.btnConfirmDel.requestFocus();
        }
    }

    public final void initListener() {
        // The register button leads to onAccountNextClicked, whose code request or panel switch
        // begins step 1.
        this.clearAccount.setOnClickListener(view -> clearAccount(view));
        this.tvOneClickRegister.setOnClickListener(view -> onAccountNextClicked(view));
        initVerifyCodeListener();
        initPasswordListener();
    }

    public final void initViewModel() {
        this.viewModel = new ViewModelProvider(this, new LoginViewModelFactory()).get(LoginViewModel.class);
        // The replies drive the flow: a sent code goes to onVerifyCodeSent, the registration reply
        // to onRegisterResult, and the login reply to onRegisterSuccess.
        this.viewModel.getSendCodeData().observe(this, data -> onVerifyCodeSent(data));
        this.viewModel.getBindResultData().observe(this, data -> onRegisterResult(data));
        this.viewModel.getMessageLoginData().observe(this, data -> onRegisterSuccess(data));
        this.viewModel.getVerificationCodeData().observe(this, new Observer<ResponseData<CheckVerificationCodeBean>>() {
            @Override
            public void onChanged(ResponseData<CheckVerificationCodeBean> data) {
                // A failed check toasts error_21096 for error code UMS.10000015 and a general
                // error otherwise. A correct code moves to the password panel with step 2, and a
                // wrong one clears the input for another try.
                if (data.getCode() != ResponseData.SUCCESS_CODE) {
                    if (TextUtils.equals(data.getErrorCode(), "UMS.10000015")) {
                        ToastUtils.showToastIfNotEmpty(getActivityForToast(RegisterActivity.this), getString(R.string.error_21096));
                    } else {
                        showErrorToastIfNeed(data);
                    }
                    return;
                }
                if (data.getData().isCorrect()) {
                    findViewById(R.id.ll_get_verify_code).setVisibility(View.GONE);
                    findViewById(R.id.ll_set_password).setVisibility(View.VISIBLE);
                    step = 2;
                    userPassword.requestFocus();
                } else {
                    verificationCodeInputView.clearCode();
                    ToastUtils.showToastRes(currentActivity, R.string.verification_code_error);
                }
            }
        });
    }

    public final void initPasswordListener() {
        this.clearPassword.setOnClickListener(view -> clearPassword(view));
        this.ivShowPassword.setOnClickListener(view -> togglePasswordVisibility(view));
        this.btnTitleBarRight.setOnClickListener(view -> onFinishClicked(view));
    }

    public final void initTextWatchers() {
        this.btnConfirmDel.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The inherited account field gets the text without spaces, while account2 is
                // rebuilt from the raw text with any masked number restored.
                account = editable.toString().replace(" ", "");
                updateAccountFromInput();
                if (RegularUtil.isPhoneNumber(account2)) {
                    tvAccountTip.setText(getString(R.string.empty));
                } else {
                    tvAccountTip.setText(getString(R.string.input_correct_phone));
                }
                updateRegisterButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
        });
        this.userPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs on every change. A valid password turns the tip to the gray rule text and
                // enables the finish button. An invalid one keeps the warning tip set by
                // validatePasswordInput and disables the button.
                if (validatePasswordInput(charSequence)) {
                    tvPasswordTip.setText(getString(R.string.set_password_rule));
                    tvPasswordTip.setTextColor(getResources().getColor(R.color.text_gray_6, currentActivity.getTheme()));
                    btnTitleBarRight.setEnabled(true);
                } else {
                    btnTitleBarRight.setEnabled(false);
                }
            }
        });
    }

    public final void initTopBar() {
        TopBarLayout topBarLayout = getTopBarLayout();
        topBarLayout.setTopBarBackgroundResource(R.color.white);
        // Passing this as the left button's listener routes the back icon to onClick and its
        // repeat-click check.
        topBarLayout.setLeftButton(R.drawable.selector_back_icon, -1, -1, this);
        topBarLayout.setResTopMargin(31.0F);
        topBarLayout.setResLeftMargin(14.0F);
    }

    public final void initVerifyCodeListener() {
        this.verificationCodeInputView.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onInput() {}

            @Override
            public void onComplete(String code) {
                // Stores the code for submitRegistration, then asks for it to be checked. The
                // reply arrives in the verification observer set in initViewModel.
                smsVerificationCode = code;
                viewModel.checkVerificationCode(account2, code, 1);
            }
        });
        // Resend can only be tapped once onHandler has enabled tvMessage at the end of the wait.
        this.tvMessage.setOnClickListener(view -> resendVerifyCode(view));
    }

    public final void initVerifyAndPasswordViews() {
        this.verificationCodeInputView = (VerificationCodeInputView) findViewById(R.id.vciv_code);
        this.tvMessage = (TextView) findView(R.id.btn_verify_code_re);
        this.userPassword = (EditText) findView(R.id.input_password);
        // The activity's onFocusChange shows or hides the password's label, clear icon and eye
        // icon.
        this.userPassword.setOnFocusChangeListener(this);
        this.tvPassword = (TextView) findView(R.id.tv_password);
        this.clearPassword = (ImageView) findView(R.id.iv_clean_password);
        this.ivShowPassword = (ImageView) findView(R.id.iv_show_password);
        this.tvPasswordTip = (TextView) findView(R.id.tv_password_tip);
        this.btnTitleBarRight = (TextView) findView(R.id.tv_btn_finish);
        // With a code already verified, go straight to the password step
        if (StringUtils.isNotEmpty(this.smsVerificationCode)) {
            findViewById(R.id.ll_new_register).setVisibility(View.GONE);
            findViewById(R.id.ll_get_verify_code).setVisibility(View.GONE);
            findViewById(R.id.ll_set_password).setVisibility(View.VISIBLE);
        }
    }

    public final void initView() {
        setContentView(R.layout.activity_register);
        ((TextView) findView(R.id.tv_welcome)).setText(R.string.welcome_register);
        this.btnConfirmDel = (EditText) findView(R.id.et_input_account);
        // Prefills the account from the user_name extra. No watcher fires yet, because
        // initTextWatchers runs later in onCreate.
        this.btnConfirmDel.setText(this.account2);
        this.btnConfirmDel.setOnFocusChangeListener(this);
        this.tvLoginAccount = (TextView) findView(R.id.tv_account);
        this.clearAccount = (ImageView) findView(R.id.iv_clean_account);
        this.tvAccountTip = (TextView) findView(R.id.tv_account_tip);
        this.tvOneClickRegister = (TextView) findView(R.id.tv_one_click_register);
        this.cbAgreement = (CheckBox) findView(R.id.cb_agreement);
        this.cbAgreement.setOnCheckedChangeListener(this);
        TextView agreementView = (TextView) findViewById(R.id.holo_agree);
        agreementView.setText(buildAgreementText(R.string.holo_sens_agreement1));
        // LinkMovementMethod lets the link spans in the agreement text receive taps.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        initVerifyAndPasswordViews();
    }
}
