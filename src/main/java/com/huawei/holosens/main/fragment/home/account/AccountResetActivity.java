/*
 * Lets the user set a new password for the account whose id arrives in the "user_id" intent extra.
 * Both password fields report edits to afterTextChanged, which turns the save button on or off. A
 * save click runs the checks in onClick. Only when every check passes does resetPassword send the
 * request with the stored token; on code 1000 it closes the screen. The top bar's back button also
 * closes it.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.huawei.holobase.bean.bean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.view.HoloEditTextLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;

/**
 * 重置密码
 */
public class AccountResetActivity extends BaseActivity implements HoloEditTextLayout.TextAfterWatcher, View.OnClickListener {
    public HoloEditTextLayout passwordInput;
    public HoloEditTextLayout passwordConfirmInput;
    /**
     * Read once in onCreate and sent by resetPassword as "user_id"; it is null if the caller put
     * no such extra.
     */
    public String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_reset);

        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        getTopBar().setTopBarBackgroundResource(R.color.white);
        // Passes this activity as the click listener, so the back button arrives in onClick as
        // R.id.left_btn.
        getTopBar().setTopBar(R.drawable.selector_back_icon, -1, R.string.account_edit_reset, this);
        getTopBar().setTitleColor(getResources().getColor(R.color.subtitle));
        initViews();
    }

    public final void initViews() {
        passwordInput = findView(R.id.input_password);
        passwordConfirmInput = findView(R.id.input_password_confirm);
        // Both fields share this watcher, so editing either one re-evaluates the save button.
        passwordInput.setTextAfterWatcher(this);
        passwordConfirmInput.setTextAfterWatcher(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    public final void resetPassword(String password) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> paramObject = new LinkedHashMap<>();
        paramObject.put("user_id", userId);
        paramObject.put("new_password", password);
        param.putAll(paramObject);
        // The token header is read from local storage when save is pressed, so the request carries
        // whatever token is saved at that moment.
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(this).resetUserPwd(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                // Code 1000 shows the success toast and finishes. Other codes toast only if
                // ErrorUtil says to; otherwise the screen stays open with no message.
                if (responseData.getCode() == 1000) {
                    ToastUtils.showToastRes(AccountResetActivity.this, R.string.modify_success);
                    finish();
                } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is enabled only while both fields hold text; format and matching are left to
        // onClick.
        if (TextUtils.isEmpty(passwordInput.getText()) || TextUtils.isEmpty(passwordConfirmInput.getText())) {
            findViewById(R.id.btn_save).setEnabled(false);
        } else {
            findViewById(R.id.btn_save).setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.btn_save:
                String newPwd = passwordInput.getText();
                if (TextUtils.isEmpty(newPwd)) {
                    ToastUtils.showToastRes(this, R.string.input_password);
                    return;
                }
                // The format check runs before the confirm field is read, so a badly formed
                // password is rejected even when the confirm field is empty.
                if (!RegularUtil.checkPassword("", newPwd)) {
                    ToastUtils.showToastRes(this, R.string.input_password_mismatch);
                    return;
                }
                String confirmPassword = passwordConfirmInput.getText();
                if (TextUtils.isEmpty(confirmPassword)) {
                    ToastUtils.showToastRes(this, R.string.input_password);
                    return;
                }

                // A mismatch stops here with a toast, so no request is sent unless both entries
                // are identical.
                if (!TextUtils.equals(newPwd, confirmPassword)) {
                    ToastUtils.showToastRes(this, R.string.confirm_password_not_same);
                    return;
                }
                resetPassword(newPwd);
                break;
            default:
                break;
        }
    }
}
