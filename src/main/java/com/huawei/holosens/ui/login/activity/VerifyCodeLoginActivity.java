/*
 * One screen serves two login modes, switched by passwordMode. The SMS code and the password share
 * the account field and differ only in which input is read and which type string is sent. Login
 * runs in two steps through LoginViewModel: onLoginResult stores the tokens in LocalStore and
 * requests the account, and onAccountInfo stores the account name and JSON, then opens
 * MainActivity with any alarm extras this screen was launched with. The loading indicator shown on
 * login stays up across both requests and is dismissed when either fails or the account arrives.
 */
package com.huawei.holosens.ui.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.login.LoginViewModel;
import com.huawei.holosens.ui.login.LoginViewModelFactory;
import com.huawei.holosens.ui.login.bean.VerifyCodeType;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.utils.APKVersionCodeUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ToastUtils;

/**
 * Login with a phone number and an SMS code, or with the account's password. On success the
 * tokens and the account are stored and the main screen opens.
 */
public class VerifyCodeLoginActivity extends BaseActivity {
    private EditText accountInput;
    private EditText codeInput;
    private EditText passwordInput;
    private TextView getCodeButton;
    private TextView modeSwitch;
    /**
     * True while the password field is shown; login reads it to choose the input and the type
     * string.
     */
    private boolean passwordMode;
    private LoginViewModel loginViewModel;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, VerifyCodeLoginActivity.class));
    }

    /**
     * Without FLAG_ACTIVITY_NEW_TASK, Android refuses to start an activity from a context that is
     * not an Activity, such as the application context.
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, VerifyCodeLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * With passwordMode true the screen opens showing the password field, with the user name
     * already filled in.
     */
    public static void startWithUserName(Activity activity, String userName, boolean passwordMode) {
        Intent intent = new Intent(activity, VerifyCodeLoginActivity.class);
        intent.putExtra("user_name", userName);
        intent.putExtra("password_mode", passwordMode);
        activity.startActivity(intent);
    }

    /**
     * Opened from the launcher when nobody is logged in; the alarm that started the app is handed
     * on to the main screen after login.
     */
    public static void startLoginForAlarm(Activity activity, String alarmId, String alarmType, String deviceName,
                                          String alarmTime) {
        Intent intent = new Intent(activity, VerifyCodeLoginActivity.class);
        intent.putExtra("alarm_id", alarmId);
        intent.putExtra("alarm_type", alarmType);
        intent.putExtra("alarm_device_name", deviceName);
        intent.putExtra("alarm_time", alarmTime);
        activity.startActivity(intent);
        // Finishes the launching screen so that pressing back on the login screen does not return
        // to it.
        activity.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code_login);
        getTopBarLayout().setTopBar(-1, -1, R.string.login, this);
        accountInput = findViewById(R.id.et_account);
        codeInput = findViewById(R.id.et_verify_code);
        passwordInput = findViewById(R.id.et_password);
        getCodeButton = findViewById(R.id.tv_get_verify_code);
        modeSwitch = findViewById(R.id.tv_login_mode);
        getCodeButton.setOnClickListener(this);
        modeSwitch.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        String userName = getIntent().getStringExtra("user_name");
        // Only a non-empty name replaces the field's text; otherwise the layout's own content
        // stays.
        if (!TextUtils.isEmpty(userName)) {
            accountInput.setText(userName);
        }
        // Without the extra the screen starts in SMS code mode.
        setPasswordMode(getIntent().getBooleanExtra("password_mode", false));

        // All three observers are registered once here, and each kind of view model response
        // reaches its own handler.
        loginViewModel = new ViewModelProvider(this, new LoginViewModelFactory()).get(LoginViewModel.class);
        loginViewModel.getSendCodeData().observe(this, this::onSendCodeResult);
        loginViewModel.getMessageLoginData().observe(this, this::onLoginResult);
        loginViewModel.getAccountInfoData().observe(this, this::onAccountInfo);
    }

    private void setPasswordMode(boolean passwordMode) {
        this.passwordMode = passwordMode;
        codeInput.setVisibility(passwordMode ? View.GONE : View.VISIBLE);
        getCodeButton.setVisibility(passwordMode ? View.GONE : View.VISIBLE);
        passwordInput.setVisibility(passwordMode ? View.VISIBLE : View.GONE);
        // The label names the mode the next tap will switch to; for example, code mode shows the
        // password label.
        modeSwitch.setText(passwordMode ? R.string.input_verify_code : R.string.input_password);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_get_verify_code) {
            sendCode();
        } else if (id == R.id.tv_login_mode) {
            setPasswordMode(!passwordMode);
        } else if (id == R.id.btn_login) {
            login();
        } else {
            // Clicks on any other view go to BaseActivity's handling.
            super.onClick(v);
        }
    }

    private void sendCode() {
        // The account is trimmed, so " 13800001234 " and "13800001234" are treated the same.
        String account = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToastRes(this, R.string.input_phone);
            return;
        }
        showLoading(false);
        // The loading indicator shown here is dismissed in onSendCodeResult, whether the code was
        // sent or not.
        loginViewModel.sendMessageCode(account, VerifyCodeType.LOGIN, "zh-CN");
    }

    private void login() {
        String account = accountInput.getText().toString().trim();
        // Unlike the account, the password or code is read untrimmed, so any spaces typed into it
        // are sent as they are.
        String code = (passwordMode ? passwordInput : codeInput).getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToastRes(this, R.string.input_phone);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToastRes(this, passwordMode ? R.string.input_password : R.string.input_verify_code);
            return;
        }
        showLoading(false);
        // The third argument marks the second as a password or an SMS code, and the app's version
        // name is sent with the request.
        loginViewModel.loginByMessage(account, code, passwordMode ? "PASSWORD" : "MESSAGE",
                APKVersionCodeUtils.getVersionName(this));
    }

    private void onSendCodeResult(ResponseData<Bean> response) {
        dismissLoading();
        if (response.getCode() == ResponseData.SUCCESS_CODE) {
            ToastUtils.showToastRes(this, R.string.verify_code_sent_successfully);
        } else {
            showErrorToastIfNeed(response);
        }
    }

    /**
     * Stores the tokens the way the other login screens do, then asks for the account.
     */
    private void onLoginResult(ResponseData<LoginBean> response) {
        // On a failed code or missing data the indicator is dismissed here. On success it stays up
        // until onAccountInfo, because a second request follows.
        if (response.getCode() != ResponseData.SUCCESS_CODE || response.getData() == null) {
            dismissLoading();
            showErrorToastIfNeed(response);
            return;
        }
        LoginBean loginBean = response.getData();
        LocalStore store = LocalStore.INSTANCE;
        // These keys match LoginBaseActivity.saveLoginData except user_name, which is written only
        // after the account arrives, taken from the account's own name rather than the typed
        // input.
        store.putInt("finger_check_count", 4);
        store.putString("user_id", loginBean.getUserId());
        store.putBoolean("logout", false);
        store.setToken(loginBean.getToken());
        store.putString("tiken", loginBean.getTiken());
        store.putInt("token_expire_time", loginBean.getTokenExpiresIn());
        store.putInt("tiken_expire_time", loginBean.getTikenExpiresIn());
        // token_time records, in milliseconds, the moment these tokens and their expiry values
        // were stored.
        store.putLong("token_time", System.currentTimeMillis());
        store.putString("push_url", loginBean.getNewSelfPushElbUrl());
        // A user with no enterprises gets "-1" as current enterprise; otherwise the stored current
        // enterprise is left as it was.
        if (ArrayUtil.isCollectionEmpty(loginBean.getEnterprises())) {
            store.setCurrentEnterprise("-1");
        }
        // The answer reaches onAccountInfo through the account-info observer registered in
        // onCreate.
        loginViewModel.getAccountInfo(loginBean.getUserId());
    }

    private void onAccountInfo(ResponseData<AccountInfoBean> response) {
        dismissLoading();
        // A failure here leaves the tokens from onLoginResult stored while the login screen stays
        // open.
        if (response.getCode() != ResponseData.SUCCESS_CODE || response.getData() == null) {
            showErrorToastIfNeed(response);
            return;
        }
        AccountInfoBean accountInfo = response.getData();
        LocalStore.INSTANCE.putString("user_name", accountInfo.getAccount());
        // account_info holds the whole account serialised as Gson JSON.
        LocalStore.INSTANCE.putString("account_info", new Gson().toJson(accountInfo));
        Intent intent = new Intent(this, MainActivity.class);
        // If an extra was not in the launch intent, for example because startLoginForAlarm did not
        // open this screen, it is forwarded as null.
        intent.putExtra("alarm_id", getIntent().getStringExtra("alarm_id"));
        intent.putExtra("alarm_type", getIntent().getStringExtra("alarm_type"));
        intent.putExtra("alarm_device_name", getIntent().getStringExtra("alarm_device_name"));
        intent.putExtra("alarm_time", getIntent().getStringExtra("alarm_time"));
        startActivity(intent);
        // Finishing removes the login screen so that pressing back on MainActivity does not return
        // to it.
        finish();
    }
}
