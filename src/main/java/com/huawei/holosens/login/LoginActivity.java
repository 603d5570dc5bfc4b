/*
 * Runs the account login screen: on creation it resets many locally stored view and cache
 * preferences, shows the last saved account in masked form, and wires the inputs and buttons to
 * itself. Text changes drive afterTextChanged, which enables the login and verify-code buttons,
 * and the login button validates the account and calls login2. A successful login stores the
 * session in LocalStore, then chains uploadPrivacyValue and updateToken2, whose callback calls
 * loadAccountInfoAndEnterMain to open MainActivity. The verify-code button calls sendVerifyCode,
 * which starts a 60-second countdown kept in mIntervalTimes and advanced by message 8235 in
 * onHandler.
 */
package com.huawei.holosens.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.LoginBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.APKVersionCodeUtils;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.ui.login.activity.FindPasswordActivity;
import com.huawei.holosens.ui.login.activity.RegisterActivity;
import com.huawei.holosens.ui.login.bean.UploadPrivacyValue;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.view.HoloTextInputLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

import com.huawei.holosens.main.fragment.message.AlarmDataHelper;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.AppLanUtil;
import com.huawei.holosens.utils.RegularUtil;

/**
 * 功能描述：账号登录
 */
public class LoginActivity extends BaseActivity implements HoloTextInputLayout.TextAfterWatcher {
    public CheckBox mRememberPasswordBox;
    public CheckBox mAutoLoginBox;
    public HoloTextInputLayout mAccountInput;
    public HoloTextInputLayout mPasswordInput;
    public HoloTextInputLayout mVerifyCodeInput;
    public TextView mVerifyCodeButton;
    public RelativeLayout mVerifyCodeLayout;
    /**
     * Countdown seconds for the verify-code button; 60 means no countdown is running, which
     * afterTextChanged checks before touching the button, while onHandler counts it down to 0 and
     * then back to 60.
     */
    public int mIntervalTimes = 60;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getTitleBar().setTitle(R.string.login);
        getTitleBar().setTopBarBackgroundResource(R.color.white);
        getTitleBar().setButtonResources(-1, -1, -1, this);
        boolean logout = getIntent().getBooleanExtra("logout", false);
        TextView welcomeTV = findViewById(R.id.tv_welcome);
        welcomeTV.setText(getString(R.string.welcome_message, getString(R.string.come)));
        mRememberPasswordBox = (CheckBox) findView(R.id.cb_remember_password);
        mAutoLoginBox = (CheckBox) findView(R.id.cb_auto_login);
        mAccountInput = (HoloTextInputLayout) findView(R.id.input_account);
        mPasswordInput = (HoloTextInputLayout) findView(R.id.input_password);
        mVerifyCodeInput = (HoloTextInputLayout) findView(R.id.input_verify);
        // Verification codes are limited to six characters typed on a numeric keyboard.
        mVerifyCodeInput.setMaxLength(6);
        mVerifyCodeInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        mVerifyCodeLayout = (RelativeLayout) findView(R.id.layout_verify);
        mVerifyCodeButton = (TextView) findView(R.id.btn_verify_code);
        // Resets the stored playback layout and device list column, and clears the smart analysis
        // caches and alarm data, before any login happens.
        LocalStore.INSTANCE.putString("play_list_", "");
        LocalStore.INSTANCE.putInt("play_span_count_", 1);
        LocalStore.INSTANCE.putInt("play_select_no_", 0);
        LocalStore.INSTANCE.putInt("device_list_column", 1);
        LocalStore.INSTANCE.putString("smart_cache_history", "");
        LocalStore.INSTANCE.putString("smart_cache_heat_map", "");
        LocalStore.INSTANCE.putString("smart_cache_line_statistics", "");
        LocalStore.INSTANCE.putString("smart_cache_customer_statistics", "");
        LocalStore.INSTANCE.putString("smart_cache_frequency", "");
        LocalStore.INSTANCE.putString("smart_cache_face_attendance", "");
        AlarmDataHelper.clear(context);
        // Resets the share-password timestamp and the login preferences: remember_password becomes
        // false and auto_login true, so the auto-login check below reads the value just written.
        LocalStore.INSTANCE.putLong("share_password_time", 0);
        LocalStore.INSTANCE.putBoolean("remember_password", false);
        LocalStore.INSTANCE.putBoolean("auto_login", true);
        // Show the saved account with its middle part masked
        String loginname = LocalStore.INSTANCE.getString("user_name");
        // A saved value that passes the phone check keeps its first 3 and last 4 characters, so
        // 13812345678 shows as 138****5678.
        if (RegularUtil.isPhoneNumber(loginname)) {
            String start = loginname.substring(0, 3);
            String end = loginname.substring(loginname.length() - 4);
            mAccountInput.setText(start + "****" + end);
        } else if (RegularUtil.isEmailAddress(loginname)) {
            int index = loginname.indexOf("@");
            if (index > 3) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < index - 3; i++) {
                    sb.append("*");
                }
                mAccountInput.setText(loginname.substring(0, 3) + sb.toString() + loginname.substring(index));
            } else {
                mAccountInput.setText("***" + loginname.substring(index));
            }
        }
        if (LocalStore.INSTANCE.getBoolean("auto_login", false)) {
            mAutoLoginBox.setChecked(true);
        }
        // Focusing a masked account clears it so the user types a fresh one; any text containing *
        // is treated as masked both here and in onClick.
        mAccountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String accountStr = mAccountInput.getText();
                    if (accountStr.contains("*")) {
                        mAccountInput.setText("");
                    }
                }
            }
        });
        // All three inputs report their changes to afterTextChanged, and the clickable views
        // report to onClick.
        mAccountInput.setTextAfterWatcher(this);
        mPasswordInput.setTextAfterWatcher(this);
        mPasswordInput.setForgetPasswordClickListener(this);
        mVerifyCodeInput.setTextAfterWatcher(this);
        mVerifyCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_user_register).setOnClickListener(this);
        findViewById(R.id.btn_forget_password).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.btn_user_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.btn_forget_password:
                // Request code 1000 is matched in onActivityResult.
                startActivityForResult(new Intent(this, FindPasswordActivity.class), 1000);
                break;
            case R.id.btn_login:
                String account = mAccountInput.getText();
                // A * in the field means the masked saved account is shown, so the full stored
                // user_name is sent instead of the masked text.
                if (account.contains("*")) {
                    account = LocalStore.INSTANCE.getString("user_name");
                }
                if (!validateAccount(account)) {
                    return;
                }
                String password = mPasswordInput.getText();
                // The code is required only while the verify-code row is visible; otherwise login2
                // gets whatever the code field holds, which may be empty.
                if ((mVerifyCodeLayout.getVisibility() == View.VISIBLE)
                    && TextUtils.isEmpty(mVerifyCodeInput.getText())) {
                    mVerifyCodeInput.setErrorText(getString(R.string.input_verify_code));
                    return;
                }
                // login2 sends the code as verification_code with the account and password.
                login2(account, password, mVerifyCodeInput.getText());
                break;
            case R.id.btn_verify_code:
                // Applies the same masked-account substitution and validation as login before a
                // code is requested.
                account = mAccountInput.getText();
                if (account.contains("*")) {
                    account = LocalStore.INSTANCE.getString("user_name");
                }
                if (validateAccount(account)) {
                    sendVerifyCode(account);
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful return from password recovery with request 1000 hides the verify-code row,
        // which also drops the code requirement in onClick and afterTextChanged.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            mVerifyCodeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Login is enabled only when account and password are non-empty and, while the verify-code
        // row is visible, the code is non-empty too.
        if (TextUtils.isEmpty(mAccountInput.getText())
            || TextUtils.isEmpty(mPasswordInput.getText())) {
            findViewById(R.id.btn_login).setEnabled(false);
        } else {
            if (mVerifyCodeLayout.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(mVerifyCodeInput.getText())) {
                    findViewById(R.id.btn_login).setEnabled(false);
                } else {
                    findViewById(R.id.btn_login).setEnabled(true);
                }
            } else {
                findViewById(R.id.btn_login).setEnabled(true);
            }
        }
        // The verify-code button follows the account field only while no countdown runs; during a
        // countdown onHandler owns its enabled state.
        if (mIntervalTimes == 60) {
            mVerifyCodeButton.setEnabled(!TextUtils.isEmpty(mAccountInput.getText()));
        }
    }

    /**
     * Returns true for a non-empty account that passes the phone or email check. Otherwise it sets
     * an error on the account input and returns false, with different text for empty and malformed
     * input.
     */
    public final boolean validateAccount(String account) {
        boolean inputAccountOk = false;
        if (TextUtils.isEmpty(account)) {
            mAccountInput.setErrorText(getString(R.string.input_phone_or_mail));
        } else if (RegularUtil.isPhoneNumber(account)
                || RegularUtil.isEmailAddress(account)) {
            inputAccountOk = true;
        } else {
            mAccountInput.setErrorText(getString(R.string.input_phone_or_mail_error));
        }
        return inputAccountOk;
    }

    /**
     * Shows loading, then posts the login. On code 1000 it stores user_name, user_id, token, tiken,
     * their expiry values, token_time and the push URL, and records both checkbox choices. After
     * that it chains privacy upload and token update. Any other code hides loading and clears the
     * password.
     */
    public final void login2(String userName, String password, String captcha) {
        showLoading(false);
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> bodyParam = new LinkedHashMap<>();
        bodyParam.put("account", userName);
        bodyParam.put("password", password);
        // The language is fixed to zh-CN here, unlike sendVerifyCode, which asks AppLanUtil;
        // user_type is the choice stored by LoginSelectActivity, 0 when none was stored.
        bodyParam.put("app_lan", "zh-CN");
        bodyParam.put("app_type", "0");
        bodyParam.put("app_version", APKVersionCodeUtils.getVersionName(this));
        bodyParam.put("user_type", LocalStore.INSTANCE.getInt("user_type", 0));
        bodyParam.put("verification_code", captcha);
        param.putAll(bodyParam);
        AppImpl.getInstance(this).login(param).subscribe(new Action1<ResponseData<LoginBean>>() {
            @Override
            public void call(ResponseData<LoginBean> result) {
                if (result.getCode() == 1000) {
                    LocalStore.INSTANCE.putString("user_name", userName);
                    LocalStore.INSTANCE.putString("user_id", result.getData().getUser_id());
                    LocalStore.INSTANCE.putString("token", result.getData().getToken());
                    LocalStore.INSTANCE.putString("tiken", result.getData().getTiken());
                    LocalStore.INSTANCE.putInt("token_expire_time", result.getData().getToken_expires_in());
                    LocalStore.INSTANCE.putInt("tiken_expire_time", result.getData().getTiken_expires_in());
                    // account_info first holds only the account name; loadAccountInfoAndEnterMain
                    // replaces it with the server's data when that call returns 1000.
                    AccountInfoBean accountInfoBean = new AccountInfoBean();
                    accountInfoBean.setAccount(userName);
                    LocalStore.INSTANCE.putString("account_info", new Gson().toJson(accountInfoBean));
                    // token_time records the login moment in milliseconds, next to the expiry
                    // values stored above.
                    LocalStore.INSTANCE.putLong("token_time", System.currentTimeMillis());
                    LocalStore.INSTANCE.putInt("user_role", 1);
                    LocalStore.INSTANCE.putString("xd_ts_dz", result.getData().getNewSelfPushElbUrl());
                    LocalStore.INSTANCE.putBoolean("logout", false);
                    if (mRememberPasswordBox.isChecked()) {
                        LocalStore.INSTANCE.putBoolean("remember_password", true);
                    } else {
                        LocalStore.INSTANCE.putBoolean("remember_password", false);
                    }
                    if (mAutoLoginBox.isChecked()) {
                        LocalStore.INSTANCE.putBoolean("auto_login", true);
                    } else {
                        LocalStore.INSTANCE.putBoolean("auto_login", false);
                    }
                    // Loading stays shown on this path: uploadPrivacyValue runs without being
                    // waited on, and updateToken2 leads to loadAccountInfoAndEnterMain, which
                    // hides it.
                    uploadPrivacyValue();
                    updateToken2();
                } else {
                    // Every failure hides loading and empties the password field before the
                    // code-specific message.
                    hideLoading();
                    mPasswordInput.setText("");
                    if (result.getCode() == 21036) {
                        // surplus_num is divided by 60 with integer division, so 150 shows as 2.
                        ToastUtils.showToastIfNotEmpty(context,
                            getString(R.string.erro_21036_format, result.getData().getSurplus_num() / 60));
                    } else if (result.getCode() == 21013) {
                        // lock_duration is shown as received.
                        ToastUtils.showToastIfNotEmpty(context,
                            getString(R.string.erro_21013_format, result.getData().getLock_duration()));
                    } else if (result.getCode() == 21039) {
                        // Code 21039 shows a dialog instead of a toast; both dialog callbacks only
                        // dismiss it.
                        TipDialog tipDialog = new TipDialog(LoginActivity.this);
                        tipDialog.setMessage(LoginActivity.this.getResources().getString(R.string.login_fail_frozen))
                            .setTitle(LoginActivity.this.getResources().getString(R.string.erro_21039))
                            .setHideButtons(true)
                            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    tipDialog.dismiss();
                                }

                                @Override
                                public void onNegativeClick() {
                                    tipDialog.dismiss();
                                }
                            });
                        tipDialog.show();
                    } else {
                        String msg = ErrorUtil.INSTANCE.getErrorMessage(result.getCode());
                        // Codes without a known message fall back to the message for 21024.
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(21024));
                        } else {
                            ToastUtils.showToastIfNotEmpty(context, msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches account details with the stored token and opens MainActivity whatever code comes
     * back; only code 1000 updates account_info and user_role.
     */
    public final void loadAccountInfoAndEnterMain() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> bodyParam = new LinkedHashMap<>();
        param.putAll(bodyParam);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context).getAccountInfo(param).subscribe(new Action1<ResponseData<AccountInfoBean>>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void call(ResponseData<AccountInfoBean> result) {
                if (result.getCode() == 1000) {
                    LocalStore.INSTANCE.putString("account_info", new Gson().toJson(result.getData()));
                    LocalStore.INSTANCE.putInt("user_role", 1);
                }
                hideLoading();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                // alarm_id and alarm_type from the intent that started this screen are passed on
                // to MainActivity, and are null when absent.
                intent.putExtra("alarm_id", getIntent().getStringExtra("alarm_id"));
                intent.putExtra("alarm_type", getIntent().getStringExtra("alarm_type"));
                // MainActivity starts with NEW_TASK and CLEAR_TOP. This screen then finishes, and
                // LoginActivity.class is also passed to ActivityManager.finishActivity, whose
                // exceptions are printed rather than thrown.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                try {
                    ActivityManager.getInstance().finishActivity(LoginActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests a verification code for the account with msg_type 3 and the user_type from
     * LoginSelectActivity; only a 1000 reply starts the countdown.
     */
    public final void sendVerifyCode(String userName) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        body.put("account", userName);
        body.put("app_lan", AppLanUtil.getLanguageTag(this));
        body.put("app_name", "DEFAULT");
        body.put("msg_type", 3);
        body.put("user_type", LocalStore.INSTANCE.getInt("user_type", 0));
        param.putAll(body);
        AppImpl.getInstance(this).verifyCode(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> result) {
                if (result.getCode() == 1000) {
                    // Pending 8235 messages are removed before restarting at 60, so a second
                    // request does not leave two countdowns ticking at once.
                    uiHandler.removeMessages(8235);
                    mIntervalTimes = 60;
                    uiHandler.sendEmptyMessage(8235);
                } else if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                }
            }
        });
    }

    /**
     * Sends an empty token with token_type 3 under the stored session token, then calls
     * loadAccountInfoAndEnterMain on any reply, so login proceeds even when the reply code is not
     * 1000.
     */
    public final void updateToken2() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        body.put("token", "");
        body.put("token_type", 3);
        param.putAll(body);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(this).updateToken(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> bean) {
                loadAccountInfoAndEnterMain();
            }
        });
    }

    /**
     * Sends the stored privacy agreement choice as operate_type userAgreement and ignores the
     * reply; it returns early when nothing is stored or the JSON parses to null.
     */
    public final void uploadPrivacyValue() {
        if (TextUtils.isEmpty(LocalStore.INSTANCE.getString("privacy_version_value"))) {
            return;
        }
        UploadPrivacyValue privacyValue = new Gson().fromJson(LocalStore.INSTANCE.getString("privacy_version_value"),
            UploadPrivacyValue.class);
        if (privacyValue == null) {
            return;
        }
        // The stored value is cleared before the upload, so a later login does not send it again,
        // even if this upload fails.
        LocalStore.INSTANCE.putString("privacy_version_value", "");
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        body.put("operate_type", "userAgreement");
        body.put("value", privacyValue);
        param.putAll(body);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context).uploadLog(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> bean) {
            }
        });
    }

    @Override
    public void onHandler(int msgWhat, int msgArg1, int msgArg2, Object msgObj) {
        // Each 8235 tick disables the button and shows the remaining seconds, then decrements and
        // reposts after 1000 ms. Starting from 60, this shows 60 down to 1, and the next tick at 0
        // re-enables the button, restores its text and resets the count to 60.
        if (msgWhat == 8235) {
            mVerifyCodeButton.setEnabled(mIntervalTimes <= 0);
            if (mIntervalTimes <= 0) {
                mVerifyCodeButton.setText(getString(R.string.get_verify_code_re));
                mIntervalTimes = 60;
            } else {
                mVerifyCodeButton.setText(getString(R.string.try_again, mIntervalTimes));
                mIntervalTimes = mIntervalTimes - 1;
                uiHandler.sendEmptyMessageDelayed(8235, 1000);
            }
        }
    }
}
