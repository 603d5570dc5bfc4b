/*
 * Form for creating an account with account, nickname, password and confirmation fields, plus a
 * target group picked in AccountGroupActivity under request code 1234. The save button is enabled
 * only while the account, password and confirmation fields are all non-empty. Pressing it runs the
 * checks in order and stops at the first failure with a toast. If all pass, the request goes to
 * addUser with token headers. Response code 1000 returns RESULT_OK and closes the screen; other
 * codes show a toast only when ErrorUtil allows it.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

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
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;

public class AccountAddActivity extends BaseActivity implements View.OnClickListener, HoloEditTextLayout.TextAfterWatcher {
    /**
     * Sent as group_id even when no group has been picked in AccountGroupActivity.
     */
    public String groupId = "";

    public HoloEditTextLayout accountInput;

    public HoloEditTextLayout usernameInput;

    public HoloEditTextLayout passwordInput;

    public HoloEditTextLayout passwordConfirmInput;

    public TextView groupTextView;

    // Set once the user name has been prefilled from the account
    public boolean groupChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_add);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.add_account, this);
        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));

        initViews();
    }

    /**
     * The body keys go in insertion order. The headers carry the token read from LocalStore under
     * "token".
     */
    public final void addAccount(String account, String usr_name, String password) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("account", account);
        params.put("nickname", usr_name);
        params.put("password", password);
        params.put("group_id", groupId);

        param.putAll(params);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        // Only a response handler is passed to subscribe; no error handler is supplied.
        AppImpl.getInstance(this).addUser(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> result) {
                // 1000 is the success code. The empty result intent only signals success to the
                // caller.
                if (result.getCode() == 1000) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Codes that ErrorUtil does not flag produce no message.
                    if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                        ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                    }
                }
            }
        });
    }

    public final void initViews() {
        groupTextView = (TextView) findView(R.id.target_group);
        String defaultGroupName = getString(R.string.default_group);
        // Before any group is picked, the label shows the default group name, styled the same way
        // onActivityResult styles a picked group.
        String fullText = getString(R.string.checked, defaultGroupName);
        groupTextView.setText(SpanStringUtil.getColoredSpan(fullText, getString(R.string.target_group, fullText), getResources().getColor(R.color.edit_text_hint)));

        accountInput = findView(R.id.input_account);
        accountInput.setMaxLength(20);

        usernameInput = findView(R.id.input_username);
        usernameInput.setMaxLength(20);

        passwordInput = findView(R.id.input_password);
        passwordConfirmInput = findView(R.id.input_password_confirm);

        // The account field uses phone-number input.
        accountInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);

        // All four fields share this watcher, so any edit recomputes the save button state.
        accountInput.setTextAfterWatcher(this);
        usernameInput.setTextAfterWatcher(this);
        passwordInput.setTextAfterWatcher(this);
        passwordConfirmInput.setTextAfterWatcher(this);

        findViewById(R.id.change_group).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Copies the account into the user name only on the first loss of focus. Later
                // edits to either field are not synced.
                if (!hasFocus && !groupChanged) {
                    groupChanged = true;
                    usernameInput.setText(accountInput.getText());
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The user name is left out here, so the button can be enabled with it empty; the save
        // handler rejects that case.
        if (TextUtils.isEmpty(accountInput.getText()) || TextUtils.isEmpty(passwordInput.getText()) || TextUtils.isEmpty(passwordConfirmInput.getText())) {
            findViewById(R.id.btn_save).setEnabled(false);
        } else {
            findViewById(R.id.btn_save).setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code must match the one passed to startActivityForResult in onClick.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            groupId = data.getStringExtra("group_id");
            String fullText = getString(R.string.checked, data.getStringExtra("group_name"));
            groupTextView.setText(SpanStringUtil.getColoredSpan(fullText, getString(R.string.target_group, fullText), getResources().getColor(R.color.edit_text_hint)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top bar's back button was registered with this listener in onCreate.
            case R.id.left_btn -> finish();
            case R.id.change_group -> {
                Intent intent = new Intent(context, AccountGroupActivity.class);
                startActivityForResult(intent, 1234);
            }
            case R.id.btn_save -> {
                String account = accountInput.getText();
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.showToastRes(this, R.string.add_account_phone_hint);
                    return;
                }

                // Trimming rejects a name made only of spaces.
                String userName = usernameInput.getText().trim();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showToastRes(this, R.string.input_space_tip);
                    return;
                }

                String password = passwordInput.getText();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToastRes(this, R.string.input_password);
                    return;
                } else {
                    // The rule check gets the account as well as the password, and runs before the
                    // confirmation is compared.
                    if (!RegularUtil.isPasswordValid(account, password)) {
                        ToastUtils.showToastRes(this, R.string.input_password_mismatch);
                        return;
                    }
                }
                if (TextUtils.isEmpty(passwordConfirmInput.getText())) {
                    ToastUtils.showToastRes(this, R.string.input_password);
                    return;
                } else {
                    if (!TextUtils.equals(password, passwordConfirmInput.getText())) {
                        ToastUtils.showToastRes(this, R.string.confirm_password_not_same);
                        return;
                    }
                }

                // Sends the field text as typed, not the trimmed copy checked above.
                addAccount(account, TextUtils.isEmpty(usernameInput.getText()) ? account : usernameInput.getText(), password);
            }
        }
    }
}
