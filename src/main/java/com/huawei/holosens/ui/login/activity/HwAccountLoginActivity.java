/*
 * Runs sign-in through the Huawei ID auth library and then exchanges the result with the backend
 * through HwAccountViewModel. onCreate subscribes to authLoginResult and opens the sign-in page
 * with request code 8888. onActivityResult passes that result to handleHuaweiSignInResult, which
 * calls authLoginByTicket or authLoginByCode. A successful auth opens a migration page, shows the
 * verification-code layout when the response carries an account, or stores tokens in
 * saveLoginInfo, which then loads account info and opens the enterprise chooser or the main
 * screen. The static start methods check the network, may show an agreement dialog, log out, and
 * launch this activity with the close-on-failure flag that finishDirectlyIfFail keeps.
 */
package com.huawei.holosens.ui.login.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.hmf.tasks.Task;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.mock.MockService;
import com.huawei.holosens.data.model.login.AuthLoginBean;
import com.huawei.holosens.data.model.login.Enterprise;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.home.download.DownloadService;
import com.huawei.holosens.ui.home.download.DownloadTaskWrap;
import com.huawei.holosens.ui.login.LoginViewModel;
import com.huawei.holosens.ui.login.LoginViewModelFactory;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.login.utils.VerifyCodeDownCount;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.LoginAgreeDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.NotificationUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.hwidauth.api.ApiStatusResult;
import com.huawei.hwidauth.api.AuthHuaweiId;
import com.huawei.hwidauth.api.DeviceUtil;
import com.huawei.hwidauth.api.HuaweiIdAuthManager;
import com.huawei.hwidauth.api.HuaweiIdAuthParamsHelper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Activity for logging in with a Huawei ID; asks for a verification code when needed
 */
public class HwAccountLoginActivity extends LoginBaseActivity {
    private TextView newDeviceLoginHint;
    private TextView verifyCodeButton;
    private EditText verifyCodeInput;
    private Button submitButton;
    /**
     * Created only in bindListeners, so it stays null until the verification-code layout is shown;
     * it carries the send-code responses.
     */
    private LoginViewModel loginViewModel3;
    /**
     * Created in onCreate; its authLoginResult and accountInfo LiveData carry every backend answer
     * that drives this screen.
     */
    private HwAccountViewModel viewModel;

    /**
     * Last successful auth response; the 1111 result branch reads its user id to log in again
     * after migration, and a cancelled migration clears it.
     */
    private AuthLoginBean authLoginBean;
    //验证码登录时：Legacy account
    private String legacyAccount;
    /**
     * State string from the sign-in result, passed on to the migration page.
     */
    private String huaweiId;
    /**
     * True when the submit button started the auth call, so that a generic failure keeps the page
     * open for another code; ticket login from the sign-in result sets it back to false.
     */
    private boolean fromSubmit;
    // 登录失败或无功能使用时是否直接关闭页面
    private boolean finishDirectlyIfFail;

    /**
     * Registered in onCreate; it waits until the loading dialog has closed before acting, so no
     * other activity is started while the dialog is still attached.
     */
    private final Observer<ResponseData<AuthLoginBean>> authLoginObserver = new Observer<ResponseData<AuthLoginBean>>() {

        @Override
        public void onChanged(ResponseData<AuthLoginBean> data) {
            // dismiss dialog before navigate to other Activity
            dismissLoadingWithListener(() -> handleResult(data));
        }

        // Splits on isSuccess: success goes to handleAuthLogin and everything else to the error
        // mapping.
        private void handleResult(ResponseData<AuthLoginBean> data) {
            if (data.isSuccess()) {
                handleAuthLogin(data);
            } else {
                handleLoginError2(data);
            }
        }
    };

    /**
     * Maps error codes to reactions: two codes show a tip dialog whose dismissal restarts login,
     * "UMS.10000015" toasts and leaves, two codes show an error and restart login, "IVM.20000003"
     * only toasts and keeps the page, and any other code shows an error and leaves unless the call
     * came from submit.
     */
    private void handleLoginError2(ResponseData<AuthLoginBean> data) {
        // 该租户在该通道认证服务器已停用，无法登录
        if ("IVM.10028022".equals(data.getErrorCode()) || "IVM.10028021".equals(data.getErrorCode())) {
            // The outer condition guarantees that one of the two branches below matches, so
            // message[0] is always set before the dialog uses it.
            final String[] message = new String[1];
            if ("IVM.10028021".equals(data.getErrorCode())) {
                message[0] = ResUtils.getString(R.string.login_not_allow_to_login_detail2);
            } else if ("IVM.10028022".equals(data.getErrorCode())) {
                message[0] = ResUtils.getString(R.string.login_not_allow_to_login_detail);
            }
            TipDialog tipDialog = new TipDialog(currentActivity);
            tipDialog.setTitle(getResources().getString(R.string.login_not_allow_to_login))
                    .setMessage(message[0])
                    .setHideButtons(true)
                    .setPositiveText(getString(R.string.I_know))
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            tipDialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
            // A cancel by the back key ends in a dismiss too, so the back key and the button both
            // restart login once.
            tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loginAndFinish(HwAccountLoginActivity.this, finishDirectlyIfFail);
                }
            });
            tipDialog.show();
        } else if ("UMS.10000015".equals(data.getErrorCode())) {
            // 服务器暂时不可用，请稍后重试
            ToastUtils.showToastIfNotEmpty(currentActivity, ResUtils.getString(R.string.error_IVM_10028010));
            // Toasts and then leaves this screen without starting a new login.
            onBackPressed();
        } else if ("IVM.10028017".equals(data.getErrorCode()) || "IVM.10028019".equals(data.getErrorCode())) {
            showErrorWithFallback(data, ResUtils.getString(R.string.page_timeout));
            // loginAndFinish forces a new login flow and finishes this activity, so the user lands
            // on a fresh sign-in page.
            loginAndFinish(currentActivity, finishDirectlyIfFail);
        } else if ("IVM.20000003".equals(data.getErrorCode())) {
            // No navigation follows, so the user stays on the current page.
            ToastUtils.showToastIfNotEmpty(currentActivity, ResUtils.getString(R.string.error_21007));
        } else {
            showErrorWithFallback(data, ResUtils.getString(R.string.load_failed));
            // After a failed submit the page stays open so the user can enter the code again;
            // other failures leave the screen.
            if (fromSubmit) return;
            onBackPressed();
        }
    }

    /**
     * On success it stores user_id, the logout flag, user_name and the account info as JSON, then
     * picks the next screen from the enterprise list; on failure it shows the error and leaves.
     */
    private void handleAccountInfo2(ResponseData<AccountInfoBean> data, List<Enterprise> enterprises) {
        if (data.isSuccess()) {
            AccountInfoBean accountInfo = data.getData();
            // A successful response without a body is treated as a load failure.
            if (accountInfo == null) {
                showErrorWithFallback(data, ResUtils.getString(R.string.load_failed));
                onBackPressed();
                return;
            }
            LocalStore.INSTANCE.putString("user_id", accountInfo.getUserId());
            LocalStore.INSTANCE.putBoolean("logout", false);
            LocalStore.INSTANCE.putString("user_name", accountInfo.getAccount());
            LocalStore.INSTANCE.putString("account_info", new Gson().toJson(accountInfo));
            String currentEnterprirse = LocalStore.INSTANCE.getString("current_enterprirse");

            // When this check holds, the stored enterprise must be in the returned list or it is
            // reset to "-1"; for example stored "e1" with list ["e2"] resets it, and a null list
            // resets it as well.
            if (AppUtils.isNotHolosensApp()) {
                boolean notInList = true;
                if (enterprises != null) {
                    for (Enterprise enterprise : enterprises) {
                        if (enterprise == null) continue;
                        if (TextUtils.equals(currentEnterprirse, enterprise.getEnterpriseId())) {
                            notInList = false;
                            break;
                        }
                    }
                }
                if (notInList) {
                    LocalStore.INSTANCE.setCurrentEnterprise("-1");
                    currentEnterprirse = "-1";
                }
            }
            // The chooser opens only for a non-empty list with no enterprise picked (empty or
            // "-1"). An empty list goes to the main screen even when the stored value is "-1".
            if (enterprises != null && enterprises.size() > 0 && (StringUtils.isNullOrEmpty(currentEnterprirse) || "-1".equals(currentEnterprirse))) {
                ChooseEnterpriseActivity.launchForResult(this, getString(R.string.login), 1001);
                finish();
            } else {
                MainActivity.restartMainActivity(this);
            }
        } else {
            showErrorToastIfNeed(data);
            onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        initSubscriptionManager();
        super.onCreate(savedInstanceState);

        // The observer is attached before sign-in starts, so the auth response is never missed. No
        // content view is set here; the layout is inflated only when a verification code is
        // needed.
        viewModel = new ViewModelProvider(this, new HwAccountModelFactory()).get(HwAccountViewModel.class);
        viewModel.authLoginResult.observe(this, authLoginObserver);
        // Defaults to true when the extra is missing, so a plain launch closes the screen on
        // failure.
        finishDirectlyIfFail = getIntent().getBooleanExtra("FINISH_DIRECTLY_IF_FAIL",true);
        // Forced, so the sign-in page opens even when hw_id_init was already set.
        restartHuaweiIdSignIn();


    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy");
        super.onDestroy();
    }

    /**
     * 重新拉起华为三方账号登录页
     */
    public void restartHuaweiIdSignIn() {
        // force=true skips the hw_id_init guard in startHuaweiIdSignIn.
        startHuaweiIdSignIn(this,true);
    }

    /**
     * Must run after setContentView with the verification layout; all three click listeners route
     * to onClick.
     */
    private void initViews() {
        getTopBarLayout().setVisibility(View.GONE);
        newDeviceLoginHint = findViewById(R.id.tv_new_device_login_hint);
        verifyCodeButton = findViewById(R.id.btn_verify_code);
        verifyCodeInput = findViewById(R.id.et_verify_code);
        submitButton = findViewById(R.id.btn_submit);
        findViewById(R.id.login_cancel).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_verify_code).setOnClickListener(this);
    }

    /**
     * Order matters: the views must exist before they are looked up, and listeners are bound only
     * after the lookups.
     */
    private void showLoginLayout() {
        setContentView(R.layout.activity_new_device_login);
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The submit button is enabled only while the code field holds at least one
                // character, with white text when enabled and black_25 when disabled.
                submitButton.setEnabled(s.toString().length() > 0);
                submitButton.setTextColor(s.toString().length() > 0 ? getColor(R.color.white) : getColor(R.color.black_25));
            }
        });
        // A separate LoginViewModel sends the codes; its responses arrive in onVerifyCodeResponse.
        loginViewModel3 = new ViewModelProvider(this, new LoginViewModelFactory()).get(LoginViewModel.class);

        loginViewModel3.getSendCodeData().observe(this, this::onVerifyCodeResponse);
    }

    /**
     * Static description of the onClick signature, built once when the class loads; onClick uses
     * it to build the join point that SingleClickAspect inspects.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        Factory factory = new Factory("HwAccountLoginActivity.java", HwAccountLoginActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.login.activity.HwAccountLoginActivity", "android.view.View", "v", "", "void"), 516);
    }

    /**
     * Debounces clicks. It builds a join point with v as the only argument and reads the
     * SingleClick interval (1000 ms by default) and the forward class from the method. The body
     * then runs unless isFastDoubleClick reports a repeat within that interval; IgnoreClick skips
     * the check.
     */
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
        Object[] args = proceedingJoinPoint.getArgs();
        View sender = null;
        // The last View argument wins; here v is the only argument, so sender is v.
        for (Object arg : args) {
            if (arg instanceof View) {
                sender = (View) arg;
            }
        }
        // A null view ends the click silently.
        if (sender == null) return;
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long clickIntervalTime = 1000;
        Class<?> forwardClass = null;
        // 如果这个方法是单击事件方法的话
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            // 获取这个单击注解对象
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                // 获取这个单击事件的间隔时间
                clickIntervalTime = singleClick.value();
                // 获取转发的类对象
                forwardClass = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
            }
        }
        // 当方法没有被注解或者当前点击事件没有快速点击的话就执行原方法
        if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(sender, clickIntervalTime, forwardClass)) {
            // Any exception from the click body is rethrown as IllegalStateException carrying the
            // stack trace text.
            try {
                // 执行原方法
                int id = v.getId();
                if (id == R.id.btn_submit) {
                    // Marks the call as coming from submit so a failure keeps this page, then
                    // sends the stored ticket together with the typed code.
                    fromSubmit = true;
                    showLoading(false);
                    viewModel.authLoginByTicket(legacyAccount, verifyCodeInput.getText().toString());
                } else if (id == R.id.btn_verify_code) {
                    // A new code is sent only after this account's countdown has expired.
                    // Otherwise the hint is shown again and the tick display restarts.
                    if (VerifyCodeDownCount.Companion.getRemainingSeconds(account, 3) <= 0) {
                        showLoading(false);
                        sendVerifyCode(account, 3);
                    } else {
                        newDeviceLoginHint.setText(ResUtils.getString(R.string.verify_code_sent_to_account, getMaskedAccount()));
                        // Removing pending ticks first keeps a single one-second loop running;
                        // without it, two loops would both update the button.
                        handler.removeMessages(0x2023);
                        handler.sendEmptyMessage(0x2023);
                    }
                } else if (id == R.id.login_cancel) {
                    onBackPressed();
                } else {
                    Timber.d("unknown condition");
                }

            } catch (Throwable throwable) {
                // 抛出这个异常
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    /**
     * Keeps at most the first 3 characters and everything from index 7, so "13800001234"
     * becomes "138****1234".
     */
    private String getMaskedAccount() {
        if (TextUtils.isEmpty(account)) return "";
        StringBuilder b = new StringBuilder();
        // Short inputs stay in range: "abcde" becomes "abc****" because substring(5) is empty.
        b.append(account.substring(0, Math.min(3, account.length()))).append("****").append(account.substring(Math.min(7, account.length())));
        return b.toString();
    }

    /**
     * Countdown tick: each message reads the remaining seconds, updates the button and posts
     * itself again one second later while time remains. With 3 seconds left it shows 3, 2 and 1,
     * then re-enables the button and stops.
     */
    @Override
    public void onHandler(int msg, int param1, int param2, Object obj) {
        if (msg == 0x2023) {
            long down = VerifyCodeDownCount.Companion.getRemainingSeconds(account,3);
            verifyCodeButton.setEnabled(down <= 0);
            if (down <= 0) {
                verifyCodeButton.setTextColor(getResources().getColor(R.color.blue_4, currentActivity.getTheme()));
                verifyCodeButton.setText(getString(R.string.get_verify_code_re));
            } else {
                verifyCodeButton.setTextColor(getResources().getColor(R.color.edit_line, currentActivity.getTheme()));
                verifyCodeButton.setText(getString(R.string.try_again, down));
                handler.sendEmptyMessageDelayed(0x2023, 1000);
            }
        }
    }

    /**
     * Stores the tokens, their expiry values and the current time as token_time. Official builds
     * clear the enterprise list, and an empty or null list sets the current enterprise to "-1".
     */
    private void saveLoginInfo(AuthLoginBean loginBean) {
        LocalStore.INSTANCE.putInt("finger_check_count", 4);
        LocalStore.INSTANCE.putString("user_id", loginBean.getUserId());
        LocalStore.INSTANCE.putBoolean("logout", false);
        LocalStore.INSTANCE.setToken(loginBean.getToken());
        LocalStore.INSTANCE.putString("tiken", loginBean.getRefreshToken());
        LocalStore.INSTANCE.putString("account_type", loginBean.getAccountType());
        LocalStore.INSTANCE.putInt("token_expire_time", loginBean.getTokenExpirationTime());
        LocalStore.INSTANCE.putInt("tiken_expire_time", loginBean.getRefreshTokenExpirationTime());
        LocalStore.INSTANCE.putLong("token_time", System.currentTimeMillis());
        LocalStore.INSTANCE.putString("push_url", loginBean.getNewSelfPushElbUrl());
        List<Enterprise> enterprises = loginBean.getEnterprises();
        if(AppUtils.isOfficialBuild() && enterprises!=null){
            // The list is cleared in place, so the same emptied list reaches handleAccountInfo2
            // through the observer below.
            enterprises.clear();
        }
        if (ArrayUtil.isCollectionEmpty(enterprises)) {
            LocalStore.INSTANCE.setCurrentEnterprise("-1");
        }
        showLoading(false);
        // A new observer is added on each call; it captures this call's enterprise list and waits
        // for the loading dialog to close before choosing the next screen.
        viewModel.accountInfo.observe(this, new Observer<ResponseData<AccountInfoBean>>() {
            @Override
            public void onChanged(ResponseData<AccountInfoBean> data) {
                // dismiss dialog before navigate to other Activity
                dismissLoadingWithListener(() -> handleResult(data, enterprises));
            }

            private void handleResult(ResponseData<AccountInfoBean> data, List<Enterprise> enterprises) {
                handleAccountInfo2(data, enterprises);
            }
        });
        // Account info loads only after the mock reset emits (onMockResponse, then
        // loadAccountInfo), using the user_id stored just above; the time zone sync is started
        // alongside it.
        MockService.resetMockDataAsync().subscribe(this::onMockResponse);
        Api.Imp.syncTimeZone();
    }

    /**
     * The payload is ignored; any emission triggers the account info load.
     */
    private void onMockResponse(ResponseData data) {
        loadAccountInfo();
    }

    private void loadAccountInfo() {
        viewModel.loadAccountInfo(LocalStore.INSTANCE.getString("user_id"));
    }

    /**
     * Success starts this account's countdown and the tick loop; code 21039 opens the
     * frozen-account dialog; other codes toast only when ErrorUtil allows it.
     */
    private void onVerifyCodeResponse(ResponseData<Bean> data) {
        dismissLoading();
        if (data.getCode() == ResponseData.SUCCESS_CODE) {
            handler.removeMessages(0x2023);
            newDeviceLoginHint.setText(ResUtils.getString(R.string.verify_code_sent_to_account, getMaskedAccount()));
            // The countdown starts before the first tick is posted, so that tick already sees time
            // remaining and disables the button.
            VerifyCodeDownCount.Companion.startCountDown(account, 3);
            handler.sendEmptyMessage(0x2023);
        } else if (data.getCode() == 21039) {
            showAccountFrozenDialog();
        } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
        }
    }

    /**
     * There are three outcomes: migration (result code 1111), an account that needs a verification
     * code before logging in with the ticket, or a direct save of the login info.
     */
    private void handleAuthLogin(ResponseData<AuthLoginBean> response) {
        authLoginBean = response.getData();
        if (authLoginBean.canMigrate()) {
            Timber.d("Orin 可以迁移");
            MigrateWebViewActivity.launch(this, huaweiId, authLoginBean.getToken(), authLoginBean.getUserId(), 1111);
        } else {
            Timber.d("Orin 已经迁移或者是好望帐号，直接登录");
            if (TextUtils.isEmpty(authLoginBean.getAccount())) {
                saveLoginInfo(authLoginBean);
            } else {
                // The account is stored for the code request and for masking, and the code layout
                // is shown; submit later calls authLoginByTicket with legacyAccount.
                account = authLoginBean.getAccount();
                showLoginLayout();
            }
        }
    }

    public static void start(Activity activity) {
        // Call chain: start, then startLogin with directly=true and force=false, then
        // startLoginFlow, then startLoginChecked with the agreement check on.
        startLogin(activity);
    }

    /**
     * 启动登录页，如果原来已登录则先登出
     */
    public static void startLogin(Activity activity) {
        startLoginFlow(activity, true, false);
    }

    /**
     * @see #startLoginFlow(Activity, boolean, boolean)
     */
    public static void startLoginWithTaskFlag(Activity activity, boolean taskFlag) {
        startLoginFlow(activity, taskFlag, false);
    }

    /**
     * @param directly 完成后判断如失败则是否给直接关闭页开
     * @param force    是否直接登录，不判断是否已经登录
     */
    public static void startLoginFlow(Activity activity, boolean directly, boolean force) {
        startLoginChecked(activity, directly, force, true);
    }

    /**
     * @param directly            完成后判断如失败则是否给直接关闭页开
     * @param force               是否直接登录，不判断是否已经登录
     * @param needCheckLoginAgree 是否检测需要拉起协议弹框
     */
    public static void startLoginChecked(Activity activity, boolean directly, boolean force, boolean needCheckLoginAgree) {
        // With no network only a toast is shown and nothing is launched.
        if (!NetWorkUtil.isNetworkAvailable()) {
            ToastUtils.showToastIfNotEmpty(activity, ResUtils.getString(R.string.network_invalid));
            return;
        }
        if (!needCheckLoginAgree) {
            launchLoginActivity(activity, force, directly);
            return;
        }
        //同意协议之后，才拉起登陆
        LoginAgreeDialog dialog = new LoginAgreeDialog(activity);
        // The dialog cannot be cancelled; only the "positive" action launches login, and any other
        // action just closes it.
        dialog.setCancelable(false);
        dialog.setCallback(new Action1<String>() {
            @Override
            public void call(String action) {
                dialog.dismiss();
                if ("positive".equals(action)) {
                    launchLoginActivity(activity, force, directly);
                }
            }
        });
        dialog.show();
    }

    /**
     * 重新拉起登录页，并finish当前activity
     */
    public static void loginAndFinish(Activity activity, boolean directly) {
        // force=true skips the top-activity check, which would otherwise refuse because this
        // activity is itself on top; the caller is finished right after.
        startLoginFlow(activity, directly, true);
        activity.finish();
    }

    public static void launchLoginActivity(Activity activity, boolean force, boolean finishDirectlyIfFail) {
        // A non-forced launch is refused while this activity is already on top, so a second copy
        // is not stacked.
        if (!force && ActivityManager.getInstance().getTopActivity() instanceof HwAccountLoginActivity) {
            ToastUtils.showToastRes(activity, R.string.retry_again_later);
            return;
        }
        // Logging out before each launch clears the previous session first.
        logout(activity);
        Intent intent = new Intent(activity, HwAccountLoginActivity.class);
        intent.putExtra("FINISH_DIRECTLY_IF_FAIL",finishDirectlyIfFail);
        activity.startActivity(intent);
    }

    /**
     * Signs out of Huawei ID, stops downloads, clears download tasks and notifications, clears
     * local storage and calls the server logout; subscribe() without handlers starts that call
     * without waiting for it.
     */
    public static void logout(Activity activity) {
        HuaweiIdAuthManager.getAuthService(activity).signOut();
        DownloadService.stopDownloadService(App.getContext());
        DownloadTaskWrap.INSTANCE.clearAll();
        NotificationUtils.INSTANCE.cancelAllNotifications(App.getContext());
        LocalStore.INSTANCE.logout();
        Api.Imp.logout().subscribe();
    }

    /**
     * 开启华为ID登录页
     *
     * @param activity 启动页
     * @param force    是否重新启动华为三方登陆页
     */
    public static void startHuaweiIdSignIn(Activity activity, boolean force) {
        // Once hw_id_init is set, non-forced calls do nothing; the flag is written before the
        // sign-in page is opened.
        if (LocalStore.INSTANCE.getBoolean("hw_id_init", false) && !force) return;
        LocalStore.INSTANCE.putBoolean("hw_id_init", true);
        String deviceId;
        // With no stored event-track device id, "unknown" is sent instead.
        if (TextUtils.isEmpty(LocalStore.INSTANCE.getString("event_track_device_id"))) {
            deviceId = "unknown";
        } else {
            deviceId = LocalStore.INSTANCE.getString("event_track_device_id");
        }
        String HW_ACCOUNT_RESOURCE_URL = "https://api-ivm.myhuaweicloud.com";
        String PERSONAL_LOGIN = "/v1/operation/html?type=HMS-PERSON-LOGIN";
        String BUSINESS_LOGIN = "/v1/operation/html?type=HMS-ENTERPRISE-LOGIN";
        String REMOTE_CONTROL_URL = "https://holosens.huaweicloud.com/portal/login";
        String ANDROID_GRS_NAME = "hwHolosensApp";
        String url;
        // Official builds use the personal login path, all other builds the enterprise one.
        if (AppUtils.isOfficialBuild()) {
            url = HW_ACCOUNT_RESOURCE_URL + PERSONAL_LOGIN;
        } else {
            url = HW_ACCOUNT_RESOURCE_URL + BUSINESS_LOGIN;
        }
        Intent signInIntent = HuaweiIdAuthManager.getAuthServiceWithParams(activity, new HuaweiIdAuthParamsHelper()
                .setType(1)
                .setCpLoginUrl(url)
                .setRedirectUri(REMOTE_CONTROL_URL)
                .setScopes(new String[]{"https://www.huawei.com/auth/account/base.profile"})
                .setExtendsParam("{}")
                .setDeviceInfo(DeviceUtil.buildDeviceInfo(deviceId, null, null, null))
                .setGrsAppName(ANDROID_GRS_NAME)
                .build()).getSignInIntent();
        // The result returns to onActivityResult under request code 8888.
        activity.startActivityForResult(signInIntent, 8888);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("result code : %s, requestCode : %s", resultCode, requestCode);
        // Request codes pair with the launches in this class: 8888 sign-in, 2054 password reset
        // (login restarts whatever the result), 1111 migration and 1002 registration.
        switch (requestCode) {
            case 8888: {
                handleHuaweiSignInResult(resultCode, data);
                break;
            }
            case 2054: {
                if (resultCode == RESULT_OK) {
                    Timber.d("Orin 成功找回密码");
                }
                loginAndFinish(this, finishDirectlyIfFail);
                break;
            }
            case 1111: {
                if (resultCode == RESULT_CANCELED) {
                    Timber.d("Orin 迁移失败");
                    authLoginBean = null;
                    loginAndFinish(this, finishDirectlyIfFail);
                } else if (resultCode == RESULT_OK) {
                    Timber.d("Orin 迁移成功");
                    showLoading(false);
                    // Relies on authLoginBean being kept from handleAuthLogin; a cancelled
                    // migration nulls it, but that path restarts login instead.
                    viewModel.authLoginByUserId(authLoginBean.getUserId());
                }
                break;
            }
            case 1002: {
                if (resultCode == RESULT_CANCELED) {
                    loginAndFinish(this, finishDirectlyIfFail);
                    return;
                }
                // A successful registration with data opens code login for the returned user name;
                // every non-cancel path then leaves this screen.
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        onBackPressed();
                        return;
                    }
                    String userName = data.getStringExtra("user_name");
                    VerifyCodeLoginActivity.startWithUserName(currentActivity, userName, false);
                }
                onBackPressed();
                break;
            }
        }
    }

    private void handleHuaweiSignInResult(int resultCode, @Nullable Intent data) {
        // Result code 8 carries an action string in "retValue" that picks another screen; an
        // unknown or missing value finishes this activity.
        if (resultCode == 8) {
            if (data == null) return;
            String retValue = null;
            try {
                retValue = data.getStringExtra("retValue");
                Timber.d("Orin RetValue : %s", retValue);
            } catch (Throwable t) {
                finish();
                return;
            }
            if (Objects.equals(retValue, "login")) {
                VerifyCodeLoginActivity.start(this);
                onBackPressed();
            } else if (Objects.equals(retValue, "find holo account pwd")) {
                FindPasswordActivity.startForResult(this, "", true, 2054);
            } else if (Objects.equals(retValue, "relogin")) {
                loginAndFinish(this, finishDirectlyIfFail);
            } else if (Objects.equals(retValue, "holo_register")) {
                RegisterActivity.startForResult(this, "", 1002, false);
            } else {
                finish();
            }
            return;
        }
        //登录操作
        Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        StringBuilder b = null;
        if (authHuaweiIdTask.isSuccessful()) {
            b = new StringBuilder();
            b.append("登录成功").append('\t');
            AuthHuaweiId huaweiAccount = authHuaweiIdTask.getResult();
            if (huaweiAccount == null) {
                Timber.d("huaweiAccount is null");
                if (finishDirectlyIfFail) {
                    finish();
                } else {
                    MainActivity.restartWithFragmentPage(this, 4);
                }
                return;
            }
            // A ticket selects the legacy path with fromSubmit false, so a generic failure leaves
            // the page. Otherwise the auth code and state go to authLoginByCode.
            if (huaweiAccount.isHasTicket()) {
                b.append("\nOrin 登录的是业务老帐号");
                legacyAccount = huaweiAccount.getTicket();
                fromSubmit = false;
                showLoading(false);
                viewModel.authLoginByTicket(legacyAccount, "");
            } else {
                b.append("\nOrin 登录的是HUAWEI ID");
                huaweiId = huaweiAccount.getState();
                showLoading(false);
                viewModel.authLoginByCode(huaweiAccount.getAuthCode(), huaweiAccount.getState());
            }
            Timber.d(b.toString());
        } else {
            ApiStatusResult apiStatusResult = (ApiStatusResult) authHuaweiIdTask.getException();
            if (apiStatusResult != null) {
                b = new StringBuilder();
                b.append("业务自己传入url进行登录，登录失败").append(" statusCode = ").append(apiStatusResult.getStatusCode()).append(" &statusMessage = ").append(apiStatusResult.getStatusMessage());
                Timber.d(b.toString());
                // Status code 6 produces no toast; every other status shows its message.
                if (apiStatusResult.getStatusCode() != 6) {
                    ToastUtils.showToastIfNotEmpty(this, apiStatusResult.getStatusMessage());
                }
            } else {
                Timber.d("业务自己传入url进行登录 apiStatusResult == null");
            }
            b = new StringBuilder();
            b.append("登录失败或取消");
            Timber.d(b.toString());
            // On failure or cancel, the activity either finishes or restarts the main screen on
            // fragment page 4, depending on finishDirectlyIfFail.
            if (finishDirectlyIfFail) {
                finish();
            } else {
                MainActivity.restartWithFragmentPage(this, 4);
            }
        }
    }

}
