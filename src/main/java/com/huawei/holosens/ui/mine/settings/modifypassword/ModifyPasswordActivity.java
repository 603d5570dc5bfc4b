/*
 * Lets the user change their password. Three input fields feed a client-side check, and once it
 * passes the old and new passwords go to ModifyPasswordViewModel, whose result LiveData is
 * observed here. Edits to any field enable the submit button only while none of the three is
 * empty. A click repeats the emptiness checks, validates the new password's format, then compares
 * it with the confirmation before submitting. Success, or one specific error code, sends the user
 * back to login; other failures show a mapped message or a generic one.
 */
package com.huawei.holosens.ui.mine.settings.modifypassword;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;

/**
 * @description : 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity implements HoloEditTextLayout.TextAfterWatcher {
    public HoloEditTextLayout oldPasswordLayout;
    public HoloEditTextLayout newPasswordLayout;
    public HoloEditTextLayout confirmPasswordLayout;
    /**
     * Serves as both the rule hint and the error line: gray text shows the rule, and the
     * manual_add_tip color shows a failed check.
     */
    public TextView passwordRuleView;

    public ModifyPasswordViewModel viewModel;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁止录屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_modify_password);

        getTopBarLayout().setTopBarBackgroundResource(R.color.white);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.modify_password, this);

        getTopBarLayout().setResLeftMargin(14.0F);

        oldPasswordLayout = findViewById(R.id.input_old_password);
        newPasswordLayout = findViewById(R.id.input_new_password);
        confirmPasswordLayout = findViewById(R.id.input_password_confirm);
        passwordRuleView = findViewById(R.id.tv_password_rule);

        // onClick handles both this submit button and the top bar's left id, telling them apart by
        // view id.
        findViewById(R.id.btn_modify).setOnClickListener(this);

        // All three fields share afterTextChanged, so any edit re-evaluates whether the submit
        // button is enabled.
        oldPasswordLayout.setTextAfterWatcher(this);
        newPasswordLayout.setTextAfterWatcher(this);
        confirmPasswordLayout.setTextAfterWatcher(this);

        initViewModel();
    }

    public final void initViewModel() {
        // The factory supplies the shared repository, and the provider keeps the same ViewModel
        // across configuration changes.
        viewModel = new ViewModelProvider(this, new ModifyPasswordViewModelFactory()).get(ModifyPasswordViewModel.class);
        viewModel.getModifyResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    // 修改成功处理
                    ToastUtils.showToastRes(ModifyPasswordActivity.this, R.string.modify_password_success);
                    // 返回到登陆页面
                    MainActivity.restartToLogin(ModifyPasswordActivity.this);
                } else {
                    String ivmErrorCode = responseData.getErrorCode();
                    // The error code is matched exactly as a string; this one code is handled like
                    // success, with its own message and a return to login.
                    if (TextUtils.equals(ivmErrorCode, "IVM.10028007")) {
                        ToastUtils.showToastRes(mActivity, R.string.error_21090);
                        // 重新登录
                        MainActivity.restartToLogin(ModifyPasswordActivity.this);
                    } else {
                        // For any other code the message comes from the error lookup, and an empty
                        // or null result falls back to the generic unknown-error text.
                        String message = ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode());
                        if (TextUtils.isEmpty(message)) {
                            ToastUtils.showToastRes(mActivity, R.string.unknown_error);
                        } else {
                            ToastUtils.showToastIfNotEmpty(mActivity, message);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first on every click, including back.
        hideSoftKeyboard();
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.btn_modify) {
            // 获取输入的数据
            String oldPassword = oldPasswordLayout.getText();
            // Each empty field stops submission with its own prompt, checked in order: old, new,
            // then confirm.
            if (TextUtils.isEmpty(oldPassword)) {
                ToastUtils.showToastRes(this, R.string.input_old_password);
                return;
            }
            String password = newPasswordLayout.getText();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showToastRes(this, R.string.input_password);
                return;
            }
            String confirmPassword = confirmPasswordLayout.getText();
            if (TextUtils.isEmpty(confirmPassword)) {
                ToastUtils.showToastRes(this, R.string.input_password_confirm);
                return;
            }
            // The format is checked before the match with the confirmation, so a malformed
            // password shows the rule in the error color even when the two fields also differ.
            boolean result = RegularUtil.checkPassword("", newPasswordLayout.getText());
            if (result) {
                passwordRuleView.setTextColor(getResources().getColor(R.color.text_gray));
                passwordRuleView.setText(getString(R.string.password_rule_modify));
                // 判断 新密码 和 确认密码是否一致
                if (!newPasswordLayout.getText().equals(confirmPasswordLayout.getText())) {
                    // Disabling the button forces the user to edit a field; afterTextChanged then
                    // re-enables it and resets the hint.
                    findViewById(R.id.btn_modify).setEnabled(false);
                    passwordRuleView.setTextColor(getResources().getColor(R.color.manual_add_tip));
                    passwordRuleView.setText(getString(R.string.confirm_password_not_same2));
                    return;
                }
                // Restores the gray rule text in case an earlier failed check left an error
                // showing.
                passwordRuleView.setTextColor(getResources().getColor(R.color.text_gray));
                passwordRuleView.setText(getString(R.string.password_rule_modify));

                // 调后台接口，修改密码
                submitPasswordChange(oldPassword, password);
            } else {
                passwordRuleView.setTextColor(getResources().getColor(R.color.manual_add_tip));
                passwordRuleView.setText(getString(R.string.password_rule));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A shown error is cleared back to the gray rule only once all three fields are non-empty;
        // until then the button stays disabled.
        if (TextUtils.isEmpty(oldPasswordLayout.getText()) || TextUtils.isEmpty(newPasswordLayout.getText()) || TextUtils.isEmpty(confirmPasswordLayout.getText())) {
            findViewById(R.id.btn_modify).setEnabled(false);
        } else {
            passwordRuleView.setText(getString(R.string.password_rule_modify));
            passwordRuleView.setTextColor(getResources().getColor(R.color.text_gray));
            findViewById(R.id.btn_modify).setEnabled(true);
        }
    }

    public final void submitPasswordChange(String oldPassword, String newPassword) {
        // The result arrives later through the observer registered in initViewModel, not as a
        // return value.
        viewModel.modifyPassword(oldPassword, newPassword);
    }
}
